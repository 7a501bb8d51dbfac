// Stand-in for Minecraft 1.20.1's net.minecraft.resources.ResourceKey (only what the mod calls).
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    /** Host factory: key of an entry in a registry. */
    public static <T> ResourceKey<T> of(ResourceLocation registry, ResourceLocation location) { return new ResourceKey<>(registry, location); }

    public ResourceLocation m_135782_() { return location; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
