// Stand-in for the HeavyCrossbowItem item of Archery Bows: a heavy crossbow, loaded like a vanilla crossbow.
package com.melvinbur.archbows.common.weapons.crossbow;

import net.minecraft.world.item.CrossbowItem;

public class HeavyCrossbowItem extends CrossbowItem {
    public static float maxVelocity = 4.0F;
}
