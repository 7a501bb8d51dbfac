// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.EntityDataSerializers (only what the mod calls).
package net.minecraft.network.syncher;

import net.minecraft.world.level.block.state.BlockState;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<BlockState> f_135034_ = new EntityDataSerializer<>() {};
}
