// Stand-in for the Laser_Gatling item of Cataclysm: a gun fired while held; it wears out.
package com.github.L_Ender.cataclysm.items;

import net.minecraft.world.item.Item;

public class Laser_Gatling extends Item {
    public int m_41462_() {
        return 500;
    }
}
