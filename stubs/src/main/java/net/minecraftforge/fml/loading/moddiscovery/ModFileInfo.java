// Stand-in for Forge 47's net.minecraftforge.fml.loading.moddiscovery.ModFileInfo (a discovered mod file).
package net.minecraftforge.fml.loading.moddiscovery;

/** source: where the mod file was found (a classpath root, or "host" for mods the host marks present). */
public record ModFileInfo(String source) {}
