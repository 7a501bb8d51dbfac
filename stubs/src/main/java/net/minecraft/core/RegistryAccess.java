// Stand-in for Minecraft 1.20.1's net.minecraft.core.RegistryAccess (no dynamic registries are kept here).
package net.minecraft.core;

public final class RegistryAccess {
    public static final RegistryAccess EMPTY = new RegistryAccess();

    private RegistryAccess() {}
}
