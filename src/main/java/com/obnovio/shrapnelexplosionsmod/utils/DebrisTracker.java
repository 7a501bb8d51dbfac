/*
 * Records world positions per UUID as ordered paths and draws each path as line segments in a
 * named color. addPoint appends a point and stamps the time in two static concurrent maps that
 * render also reads and prunes. render draws every path with two or more points, then drops paths
 * idle for over ten seconds, so stale paths vanish only while render keeps being called.
 */
package com.obnovio.shrapnelexplosionsmod.utils;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class DebrisTracker {
    /**
     * Each id's list is synchronized so addPoint can append while render iterates it under the
     * list's own lock.
     */
    private static final Map<UUID, List<Vec3>> PATHS = new ConcurrentHashMap<>();
    /**
     * Milliseconds of each id's latest addPoint, used only for pruning.
     */
    private static final Map<UUID, Long> LAST_UPDATED = new ConcurrentHashMap<>();

    public static void addPoint(UUID id, Vec3 pos) {
        // Null id or position is ignored; duplicate positions are appended like any other.
        if (id == null || pos == null) return;
        PATHS.computeIfAbsent(id, k -> Collections.synchronizedList(new ArrayList<>()))
                .add(pos);
        LAST_UPDATED.put(id, System.currentTimeMillis());
    }

    public static void render(PoseStack poseStack, String colorName) {
        if (PATHS.isEmpty()) return;

        // Green is the default, kept for unmatched names; colorName must be non-null.
        int r = 0, g = 255, b = 0;
        switch (colorName.toLowerCase()) {
            case "red" -> { r = 255; g = 0; b = 0; }
            case "blue" -> { r = 0; g = 0; b = 255; }
            case "yellow" -> { r = 255; g = 255; b = 0; }
            case "white" -> { r = 255; g = 255; b = 255; }
            default -> { }
        }

        Minecraft mc = Minecraft.m_91087_();
        Vec3 camera = mc.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110504_());

        poseStack.m_85836_();
        // Translates by the negated camera position, so world coordinates end up relative to the
        // camera.
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        long now = System.currentTimeMillis();

        // A path of n points yields n-1 segments of two vertices each, e.g. 4 points give 3
        // segments and 6 vertices.
        for (Map.Entry<UUID, List<Vec3>> entry : PATHS.entrySet()) {
            List<Vec3> path = entry.getValue();
            if (path.size() < 2) continue;

            // Locking the list blocks appends mid-loop, keeping get(i + 1) in range.
            synchronized (path) {
                for (int i = 0; i < path.size() - 1; i++) {
                    Vec3 p1 = path.get(i);
                    Vec3 p2 = path.get(i + 1);

                    buffer.m_252986_(matrix, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_)
                            .m_6122_(r, g, b, 255)
                            .m_5601_(1.0F, 0.0F, 0.0F)
                            .m_5752_();
                    buffer.m_252986_(matrix, (float) p2.f_82479_, (float) p2.f_82480_, (float) p2.f_82481_)
                            .m_6122_(r, g, b, 255)
                            .m_5601_(1.0F, 0.0F, 0.0F)
                            .m_5752_();
                }
            }
        }

        poseStack.m_85849_();
        bufferSource.m_109912_(RenderType.m_110504_());

        // Drop paths that have not received a new point for more than 10 seconds
        LAST_UPDATED.entrySet().removeIf(e -> {
            // Strictly over 10000 ms: a path last updated exactly 10000 ms before now survives.
            if (now - e.getValue() > 10000L) {
                // Removing the path too keeps both maps keyed by the same ids.
                PATHS.remove(e.getKey());
                return true;
            }
            return false;
        });
    }
}
