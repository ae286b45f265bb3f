// Stand-in for NeoForge's net.neoforged.neoforge.client.model.data.ModelData: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client.model.data;

/**
 * Holds no properties, unlike NeoForge's ModelData, which maps property keys to values.
 */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
