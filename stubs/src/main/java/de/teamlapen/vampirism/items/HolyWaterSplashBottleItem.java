// Stand-in for the HolyWaterSplashBottleItem item of Vampirism: a bottle thrown while held.
package de.teamlapen.vampirism.items;

import net.minecraft.world.item.Item;

public class HolyWaterSplashBottleItem extends Item {
}
