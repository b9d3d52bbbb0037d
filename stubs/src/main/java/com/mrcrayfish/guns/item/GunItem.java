// Stand-in for the GunItem item of MrCrayfish's Gun Mod: a gun fired while held. Without a gun given, a rifle whose
// bullets fall and spread by 4 degrees.
package com.mrcrayfish.guns.item;

import com.mrcrayfish.guns.common.Gun;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GunItem extends Item {
    private final Gun gun;

    public GunItem() {
        this(new Gun(new Gun.Projectile(4.0D, true), new Gun.General(4.0F, false)));
    }

    public GunItem(Gun gun) {
        this.gun = gun;
    }

    /** The gun as its attachments leave it; the stand-in's guns carry none. */
    public Gun getModifiedGun(ItemStack stack) {
        return gun;
    }
}
