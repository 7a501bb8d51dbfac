// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.ParticleEngine: providers by particle type (the mod's from
// RegisterParticleProvidersEvent, with sprite sets read from assets/ns/particles/<name>.json; vanilla types get a plain
// sprite particle, as the stand-in ships no vanilla assets), then makes, ticks, renders and removes particles.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.Tesselator;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final TextureManager textures;
    private final Tesselator tesselator = new Tesselator();
    /** Host: the live particles, oldest first. */
    public final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public ParticleEngine(TextureManager textures) {
        this.textures = textures;
        for (var e : ForgeRegistries.PARTICLE_TYPES.getEntries()) {
            ResourceLocation id = e.getKey().m_135782_();
            if (!id.m_135827_().equals("minecraft")) continue;
            TextureAtlasSprite s = textures.particles.sprite(new ResourceLocation("minecraft", "particle/" + id.m_135815_()));
            providers.put(e.getValue(), (o, lvl, x, y, z, dx, dy, dz) -> new Plain(lvl, x, y, z, dx, dy, dz, s));
        }
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        var in = ParticleEngine.class.getClassLoader().getResourceAsStream("assets/" + id.m_135827_() + "/particles/" + id.m_135815_() + ".json");
        if (in == null) throw new IllegalStateException("Missing texture list for particle " + id);
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        for (JsonElement t : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("textures")) {
            ResourceLocation tex = new ResourceLocation(t.getAsString());
            sprites.add(textures.particles.sprite(new ResourceLocation(tex.m_135827_(), "particle/" + tex.m_135815_())));
        }
        if (sprites.isEmpty()) throw new IllegalStateException("Empty texture list for particle " + id);
        providers.put(type, registration.create(r -> sprites.get(r.m_188503_(sprites.size()))));
    }

    /** Host: the level new particles live in; a new level drops the old particles. */
    public void setLevel(ClientLevel level) { this.level = level; particles.clear(); }

    /** Makes the particle with the provider of the option's type (none without a provider). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle createParticle(ParticleOptions o, double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider p = providers.get(o.m_6012_());
        Particle particle = p == null ? null : p.m_6966_(o, level, x, y, z, dx, dy, dz);
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) if (p.isAlive()) p.m_5989_();
        particles.removeIf(p -> !p.isAlive());
    }

    /** Draws the particles sheet by sheet; each sheet's vertices are recorded under its name. */
    public void render(Camera camera, float partialTick) {
        Map<ParticleRenderType, List<Particle>> sheets = new LinkedHashMap<>();
        for (Particle p : particles) sheets.computeIfAbsent(p.m_7556_(), k -> new ArrayList<>()).add(p);
        sheets.forEach((type, list) -> {
            type.m_6505_(tesselator.getBuilder(), textures);
            for (Particle p : list) p.m_5744_(tesselator.getBuilder(), camera, partialTick);
            tesselator.label = type.toString();
            type.m_6294_(tesselator);
        });
    }

    /** A vanilla particle: its one sprite, drifting with its motion until its lifetime ends. */
    static final class Plain extends TextureSheetParticle {
        Plain(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, TextureAtlasSprite s) {
            super(level, x, y, z, dx, dy, dz);
            sprite = s;
        }

        @Override public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
    }
}
