// Stand-in for MrCrayfish's Gun Mod's ModSyncedDataKeys: the per-player aiming flag. Nobody aims on the stand-in host,
// so it stays false.
package com.mrcrayfish.guns.init;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public class ModSyncedDataKeys {
    public static final Key AIMING = new Key();

    public static class Key {
        private final Map<Player, Boolean> values = new WeakHashMap<>();

        public Boolean getValue(Player player) {
            return values.getOrDefault(player, false);
        }
    }
}
