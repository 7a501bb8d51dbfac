// Stand-in for Minecraft 1.20.1's net.minecraft.client.Camera: a position and a facing rotation.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    /** Host: facing of the camera (identity looks along -Z). */
    public final Quaternionf rotation = new Quaternionf();

    public Vec3 m_90583_() { return position; }

    /** Host: moves the camera. */
    public void setPosition(Vec3 position) { this.position = position; }
}
