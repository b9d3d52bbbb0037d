/*
 * Draws a predicted flight path for some Alex's Caves items while the local player is using them,
 * and plays a cue sound when that path passes a living entity. The render handler runs once per
 * frame at the AFTER_PARTICLES stage. For each recognised item it works out a direction and a
 * gravity value and hands them to renderTracePoint. renderTracePoint samples points along origin +
 * dir·t − ½·g·t² and draws cubes, line segments and one marker plane, each switched by
 * TjeModConfig. For every sample point it also calls playHitSound, whose static counter limits how
 * often the sound plays. Drawing and sound each have their own set of per-item config flags.
 */
package braranor.tje.client.compat.acaves;

import com.github.alexmodguy.alexscaves.server.item.DreadbowItem;
import com.github.alexmodguy.alexscaves.server.item.ExtinctionSpearItem;
import com.github.alexmodguy.alexscaves.server.item.LimestoneSpearItem;
import com.github.alexmodguy.alexscaves.server.item.SeaStaffItem;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import braranor.tje.client.config.TjeModConfig;
import braranor.tje.client.util.ModUtils;

public class AlexCavesCompatEventHandler {
    /**
     * Cycles through 0..59 and is shared across all frames. A sound can only play while it is 0.
     * It advances once per playHitSound call, which is once per sample point, so the 60-call
     * window counts sample points, not frames.
     */
    private static int soundPlayCount = 0;

    /**
     * vec3 is the displacement per unit of t, and gravity is subtracted as ½·g·t², so both use the
     * same units of t. For example, vec3 = (0, 0, 1), g = 0.05 and t = 10 give a point 10 ahead
     * and 0.5·0.05·100 = 2.5 below the origin.
     */
    private static void renderTracePoint(Vec3 vec3, Vec3 origin, Vec3 view, PoseStack matrix, Level pLevel, Player player, VertexConsumer builder, float gravity, ItemStack stack) {
        boolean renderPlane = TjeModConfig.renderHitLocationPlane;
        boolean renderLine = TjeModConfig.renderLine;
        boolean renderCube = TjeModConfig.renderCube;
        // t runs from 1 while below 500 in steps of 0.7, which is about 713 samples per call.
        float step = 0.7F;
        float begin = 1.0F;
        float end = 500.0F;
        int red, green, blue, alpha;
        float cubeHalfWidth, cubeHalfHeight;
        int lineRed,
                lineGreen, lineBlue, lineAlpha;
        double prevX, prevY, prevZ;
        prevX = prevY = prevZ = 0;
        float lineWidth;
        float minU, maxU, minV, maxV;
        minU = 0;
        maxU = 1;
        minV = 0;
        maxV = 1;
        // A line anchor is kept and only moved on every fourth drawn point. Each segment therefore
        // runs from the latest anchor to the current point.
        int count = 0;
        int stride = 4;

        // The first anchor is the t = begin point, computed with the same formula as the loop.
        if (renderLine) {
            prevX = origin.f_82479_ + vec3.f_82479_ * begin;
            prevY = origin.f_82480_ + vec3.f_82480_ * begin - (0.5 * gravity * Math.pow(begin, 2D));
            prevZ = origin.f_82481_ + vec3.f_82481_ * begin;
        }

        for (float t = begin; t < end; t += step) {
            // These values are re-read from config on every pass because the plane branch below
            // overwrites the cube size and colour locals. Without this, later cubes would inherit
            // the plane's values.
            red = TjeModConfig.cubeRed;
            green = TjeModConfig.cubeGreen;
            blue = TjeModConfig.cubeBlue;
            alpha = TjeModConfig.cubeAlpha;
            cubeHalfWidth = (float) TjeModConfig.cubeSize;
            cubeHalfHeight = (float) TjeModConfig.cubeSize;

            lineRed = TjeModConfig.lineRed;
            lineGreen = TjeModConfig.lineGreen;
            lineBlue = TjeModConfig.lineBlue;
            lineAlpha = TjeModConfig.lineAlpha;
            lineWidth = (float) TjeModConfig.lineWidth;
            double x = origin.f_82479_ + vec3.f_82479_ * t;
            double y = origin.f_82480_ + vec3.f_82480_ * t - (0.5 * gravity * Math.pow(t, 2D));
            double z = origin.f_82481_ + vec3.f_82481_ * t;
            Vec3 pos = new Vec3(x, y, z);
            // Drawing needs both renderPoint and the item's render flag. The sound check at the
            // end of the loop runs whatever those flags are.
            if (TjeModConfig.renderPoint && isAlexCavesItems(stack)) {
                matrix.m_85836_();

                // Subtracting the view position makes the world point camera-relative, so the cube
                // is drawn at local (0, 0, 0).
                matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
                matrix.m_85837_(x, y, z);

                if (renderLine) {
                    ModUtils.drawLineFullLight(matrix, player, prevX, prevY, prevZ, x, y, z, count, stride, lineRed, lineGreen, lineBlue, lineAlpha, lineWidth);
                }
                if (renderCube) {
                    ModUtils.drawCubeFullLight(builder, matrix, 0, 0, 0, cubeHalfWidth, cubeHalfHeight, minU, maxU, minV, maxV, red, green, blue, alpha);
                }
                matrix.m_85849_();
                // Only the first sample inside a non-passable block gets the plane, because
                // renderPlane is cleared afterwards. Sampling still goes on past that block.
                if (renderPlane && !ModUtils.isPassableBlock(pLevel, pos)) {
                    matrix.m_85836_();
                    // The plane is 0.8 times as tall and 4 times as wide as the cube, bounded by
                    // the given limits. A cube size of 0.1 gives a height of 0.08 and a width of
                    // 0.4.
                    cubeHalfHeight = Mth.m_14036_((cubeHalfHeight * 0.8f), 0.01F, 10F);
                    cubeHalfWidth = Mth.m_14036_((cubeHalfWidth * 4.0f), 0.01F, 20F);
                    red = 255;
                    green = 0;
                    blue = 0;
                    alpha = 60;
                    matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
                    // The plane is raised 0.3 above the sample point.
                    matrix.m_85837_(x, y + 0.3f, z);

                    ModUtils.drawCubeFullLight(builder, matrix, 0, 0, 0, cubeHalfWidth, cubeHalfHeight, minU, maxU, minV, maxV, red, green, blue, alpha);
                    matrix.m_85849_();
                    renderPlane = false;
                }
                if (renderLine) {
                    if (count % stride == 0) {
                        prevX = x;
                        prevY = y;
                        prevZ = z;
                    }
                    count += 1;
                }
            }
            playHitSound(pos, player, stack);
        }
    }

    /**
     * Turns the point into a block position and asks ModUtils for the living entities there. The
     * user and the client's own player are excluded.
     */
    private static void playHitSound(Vec3 pos, Player player, ItemStack stack) {
        if (TjeModConfig.targetSound && isAlexCavesItemsSound(stack)) {
            List<LivingEntity> targets = ModUtils.checkEntityOnBlock(new BlockPos(new Vec3i(Mth.m_14107_(pos.m_7096_()), Mth.m_14107_(pos.m_7098_()), Mth.m_14107_(pos.m_7094_())))
                    , player.m_9236_(), 0, LivingEntity.class);
            targets.remove(player);
            for (Entity entity : targets) {
                if (entity instanceof LivingEntity livingEntity)
                    if (livingEntity != Minecraft.m_91087_().f_91075_)
                        // play at most once every 60 calls
                        if (soundPlayCount % 60 == 0)
                            player.m_5496_(SoundEvents.f_11871_, 1.0F, 2.0F);
            }

            // The counter advances even when no target was found, so the 60-call cycle keeps
            // running along the whole path.
            soundPlayCount = (soundPlayCount + 1) % 60;
        }
    }

    public static boolean isLimestoneSpear(ItemStack stack) {
        return stack.m_41720_() instanceof LimestoneSpearItem;
    }

    public static boolean isExtinctionSpear(ItemStack stack) {
        // Because of short-circuiting, the instanceof test only runs when IS_HIGH_VERSION is true;
        // otherwise this is always false.
        return AlexCavesCompatibility.IS_HIGH_VERSION && stack.m_41720_() instanceof ExtinctionSpearItem;
    }
    public static boolean isDreadbow(ItemStack stack) {
        return stack.m_41720_() instanceof DreadbowItem;
    }


    public static boolean isSeaStaffItem(ItemStack stack) {
        return stack.m_41720_() instanceof SeaStaffItem;
    }

    /**
     * The Dreadbow uses the item's own charge curve, while the spears use
     * ModUtils.getPowerForTime.
     */
    public static float getPowerForTime(int charge, ItemStack stack) {
        return DreadbowItem.getPowerForTime(charge, stack);
    }

    public static boolean isAlexCavesItemsSound(ItemStack stack) {
        return (isLimestoneSpear(stack) && TjeModConfig.targetSoundAlexCavesLimestoneSpearItem)
                || (isExtinctionSpear(stack) && TjeModConfig.targetSoundAlexCavesExtinctionSpearItem)
                || (isDreadbow(stack) && TjeModConfig.targetSoundAlexCavesDreadbowItem)
                || (isSeaStaffItem(stack) && TjeModConfig.targetSoundAlexCavesSeaStaffItem
        );
    }

    /**
     * && binds tighter than ||, so the unparenthesised middle terms group the same way as the
     * parenthesised ones.
     */
    public static boolean isAlexCavesItems(ItemStack stack) {
        return
                (isLimestoneSpear(stack) && TjeModConfig.renderAlexCavesLimestoneSpearItem) ||
                        isExtinctionSpear(stack) && TjeModConfig.renderAlexCavesExtinctionSpearItem ||
                        isDreadbow(stack) && TjeModConfig.renderAlexCavesDreadbowItem ||
                        (isSeaStaffItem(stack) && TjeModConfig.renderAlexCavesSeaStaffItem)
                ;
    }

    @SubscribeEvent
    public void renderTrailForAlexCaves(RenderLevelStageEvent event) {
        // All drawing happens at this one stage. Every other stage of the event returns at once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer localPlayer = mc.f_91074_;
        ClientLevel clientLevel = mc.f_91073_;
        if (localPlayer == null) {
            return;
        }
        if (clientLevel == null) {
            return;
        }
        // The Dreadbow and spear branches test the stack currently in use. The sea staff branch
        // tests the stack chosen by getCorrectItemForUsing.
        ItemStack itemStackUsing = localPlayer.m_21211_();
        ItemStack itemStack = ModUtils.getCorrectItemForUsing(localPlayer);
        PoseStack matrix = event.getPoseStack();

        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        VertexConsumer builder = buffer.m_6299_(ModUtils.BUFFS);
        Vec3 viewPos = mc.m_91290_().f_114358_.m_90583_();
        // The path starts at the player's position with Y lowered by 0.1 from the eye-height
        // value.
        Vec3 originPos = new Vec3(localPlayer.m_20185_(), localPlayer.m_20188_() - 0.1f, localPlayer.m_20189_());

        if (isDreadbow(itemStackUsing)) {
            int remainTick = localPlayer.m_21212_();
            // Ticks charged so far equal the item's full use duration minus the ticks remaining.
            int useTicks = itemStackUsing.m_41720_().m_8105_(itemStackUsing) - remainTick;
            float power = getPowerForTime(useTicks, itemStackUsing);
            float gravity = 0.0F;
            // The Dreadbow path is straight (gravity 0) and aims at whatever the ray hits. The ray
            // reaches 128·power, and if that misses it is retried at 42·power. At full power that
            // means 128 blocks, then 42. Normalising the direction makes t equal distance, so
            // samples lie 0.7 blocks apart.
            final float maxDist = 128.0f * power;
            HitResult realHitResult = ProjectileUtil.m_278180_(localPlayer, Entity::m_271807_, maxDist);
            if (realHitResult.m_6662_() == HitResult.Type.MISS) {
                realHitResult = ProjectileUtil.m_278180_(localPlayer, Entity::m_271807_, power * 42f);
            }
            Vec3 vec3 = realHitResult.m_82450_().m_82546_(originPos).m_82541_();
            renderTracePoint(vec3, originPos, viewPos, matrix, clientLevel, localPlayer, builder, gravity, itemStackUsing);
        }

        if (isExtinctionSpear(itemStackUsing)) {
            int remainTick = localPlayer.m_21212_();
            int useTicks = itemStackUsing.m_41720_().m_8105_(itemStackUsing) - remainTick;
            float power = ModUtils.getPowerForTime(useTicks);
            // This return ends the whole handler, so the later checks, including the sea staff,
            // are skipped for this frame.
            if (power <= 0.1) return;
            // The extinction spear uses speed 3.5·power and the limestone spear 2.5·power. Both
            // lose 0.05·t²/2 in height.
            float pVelocity = power * 3.5f;
            float pInaccuracy = 0.0F;
            float gravity = 0.05F;
            Vec3 vec3 = ModUtils.calculateShootVec(localPlayer, pVelocity, pInaccuracy);
            renderTracePoint(vec3, originPos, viewPos, matrix, clientLevel, localPlayer, builder, gravity, itemStackUsing);
        }

        if (isLimestoneSpear(itemStackUsing)) {
            int remainTick = localPlayer.m_21212_();
            int useTicks = itemStackUsing.m_41720_().m_8105_(itemStackUsing) - remainTick;
            float power = ModUtils.getPowerForTime(useTicks);
            if (power <= 0.1) return;
            float pVelocity = power * 2.5f;
            float pInaccuracy = 0.0F;
            float gravity = 0.05F;
            Vec3 vec3 = ModUtils.calculateShootVec(localPlayer, pVelocity, pInaccuracy);
            renderTracePoint(vec3, originPos, viewPos, matrix, clientLevel, localPlayer, builder, gravity, itemStackUsing);
        }

        if (isSeaStaffItem(itemStack)) {
            // A 128-block ray from the eyes against visual block shapes, ignoring fluids.
            double dist = 128.0;
            float gravity = 0.0F;
            Entity closestValid = null;

            Vec3 playerEyes = localPlayer.m_20299_(1.0f);
            HitResult hitresult = clientLevel.m_45547_(
                    new ClipContext(playerEyes,
                            playerEyes.m_82549_(localPlayer.m_20154_().m_82490_(dist)),
                            ClipContext.Block.VISUAL,
                            ClipContext.Fluid.NONE,
                            localPlayer));
            // On a direct entity hit, that entity is taken only if it passes the filters: not the
            // player, neither m_7307_ relation, a Mob, and m_142582_ true.
            if (hitresult.m_6662_() == HitResult.Type.ENTITY) {
                Entity entity = ((EntityHitResult) hitresult).m_82443_();
                if (!entity.equals(localPlayer) &&
                        !localPlayer.m_7307_(entity) && !entity.m_7307_(localPlayer) &&
                        entity instanceof Mob && localPlayer.m_142582_(entity))
                    closestValid = entity;
            } else {
                Vec3 at = hitresult.m_82450_();
                // Otherwise every living entity in a box around the hit point is searched. The box
                // is grown by 15 and then by 128, giving a half-size of 143.5. The valid entity
                // nearest the hit point wins, and a tie keeps the earlier one.
                for (var entity : clientLevel
                        .m_45976_(LivingEntity.class,
                                new AABB(at.m_82520_(-0.5, -0.5, -0.5), at.m_82520_(0.5, 0.5, 0.5))
                                        .m_82400_(15.0)
                                        .m_82400_(dist))) {
                    if (!entity.equals(localPlayer) &&
                            !localPlayer.m_7307_(entity) && !entity.m_7307_(localPlayer) &&
                            entity instanceof Mob && localPlayer.m_142582_(entity) &&
                            (closestValid == null || entity.m_20238_(at) < closestValid.m_20238_(at))) {
                        closestValid = entity;
                    }
                }
            }
            if (closestValid != null) {
                // Aims at the target's position with gravity 0, so the drawn path is a straight
                // line towards it.
                Vec3 endVec = new Vec3(closestValid.m_20185_(), closestValid.m_20186_(), closestValid.m_20189_());
                Vec3 vec3 = endVec.m_82546_(originPos).m_82541_();
                System.out.println("!??");
                renderTracePoint(vec3, originPos, viewPos, matrix, clientLevel, localPlayer, builder, gravity, itemStack);
            }
        }
    }

}
