// Stand-in for Explosion Overhaul's com.vinlanx.explosionoverhaul.AsyncCraterManager: removes crater blocks in batches (mixin target Job).
package com.vinlanx.explosionoverhaul;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class AsyncCraterManager {
    static final int BATCH = 64;
    private static final List<Job> JOBS = new ArrayList<>();

    static Job submit(ServerLevel level, Vec3 pos, float power, List<BlockPos> blocks) {
        Job job = new Job(level, pos, power, blocks);
        JOBS.add(job);
        return job;
    }

    /** One server tick: each job applies one batch; finished jobs leave. */
    public static void tick() {
        for (Job job : List.copyOf(JOBS)) {
            job.applyBatch();
            if (job.appliedIndex >= job.ordered.size()) JOBS.remove(job);
        }
    }

    record Candidate(BlockPos pos) {}

    public static class Job {
        private ServerLevel levelRef; // not final: EOAffectedBlocksMixin shadows these without @Final
        private Vec3 explosionPos;
        private float power;
        private int appliedIndex;
        private List<Candidate> ordered = new ArrayList<>();

        Job(ServerLevel level, Vec3 pos, float power, List<BlockPos> blocks) {
            this.levelRef = level; this.explosionPos = pos; this.power = power;
            blocks.stream().sorted(Comparator.comparingDouble(p -> Vec3.m_82512_(p).m_82557_(pos)))
                    .forEach(p -> ordered.add(new Candidate(p)));
        }

        /** Removes the next batch of candidates, nearest first (void, as EOAffectedBlocksMixin's target applyBatch()V). */
        void applyBatch() {
            int end = Math.min(appliedIndex + BATCH, ordered.size());
            for (; appliedIndex < end; appliedIndex++) {
                levelRef.m_7731_(ordered.get(appliedIndex).pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }
}
