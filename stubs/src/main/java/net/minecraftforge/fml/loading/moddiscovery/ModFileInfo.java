// Stand-in for Forge 47's net.minecraftforge.fml.loading.moddiscovery.ModFileInfo (a discovered mod file).
package net.minecraftforge.fml.loading.moddiscovery;

public class ModFileInfo {}
