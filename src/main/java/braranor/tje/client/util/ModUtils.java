package braranor.tje.client.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Drawing, world and aiming helpers shared by the compat handlers.
 */
public class ModUtils {
    /**
     * Translucent, untextured look for the path cubes: a blank 1x1 texture tinted by the vertex colour.
     */
    public static final RenderType BUFFS = RenderType.m_110473_(new ResourceLocation("tje", "textures/blank.png"));

    /**
     * 0xF000F0: block and sky light both at level 15, stored as 240 in each 16-bit half, so cubes
     * look the same in the dark.
     */
    private static final int FULL_BRIGHT = 15728880;

    /**
     * Draws the six faces of a box centred on (x, y, z) in the current pose, reaching halfWidth along x and z and
     * height along y, at full light.
     */
    public static void drawCubeFullLight(VertexConsumer builder, PoseStack matrix, float x, float y, float z, float halfWidth, float height,
                                         float minU, float maxU, float minV, float maxV, int red, int green, int blue, int alpha) {
        Matrix4f pose = matrix.m_85850_().m_252922_();
        Matrix3f normal = matrix.m_85850_().m_252943_();
        float x0 = x - halfWidth, x1 = x + halfWidth;
        // height is a half-extent too: with height 0.1 the box runs from y - 0.1 to y + 0.1.
        float y0 = y - height, y1 = y + height;
        float z0 = z - halfWidth, z1 = z + halfWidth;
        // Each row holds four corners as (x, y, z) triples, then the face normal at indices
        // 12..14; the loop below relies on that layout.
        float[][] faces = {
                {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, 0, 0, 1},
                {x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, 0, 0, -1},
                {x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, 1, 0, 0},
                {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, -1, 0, 0},
                {x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0, 1, 0},
                {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, -1, 0}};
        // Corner i takes (us[i], vs[i]), so the first corner of every face gets (minU, maxV).
        float[] us = {minU, maxU, maxU, minU};
        float[] vs = {maxV, maxV, minV, minV};
        for (float[] f : faces) {
            for (int i = 0; i < 4; i++) {
                // The chain follows the entity vertex layout: position, colour, texture, overlay,
                // light, normal. endVertex closes each corner, and leaving out one element breaks
                // the buffer.
                builder.m_252986_(pose, f[i * 3], f[i * 3 + 1], f[i * 3 + 2]).m_6122_(red, green, blue, alpha).m_7421_(us[i], vs[i])
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_252939_(normal, f[12], f[13], f[14]).m_5752_();
            }
        }
    }

    /**
     * Draws one line from the anchor (x0, y0, z0) to the current point (x, y, z), both world positions, in the current
     * pose, which the caller has already translated to the current point.
     */
    public static void drawLineFullLight(PoseStack matrix, Player player, double x0, double y0, double z0, double x, double y, double z,
                                         int count, int stride, int red, int green, int blue, int alpha, float width) {
        // Lines go to the shared buffer source, not the cube builder, so the caller needs no line
        // consumer of its own.
        VertexConsumer lines = Minecraft.m_91087_().m_91269_().m_110104_().m_6299_(RenderType.m_110504_());
        Matrix4f pose = matrix.m_85850_().m_252922_();
        Matrix3f normal = matrix.m_85850_().m_252943_();
        // Offset of the anchor from the current point, because the pose is already at the current
        // point; the second vertex is therefore the origin.
        float dx = (float) (x0 - x), dy = (float) (y0 - y), dz = (float) (z0 - z);
        // The floor of 1.0E-4 keeps the normal finite when the anchor and the point coincide.
        float length = Math.max(Mth.m_14116_(dx * dx + dy * dy + dz * dz), 1.0E-4F);
        // Both ends carry the same unit direction, from anchor to point.
        lines.m_252986_(pose, dx, dy, dz).m_6122_(red, green, blue, alpha).m_252939_(normal, -dx / length, -dy / length, -dz / length).m_5752_();
        lines.m_252986_(pose, 0.0F, 0.0F, 0.0F).m_6122_(red, green, blue, alpha).m_252939_(normal, -dx / length, -dy / length, -dz / length).m_5752_();
    }

    /**
     * True when the block containing the point has no collision shape, so a projectile flies through it.
     */
    public static boolean isPassableBlock(Level level, Vec3 pos) {
        // Each coordinate is floored, so (0.5, 64.9, -0.1) falls in block (0, 64, -1).
        BlockPos blockPos = BlockPos.m_274446_(pos);
        // Air and fluids have empty collision shapes, so water counts as passable too.
        return level.m_8055_(blockPos).m_60812_(level, blockPos).m_83281_();
    }

    /**
     * The entities of the given class inside the block's box grown by inflate, in a list the caller may change.
     */
    public static <T extends Entity> List<T> checkEntityOnBlock(BlockPos pos, Level level, double inflate, Class<T> type) {
        // inflate 0.5 grows each side by half a block, giving a 2 x 2 x 2 box around the block.
        return level.m_45976_(type, new AABB(pos).m_82400_(inflate));
    }

    /**
     * The stack in use if there is one, else the main hand if it holds something, else the off hand.
     */
    public static ItemStack getCorrectItemForUsing(Player player) {
        // An item in use wins over a filled main hand, so an off-hand bow being drawn is the one
        // picked.
        if (player.m_6117_()) {
            return player.m_21211_();
        }
        return !player.m_21205_().m_41619_() ? player.m_21205_() : player.m_21206_();
    }

    /**
     * The stacks in the crossbow's "ChargedProjectiles" tag, in order.
     */
    public static List<ItemStack> getCrossbowProjectileInfo(ItemStack crossbow) {
        List<ItemStack> projectiles = new ArrayList<>();
        CompoundTag tag = crossbow.m_41783_();
        // 9 is the NBT list type and 10 the compound type; a missing tag leaves the list empty.
        if (tag != null && tag.m_128425_("ChargedProjectiles", 9)) {
            ListTag list = tag.m_128437_("ChargedProjectiles", 10);
            for (int i = 0; i < list.size(); i++) {
                projectiles.add(ItemStack.m_41712_(list.m_128728_(i)));
            }
        }
        return projectiles;
    }

    /**
     * The vanilla bow pull for the ticks drawn: f = ticks / 20, then (f² + 2f) / 3, capped at 1.
     */
    public static float getPowerForTime(int ticks) {
        // Ten ticks: f = 0.5, then (0.25 + 1) / 3 = 5/12, about 0.417. Twenty ticks or more give
        // 1.
        float f = ticks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    public static Vec3 calculateShootVec(Player player, float velocity, float inaccuracy) {
        return calculateShootVec(player, player.m_146908_(), player.m_146909_(), velocity, inaccuracy, 0.0F);
    }

    /**
     * As a throw whose pitch is raised by pitchOffset degrees (negative is up), like a splash potion's -20.
     */
    public static Vec3 calculateShootVec(Player player, float velocity, float inaccuracy, float pitchOffset) {
        return calculateShootVec(player, player.m_146908_(), player.m_146909_(), velocity, inaccuracy, pitchOffset);
    }

    public static Vec3 calculateShootVec(Player player, float yRot, float xRot, float velocity, float inaccuracy) {
        return calculateShootVec(player, yRot, xRot, velocity, inaccuracy, 0.0F);
    }

    /**
     * The velocity the game gives a projectile shot from these rotations (degrees), as shootFromRotation does.
     */
    private static Vec3 calculateShootVec(Player player, float yRot, float xRot, float velocity, float inaccuracy, float pitchOffset) {
        // pitchOffset enters only y, so the vector is not unit length; calculateVec normalises it.
        // Yaw 0 and pitch 0 give (0, 0, 1), straight along +z.
        float toRad = (float) Math.PI / 180F;
        float x = -Mth.m_14031_(yRot * toRad) * Mth.m_14089_(xRot * toRad);
        float y = -Mth.m_14031_((xRot + pitchOffset) * toRad);
        float z = Mth.m_14089_(yRot * toRad) * Mth.m_14089_(xRot * toRad);
        return calculateVec(player, velocity, inaccuracy, new Vec3(x, y, z));
    }

    /**
     * The unit direction, plus a gaussian spread of 0.0075 x inaccuracy per axis, times velocity.
     */
    public static Vec3 calculateVec(Player player, float velocity, float inaccuracy, Vec3 direction) {
        // Each call draws three values from the player's random source, so with inaccuracy above
        // zero two calls differ.
        return direction.m_82541_().m_82520_(
                player.m_217043_().m_188583_() * 0.0075D * inaccuracy,
                player.m_217043_().m_188583_() * 0.0075D * inaccuracy,
                player.m_217043_().m_188583_() * 0.0075D * inaccuracy).m_82490_(velocity);
    }

    /**
     * Compares dotted versions part by part as numbers ("1.0.10" is above "1.0.8"); a missing part counts as 0 and
     * only a part's leading digits count. Below zero, zero or above zero, like compareTo.
     */
    public static int compareVersions(String a, String b) {
        // "1.0" and "1.0.0" compare equal. "1.1.0" is above "1.0.8" because the second part, 1,
        // beats 0.
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int diff = Integer.compare(versionPart(as, i), versionPart(bs, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        // Leading digits only: "2-beta" reads as 2 and "rc1" as 0.
        String digits = index < parts.length ? parts[index].replaceAll("^(\\d*).*", "$1") : "";
        // A part with more digits than an int holds makes parseInt throw.
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
