/*
 * Draws a predicted flight path for held vampirism crossbows and holy water splash bottles at the
 * after-particles render stage, and can play a sound when that path passes through a living
 * entity. renderTrailForVampirism identifies the held item, builds a launch vector for each
 * projectile it traces and passes it to renderTracePoint. renderTracePoint steps along a parabola,
 * drawing cubes, connecting lines and a marker at the first solid block it reaches. Every sampled
 * point is also sent to playHitSound, whose static soundPlayCount throttle is shared across all
 * points and frames. Rendering and sound are switched by separate per-item config flags.
 */
package braranor.tje.client.compat.vampirism;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.teamlapen.vampirism.core.ModEnchantments;
import de.teamlapen.vampirism.items.HolyWaterSplashBottleItem;
import de.teamlapen.vampirism.items.crossbow.DoubleCrossbowItem;
import de.teamlapen.vampirism.items.crossbow.SingleCrossbowItem;
import de.teamlapen.vampirism.items.crossbow.TechCrossbowItem;
import de.teamlapen.vampirism.items.crossbow.VampirismCrossbowItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import braranor.tje.client.config.TjeModConfig;
import braranor.tje.client.util.ModUtils;

public class VampirismCompatEventHandler {
    /**
     * Cycles through 0 to 59 across every playHitSound call that passes its config gate, in every
     * frame. A sound can only play on calls where it is 0, so it plays at most once per 60 such
     * calls.
     */
    private static int soundPlayCount = 0;

    public static boolean isSingleCrossbowItem(final ItemStack stack) {
        return stack.m_41720_() instanceof SingleCrossbowItem;
    }

    public static boolean isTechCrossbowItem(final ItemStack stack) {
        return stack.m_41720_() instanceof TechCrossbowItem;
    }

    public static boolean isDoubleCrossbowItem(final ItemStack stack) {
        return stack.m_41720_() instanceof DoubleCrossbowItem;
    }

    public static boolean isHolyWaterSplashBottleItem(final ItemStack stack) {
        return stack.m_41720_() instanceof HolyWaterSplashBottleItem;
    }

    /**
     * The cast throws ClassCastException for any item that is not a VampirismCrossbowItem, so
     * callers check the crossbow type first.
     */
    public static float getShootingPowerMod(ItemStack itemStack) {
        return ((VampirismCrossbowItem) itemStack.m_41720_()).getShootingPowerMod(itemStack);
    }

    /**
     * Picks the next projectile from the list. When frugality level f is above 0 and m_188503_
     * with bound max(2, 4 - f) returns 0, it returns a copy of the first entry and leaves the list
     * intact; otherwise it removes and returns the first entry. Level 1 gives bound 3, and levels
     * 2 and up give bound 2. An empty list throws in either branch.
     */
    public static ItemStack getProjectile(LivingEntity entity, ItemStack crossbow, List<ItemStack> projectiles) {
        int frugal = VampirismCompatEventHandler.getFrugality(crossbow);
        return (frugal > 0 && entity.m_217043_().m_188503_(Math.max(2, 4 - frugal)) == 0) ? projectiles.get(0).m_41777_() : projectiles.remove(0);
    }

    public static int getFrugality(ItemStack crossbow) {
        return EnchantmentHelper.getTagEnchantmentLevel(ModEnchantments.CROSSBOWFRUGALITY.get(), crossbow);
    }

    /**
     * Sound and rendering read separate config flags per item type, so a path can play sounds
     * without being drawn, and be drawn without playing sounds.
     */
    public static boolean isVampirismItemsSound(final ItemStack stack) {
        return isSingleCrossbowItem(stack) && TjeModConfig.targetSoundVampirismSingleCrossbowItem ||
                isTechCrossbowItem(stack) && TjeModConfig.targetSoundVampirismTechCrossbowItem ||
                isDoubleCrossbowItem(stack) && TjeModConfig.targetSoundVampirismDoubleCrossbowItem ||
                isHolyWaterSplashBottleItem(stack) && TjeModConfig.targetSoundVampirismHolyWaterSplashBottleItem;
    }

    public static boolean isVampirismItems(final ItemStack stack) {
        return isSingleCrossbowItem(stack) && TjeModConfig.renderVampirismSingleCrossbowItem ||
                isTechCrossbowItem(stack) && TjeModConfig.renderVampirismTechCrossbowItem ||
                isDoubleCrossbowItem(stack) && TjeModConfig.renderVampirismDoubleCrossbowItem ||
                isHolyWaterSplashBottleItem(stack) && TjeModConfig.renderVampirismHolyWaterSplashBottleItem;
    }

    /**
     * Samples the arc at t = 1, 1.7, 2.4 and so on while t stays below 500, which is roughly 713
     * points. Each point sits at origin + direction·t, with y lowered by 0.5·gravity·t²; with
     * gravity 0.05, the drop at t = 10 is 2.5. Drawing is gated by renderPoint and the item's
     * render flag, but every point is passed to playHitSound.
     */
    private static void renderTracePoint(final Vec3 direction,
                                         final Vec3 origin,
                                         final Vec3 view,
                                         final PoseStack matrix,
                                         final Level level,
                                         final Player player,
                                         final VertexConsumer builder,
                                         float gravity,
                                         final ItemStack stack) {
        float minU, maxU, minV, maxV;
        float width, height;

        int alpha;
        int red, green, blue;
        int lineAlpha, redLine, greenLine, blueLine;

        boolean renderPlane = TjeModConfig.renderHitLocationPlane;
        boolean renderLine = TjeModConfig.renderLine;
        boolean renderCube = TjeModConfig.renderCube;

        float step = 0.7F, begin = 1.0F, end = 500.0F;
        double xo = 0, yo = 0, zo = 0;
        double x, y, z;

        int count = 0;
        int stride = 4;
        float lineWidth;

        // The line anchor starts at the t = begin point, so the first segment begins where the arc
        // starts.
        if (renderLine) {
            xo = origin.f_82479_ + direction.f_82479_ * begin;
            yo = origin.f_82480_ + direction.f_82480_ * begin - (0.5 * gravity * Math.pow(begin, 2));
            zo = origin.f_82481_ + direction.f_82481_ * begin;
        }

        // Colours and sizes are reloaded on each pass because the plane branch overwrites width,
        // height and colour.
        for (float t = begin; t < end; t += step) {
            red = TjeModConfig.cubeRed;
            green = TjeModConfig.cubeGreen;
            blue = TjeModConfig.cubeBlue;
            alpha = TjeModConfig.cubeAlpha;
            width = (float) TjeModConfig.cubeSize;
            height = (float) TjeModConfig.cubeSize;

            redLine = TjeModConfig.lineRed;
            greenLine = TjeModConfig.lineGreen;
            blueLine = TjeModConfig.lineBlue;
            lineAlpha = TjeModConfig.lineAlpha;
            lineWidth = (float) TjeModConfig.lineWidth;

            minU = 0;
            maxU = 1;
            minV = 0;
            maxV = 1;

            x = origin.f_82479_ + direction.f_82479_ * t;
            y = origin.f_82480_ + direction.f_82480_ * t - (0.5 * gravity * Math.pow(t, 2));
            z = origin.f_82481_ + direction.f_82481_ * t;

            final Vec3 pos = new Vec3(x, y, z);
            if (TjeModConfig.renderPoint && VampirismCompatEventHandler.isVampirismItems(stack)) {

                matrix.m_85836_();
                // Offsetting by the negative camera position and then by the point places the cube
                // in camera-relative space.
                matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
                matrix.m_85837_(x, y, z);

                if (renderLine)
                    ModUtils.drawLineFullLight(matrix, player, xo, yo, zo, x, y, z, count, stride, redLine, greenLine, blueLine, lineAlpha, lineWidth);
                if (renderCube)
                    ModUtils.drawCubeFullLight(builder, matrix, 0, 0, 0, width, height, minU, maxU, minV, maxV, red, green, blue, alpha);

                matrix.m_85849_();

                // Only the first sampled point inside a non-passable block gets a plane, because
                // clearing renderPlane stops further markers in this call. The plane's size comes
                // from the cube size: a cubeSize of 0.1 gives height 0.08 and width 0.4, clamped
                // to 0.01–10 and 0.01–20. It is drawn in translucent red, 0.3 above the point.
                if (renderPlane && !ModUtils.isPassableBlock(level, pos)) {
                    matrix.m_85836_();

                    height = Mth.m_14036_(height * 0.8f, 0.01f, 10.0f);
                    width = Mth.m_14036_(width * 4f, 0.01f, 20.0f);

                    red = 255;
                    green = 0;
                    blue = 0;
                    alpha = 60;

                    matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
                    matrix.m_85837_(x, y + 0.3f, z);

                    ModUtils.drawCubeFullLight(builder, matrix, 0, 0, 0, width, height, minU, maxU, minV, maxV, red, green, blue, alpha);

                    matrix.m_85849_();

                    renderPlane = false;
                }

                if (renderLine) {
                    // The anchor moves on counts 0, 4, 8 and so on, so each line call spans from
                    // the last anchor, up to four points back, to the current point.
                    if (count % stride == 0) {
                        xo = x;
                        yo = y;
                        zo = z;
                    }
                    ++count;
                }
            }
            VampirismCompatEventHandler.playHitSound(pos, player, stack);
        }
    }

    /**
     * Looks up living entities in the block containing the sampled point, flooring each
     * coordinate, and removes the shooter from that list.
     */
    private static void playHitSound(final Vec3 pos, final Player player, final ItemStack stack) {
        if (!(TjeModConfig.targetSound && VampirismCompatEventHandler.isVampirismItemsSound(stack))) return;

        List<LivingEntity> targets = ModUtils.checkEntityOnBlock(
                new BlockPos(new Vec3i(Mth.m_14107_(pos.m_7096_()), Mth.m_14107_(pos.m_7098_()), Mth.m_14107_(pos.m_7094_()))),
                player.m_9236_(),
                0,
                LivingEntity.class
        );

        targets.remove(player);

        for (Entity entity : targets) {
            // The sound plays only when the counter is 0, once for each qualifying target. The
            // counter advances once per call, however many targets there are.
            if (entity instanceof LivingEntity target && target != Minecraft.m_91087_().f_91075_ && VampirismCompatEventHandler.soundPlayCount % 60 == 0) {
                player.m_5496_(SoundEvents.f_11871_, 1.0f, 2.0f);
            }
        }
        VampirismCompatEventHandler.soundPlayCount = (VampirismCompatEventHandler.soundPlayCount + 1) % 60;
    }

    @SubscribeEvent
    public void renderTrailForVampirism(RenderLevelStageEvent event) {
        // Runs only at the after-particles stage, so the trace is drawn over the world at that one
        // stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        final Minecraft mc = Minecraft.m_91087_();
        final LocalPlayer p = mc.f_91074_;
        final ClientLevel level = mc.f_91073_;

        if (p == null) {
            return;
        }
        if (level == null) {
            return;
        }

        ItemStack itemStack = ModUtils.getCorrectItemForUsing(p);

        PoseStack matrix = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        VertexConsumer builder = buffer.m_6299_(ModUtils.BUFFS);

        Vec3 trajectory = null;
        float gravity;
        Vec3 view = mc.m_91290_().f_114358_.m_90583_();
        // The start point sits 0.1 below the value from m_20188_. Fireworks use 0.15 below and
        // zero gravity, which gives a straight line.
        Vec3 origin = new Vec3(p.m_20185_(), p.m_20188_() - 0.1F, p.m_20189_());

        if (VampirismCompatEventHandler.isSingleCrossbowItem(itemStack) || VampirismCompatEventHandler.isDoubleCrossbowItem(itemStack)) {

            // If the static CrossbowItem check on the stack fails, the whole handler returns, so
            // the later item branches are not tried either.
            if (!CrossbowItem.m_40932_(itemStack)) {
                return;
            }

            float projectileAngle = 0.0F;

            float velocity = VampirismCompatEventHandler.getShootingPowerMod(itemStack);
            float inaccuracy = 0f;
            gravity = 0.05f;

            Vec3 upVec = p.m_20289_(1);
            Vec3 lookVec = p.m_20252_(1.0F);

            List<ItemStack> projectiles = ModUtils.getCrossbowProjectileInfo(itemStack);

            // A double crossbow traces at most its first two projectiles; a single crossbow traces
            // every entry in the list.
            for (int index = 0; VampirismCompatEventHandler.isDoubleCrossbowItem(itemStack) ? index < 2 && index < projectiles.size() : index < projectiles.size(); ++index) {
                ItemStack projectile = projectiles.get(index);
                if (!projectile.m_41619_()) {
                    /** Fireworks */
                    if (projectile.m_150930_(Items.f_42688_)) {
                        // Origin and gravity are not restored here, so once a firework appears,
                        // later entries in this loop keep the lowered start and zero gravity.
                        origin = new Vec3(p.m_20185_(), p.m_20188_() - 0.15F, p.m_20189_());
                        gravity = 0.0f;
                    }

                    // Because projectileAngle is 0, this rotation about the up vector leaves the
                    // look vector unchanged; 0.017453292 converts degrees to radians.
                    Quaternionf quaternion = new Quaternionf().setAngleAxis(projectileAngle * 0.017453292F, upVec.f_82479_, upVec.f_82480_, upVec.f_82481_);
                    Vector3f vector3f = lookVec
                            .m_252839_()
                            .rotate(quaternion);

                    trajectory = ModUtils.calculateVec(p,
                            velocity, inaccuracy, new Vec3(vector3f.x(), vector3f.y(), vector3f.z()));

                    VampirismCompatEventHandler.renderTracePoint(trajectory, origin, view, matrix, level, p, builder, gravity, itemStack);
                }
            }
        }

        if (VampirismCompatEventHandler.isTechCrossbowItem(itemStack)) {
            if (!CrossbowItem.m_40932_(itemStack)) {
                return;
            }

            float projectileAngle = 0.0f;

            float velocity = VampirismCompatEventHandler.getShootingPowerMod(itemStack);
            float inaccuracy = 0f;
            gravity = 0.05f;

            Vec3 upVec = p.m_20289_(1);
            Vec3 lookVec = p.m_20252_(1.0F);

            List<ItemStack> projectiles = ModUtils.getCrossbowProjectileInfo(itemStack);
            // Only one projectile is traced, picked by getProjectile, which may remove the first
            // entry from projectiles.
            ItemStack projectile = VampirismCompatEventHandler.getProjectile(p, itemStack, projectiles);

            if (!projectile.m_41619_()) {
                /** Fireworks */
                if (projectile.m_150930_(Items.f_42688_)) {
                    origin = new Vec3(p.m_20185_(), p.m_20188_() - 0.15F, p.m_20189_());
                    gravity = 0.0f;
                }

                Quaternionf quaternion = new Quaternionf().setAngleAxis(projectileAngle * 0.017453292F, upVec.f_82479_, upVec.f_82480_, upVec.f_82481_);
                Vector3f vector3f = lookVec
                        .m_252839_()
                        .rotate(quaternion);
                trajectory = ModUtils.calculateVec(p,
                        velocity, inaccuracy, new Vec3(vector3f.x(), vector3f.y(), vector3f.z()));

                VampirismCompatEventHandler.renderTracePoint(trajectory, origin, view, matrix, level, p, builder, gravity, itemStack);
            }
        }

        if (VampirismCompatEventHandler.isHolyWaterSplashBottleItem(itemStack)) {
            // Holy water uses a fixed speed of 0.5 and calculateShootVec instead of the crossbow
            // power modifier, and traces from the unadjusted origin.
            float velocity = 0.5f;
            float inaccuracy = 0f;
            gravity = 0.05f;

            trajectory = ModUtils.calculateShootVec(p,
                    velocity,
                    inaccuracy,
                    -20f);

            VampirismCompatEventHandler.renderTracePoint(trajectory, origin, view, matrix, level, p, builder, gravity, itemStack);
        }
    }
}
