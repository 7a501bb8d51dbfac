// Stand-in for Forge 47's net.minecraftforge.fml.loading.FMLEnvironment (the running dist; set by HostLauncher).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist;
}
