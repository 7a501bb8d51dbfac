// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics (only what the mod calls).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Records what is drawn instead of drawing it; z is the pose's z translation at the time. */
public class GuiGraphics {
    /** kind: string, item (text = item id), fill, outline, tooltip. */
    public record Drawn(String kind, String text, int x, int y, int w, int h, int color, float z) {}

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    private void add(String kind, String text, int x, int y, int w, int h, int color) {
        drawn.add(new Drawn(kind, text, x, y, w, h, color, pose.m_85850_().m_252922_().m32()));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        int w = font.m_92895_(text);
        add("string", text, x, y, w, 9, color);
        return x + w;
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        add("item", String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())), x, y, 16, 16, 0);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { add("fill", null, x1, y1, x2 - x1, y2 - y1, color); }

    public void m_280637_(int x, int y, int width, int height, int color) { add("outline", null, x, y, width, height, color); }

    public void m_280557_(Font font, Component text, int x, int y) {
        String s = text.getString();
        add("tooltip", s, x, y, font.m_92895_(s), 9, 0);
    }
}
