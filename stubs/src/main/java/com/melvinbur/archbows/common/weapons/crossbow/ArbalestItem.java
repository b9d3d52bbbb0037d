// Stand-in for the ArbalestItem item of Archery Bows: an arbalest, loaded like a vanilla crossbow.
package com.melvinbur.archbows.common.weapons.crossbow;

import net.minecraft.world.item.CrossbowItem;

public class ArbalestItem extends CrossbowItem {
    public static float maxVelocity = 3.6F;
}
