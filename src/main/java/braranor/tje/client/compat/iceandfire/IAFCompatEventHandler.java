/*
 * Draws a predicted flight path for three Ice and Fire items while the client renders a frame. On
 * the AFTER_PARTICLES stage, renderTrailForIAF picks a launch direction, origin and gravity for
 * the Dragon Bow, Tide Trident or Lich Staff and passes them to renderTracePoint. That method
 * samples points along the path, draws line segments, cubes and one hit plane through ModUtils on
 * the matrix stack, and hands each point to playHitSound. playHitSound looks for living entities
 * in the block at the point and plays a sound, throttled by a static counter that persists across
 * points and frames. Settings come from TjeModConfig fields read every frame.
 */
package braranor.tje.client.compat.iceandfire;

import com.github.alexthe666.iceandfire.item.ItemDragonBow;
import com.github.alexthe666.iceandfire.item.ItemLichStaff;
import com.github.alexthe666.iceandfire.item.ItemTideTrident;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import braranor.tje.client.config.TjeModConfig;
import braranor.tje.client.util.ModUtils;

public class IAFCompatEventHandler {

    /**
     * Shared by every playHitSound call across points and frames; it cycles through 0..59, and a
     * sound can play only while it is 0.
     */
    private static int soundPlayCount = 0;

    /**
     * Samples origin + direction*t, less a drop of 0.5*gravity*t², for t from 1 up to 500 in steps
     * of 0.7, which is about 713 points. With gravity 0.05 at t = 10, the drop is 2.5 blocks.
     */
    private static void renderTracePoint(final Vec3 direction, final Vec3 origin, final Vec3 view, final PoseStack matrix, final Level level, final Player player,
                                         VertexConsumer builder, final float gravity, final ItemStack stack) {
        // A local copy, cleared once the first plane is drawn, so each call draws at most one
        // plane.
        boolean renderPlane = TjeModConfig.renderHitLocationPlane;
        final boolean renderLine = TjeModConfig.renderLine;
        final boolean renderCube = TjeModConfig.renderCube;

        float step = 0.7f;
        float begin = 1.0f;
        float end = 500f;
        // Start of the current line segment, updated every stride drawn points; with stride 4 and
        // step 0.7 the anchor moves at t = 1, 3.8, 6.6 and so on, so segments grow until the next
        // anchor.
        double xo = 0f, yo = 0f, zo = 0f;
        int count = 0;
        int stride = 4;

        // The anchor starts at the t = begin point, so the first segment has zero length.
        if (renderLine) {
            xo = origin.f_82479_ + direction.f_82479_ * begin;
            yo = origin.f_82480_ + direction.f_82480_ * begin - 0.5 * gravity * Math.pow(begin, 2);
            zo = origin.f_82481_ + direction.f_82481_ * begin;
        }

        // The loop does not stop at the first solid block; all about 713 points are sampled either
        // way.
        for (float t = begin; t < end; t += step) {
            // Read inside the loop because the plane block changes halfWidth, height and the
            // colour, and rereading restores them for the next point.
            int red = TjeModConfig.cubeRed;
            int green = TjeModConfig.cubeGreen;
            int blue = TjeModConfig.cubeBlue;
            int alpha = TjeModConfig.cubeAlpha;
            float halfWidth = (float) TjeModConfig.cubeSize;
            float height = (float) TjeModConfig.cubeSize;
            int lineRed = TjeModConfig.lineRed;
            int lineGreen = TjeModConfig.lineGreen;
            int lineBlue = TjeModConfig.lineBlue;
            int lineAlpha = TjeModConfig.lineAlpha;
            float thickness = (float) TjeModConfig.lineWidth;

            double x = origin.f_82479_ + direction.f_82479_ * t;
            double y = origin.f_82480_ + direction.f_82480_ * t - 0.5 * gravity * Math.pow(t, 2);
            double z = origin.f_82481_ + direction.f_82481_ * t;
            Vec3 pos = new Vec3(x, y, z);

            // Drawing needs both the renderPoint setting and the per-item render toggle for this
            // stack.
            if (TjeModConfig.renderPoint && isIceAndFireItems(stack)) {
                // Render line segment and cube at this point
                matrix.m_85836_();
                // Subtracting the view position makes the world coordinates camera-relative before
                // moving to the point.
                matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);

                float minU = 0;
                float maxU = 1;
                float minV = 0;
                float maxV = 1;

                matrix.m_85837_(x, y, z);
                if (renderLine)
                    ModUtils.drawLineFullLight(matrix, player, xo, yo, zo,
                            x, y, z, count, stride,
                            lineRed, lineGreen, lineBlue, lineAlpha,
                            thickness);
                if (renderCube)
                    ModUtils.drawCubeFullLight(builder, matrix, 0, 0, 0,
                            halfWidth, height,
                            minU, maxU, minV, maxV,
                            red, green, blue, alpha);
                matrix.m_85849_();

                // Only render a single plane at hit position
                if (renderPlane && !ModUtils.isPassableBlock(level, pos)) {
                    matrix.m_85836_();
                    {
                        // A flatter, wider box: cubeSize 0.1 gives halfWidth 0.4 and height 0.08.
                        // The clamps keep halfWidth in 0.01..20 and height in 0.01..10.
                        height = Mth.m_14036_(height * 0.8f, 0.01f, 10.0f);
                        halfWidth = Mth.m_14036_(halfWidth * 4, 0.01f, 20.0f);
                        red = 255;
                        green = 0;
                        blue = 0;
                        alpha = 60;
                        // Raised by 0.3 above the hit point.
                        matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
                        matrix.m_85837_(x, y + 0.3f, z);
                        ModUtils.drawCubeFullLight(builder, matrix, 0, 0, 0,
                                halfWidth, height,
                                minU, maxU, minV, maxV,
                                red, green, blue, alpha);
                    }
                    matrix.m_85849_();
                    renderPlane = false;
                }

                // The anchor and count change only for drawn points, so a stride counts drawn
                // points rather than sampled ones.
                if (renderLine) {
                    if (count % stride == 0) {
                        xo = x;
                        yo = y;
                        zo = z;
                    }
                    count++;
                }
            }

            // Runs for every sampled point, even when renderPoint is off.
            playHitSound(pos, player, stack);
        }
    }

    /**
     * Floors the point to a block position and asks ModUtils for living entities in that block
     * with a range of 0.0.
     */
    private static void playHitSound(Vec3 pos, Player player, ItemStack stack) {
        if (TjeModConfig.targetSound && isIceAndFireItemsSound(stack)) {
            List<LivingEntity> targets = ModUtils.checkEntityOnBlock(new BlockPos(
                    new Vec3i(Mth.m_14107_(pos.m_7096_()), Mth.m_14107_(pos.m_7098_()), Mth.m_14107_(pos.m_7094_()))
            ), player.m_9236_(), 0.0d, LivingEntity.class);

            // Removes the shooter so a path passing through its own block does not trigger the
            // sound; this needs the returned list to be mutable.
            targets.remove(player);

            for (Entity entity : targets) {
                if (entity instanceof final LivingEntity target) {
                    if (target != Minecraft.m_91087_().f_91075_) {
                        // Every matching target in the block plays the sound while the counter is
                        // 0.
                        if (soundPlayCount % 60 == 0) {
                            player.m_5496_(SoundEvents.f_11871_, 1.0f, 2.0f);
                        }
                    }
                }
            }

            // Throttle the hit sound to once every 60 checks
            soundPlayCount = (soundPlayCount + 1) % 60;
        }
    }

    public static boolean isDragonBow(ItemStack stack) {
        return stack.m_41720_() instanceof ItemDragonBow;
    }

    public static boolean isTideTrident(ItemStack stack) {
        return stack.m_41720_() instanceof ItemTideTrident;
    }

    public static boolean isLichStaff(ItemStack stack) {
        return stack.m_41720_() instanceof ItemLichStaff;
    }

    /**
     * True when the stack is one of the three items and that item's sound toggle is on; && binds
     * tighter than ||, so each item pairs with its own toggle.
     */
    public static boolean isIceAndFireItemsSound(ItemStack stack) {
        return  isTideTrident(stack) && TjeModConfig.targetSoundIceAndFireTideTrident ||
                isLichStaff(stack) && TjeModConfig.targetSoundIceAndFireLichStaff ||
                isDragonBow(stack) && TjeModConfig.targetSoundIceAndFireDragonBow;
    }

    /**
     * Same pairing as the sound check, using the per-item render toggles instead.
     */
    public static boolean isIceAndFireItems(ItemStack stack) {
        return isTideTrident(stack) && TjeModConfig.renderIceAndFireTideTrident ||
               isLichStaff(stack) && TjeModConfig.renderIceAndFireLichStaff ||
               isDragonBow(stack) && TjeModConfig.renderIceAndFireDragonBow;
    }

    @SubscribeEvent
    public void renderTrailForIAF(final RenderLevelStageEvent event) {
        // Other render stages are ignored so the trace is drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        final Minecraft mc = Minecraft.m_91087_();
        final LocalPlayer player = mc.f_91074_;
        final ClientLevel level = mc.f_91073_;
        if (player == null) return;
        if (level == null) return;

        final ItemStack itemStackUsing = player.m_21211_();
        // The bow and trident branches test itemStackUsing and derive use time from it, while the
        // staff branch tests this stack from ModUtils.getCorrectItemForUsing instead.
        final ItemStack itemStack = ModUtils.getCorrectItemForUsing(player);

        final PoseStack matrix = event.getPoseStack();
        final MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        // One vertex consumer for ModUtils.BUFFS is shared by every cube and plane of this frame.
        final VertexConsumer builder = buffer.m_6299_(ModUtils.BUFFS);

        final Vec3 viewPos = mc.m_91290_().f_114358_.m_90583_();
        // Starts 0.1 below the player's m_20188_ y; the staff branch replaces this origin.
        Vec3 originPos = new Vec3(player.m_20185_(), player.m_20188_() - 0.1f, player.m_20189_());

        /* ##################################################
         *        Dragon Bow
         * ################################################## */
        if (isDragonBow(itemStackUsing)) {
            final int remainTick = player.m_21212_();
            // Elapsed use time: if m_8105_ returns 72000 and 71990 ticks remain, useTicks is 10.
            final int useTicks = itemStackUsing.m_41720_().m_8105_(itemStackUsing) - remainTick;
            final float power = ModUtils.getPowerForTime(useTicks);
            // Three times the power from ModUtils.getPowerForTime; a power of 0.5 gives velocity
            // 1.5.
            final float velocity = power * 3.0F;
            final float inaccuracy = 0.0F;
            final float gravity = 0.05F;
            Vec3 shootVec = ModUtils.calculateShootVec(player, velocity, inaccuracy);

            renderTracePoint(shootVec, originPos, viewPos, matrix, level, player, builder, gravity, itemStackUsing);
        }

        /* ##################################################
         *        Tide Trident
         * ################################################## */
        if (isTideTrident(itemStackUsing)) {
            final int remainTick = player.m_21212_();
            final int useTicks = itemStackUsing.m_41720_().m_8105_(itemStackUsing) - remainTick;

            // Returns from the whole handler, so the staff branch is also skipped for this frame
            // until the trident has been used for 10 ticks.
            if (useTicks < 10) return;

            final int riptideLevel = EnchantmentHelper.m_44932_(itemStackUsing);
            // Together with the next line, any nonzero riptide level ends the handler without
            // drawing.
            if (riptideLevel > 0 && !player.m_20070_()) return;
            if (riptideLevel != 0) return;

            // Past the checks above, riptideLevel is 0, so the velocity is 2.5.
            final float velocity = 2.5F + riptideLevel * 0.5F;
            final float inaccuracy = 0.0f;
            final float gravity = 0.05f;

            final Vec3 shootVec = ModUtils.calculateShootVec(player, velocity, inaccuracy);

            renderTracePoint(shootVec, originPos, viewPos, matrix, level, player, builder, gravity, itemStackUsing);
        }

        /* ##################################################
         *        Lich Staff
         * ################################################## */
        if (isLichStaff(itemStack) && !player.m_36335_().m_41519_(itemStack.m_41720_())) {
            // Gravity 0.0 is passed below, so the sampled points lie on a straight line along the
            // computed vector.
            final float velocity = 7.0f;
            final float inaccuracy = 0.0f;
            final Vec3 shootVecLichStaff = ModUtils.calculateVec(player, velocity, inaccuracy,
                                                        new Vec3(player.m_146909_(), player.m_146908_(), 0));
            // The staff path starts 1.0 above the player's m_20186_ y instead of the bow and
            // trident origin.
            originPos = new Vec3(player.m_20185_(), player.m_20186_() + 1.0f, player.m_20189_());

            // Passes itemStack, so the staff's render and sound toggles are checked against that
            // stack.
            renderTracePoint(shootVecLichStaff, originPos, viewPos, matrix, level, player, builder, 0.0f, itemStack);
        }
    }

}
