// Stand-in for Immersive Engineering's BulletHandler: the bullet types, by name. Each stand-in type fires a number of
// projectiles that fall by its own gravity.
package blusunrize.immersiveengineering.api.tool;

import java.util.Map;

import blusunrize.immersiveengineering.common.entities.RevolvershotEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class BulletHandler {
    public static final Map<String, IBullet> BULLETS = Map.of(
            "casull", new StandInBullet(1, 0.05D),
            "armor_piercing", new StandInBullet(1, 0.025D),
            "buckshot", new StandInBullet(10, 0.05D));

    public interface IBullet {
        Entity getProjectile(Player shooter, ItemStack ammo, RevolvershotEntity projectile, boolean electro);

        int getProjectileCount(Player shooter);
    }

    private record StandInBullet(int count, double gravity) implements IBullet {
        public Entity getProjectile(Player shooter, ItemStack ammo, RevolvershotEntity projectile, boolean electro) {
            projectile.gravity = gravity;
            return projectile;
        }

        public int getProjectileCount(Player shooter) {
            return count;
        }
    }
}
