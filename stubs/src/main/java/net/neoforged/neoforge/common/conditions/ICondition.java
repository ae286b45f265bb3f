// Stand-in for NeoForge's net.neoforged.neoforge.common.conditions.ICondition: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.common.conditions;

public interface ICondition {
    public static class IContext {
    }
}
