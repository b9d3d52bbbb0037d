// Stand-in for the PistolCrossbowItem item of Archery Bows: a one-handed crossbow, loaded like a vanilla crossbow.
package com.melvinbur.archbows.common.weapons.crossbow;

import net.minecraft.world.item.CrossbowItem;

public class PistolCrossbowItem extends CrossbowItem {
    public static float maxVelocity = 2.8F;
}
