// Stand-in for Forge 47's net.minecraftforge.registries.RegistryObject: filled when its RegisterEvent fires.
package net.minecraftforge.registries;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    /** Throws NullPointerException before registration, as Forge's does. */
    public T get() { return Objects.requireNonNull(value, () -> "Registry Object not present: " + id); }

    void fill(T value) { this.value = value; }
}
