// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.model.BakedModel (+ Forge's IForgeBakedModel calls):
// quads without a cull face, quads by cull face, and a particle sprite.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class BakedModel {
    private final List<BakedQuad> unculled;
    private final Map<Direction, List<BakedQuad>> culled;
    private final TextureAtlasSprite particle;

    public BakedModel(List<BakedQuad> unculled, Map<Direction, List<BakedQuad>> culled, TextureAtlasSprite particle) {
        this.unculled = unculled; this.culled = culled; this.particle = particle;
    }

    /**
     * All arguments but side are ignored; in the game, models may vary their quads by random,
     * model data or render type.
     */
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        return side == null ? unculled : culled.getOrDefault(side, List.of());
    }

    public TextureAtlasSprite getParticleIcon(ModelData data) { return particle; }
}
