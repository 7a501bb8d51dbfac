/*
 * Declares the mod's Forge configuration schema and exposes each option as a typed value handle.
 * One shared builder has named sections pushed onto it and popped off in a fixed order, and every
 * define call lands in whichever section is open at that moment. The per-material presets use a
 * small helper that opens and closes its own subsection on that same builder. SPEC is built only
 * after every section has been closed, so the handles and the spec describe one finished tree.
 */
package com.obnovio.shrapnelexplosionsmod;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class ShrapnelConfig {
    /**
     * Holds the current section path as mutable state, so the order of push, define and pop calls
     * in the static block decides the key path of every option.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned once, at the very end of the static block, after all options below have been
     * defined on the builder.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Shared by three options (bullet hole texture, debris model and debris trail render), so a
     * new constant here becomes a legal value for all three.
     */
    public enum RenderMode {
        REALISTIC,
        VANILLA
    }

    /**
     * Selected by the debrisEnergyFalloff option; its config text describes REALISTIC as a linear
     * falloff and ARCADE as a square-root falloff with distance.
     */
    public enum EnergyFalloffMode {
        REALISTIC,
        ARCADE
    }

    /**
     * Like every static final handle here, this is left unassigned at its declaration and must be
     * assigned exactly once in the static block, or the class will not compile.
     */
    public static final ForgeConfigSpec.BooleanValue ALLOW_THIN_BLOCKS_DESTRUCTION;
    public static final ForgeConfigSpec.BooleanValue ALLOW_GLASS_DESTRUCTION;
    public static final ForgeConfigSpec.BooleanValue ALLOW_PENETRATION;
    public static final ForgeConfigSpec.BooleanValue ALLOW_RICOCHET;

    public static final ForgeConfigSpec.IntValue SHRAPNEL_COUNT;
    public static final ForgeConfigSpec.DoubleValue SHRAPNEL_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue SHOW_TRAIL;
    public static final ForgeConfigSpec.BooleanValue SHOW_BULLET_HOLES;
    public static final ForgeConfigSpec.EnumValue<RenderMode> BULLET_HOLES_TEXTURE;
    public static final ForgeConfigSpec.BooleanValue SHOW_IMPACT_SMOKE;
    public static final ForgeConfigSpec.ConfigValue<String> TRAIL_PARTICLE_ID;
    /**
     * Each element is checked on its own by the predicate passed to defineListAllowEmpty in the
     * static block.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CUSTOM_EXPLOSIVES;

    public static final ForgeConfigSpec.BooleanValue ENABLE_SECONDARY_DEBRIS;
    public static final ForgeConfigSpec.EnumValue<RenderMode> DEBRIS_MODEL;
    public static final ForgeConfigSpec.BooleanValue SHOW_DEBRIS_TRAIL;
    public static final ForgeConfigSpec.EnumValue<RenderMode> DEBRIS_TRAIL_RENDER;
    public static final ForgeConfigSpec.IntValue DEBRIS_GROUND_LIFETIME;
    public static final ForgeConfigSpec.IntValue MAX_DEBRIS_BLOCKS;
    public static final ForgeConfigSpec.IntValue MAX_STATIC_DEBRIS;
    public static final ForgeConfigSpec.IntValue MAX_FLYING_DEBRIS;
    public static final ForgeConfigSpec.IntValue MAX_DEBRIS_PARTICLES;

    public static final ForgeConfigSpec.IntValue DEBRIS_SMOKE_COUNT;
    public static final ForgeConfigSpec.DoubleValue DEBRIS_SMOKE_SPAWN_CHANCE;
    public static final ForgeConfigSpec.DoubleValue DEBRIS_SMOKE_GRAVITY;
    public static final ForgeConfigSpec.DoubleValue DEBRIS_SMOKE_WIND_SPEED;
    public static final ForgeConfigSpec.IntValue DEBRIS_SMOKE_LIFETIME;
    public static final ForgeConfigSpec.DoubleValue DEBRIS_SMOKE_COLOR_BLEND;
    public static final ForgeConfigSpec.DoubleValue DEBRIS_SMOKE_SIZE;

    public static final ForgeConfigSpec.EnumValue<EnergyFalloffMode> ENERGY_FALLOFF_MODE;
    public static final ForgeConfigSpec.DoubleValue HORIZONTAL_SPREAD;
    public static final ForgeConfigSpec.DoubleValue DEVIATION_SPREAD;

    public static final ForgeConfigSpec.DoubleValue METAL_BLOCKS_VOLUME;
    public static final ForgeConfigSpec.DoubleValue SHRAPNEL_HIT_VOLUME;
    public static final ForgeConfigSpec.DoubleValue DEBRIS_HIT_VOLUME;
    public static final ForgeConfigSpec.DoubleValue SHRAPNEL_WHISTLE_VOLUME;

    /**
     * Bundles mass, damage and count under a subsection named after the material, so eleven
     * instances can reuse the same three keys without clashing.
     */
    public static class MaterialConfig {
        public final ForgeConfigSpec.DoubleValue mass;
        public final ForgeConfigSpec.DoubleValue damage;
        public final ForgeConfigSpec.IntValue count;

        public MaterialConfig(ForgeConfigSpec.Builder builder, String name, double defMass, double defDamage, int defCount) {
            // Opens the material's own subsection inside whatever section the caller has open,
            // which here gives paths like Debris_Material_Properties.Metal.mass.
            builder.push(name);
            this.mass = builder.comment("Mass of the debris (affects gravity, speed and additional damage)")
                    .defineInRange("mass", defMass, 0.1D, 100.0D);
            this.damage = builder.comment("Base damage dealt by this material")
                    .defineInRange("damage", defDamage, 0.0D, 1000.0D);
            // Zero is an allowed count, and the SOFT preset uses it as its default.
            this.count = builder.comment("Number of debris particles spawned per block")
                    .defineInRange("count", defCount, 0, 50);
            // Restores the caller's section. Without this, each later material would nest inside
            // the one before it.
            builder.pop();
        }
    }

    public static final MaterialConfig METAL;
    public static final MaterialConfig ICE;
    public static final MaterialConfig GLASS;
    public static final MaterialConfig STONE;
    public static final MaterialConfig TERRACOTTA;
    public static final MaterialConfig WOOD;
    public static final MaterialConfig DIRT;
    public static final MaterialConfig GRAVEL;
    public static final MaterialConfig SEA;
    public static final MaterialConfig SOFT;
    public static final MaterialConfig DEFAULT;

    static {
        // Each pushed name becomes a nested table in the config file, and every push needs a
        // matching pop before a sibling section is opened.
        BUILDER.push("General_Settings");
        ALLOW_THIN_BLOCKS_DESTRUCTION = BUILDER
                .comment("Allow shrapnel to destroy thin and fragile blocks? (sugar cane, bamboo, decorative blocks, etc)")
                .define("allowThinBlocksDestruction", true);
        ALLOW_GLASS_DESTRUCTION = BUILDER
                .comment("Allow shrapnel to shatter blocks with glass type sound?")
                .define("allowGlassDestruction", true);
        ALLOW_PENETRATION = BUILDER
                .comment("Allow shrapnel to penetrate certain blocks and continue flying? (wooden doors, fences, leaves)")
                .define("allowPenetration", true);
        ALLOW_RICOCHET = BUILDER
                .comment("Allow shrapnel chance to bounce off hard surfaces like stone or metal?")
                .define("allowRicochet", true);
        BUILDER.pop();

        BUILDER.push("Primary_Shrapnel_Settings");
        // The range allows 0, and 1000 is the same upper bound the custom explosives validator
        // enforces.
        SHRAPNEL_COUNT = BUILDER.comment("The amount of shrapnel after the explosion. Higher = more lag.")
                .defineInRange("shrapnelCount", 50, 0, 1000);
        // The 1.0 to 10000 range matches the damage bounds checked for customExplosives entries.
        SHRAPNEL_DAMAGE = BUILDER.comment("The amount of shrapnel damage. (2 points = 1 heart)")
                .defineInRange("shrapnelDamage", 6.0D, 1.0D, 10000.00);

        // Nested inside Primary_Shrapnel_Settings, so the two pops that follow the visual options
        // close both levels.
        BUILDER.push("Primary_Shrapnel_Visual");
        SHOW_TRAIL = BUILDER.comment("Should shrapnel leave a smoke trail?")
                .define("showTrail", false);
        SHOW_BULLET_HOLES = BUILDER.comment("Should shrapnel leave bullet holes?")
                .define("showBulletHoles", true);
        BULLET_HOLES_TEXTURE = BUILDER.comment("REALISTIC: 128x128 texture", "VANILLA: 16x16 texture")
                .defineEnum("bulletHoleTexture", RenderMode.REALISTIC);
        SHOW_IMPACT_SMOKE = BUILDER.comment("Enable impact smoke?")
                .define("showImpactSmoke", true);
        TRAIL_PARTICLE_ID = BUILDER.comment("Registry name of the particle to use for trails (e.g. minecraft:campfire_cosy_smoke).")
                .define("trailParticle", "minecraft:campfire_cosy_smoke");
        BUILDER.pop();
        BUILDER.pop();

        BUILDER.push("Explosives_Overrides");
        // The default supplier gives an empty list, and empty lists are accepted, so no override
        // exists unless the user adds entries.
        CUSTOM_EXPLOSIVES = BUILDER.comment(
                        "List of custom explosion sources. Format: 'modid:entity,count,damage'.",
                        "Example: 'minecraft:creeper,0,1.0' (Disables shrapnel for creepers).",
                        "Example: 'minecraft:tnt,200,15.0' (Makes TNT spawn 200 shrapnel with 15.0 damage).")
                .defineListAllowEmpty("customExplosives", ArrayList::new, obj -> {
                    // Anything that is not a String is rejected outright.
                    if (obj instanceof String str) {
                        // For example, 'minecraft:tnt,200,15.0' splits into three parts: the id,
                        // "200" and "15.0". The id part is never checked here, only the part
                        // count.
                        String[] parts = str.split(",");
                        // An entry with a missing field, such as 'minecraft:tnt,200', gives two
                        // parts and is rejected.
                        if (parts.length != 3) return false;
                        try {
                            // The trim lets spaces follow the commas, so 'minecraft:tnt, 200,
                            // 15.0' parses the same as the unspaced form.
                            int count = Integer.parseInt(parts[1].trim());
                            double damage = Double.parseDouble(parts[2].trim());
                            // For example, 'minecraft:creeper,0,1.0' sits exactly on the lower
                            // bounds and passes, while a damage of 0.5 or a count of 1001 fails.
                            return count >= 0 && count <= 1000 && damage >= 1.0D && damage <= 10000.00D;
                        } catch (NumberFormatException e) {
                            // Non-numeric count or damage text makes the entry invalid instead of
                            // letting the parse exception escape the validator.
                            return false;
                        }
                    }
                    return false;
                });
        BUILDER.pop();

        BUILDER.push("Secondary_Debris_Global");
        ENABLE_SECONDARY_DEBRIS = BUILDER.comment("Enable secondary debris (blocks shattering into pieces)?")
                .define("enableSecondaryDebris", true);
        DEBRIS_MODEL = BUILDER.comment("REALISTIC: 3D shards with varied shapes and glass optics.", "VANILLA: Simple scaled-down cubes (classic look).")
                .defineEnum("debrisModel", RenderMode.REALISTIC);
        SHOW_DEBRIS_TRAIL = BUILDER.comment("Should secondary debris leave a smoke trail?")
                .define("showDebrisTrail", true);
        DEBRIS_TRAIL_RENDER = BUILDER.comment("Render mode of debris trail.")
                .defineEnum("debrisTrailRender", RenderMode.REALISTIC);

        // This subsection is closed right after the smoke options, so the ground lifetime and
        // max-count options that follow belong to Secondary_Debris_Global again.
        BUILDER.push("Realistic_Smoke_Settings");
        DEBRIS_SMOKE_COUNT = BUILDER.comment("Number of smoke particles spawned per tick interval.")
                .defineInRange("debrisSmokeCount", 1, 1, 10);
        // Kept in the 0.0 to 1.0 range because the value is described as a probability.
        DEBRIS_SMOKE_SPAWN_CHANCE = BUILDER.comment("Base chance (0.0 to 1.0) to spawn smoke every 3 ticks.")
                .defineInRange("debrisSmokeSpawnChance", 0.7D, 0.0D, 1.0D);
        DEBRIS_SMOKE_GRAVITY = BUILDER.comment("Gravity applied to realistic smoke particles (positive = falls down, negative = rises up).")
                .defineInRange("debrisSmokeGravity", 0.2D, -1.0D, 2.0D);
        DEBRIS_SMOKE_WIND_SPEED = BUILDER.comment("Wind strength affecting smoke drift.")
                .defineInRange("debrisSmokeWindSpeed", 0.1D, 0.0D, 2.0D);
        // Only the base value is configured; the described extra of 0 to 100 random ticks is not
        // part of this setting.
        DEBRIS_SMOKE_LIFETIME = BUILDER.comment("Base lifetime of smoke particles in ticks (random 0-100 ticks are added on top for natural variation).")
                .defineInRange("debrisSmokeLifetime", 60, 10, 400);
        DEBRIS_SMOKE_COLOR_BLEND = BUILDER.comment("Color blending factor between dark gunpowder smoke (0.0) and the block's natural color (1.0).")
                .defineInRange("debrisSmokeColorBlend", 0.35D, 0.0D, 1.0D);
        DEBRIS_SMOKE_SIZE = BUILDER.comment("Base starting size of the smoke particle.")
                .defineInRange("debrisSmokeSize", 0.35D, 0.05D, 3.0D);
        BUILDER.pop();

        // The default of 240 ticks is 12 seconds at the stated 20 ticks per second.
        DEBRIS_GROUND_LIFETIME = BUILDER.comment("How long (in ticks) debris lives on the ground before disappearing. (20 ticks = 1 sec)")
                .defineInRange("debrisGroundLifetime", 240, 1, 600);
        MAX_DEBRIS_BLOCKS = BUILDER.comment(
                "Max number of blocks that can spawn debris per explosion.",
                        "WARNING! Values above 100 can cause significant lag during large explosions!")
                .defineInRange("maxDebrisBlocks", 100, 1, 2000);

        // The minimum of 1 means the cap can never be configured to zero.
        MAX_STATIC_DEBRIS = BUILDER.comment(
                        "The maximum number of debris allowed to rest on the ground simultaneously.",
                        "When this limit is reached, the oldest resting debris will be removed to make room for new ones.",
                        "This ensures fresh explosions always leave debris while preventing server lag from mass accumulation.")
                .defineInRange("maxStaticDebris", 150, 1, 2000);
        // The default of 250 and the upper bound of 5000 are both higher than the resting-debris
        // cap of 150 and 2000.
        MAX_FLYING_DEBRIS = BUILDER.comment(
                        "The maximum number of debris allowed to be in flight simultaneously.",
                        "When this limit is reached, the oldest flying debris will be removed (vanish) to make room for new ones.",
                        "This prevents server lag during massive chain explosions by prioritizing the most recent blast effects.")
                .defineInRange("maxFlyingDebris", 250, 1, 5000);
        // Zero is allowed here, unlike the other debris caps, whose minimum is 1.
        MAX_DEBRIS_PARTICLES = BUILDER.comment("The number of block particles spawned by each flying debris every few ticks.")
                .defineInRange("maxDebrisParticles", 5, 0, 10);

        // The only section name here written with spaces instead of underscores. It nests inside
        // Secondary_Debris_Global, and both are closed by the two pops that end the advanced
        // options.
        BUILDER.push("Secondary Debris Advanced");
        ENERGY_FALLOFF_MODE = BUILDER.comment(
                        "Determines how debris energy decreases with distance from the epicenter.",
                        "REALISTIC: Uses a linear falloff. Energy drops sharply with distance, making the blast feel punchy but localized.",
                        "ARCADE: Uses a square root falloff. Debris retains high velocity over much longer distances, resulting in more chaotic and widespread destruction.")
                .defineEnum("debrisEnergyFalloff", EnergyFalloffMode.REALISTIC);

        // The field is named HORIZONTAL_SPREAD, but the key in the config file is
        // horizontalFlowWeight, so users and this code refer to it by different names.
        HORIZONTAL_SPREAD = BUILDER.comment(
                        "Determines the overall shape of the explosion cloud by blending the block's local outward vector with the global blast wave.",
                        "0.0 — Absolute Directional Flow (Shaped Charge). Fragments ignore their local position and strictly follow the global center of the blast. The cloud flies in a unified, dense wave.",
                        "0.4 - 0.6 — Balanced Flow. A realistic mix of radial expansion and global directional momentum.",
                        "1.0 — Pure Radial Flow. Fragments fly out radially in all directions from the epicenter. The explosion tears perfectly outwards in 360 degrees, losing focused density.")
                .defineInRange("horizontalFlowWeight", 0.5, 0.0, 1.0);

        // The upper bound is 10.0, well past the 1.0+ wide-fan case the text describes, and the
        // default is 0.2.
        DEVIATION_SPREAD = BUILDER.comment(
                        "Determines how much fragments from a single block will deviate from the ideal trajectory, forming a cone.",
                        "0.0 — Absolute Precision. All fragments from a single block will fly in a single file in a perfect straight line.",
                        "0.2 - 0.5 — Concentrated Shot (Shotgun Choke). The fragments will fly in a dense beam, dealing focused damage.",
                        "1.0+ — Wide Fan. The fragments will spread out in a wide cloud, covering the maximum area but losing the density of fire.")
                .defineInRange("deviationSpread", 0.2D, 0.0D, 10.0D);
        BUILDER.pop(); // Secondary Debris Advanced
        BUILDER.pop(); // Secondary_Debris_Global

        // Attached as the comment of the section pushed on the next line.
        BUILDER.comment("Configure mass, damage, and count for each block type.");
        BUILDER.push("Debris_Material_Properties");

        // Arguments are name, mass, damage and count. Each call opens and closes its own
        // subsection inside Debris_Material_Properties, in this listed order.
        METAL       = new MaterialConfig(BUILDER, "Metal", 3.0D, 5.0D, 5);
        ICE         = new MaterialConfig(BUILDER, "Ice", 0.8D, 1.5D, 6);
        GLASS       = new MaterialConfig(BUILDER, "Glass", 0.5D, 3.0D, 7);
        STONE       = new MaterialConfig(BUILDER, "Stones_and_Bricks", 2.5D, 4.0D, 6);
        TERRACOTTA  = new MaterialConfig(BUILDER, "Terracotta", 2.0D, 2.5D, 6);
        WOOD        = new MaterialConfig(BUILDER, "Wood", 2.0D, 1.5D, 6);
        // A damage of 0.0 is within the material damage range, which starts at 0.
        DIRT        = new MaterialConfig(BUILDER, "Dirt_and_Sand", 1.5D, 0.0D, 3);
        GRAVEL      = new MaterialConfig(BUILDER, "Gravel_and_Mud", 2.0D, 2.0D, 6);
        SEA         = new MaterialConfig(BUILDER, "Ocean_Blocks", 2.0D, 3.0D, 5);
        // With a count of 0, soft blocks spawn no debris particles by default, though users can
        // raise it up to 50.
        SOFT        = new MaterialConfig(BUILDER, "Soft_Blocks",0.5D, 0.0D, 0);
        DEFAULT     = new MaterialConfig(BUILDER, "Default_Other", 2.0D, 2.0D, 4);

        BUILDER.pop();

        // All four volumes share the 0.0 to 3.0 range, so 0.0 silences a sound and values above
        // 1.0 boost it.
        BUILDER.push("Sound");
        METAL_BLOCKS_VOLUME = BUILDER.comment("Controls the volume of the ringing sound when projectiles strike metallic surfaces.")
                .defineInRange("metalBlocksHitVolume", 1.0D, 0.0D, 3.0D);
        SHRAPNEL_HIT_VOLUME = BUILDER.comment("Adjusts the volume of the main shrapnel projectiles when they hit or penetrate blocks.")
                .defineInRange("shrapnelHitVolume", 1.5D, 0.0D, 3.0D);
        DEBRIS_HIT_VOLUME = BUILDER.comment("Adjusts the volume of secondary block debris hitting surfaces.")
                .defineInRange("debrisHitVolume", 0.5D, 0.0D, 3.0D);
        SHRAPNEL_WHISTLE_VOLUME = BUILDER.comment("Controls the volume of the whistling sound effect played when shrapnel flies closely past the player at high speed.")
                .defineInRange("shrapnelWhistleVolume", 0.7D, 0.0D, 3.0D);
        BUILDER.pop();

        // Called only after every push has been popped, so the builder is back at the root and the
        // spec contains every section defined above.
        SPEC = BUILDER.build();
    }
}
