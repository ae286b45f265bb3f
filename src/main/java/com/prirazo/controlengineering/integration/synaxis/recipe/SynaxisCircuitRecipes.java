/*
 * Switches between the native Synaxis circuit recipes and this mod's replacements at each server
 * data reload. When a reload starts, the config flag is snapshotted for that condition context.
 * CustomCircuitRecipesCondition reads the snapshot while recipes load, and a reload listener later
 * uses the same value to strip the native recipe ids from the loaded RecipeManager. register must
 * be given the mod event bus so that both the condition codec and the reload hook get installed.
 */
package com.prirazo.controlengineering.integration.synaxis.recipe;

import com.mojang.serialization.MapCodec;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.config.ControlEngineeringCommonConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.Unit;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class SynaxisCircuitRecipes {
    /**
     * Holds the codec for the custom_circuit_recipes condition under the control_engineering
     * namespace; the entry is added in the static block and bound to the bus in register.
     */
    private static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS,
                    "control_engineering");
    /**
     * Ids to remove when custom recipes are on, each under the synaxis namespace with a cimulink/
     * prefix; for example "circuit" becomes synaxis:cimulink/circuit.
     */
    private static final Set<ResourceLocation> NATIVE_CIRCUIT_RECIPES =
            Stream.of(
                            "control_circuit_blank",
                            "precision_control_circuit_blank",
                            "circuit",
                            "circuit_diagram",
                            "cimulink_bus",
                            "cimulink_constant",
                            "cimulink_flexible_boolean",
                            "cimulink_flip_flop",
                            "cimulink_function_dispatch",
                            "cimulink_imu",
                            "cimulink_input_port",
                            "cimulink_logic_gate",
                            "cimulink_low_pass",
                            "cimulink_luacuit",
                            "cimulink_mux2",
                            "cimulink_output_port",
                            "cimulink_pid_controller",
                            "cimulink_plant_proxy",
                            "cimulink_real_comparator",
                            "cimulink_shifter",
                            "cimulink_vector_adapter",
                            "cimulink_weighted_sum")
                    .map(path -> ResourceLocation.fromNamespaceAndPath("synaxis",
                            "cimulink/" + path))
                    .collect(Collectors.toUnmodifiableSet());
    /**
     * Per-reload snapshot of the config flag, keyed by condition context. Weak keys let an entry
     * go once its context is unreachable, and the synchronized wrapper guards the put in the
     * reload hook against reads from condition tests.
     */
    private static final Map<ICondition.IContext, Boolean> RELOAD_MODES =
            Collections.synchronizedMap(new WeakHashMap<>());

    static {
        CONDITIONS.register("custom_circuit_recipes",
                () -> CustomCircuitRecipesCondition.CODEC);
    }

    private SynaxisCircuitRecipes() {
    }

    public static void register(IEventBus modEventBus) {
        CONDITIONS.register(modEventBus);
        // Highest priority, so this runs before lower-priority listeners of the same event.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST,
                SynaxisCircuitRecipes::addReloadListener);
    }

    static boolean useCustomRecipesFor(ICondition.IContext context) {
        // A context captured by addReloadListener keeps its snapshot even if the config changes
        // mid-reload; any other context falls back to the current config value.
        Boolean useCustomRecipes = RELOAD_MODES.get(context);
        return useCustomRecipes != null ? useCustomRecipes :
                ControlEngineeringCommonConfig.useControlEngineeringCircuitRecipes();
    }

    private static void addReloadListener(AddReloadListenerEvent event) {
        boolean useCustomRecipes = ControlEngineeringCommonConfig
                .useControlEngineeringCircuitRecipes();
        // Stored before the listener is added, so conditions checked under this context and the
        // filter below see the same value.
        RELOAD_MODES.put(event.getConditionContext(), useCustomRecipes);

        RecipeManager recipes = event.getServerResources().getRecipeManager();
        // prepare has no work to do; all filtering happens in apply, against the RecipeManager
        // taken from this event's server resources.
        event.addListener(new SimplePreparableReloadListener<Unit>() {
            @Override
            protected Unit prepare(ResourceManager resourceManager,
                                   ProfilerFiller profiler) {
                return Unit.INSTANCE;
            }

            @Override
            protected void apply(Unit prepared, ResourceManager resourceManager,
                                 ProfilerFiller profiler) {
                int removed = filterNativeRecipes(recipes, useCustomRecipes);
                ControlEngineering.LOGGER.info(
                        "Control Engineering circuit recipes enabled={}: removed {} native circuit recipes",
                        useCustomRecipes, removed);
            }
        });
    }

    public static int filterNativeRecipes(RecipeManager recipes,
                                          boolean useCustomRecipes) {
        // With custom recipes off, nothing is read or replaced and the count is 0.
        if (!useCustomRecipes) {
            return 0;
        }

        int previousSize = recipes.getRecipes().size();
        List<RecipeHolder<?>> retained = recipes.getRecipes().stream()
                .filter(recipe -> !NATIVE_CIRCUIT_RECIPES.contains(recipe.id()))
                .toList();
        // Counted by size difference: 1000 loaded recipes that include all 22 native ids leave 978
        // retained and report 22.
        int removed = previousSize - retained.size();
        // When nothing matched, replaceRecipes is skipped and the manager is left untouched.
        if (removed > 0) {
            recipes.replaceRecipes(retained);
        }
        return removed;
    }
}
