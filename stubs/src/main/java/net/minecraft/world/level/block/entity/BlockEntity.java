// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.BlockEntity (the mod only passes it on).
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
