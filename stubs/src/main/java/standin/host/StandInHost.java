// Stand-in for the game and its mod loader (not rebuilt): it builds control_engineering on a real
// event bus with a stand-in ModContainer, joins its @EventBusSubscriber classes, fills every
// registry through the mod bus, runs setup and prints what was registered.
package standin.host;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import com.google.gson.JsonParser;

import com.getitemfromblock.create_tweaked_controllers.TweakedControllersContent;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;
import com.verr1.synaxis.registry.SynaxisContent;

import net.minecraft.core.Registry;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import rbasamoyai.createbigcannons.cannons.CannonBlock;

public final class StandInHost {
    public static final String MOD_CLASS = "com.prirazo.controlengineering.ControlEngineering";

    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container;
    public final Object mod;
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final List<Event> postedEvents = new ArrayList<>();

    private StandInHost(Class<?> modClass, Dist dist) throws ReflectiveOperationException, IOException {
        FMLEnvironment.dist = dist;
        container = new ModContainer(modClass.getAnnotation(Mod.class).value());
        mod = modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        for (Class<?> type : modClasses(modClass)) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !List.of(subscriber.value()).contains(dist)) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            subscribers.add(type);
        }
    }

    /** Builds the mod the way the loader does: construction, subscribers, registries, setup. */
    public static StandInHost start(Dist dist, Event... setupEvents) throws ReflectiveOperationException, IOException {
        // The game's bootstrap runs before any mod is loaded.
        DispenseItemBehavior.bootStrap();
        StandInHost host = new StandInHost(Class.forName(MOD_CLASS), dist);
        // The other mods' blocks and items that control_engineering names by id fill the same registries.
        List<Consumer<RegisterEvent>> others = new ArrayList<>(List.of(AllBlocks::register, AllItems::register,
                SynaxisContent::register, TweakedControllersContent::register));
        // A stand-in mod marked loaded registers its blocks too.
        if (ModList.get().isLoaded("createbigcannons")) others.add(CannonBlock::register);
        for (Consumer<RegisterEvent> other : others) {
            // The loader posts each RegisterEvent on every mod's own bus. Here the other mods'
            // register methods listen on control_engineering's bus, so one post of each event
            // fills both their entries and its own.
            host.modBus.addListener(RegisterEvent.class, other);
        }
        // Fluids come first: the mother liquor block reads its fluid while it is built.
        List<Registry<?>> order = new ArrayList<>(List.of(BuiltInRegistries.FLUID, BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM));
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            if (!order.contains(registry)) order.add(registry);
        }
        for (Registry<?> registry : order) {
            host.modBus.post(new RegisterEvent(registry.key(), registry));
        }
        for (Event event : setupEvents) {
            host.post(event);
        }
        return host;
    }

    /**
     * One server tick of a level, in the server loop's order: the level's scheduled ticks and
     * block entities, the circuit runtime, one physics step of a twentieth of a second, then the
     * game-bus tick events.
     */
    public static void tick(ServerLevel level) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
        level.tick();
        CimulinkWorldRuntimes.forLevel(level).tick();
        SynaxisPhysics.runtime().step(level, 0.05);
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        // The game posts ServerTickEvent.Pre before and ServerTickEvent.Post once after ticking
        // all its levels. Here there is no Pre, and Post follows each level, so ticking two levels
        // posts it twice per tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(level.getServer()));
    }

    public <E extends Event> E post(E event) {
        modBus.post(event);
        postedEvents.add(event);
        return event;
    }

    private static Path root(Class<?> modClass) throws IOException {
        try {
            return Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static List<Class<?>> modClasses(Class<?> modClass) throws IOException {
        Path root = root(modClass);
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                files.map(file -> root.relativize(file).toString().replace('\\', '/')).forEach(names::add);
            }
        } else {
            try (ZipFile jar = new ZipFile(root.toFile())) {
                jar.stream().forEach(entry -> names.add(entry.getName()));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            // Names containing $ are skipped, so nested classes are never loaded or checked. The
            // real loader scans every class, nested ones included, so an @EventBusSubscriber on a
            // nested class is joined there but not here.
            if (!name.endsWith(".class") || name.contains("$")) continue;
            try {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, modClass.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError ignored) {
                // A class whose optional dependency is absent is skipped, as the loader would.
            }
        }
        return classes;
    }

    /** Prints the mod's registry entries, subscribers, configs and what each setup event kept. */
    public void print(PrintStream out) {
        String namespace = container.getModId();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            for (ResourceLocation id : registry.keySet()) {
                if (id.getNamespace().equals(namespace)) out.println(registry.key().location().getPath() + " " + id);
            }
        }
        container.getConfigs().forEach(config -> out.println("config " + config.getType()));
        subscribers.forEach(type -> out.println("subscriber " + type.getName()));
        for (Event event : postedEvents) {
            for (Method getter : event.getClass().getMethods()) {
                if (getter.getParameterCount() != 0 || getter.getDeclaringClass() == Object.class) continue;
                Object value;
                try {
                    value = getter.invoke(event);
                } catch (ReflectiveOperationException e) {
                    continue;
                }
                Collection<?> entries = value instanceof Map<?, ?> map ? map.keySet() : value instanceof Collection<?> c ? c : null;
                if (entries == null) continue;
                for (Object entry : entries) {
                    if (entry instanceof PayloadRegistrar registrar) {
                        registrar.getRegistrations().forEach(payload ->
                                out.println("payload " + payload.direction() + " " + payload.type().id()));
                    } else {
                        out.println(event.getClass().getSimpleName() + "." + getter.getName() + " " + describe(entry));
                    }
                }
            }
        }
    }

    /** The registry name of a registered object, else its own name where it has one. */
    private static Object describe(Object entry) {
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            @SuppressWarnings("unchecked")
            ResourceLocation id = ((Registry<Object>) registry).getKey(entry);
            if (id != null) return id;
        }
        try {
            return entry.getClass().getMethod("getName").invoke(entry);
        } catch (ReflectiveOperationException e) {
            return entry;
        }
    }

    /** Prints the client resources the mod reads from its jar: sound definitions and screen layouts. */
    public void printClientResources(PrintStream out) throws IOException {
        String assets = "assets/" + container.getModId() + "/";
        try (Reader sounds = new InputStreamReader(StandInEvents.CLASS_PATH_RESOURCES.open(
                ResourceLocation.fromNamespaceAndPath(container.getModId(), "sounds.json")), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(sounds).getAsJsonObject().keySet().forEach(name -> out.println("sounds.json " + name));
        }
        Path layouts = root(mod.getClass()).resolve(assets + "screen_layouts");
        if (!Files.isDirectory(layouts)) return;
        try (Stream<Path> files = Files.list(layouts)) {
            for (Path file : files.sorted().toList()) {
                int elements = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("elements").size();
                out.println("screen_layout " + file.getFileName() + " " + elements + " elements");
            }
        }
    }

    /** `server` (the default) or `client`: which side the host starts; then the ids of optional mods to mark loaded. */
    public static void main(String[] args) throws Exception {
        Dist dist = args.length > 0 && args[0].equals("client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (int i = 1; i < args.length; i++) {
            ModList.get().addLoaded(args[i]);
        }
        StandInHost host = start(dist, StandInEvents.setup(dist));
        host.print(System.out);
        if (dist == Dist.CLIENT) host.printClientResources(System.out);
    }
}
