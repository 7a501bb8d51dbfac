// Stand-in for Forge 47's net.minecraftforge.client.event.RenderLevelStageEvent (posted per stage of a frame).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack) { this.stage = stage; this.poseStack = poseStack; }

    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }

    /** The stages the stand-in frame passes, in order. */
    public enum Stage { AFTER_SKY, AFTER_ENTITIES, AFTER_PARTICLES, AFTER_LEVEL }
}
