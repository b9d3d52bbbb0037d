// Stand-in for tetra's ModularLooseProjectilesEvent: posted when a modular bow looses, so listeners can change the
// shot's velocity, count and spread before it is fired.
package se.mickelus.tetra.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ModularLooseProjectilesEvent extends Event {
    private float projectileVelocity;
    private double multishotSpread;
    private int count;
    private double basePitch;
    private double baseYaw;

    /**
     * This stub keeps only velocity, spread, count, pitch and yaw, and drops the other arguments,
     * unlike tetra's event, which also keeps the bow, ammo, player and level.
     */
    public ModularLooseProjectilesEvent(ItemStack bow, ItemStack ammo, Player player, Level level, int drawProgress, double drawStrength,
                                        boolean suspend, float projectileVelocity, float multishotSpread, float inaccuracy,
                                        boolean infiniteAmmo, int count, float basePitch, float baseYaw) {
        this.projectileVelocity = projectileVelocity;
        this.multishotSpread = multishotSpread;
        this.count = count;
        this.basePitch = basePitch;
        this.baseYaw = baseYaw;
    }

    public float getProjectileVelocity() {
        return projectileVelocity;
    }

    public void setProjectileVelocity(float projectileVelocity) {
        this.projectileVelocity = projectileVelocity;
    }

    public double getMultishotSpread() {
        return multishotSpread;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getBasePitch() {
        return basePitch;
    }

    public double getBaseYaw() {
        return baseYaw;
    }
}
