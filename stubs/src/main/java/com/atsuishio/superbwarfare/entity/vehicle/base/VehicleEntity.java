// Stand-in for Superb Warfare's com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity (only the type the mod tests for).
package com.atsuishio.superbwarfare.entity.vehicle.base;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class VehicleEntity extends Entity {
    protected VehicleEntity(EntityType<?> type, Level level) { super(type, level); }
}
