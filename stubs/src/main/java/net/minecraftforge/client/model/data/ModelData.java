// Stand-in for Forge 47's net.minecraftforge.client.model.data.ModelData (only the empty instance is used).
package net.minecraftforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}
}
