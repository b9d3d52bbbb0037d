// Stand-in for the SeaStaffItem item of Alex's Caves: a staff aimed while held.
package com.github.alexmodguy.alexscaves.server.item;

import net.minecraft.world.item.Item;

public class SeaStaffItem extends Item {
}
