// Stand-in for the BulletItem item of Immersive Engineering: a cartridge whose type is named by the last part of its
// description id ("item.immersiveengineering.casull"); an unknown name has no type.
package blusunrize.immersiveengineering.common.items;

import blusunrize.immersiveengineering.api.tool.BulletHandler;

import net.minecraft.world.item.Item;

public class BulletItem extends Item {
    private final BulletHandler.IBullet type;

    public BulletItem(String descriptionId) {
        super(descriptionId);
        this.type = BulletHandler.BULLETS.get(descriptionId.substring(descriptionId.lastIndexOf('.') + 1));
    }

    public BulletHandler.IBullet getType() {
        return type;
    }
}
