// Stand-in for the ItemLichStaff item of Ice and Fire: a staff fired while held.
package com.github.alexthe666.iceandfire.item;

import net.minecraft.world.item.Item;

public class ItemLichStaff extends Item {
}
