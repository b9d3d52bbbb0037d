// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player: abilities, inventory, cooldowns and
// the arrow search a bow makes.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    public Player(Level level) {
        super(level, 0.6F, 1.8F, 1.62F);
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /**
     * Ignores the weapon; the game checks both hands first and accepts only what the weapon takes,
     * such as rockets for a crossbow.
     */
    public ItemStack m_6298_(ItemStack weapon) {
        for (ItemStack stack : inventory.f_35974_) {
            if (!stack.m_41619_() && stack.m_41720_() instanceof ArrowItem) {
                return stack;
            }
        }
        return abilities.f_35937_ ? new ItemStack(Items.f_42412_) : ItemStack.f_41583_;
    }
}
