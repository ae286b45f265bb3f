// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;
    private final HandlerThread thread;
    private final List<Registration<?>> registrations;

    public PayloadRegistrar(String version) {
        // Starts on NETWORK here, whereas NeoForge registrars start on MAIN, so entries made
        // without executesOn record NETWORK in this stub.
        this(version, HandlerThread.NETWORK, new ArrayList<>());
    }

    private PayloadRegistrar(String version, HandlerThread thread, List<Registration<?>> registrations) {
        this.version = version;
        this.thread = thread;
        this.registrations = registrations;
    }

    public PayloadRegistrar executesOn(HandlerThread thread) {
        return new PayloadRegistrar(version, thread, registrations);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        registrations.add(new Registration<>(Direction.TO_CLIENT, type, codec, handler, version, thread));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        registrations.add(new Registration<>(Direction.TO_SERVER, type, codec, handler, version, thread));
        return this;
    }

    public String getVersion() {
        return version;
    }

    public List<Registration<?>> getRegistrations() {
        return Collections.unmodifiableList(registrations);
    }

    public enum Direction {
        TO_CLIENT,
        TO_SERVER
    }

    public record Registration<T extends CustomPacketPayload>(
            Direction direction,
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler,
            String version,
            HandlerThread thread) {
    }
}
