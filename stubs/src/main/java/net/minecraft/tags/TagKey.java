// Stand-in for Minecraft 1.20.1's net.minecraft.tags.TagKey: a tag id; members are held by the tagged objects.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
    public TagKey(String namespace, String path) { this(new ResourceLocation(namespace, path)); }
}
