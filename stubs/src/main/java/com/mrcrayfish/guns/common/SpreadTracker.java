// Stand-in for MrCrayfish's Gun Mod's SpreadTracker: per player, the share (0..1) of each gun's spread that its
// recent shots have built up. The stand-in host fires no shots, so every share stays 0.
package com.mrcrayfish.guns.common;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import com.mrcrayfish.guns.item.GunItem;

import net.minecraft.world.entity.player.Player;

public class SpreadTracker {
    private static final Map<Player, SpreadTracker> TRACKERS = new WeakHashMap<>();
    private final Map<GunItem, Float> spread = new HashMap<>();

    public static SpreadTracker get(Player player) {
        return TRACKERS.computeIfAbsent(player, p -> new SpreadTracker());
    }

    public float getSpread(GunItem item) {
        return spread.getOrDefault(item, 0.0F);
    }
}
