// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

// Runs goals by priority (lower number first); a goal takes its flags from a running goal of a later priority.
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal, goals.size()));
        // Kept sorted by priority, then by insertion; Minecraft walks its goals in insertion order
        // only, so ties and out-of-order adds can start differently.
        goals.sort(Comparator.comparingInt((Entry e) -> e.priority).thenComparingInt(e -> e.order));
    }

    public void tick() {
        for (Entry entry : goals) {
            if (entry.running && !entry.goal.canContinueToUse()) {
                stop(entry);
            }
        }
        for (Entry entry : goals) {
            if (entry.running || !canTakeFlags(entry) || !entry.goal.canUse()) {
                continue;
            }
            for (Goal.Flag flag : entry.goal.getFlags()) {
                Entry holder = lockedFlags.get(flag);
                if (holder != null) {
                    stop(holder);
                }
                lockedFlags.put(flag, entry);
            }
            entry.running = true;
            entry.goal.start();
        }
        for (Entry entry : goals) {
            if (entry.running) {
                entry.goal.tick();
            }
        }
    }

    private boolean canTakeFlags(Entry entry) {
        for (Goal.Flag flag : entry.goal.getFlags()) {
            Entry holder = lockedFlags.get(flag);
            if (holder != null && (holder.priority <= entry.priority || !holder.goal.isInterruptable())) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry entry) {
        if (!entry.running) {
            return;
        }
        entry.running = false;
        entry.goal.stop();
        lockedFlags.values().removeIf(holder -> holder == entry);
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        final int order;
        boolean running;

        Entry(int priority, Goal goal, int order) {
            this.priority = priority;
            this.goal = goal;
            this.order = order;
        }
    }
}
