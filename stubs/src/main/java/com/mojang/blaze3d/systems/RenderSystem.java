// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.systems.RenderSystem: keeps the render state it is given (no OpenGL).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    public static boolean blend, depthMask = true;
    public static Object[] blendFunc;
    public static final ResourceLocation[] shaderTextures = new ResourceLocation[12];

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void depthMask(boolean on) { depthMask = on; }
    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTextures[unit] = texture; }
    public static void blendFuncSeparate(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst, GlStateManager.SourceFactor srcA, GlStateManager.DestFactor dstA) {
        blendFunc = new Object[]{src, dst, srcA, dstA};
    }
    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }
}
