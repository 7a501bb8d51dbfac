// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.model.ModelManager: block models are unit cubes with a
// sprite per face from the block atlas; additional models are baked from their JSON elements; anything else is missing.
package net.minecraft.client.resources.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
    /** Blocks whose faces differ: {down, up, sides}. */
    private static final Map<String, String[]> FACES = Map.of(
            "grass_block", new String[]{"dirt", "grass_block_top", "grass_block_side"},
            "tnt", new String[]{"tnt_bottom", "tnt_top", "tnt_side"});
    /** Corners of each face, as indexes into {from, to} per axis, in the order of Direction.values(). */
    private static final int[][] CORNERS = {
            {0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 1}, {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {1, 1, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0}, {0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1},
            {0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1}, {1, 1, 1, 1, 0, 1, 1, 0, 0, 1, 1, 0}};
    public final TextureAtlas blockAtlas;
    private final BlockColors colors;
    private final Map<BlockState, BakedModel> blockModels = new HashMap<>();
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private final BakedModel missing;

    public ModelManager(TextureAtlas blockAtlas, BlockColors colors) {
        this.blockAtlas = blockAtlas;
        this.colors = colors;
        TextureAtlasSprite m = blockAtlas.sprite(TextureAtlas.MISSING);
        missing = cube(d -> m, d -> -1, m);
    }

    public BakedModel getModel(ResourceLocation location) { return models.getOrDefault(location, missing); }

    /** Host: bakes each registered additional model from assets/ns/models/path.json; one without its file stays missing. */
    public void bakeAdditional(Set<ResourceLocation> locations) {
        for (ResourceLocation loc : locations) {
            // Only the file's own textures and elements are read; a parent is not followed, while
            // the game inherits both from the parent chain.
            var in = ModelManager.class.getClassLoader().getResourceAsStream("assets/" + loc.m_135827_() + "/models/" + loc.m_135815_() + ".json");
            if (in == null) continue;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject textures = json.has("textures") ? json.getAsJsonObject("textures") : new JsonObject();
            List<BakedQuad> quads = new ArrayList<>();
            Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
            for (JsonElement el : json.getAsJsonArray("elements")) {
                JsonObject e = el.getAsJsonObject();
                // Element rotation and face rotation are ignored, unlike the game, which bakes
                // both into the quad.
                float[] from = vec(e, "from", 3, 16), to = vec(e, "to", 3, 16);
                for (var face : e.getAsJsonObject("faces").entrySet()) {
                    JsonObject f = face.getValue().getAsJsonObject();
                    Direction d = Direction.valueOf(face.getKey().toUpperCase(Locale.ROOT));
                    // A face without uv maps the whole sprite here; the game instead takes the uv
                    // from the element's from and to on that face.
                    float[] uv = f.has("uv") ? vec(f, "uv", 4, 1) : new float[]{0, 0, 16, 16};
                    BakedQuad q = quad(d, from, to, uv, sprite(textures, f.get("texture").getAsString()), f.has("tintindex") ? f.get("tintindex").getAsInt() : -1);
                    if (f.has("cullface")) culled.computeIfAbsent(Direction.valueOf(f.get("cullface").getAsString().toUpperCase(Locale.ROOT)), k -> new ArrayList<>()).add(q);
                    else quads.add(q);
                }
            }
            models.put(loc, new BakedModel(quads, culled, sprite(textures, "#particle")));
        }
    }

    /** Host: the cube model of a block state (air has none). */
    public synchronized BakedModel blockModel(BlockState state) {
        return blockModels.computeIfAbsent(state, s -> {
            if (s.m_60795_()) return new BakedModel(List.of(), Map.of(), blockAtlas.sprite(TextureAtlas.MISSING));
            ResourceLocation id = BlockColors.id(s);
            // Every other state becomes a full unit cube textured block/<id>, with distinct faces
            // only for the two blocks in FACES; the game bakes shape and textures from the
            // blockstate and model JSON.
            String[] f = FACES.getOrDefault(id.m_135815_(), new String[]{id.m_135815_(), id.m_135815_(), id.m_135815_()});
            boolean tinted = colors.m_92577_(s, null, null, 0) != -1;
            java.util.function.Function<Direction, TextureAtlasSprite> sprite = d -> blockAtlas.sprite(new ResourceLocation(id.m_135827_(), "block/" + f[Math.min(d.ordinal(), 2)]));
            // A tinted block tints every face, except that a block with its own top tints the top only.
            return cube(sprite, d -> tinted && (!FACES.containsKey(id.m_135815_()) || d == Direction.UP) ? 0 : -1, sprite.apply(Direction.DOWN));
        });
    }

    private BakedModel cube(java.util.function.Function<Direction, TextureAtlasSprite> sprite, java.util.function.ToIntFunction<Direction> tint, TextureAtlasSprite particle) {
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values())
            culled.put(d, List.of(quad(d, new float[]{0, 0, 0}, new float[]{1, 1, 1}, new float[]{0, 0, 16, 16}, sprite.apply(d), tint.applyAsInt(d))));
        return new BakedModel(List.of(), culled, particle);
    }

    private TextureAtlasSprite sprite(JsonObject textures, String ref) {
        for (int i = 0; i < 10 && ref.startsWith("#"); i++) {
            JsonElement t = textures.get(ref.substring(1));
            if (t == null) return blockAtlas.sprite(TextureAtlas.MISSING);
            ref = t.getAsString();
        }
        return blockAtlas.sprite(new ResourceLocation(ref));
    }

    private static float[] vec(JsonObject o, String key, int n, float div) {
        float[] v = new float[n];
        for (int i = 0; i < n; i++) v[i] = o.getAsJsonArray(key).get(i).getAsFloat() / div;
        return v;
    }

    /** Packs one face of the box from..to in the BLOCK format; uv (0..16) maps into the sprite. */
    private static BakedQuad quad(Direction d, float[] from, float[] to, float[] uv, TextureAtlasSprite s, int tint) {
        int[] c = CORNERS[d.ordinal()], data = new int[32];
        float[][] box = {from, to};
        float[][] uvs = {{uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}, {uv[2], uv[1]}};
        for (int i = 0; i < 4; i++) {
            int o = i * 8;
            for (int a = 0; a < 3; a++) data[o + a] = Float.floatToRawIntBits(box[c[i * 3 + a]][a]);
            data[o + 3] = -1;
            data[o + 4] = Float.floatToRawIntBits(s.m_118409_() + (s.m_118410_() - s.m_118409_()) * uvs[i][0] / 16f);
            data[o + 5] = Float.floatToRawIntBits(s.m_118411_() + (s.m_118412_() - s.m_118411_()) * uvs[i][1] / 16f);
        }
        // Shade is always true here; the game takes it from the element's shade flag, which
        // defaults to true.
        return new BakedQuad(data, tint, d, s, true);
    }
}
