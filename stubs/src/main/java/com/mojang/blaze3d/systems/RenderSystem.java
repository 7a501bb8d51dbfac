// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.systems.RenderSystem. There is no OpenGL here, so render state
// changes have nothing to act on; the stand-in frame records vertices instead (MultiBufferSource.BufferSource).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void depthMask(boolean on) {}
    public static void setShaderTexture(int unit, ResourceLocation texture) {}
    public static void blendFuncSeparate(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst, GlStateManager.SourceFactor srcA, GlStateManager.DestFactor dstA) {}
    public static void defaultBlendFunc() {}
}
