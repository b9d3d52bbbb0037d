// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel: the level the client shows.
package net.minecraft.client.multiplayer;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Predicate<BlockPos> solid) {
        super(solid);
    }
}
