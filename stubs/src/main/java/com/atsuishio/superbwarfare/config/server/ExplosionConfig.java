// Stand-in for Superb Warfare's com.atsuishio.superbwarfare.config.server.ExplosionConfig (only the values the mod reads, loaded from the config dir).
package com.atsuishio.superbwarfare.config.server;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

public class ExplosionConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.BooleanValue EXPLOSION_DESTROY =
            BUILDER.comment("Explosions destroy blocks").define("explosion_destroy", true);
    public static final ForgeConfigSpec.IntValue EXPLOSION_PENETRATION_RATIO =
            BUILDER.comment("Least share (percent) of an explosion that reaches a hidden entity").defineInRange("explosion_penetration_ratio", 10, 0, 100);
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    static { SPEC.load(FMLPaths.CONFIGDIR.get().resolve("superbwarfare-server.toml")); }
}
