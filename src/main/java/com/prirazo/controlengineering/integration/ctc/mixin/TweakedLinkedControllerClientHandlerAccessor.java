/*
 * Exposes the client handler's static lecternPos field for reading and writing and its onReset
 * method for calling.
 */
package com.prirazo.controlengineering.integration.ctc.mixin;

import com.getitemfromblock.create_tweaked_controllers.controller.TweakedLinkedControllerClientHandler;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = TweakedLinkedControllerClientHandler.class, remap = false)
public interface TweakedLinkedControllerClientHandlerAccessor {
    /**
     * Mixin replaces these bodies when the interface is applied, so the AssertionError is thrown
     * only if an accessor runs unapplied.
     */
    @Accessor("lecternPos")
    static BlockPos controlEngineering$getLecternPos() {
        throw new AssertionError();
    }

    @Accessor("lecternPos")
    static void controlEngineering$setLecternPos(BlockPos value) {
        throw new AssertionError();
    }

    @Invoker("onReset")
    static void controlEngineering$invokeOnReset() {
        throw new AssertionError();
    }
}
