/*
 * Turns blocks destroyed by an explosion into flying debris projectiles. processExplosion reads
 * the blast radius by reflection and asks ExplosionPowerAdapter for a virtual epicenter and power.
 * It scales that power by how enclosed the epicenter is, then filters the destroyed blocks,
 * shuffles them when there are too many and caps their number. Each remaining block goes to
 * processSingleBlock, which picks a launch direction from three things: the block's offset from
 * the epicenter, a shared outward drift of the whole pile, and which of its six neighbouring paths
 * are open. spawnDebrisProjectiles then creates the pieces. The spread settings and the random
 * source are static state shared by all calls.
 */
package com.obnovio.shrapnelexplosionsmod.logic;

import com.obnovio.shrapnelexplosionsmod.ShrapnelConfig;
import com.obnovio.shrapnelexplosionsmod.configs.DebrisConfig;
import com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters.ExplosionPowerAdapter;
import com.obnovio.shrapnelexplosionsmod.models.PressureResult;
import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.ExplosionEvent;

public class SecondaryDebrisHandler {

    /**
     * One generator is shared by the shuffle, the side-escape jitter and the trajectory noise.
     */
    private static final Random RANDOM = new Random();

    // Map<Direction, Vec3> для быстрого доступа к векторам направлений
    private static final Map<Direction, Vec3> DIR_VECS = new EnumMap<>(Direction.class);

    // Кэш для ускорения рефлексии
    private static Field cachedRadiusField = null;

    // Кэшированные конфигурационные значения
    private static double HORIZONTAL_SPREAD;
    private static double DEVIATION_SPREAD;

    static {
        for (Direction dir : Direction.values()) {
            DIR_VECS.put(dir, new Vec3(dir.m_122429_(), dir.m_122430_(), dir.m_122431_()));
        }

        HORIZONTAL_SPREAD = ShrapnelConfig.HORIZONTAL_SPREAD.get();
        DEVIATION_SPREAD = ShrapnelConfig.DEVIATION_SPREAD.get();
    }

    /**
     * Nothing happens when the feature is disabled or no blocks were affected. Scaling example:
     * clusterData.power 4 with 3 obstructed sides and a 2-segment barrel gives 1 + 0.18 + 0.8 =
     * 1.98, so finalPower is 7.92.
     */
    public static void processExplosion(Level level, ExplosionEvent.Detonate event, Set<BlockPos> affectedBlocks) {
        if (!ShrapnelConfig.ENABLE_SECONDARY_DEBRIS.get()) return;
        if (affectedBlocks.isEmpty()) return;

        float basePower = calculateBasePower(event, level);

        // 1. ПОЛУЧАЕМ ДАННЫЕ О ВИРТУАЛЬНОМ ВЗРЫВЕ (эпицентр и мощность)
        ExplosionPowerAdapter.ClusterResult clusterData = ExplosionPowerAdapter.getModifiedExplosionPower(
                event.getExplosion(),
                basePower,
                level
        );

        Vec3 virtualEpicenter = clusterData.epicenter;

        // 2. РАСЧЕТ ДАВЛЕНИЯ ИЗ ЭПИЦЕНТРА (стены и стволы)
        PressureResult result = calculateEpicenterPressure(
                level,
                virtualEpicenter,
                affectedBlocks,
                clusterData.power
        );

        // 3. РАСЧЕТ МОЩНОСТИ
        // +6% за каждую закрытую сторону, +40% за каждый сегмент ствола
        float pressureMultiplier = 1.0f + (result.obstructedSides * 0.06f) + (result.barrelLength * 0.4f);

        // Итоговая энергия шрапнели
        float finalPower = clusterData.power * pressureMultiplier;

        int maxDebrisBlocks = ShrapnelConfig.MAX_DEBRIS_BLOCKS.get();

        // Оптимизация: кэшируем BlockState заранее
        Map<BlockPos, BlockState> validBlocksMap = new HashMap<>();
        // Keeps only blocks that pass the m_46749_ check, are not empty, and have a non-negative
        // m_60800_ value; the map lets the later loop reuse each state instead of querying the
        // level again.
        for (BlockPos pos : affectedBlocks) {
            if (!level.m_46749_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            if (state.m_60800_(level, pos) < 0) continue;
            validBlocksMap.put(pos, state);
        }

        // Оптимизация: обрабатываем блоки с учетом shuffle
        List<BlockPos> validBlocks = new ArrayList<>(validBlocksMap.keySet());
        // When there are more candidates than the cap, the list is shuffled so the capped subset
        // is random rather than following HashMap key order; buried blocks are skipped only in
        // this case.
        boolean isBigExplosion = validBlocks.size() > maxDebrisBlocks;
        int processedCount = 0;

        if (isBigExplosion) {
            Collections.shuffle(validBlocks, RANDOM);
        }

        ShrapnelConfig.EnergyFalloffMode mode = ShrapnelConfig.ENERGY_FALLOFF_MODE.get();

        // Конфигурационные значения
        HORIZONTAL_SPREAD = ShrapnelConfig.HORIZONTAL_SPREAD.get();
        DEVIATION_SPREAD = ShrapnelConfig.DEVIATION_SPREAD.get();

        // Переиспользуемая позиция для проверки
        BlockPos.MutableBlockPos sharedMutablePos = new BlockPos.MutableBlockPos();

        // Stays false with a zero vector when the pile's centre sits within 0.1 blocks of the
        // epicenter (squared length 0.01); blocks then keep their own direction only.
        boolean hasGlobalFlow = false;
        Vec3 globalOutward = Vec3.f_82478_;

        // Определяем общий вектор сноса всего завала от виртуального центра
        if (!validBlocks.isEmpty()) {
            // Averages the block centres (coordinate plus 0.5) to get the pile's centre of mass.
            double sumX = 0, sumY = 0, sumZ = 0;
            for (BlockPos p : validBlocks) {
                sumX += p.m_123341_() + 0.5;
                sumY += p.m_123342_() + 0.5;
                sumZ += p.m_123343_() + 0.5;
            }
            Vec3 massCenter = new Vec3(sumX / validBlocks.size(), sumY / validBlocks.size(), sumZ / validBlocks.size());

            Vec3 globalOutwardRaw = massCenter.m_82546_(virtualEpicenter);

            if (globalOutwardRaw.m_82556_() > 0.01) {
                hasGlobalFlow = true;
                double gHorizDist = Math.sqrt(globalOutwardRaw.f_82479_ * globalOutwardRaw.f_82479_ + globalOutwardRaw.f_82481_ * globalOutwardRaw.f_82481_);
                double gAdjustedY = globalOutwardRaw.f_82480_;
                // Same fountain damping as in processSingleBlock: a mostly horizontal drift keeps
                // only 30% of its vertical part before normalising.
                if (gHorizDist > Math.abs(globalOutwardRaw.f_82480_) * 0.5) gAdjustedY *= 0.3;
                globalOutward = new Vec3(globalOutwardRaw.f_82479_, gAdjustedY, globalOutwardRaw.f_82481_).m_82541_();
            }
        }

        // Walks the possibly shuffled list. processedCount grows for every block handed to
        // processSingleBlock, even one that then spawns nothing, and the loop stops at
        // maxDebrisBlocks.
        for (BlockPos blockPos : validBlocks) {
            // Проверка на "закопанность"
            if (isBigExplosion && isBuriedInExplosion(blockPos, affectedBlocks)) {
                continue;
            }

            processSingleBlock(level, blockPos, validBlocksMap.get(blockPos), virtualEpicenter, finalPower, affectedBlocks, mode, sharedMutablePos, hasGlobalFlow, globalOutward);

            processedCount++;
            if (processedCount >= maxDebrisBlocks) break;
        }
    }

    /**
     * A block counts as buried when all six neighbours are in affectedBlocks; this uses the full
     * affected set, so neighbours filtered out as empty still count.
     */
    private static boolean isBuriedInExplosion(BlockPos pos, Set<BlockPos> affectedBlocks) {
        for (Direction dir : Direction.values()) {
            if (!affectedBlocks.contains(pos.m_121945_(dir))) return false;
        }
        return true;
    }

    /**
     * Tries the cached field first; if reading it throws, the lookup chain runs again and replaces
     * the cache. The chain tries the field named radius, then f_46273_, then the first float-typed
     * declared field, and returns 4.0 when none can be read.
     */
    private static float calculateBasePower(ExplosionEvent.Detonate event, Level level) {
        Explosion explosion = event.getExplosion();
        if (cachedRadiusField != null) {
            try { return cachedRadiusField.getFloat(explosion); } catch (Exception ignored) {}
        }
        try {
            Field field = Explosion.class.getDeclaredField("radius");
            field.setAccessible(true);
            cachedRadiusField = field;
            return field.getFloat(explosion);
        } catch (Exception e1) {
            try {
                Field field = Explosion.class.getDeclaredField("f_46273_");
                field.setAccessible(true);
                cachedRadiusField = field;
                return field.getFloat(explosion);
            } catch (Exception e2) {
                try {
                    for (Field f : Explosion.class.getDeclaredFields()) {
                        if (f.getType() == float.class) {
                            f.setAccessible(true);
                            cachedRadiusField = f;
                            return f.getFloat(explosion);
                        }
                    }
                    return 4.0F;
                } catch (Exception e3) { return 4.0F; }
            }
        }
    }

    // ====================================================================
    // РАСЧЕТ ДАВЛЕНИЯ ЧЕРЕЗ ЭПИЦЕНТР ВЗРЫВА
    // (вес закрытых сторон и длина открытого ствола)
    // ====================================================================
    private static PressureResult calculateEpicenterPressure(Level level, Vec3 explosionPos, Set<BlockPos> affectedSet, float basePower) {
        // containedPressure sums 1/i for the first solid, unaffected cell found on each of the six
        // axes. Walls at distances 1, 1, 2 and 4 give 2.75, which rounds to 3 sides and passes the
        // 2.5 barrel threshold.
        float containedPressure = 0.0f;
        Direction openDir = null;
        int maxOpenDistance = -1;

        // The scan radius is the power rounded up, at least 1: power 3.2 scans 4 cells per axis.
        int checkRadius = Math.max(1, (int) Math.ceil(basePower));

        // Сканируем из центра взрыва по всем 6 осям
        for (Direction dir : Direction.values()) {
            int openDistance = 0;
            boolean hitWall = false;

            for (int i = 1; i <= checkRadius; i++) {
                BlockPos checkPos = BlockPos.m_274446_(explosionPos).m_5484_(dir, i);
                BlockState checkState = level.m_8055_(checkPos);

                // Клетка занята блоком, который не разрушается взрывом — это стена
                if (!checkState.m_60795_() && !affectedSet.contains(checkPos)) {
                    // Соотношение 1 / дистанция
                    float weight = 1.0f / (i);
                    containedPressure += weight;
                    hitWall = true;
                    break;
                }
                // Клетка пустая или разрушается взрывом — идем дальше вглубь
                openDistance++;
            }

            // An axis counts as open only if no wall was met. Every open axis reaches checkRadius,
            // and the comparison is strict, so ties keep the first open axis in Direction.values()
            // order.
            if (!hitWall && openDistance > maxOpenDistance) {
                maxOpenDistance = openDistance;
                openDir = dir;
            }
        }

        // The barrel check starts checkRadius cells out along the open axis and walks up to 6
        // segments. Each segment needs all four side neighbours to be non-empty and outside the
        // affected set, and the first gap ends the count.
        int barrelLength = 0;

        // Проверка длины ствола в открытую сторону
        if (containedPressure >= 2.5f && openDir != null) {
            BlockPos currentPos = BlockPos.m_274446_(explosionPos).m_5484_(openDir, checkRadius);
            for (int i = 0; i < 6; i++) {
                boolean isSegmentEnclosed = true;
                for (Direction crossDir : Direction.values()) {
                    // Проверяем только боковые стенки ствола
                    if (crossDir == openDir || crossDir == openDir.m_122424_()) continue;

                    BlockPos wallPos = currentPos.m_121945_(crossDir);
                    if (level.m_8055_(wallPos).m_60795_() || affectedSet.contains(wallPos)) {
                        isSegmentEnclosed = false;
                        break;
                    }
                }

                if (isSegmentEnclosed) {
                    barrelLength++;
                    currentPos = currentPos.m_121945_(openDir);
                } else {
                    break;
                }
            }
        }

        // Суммарный вес округляется до целого числа закрытых сторон
        return new PressureResult(Math.round(containedPressure), barrelLength);
    }

    /**
     * Walks up to maxDepth cells from startPos along dir, reusing the caller's mutable position.
     * Returns true on the first empty cell and false on the first non-empty cell outside
     * affectedBlocks. Solid cells that are themselves being destroyed are passed through, and
     * running out of depth also returns false.
     */
    private static boolean isPathOpen(Level level, BlockPos startPos, Direction dir, int maxDepth, Set<BlockPos> affectedBlocks, BlockPos.MutableBlockPos mutablePos) {
        int stepX = dir.m_122429_();
        int stepY = dir.m_122430_();
        int stepZ = dir.m_122431_();

        int currX = startPos.m_123341_();
        int currY = startPos.m_123342_();
        int currZ = startPos.m_123343_();

        for (int i = 1; i <= maxDepth; i++) {
            currX += stepX;
            currY += stepY;
            currZ += stepZ;
            mutablePos.m_122178_(currX, currY, currZ);

            BlockState state = level.m_8055_(mutablePos);
            if (state.m_60795_()) {
                return true;
            }
            if (!affectedBlocks.contains(mutablePos)) {
                return false;
            }
        }
        return false;
    }

    private static void processSingleBlock(Level level, BlockPos blockPos, BlockState state, Vec3 explosionPos, float finalPower, Set<BlockPos> affectedBlocks, ShrapnelConfig.EnergyFalloffMode mode, BlockPos.MutableBlockPos sharedMutablePos, boolean hasGlobalFlow, Vec3 globalOutward) {
        // Blocks without a debris config or with a non-positive count spawn nothing.
        DebrisConfig config = BlocksDebrisInteraction.getConfig(state);
        if (config == null || config.getCount() <= 0) return;

        Vec3 blockCenter = Vec3.m_82512_(blockPos);
        double dist = blockCenter.m_82554_(explosionPos);

        // Example with finalPower 8 and a block 3 blocks away: REALISTIC gives 8 / 4 = 2, and the
        // other mode gives 8 / sqrt(4) = 4.
        double energy;
        if (mode == ShrapnelConfig.EnergyFalloffMode.REALISTIC) {
            energy = Math.min(finalPower, finalPower / (dist + 1));
        } else {
            energy = finalPower / Math.sqrt(dist + 1);
        }

        // --- РАСЧЕТ НАПРАВЛЕНИЯ С УЧЕТОМ ЗАЩИТЫ ОТ ФОНТАНОВ ---
        Vec3 force = blockCenter.m_82546_(explosionPos).m_82541_();

        double horizDist = Math.sqrt(force.f_82479_ * force.f_82479_ + force.f_82481_ * force.f_82481_);
        double adjustedY = force.f_82480_;

        // Fountain damping: force (0.6, 0.8, 0) has horizontal length 0.6, above 0.4, so its y
        // becomes 0.24 before renormalising, which flattens steep launches.
        if (horizDist > Math.abs(force.f_82480_) * 0.5) {
            adjustedY *= 0.3;
        }
        force = new Vec3(force.f_82479_, adjustedY, force.f_82481_).m_82541_();

        // --- ПРИМЕНЯЕМ ЕДИНЫЙ ВЕКТОР ЗАВАЛА ---
        if (hasGlobalFlow) {
            // With HORIZONTAL_SPREAD 0.7 the result is 70% the block's own direction and 30% the
            // shared pile drift, renormalised.
            double blockWeight = HORIZONTAL_SPREAD;
            double globalWeight = 1.0 - blockWeight;
            force = force.m_82490_(blockWeight).m_82549_(globalOutward.m_82490_(globalWeight)).m_82541_();
        }

        Direction primaryDir = Direction.m_122366_(force.f_82479_, force.f_82480_, force.f_82481_);

        // Глубина сканирования зависит от мощности взрыва
        int scanDepth = Math.max(3, Math.min((int) Math.ceil(finalPower), 100));

        boolean isFrontOpen = isPathOpen(level, blockPos, primaryDir, scanDepth, affectedBlocks, sharedMutablePos);

        List<Vec3> sideDirs = new ArrayList<>();
        List<Vec3> backwardDirs = new ArrayList<>();

        // Сканируем все остальные 5 сторон
        for (Direction dir : Direction.values()) {
            if (dir == primaryDir) continue;
            if (isPathOpen(level, blockPos, dir, scanDepth, affectedBlocks, sharedMutablePos)) {
                Vec3 openDir = DIR_VECS.get(dir);
                double dot = force.m_82526_(openDir);

                if (dot < -0.2) {
                    backwardDirs.add(openDir);
                } else {
                    sideDirs.add(openDir);
                }
            }
        }

        Vec3 finalBaseDir;
        boolean isBouncingBack = false;

        // Debris keeps the force direction while the front or any side is open; it bounces back
        // only when both are blocked.
        if (isFrontOpen) {
            finalBaseDir = force;
        } else {
            if (!sideDirs.isEmpty()) {
                finalBaseDir = force;
            } else {
                isBouncingBack = true;
                // Bounce example: force (1, 0, 0) reversed is (-1, 0, 0); with one backward
                // opening (-1, 0, 0) the sum (-2, 0, 0) normalises back to (-1, 0, 0). An upward
                // result gets an extra 0.15 lift.
                Vec3 bounceDir = force.m_82490_(-1.0);

                if (!backwardDirs.isEmpty()) {
                    Vec3 escapePull = Vec3.f_82478_;
                    for (Vec3 openDir : backwardDirs) {
                        escapePull = escapePull.m_82549_(openDir);
                    }
                    finalBaseDir = bounceDir.m_82549_(escapePull).m_82541_();
                } else {
                    finalBaseDir = bounceDir;
                }

                if (finalBaseDir.f_82480_ > 0) {
                    finalBaseDir = finalBaseDir.m_82520_(0, 0.15, 0).m_82541_();
                }
            }
        }

        // Falls back to straight up when the combined vector nearly cancels out, such as a
        // reversed force offset by an opposite opening.
        if (finalBaseDir.m_82556_() < 0.01) {
            finalBaseDir = new Vec3(0, 1, 0);
        }

        // Side escape applies only when the front is blocked but a side is open;
        // spawnDebrisProjectiles then bends each piece toward a side.
        boolean needsSideEscape = !isFrontOpen && !sideDirs.isEmpty();

        spawnDebrisProjectiles(level, state, config, blockCenter, explosionPos, energy, sideDirs, finalBaseDir, isBouncingBack, primaryDir, needsSideEscape);
    }

    private static void spawnDebrisProjectiles(Level level, BlockState state, DebrisConfig config, Vec3 blockCenter, Vec3 explosionPos, double energy, List<Vec3> sideDirs, Vec3 finalDirBase, boolean isBouncingBack, Direction primaryDir, boolean needsSideEscape) {
        // Speed grows with energy and falls with mass, with mass floored at 1.7 and speed capped
        // at 10: energy 4 and mass 1 give 10 / 1.7 ≈ 5.88.
        double baseSpeed = (energy * 2.5) / Math.max(1.7, config.getMass());
        double speed = Math.min(baseSpeed, 10.0);

        double spawnBaseX = blockCenter.f_82479_;
        double spawnBaseY = blockCenter.f_82480_;
        double spawnBaseZ = blockCenter.f_82481_;

        // Bouncing pieces start 70% of the way from the block toward the epicenter, and at least
        // 0.5 above the block centre, so they emerge on the blast side.
        if (isBouncingBack) {
            Vec3 toCenter = explosionPos.m_82546_(blockCenter);
            spawnBaseX += toCenter.f_82479_ * 0.7;
            spawnBaseY += Math.max(0.5, toCenter.f_82480_ * 0.7);
            spawnBaseZ += toCenter.f_82481_ * 0.7;
        }

        Vec3 pushDir = blockCenter.m_82546_(explosionPos).m_82541_();

        for (int j = 0; j < config.getCount(); j++) {
            Vec3 trajectory = finalDirBase;

            if (needsSideEscape) {
                // pushDir is jittered horizontally by up to ±0.25 per piece, then the side
                // direction with the largest dot product wins, with ties keeping the earlier
                // entry; sideDirs is non-empty whenever needsSideEscape is true.
                Vec3 localPushDir = pushDir.m_82520_((RANDOM.nextDouble() - 0.5) * 0.5, 0, (RANDOM.nextDouble() - 0.5) * 0.5).m_82541_();

                Vec3 bestEscapeDir = sideDirs.get(0);
                double maxDot = -Double.MAX_VALUE;

                for (Vec3 dir : sideDirs) {
                    double dot = localPushDir.m_82526_(dir);
                    if (dot > maxDot) {
                        maxDot = dot;
                        bestEscapeDir = dir;
                    }
                }

                trajectory = finalDirBase.m_82549_(bestEscapeDir).m_82541_();
            }

            // The component of the Gaussian noise along the trajectory is removed, leaving a
            // sideways vector. That vector is normalised and scaled by a random fraction of
            // DEVIATION_SPREAD, so the spread tilts the path while the later renormalising keeps
            // the speed unchanged.
            Vec3 noise = new Vec3(RANDOM.nextGaussian(), RANDOM.nextGaussian(), RANDOM.nextGaussian());
            Vec3 perpNoise = noise.m_82546_(trajectory.m_82490_(noise.m_82526_(trajectory)));
            if (perpNoise.m_82556_() > 0) perpNoise = perpNoise.m_82541_();

            double deviation = RANDOM.nextDouble() * DEVIATION_SPREAD;
            trajectory = trajectory.m_82549_(perpNoise.m_82490_(deviation)).m_82541_();

            // Each piece is placed 0.05 further along its own trajectory, so ten pieces span 0 to
            // 0.45 blocks instead of stacking at one point.
            double spawnOffset = j * 0.05;
            double finalX = spawnBaseX + trajectory.f_82479_ * spawnOffset;
            double finalY = spawnBaseY + trajectory.f_82480_ * spawnOffset;
            double finalZ = spawnBaseZ + trajectory.f_82481_ * spawnOffset;

            BlockDebrisProjectile debris = new BlockDebrisProjectile(level, finalX, finalY, finalZ, state);

            // The velocity is the unit trajectory times the capped speed.
            debris.m_20256_(trajectory.m_82490_(speed));

            debris.setMass(config.getMass());
            debris.setDamage(config.getDamage());

            level.m_7967_(debris);
        }
    }
}
