/*
 * Declares one boolean option in a "recipes" section of a ModConfigSpec, with translation keys for
 * its section and entry. It selects between this mod's circuit manufacturing chain and the native
 * Synaxis chain, and is read through useControlEngineeringCircuitRecipes.
 */
package com.prirazo.controlengineering.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ControlEngineeringCommonConfig {
    public static final ModConfigSpec SPEC;
    private static final ModConfigSpec.BooleanValue USE_CONTROL_ENGINEERING_CIRCUIT_RECIPES;

    static {
        var builder = new ModConfigSpec.Builder();
        // The translation key names the pushed section, and pop closes it before build.
        builder.translation("control_engineering.configuration.recipes").push("recipes");
        USE_CONTROL_ENGINEERING_CIRCUIT_RECIPES = builder
                .comment(
                        "Use the complete Control Engineering circuit manufacturing chain.",
                        "true (default): use PCB assembly and stonecutting; disable Synaxis circuit products and both circuit blanks.",
                        "false: use the native Synaxis circuit chain; disable Control Engineering PCB manufacturing, circuit assembly and conversions.",
                        "Save changes and run /reload, or reopen the world. The server's loaded recipes apply to all players.",
                        "true（默认）使用本模组电路制造链，禁用原生电路成品及两种毛坯配方。",
                        "false 使用原生制造链，禁用本模组的覆铜板、印刷电路板、电路装配及切石转换配方。",
                        "保存后执行 /reload 或重新进入世界生效；以服务端配方为准。")
                .translation("control_engineering.configuration.useControlEngineeringCircuitRecipes")
                .define("useControlEngineeringCircuitRecipes", true);
        builder.pop();
        SPEC = builder.build();
    }

    private ControlEngineeringCommonConfig() {}

    public static boolean useControlEngineeringCircuitRecipes() {
        // Before the spec is loaded, this returns true, the same as the option's default, so early
        // recipe checks fall back to this mod's chain.
        return !SPEC.isLoaded() || USE_CONTROL_ENGINEERING_CIRCUIT_RECIPES.get();
    }
}
