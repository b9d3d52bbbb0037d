/*
 * Draws a predicted arrow path while an L2Archery GenericBowItem is being drawn, and plays a sound
 * when that path passes through a living entity. renderTrailForL2A runs on the AFTER_PARTICLES
 * render stage. It turns the charge time into a launch vector, using the bow's own pull curve and
 * ModUtils.calculateShootVec, then hands that vector to renderTracePoint. renderTracePoint samples
 * the gravity curve, draws cubes, line segments and one red plane as the config flags allow, and
 * passes every sample to playHitSound. The only state kept between frames is the static sound
 * counter.
 */
package braranor.tje.client.compat.l2archery;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.xkmc.l2archery.content.item.GenericBowItem;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import braranor.tje.client.config.TjeModConfig;
import braranor.tje.client.util.ModUtils;

/**
 * Registered as an instance by L2ACompatibility; only renderTrailForL2A is an instance method, and
 * everything else is static.
 */
public class L2ACompatEventHandler {

    /**
     * Shared by all playHitSound calls across frames; it runs 0 to 59, and a sound can only play
     * on a call that finds it at 0.
     */
    private static int soundPlayCount = 0;

    /**
     * Samples t = 1, 1.7, 2.4 ... below 500, about 713 points. Each point is origin + vec3*t,
     * with y lowered by 0.5*grav*t². With grav 0.05, t = 10 drops 2.5.
     */
    private static void renderTracePoint(
            Vec3 vec3, Vec3 origin, Vec3 view, PoseStack matrix,
            Level level, Player player, VertexConsumer builder,
            float grav, ItemStack itemStack
    ) {

        // These are local copies, so clearing renderPlane inside the loop limits the hit plane to
        // the first blocked sample of this trace without touching the config.
        boolean renderPlane = TjeModConfig.renderHitLocationPlane;
        boolean renderLine = TjeModConfig.renderLine;
        boolean renderCube = TjeModConfig.renderCube;

        float interval = 0.7F;
        float beginPoint = 1.0F;
        float endPoint = 500.0F;
        double xo = 0.0D;
        double yo = 0.0D;
        double zo = 0.0D;
        int count = 0;
        // The line anchor xo, yo, zo moves only on every fourth drawn sample; count and stride are
        // also passed to drawLineFullLight.
        int stride = 4;

        // The anchor starts at the sample for t = beginPoint, which is the same point the first
        // loop pass computes.
        if (renderLine) {
            xo = origin.f_82479_ + vec3.f_82479_ * beginPoint;
            yo = origin.f_82480_ + vec3.f_82480_ * beginPoint - 0.5D * grav * Math.pow(beginPoint, 2);
            zo = origin.f_82481_ + vec3.f_82481_ * beginPoint;
        }

        // Every sample is computed and sent to playHitSound even when nothing is drawn for it.
        for (float currentPoint = beginPoint; currentPoint < endPoint; currentPoint += interval) {

            //获取配置
            int red = TjeModConfig.cubeRed;
            int green = TjeModConfig.cubeGreen;
            int blue = TjeModConfig.cubeBlue;
            int alpha = TjeModConfig.cubeAlpha;
            // Both cube dimensions come from cubeSize. Sizes and colors are reread on every
            // sample, so the plane branch changing them affects only its own sample.
            float halfWidth = (float) TjeModConfig.cubeSize;
            float height = (float) TjeModConfig.cubeSize;
            int lineRed = TjeModConfig.lineRed;
            int lineGreen = TjeModConfig.lineGreen;
            int lineBlue = TjeModConfig.lineBlue;
            int lineAlpha = TjeModConfig.lineAlpha;
            float lineSize = (float) TjeModConfig.lineWidth;

            double xNew = origin.f_82479_ + vec3.f_82479_ * currentPoint;
            double yNew = origin.f_82480_ + vec3.f_82480_ * currentPoint - 0.5 * grav * Math.pow(currentPoint, 2);
            double zNew = origin.f_82481_ + vec3.f_82481_ * currentPoint;
            Vec3 curVec = new Vec3(xNew, yNew, zNew);

            // Drawing, the hit plane and the anchor updates all need renderPoint and a
            // GenericBowItem with renderL2ArcheryGenericBowItem on. Otherwise the loop only
            // computes points and checks for sound.
            if (TjeModConfig.renderPoint && isL2ArcheryItems(itemStack)) {

                matrix.m_85836_();
                matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);

                float minU = 0.0f;
                float maxU = 1;
                float minV = 0.0f;
                float maxV = 1;

                matrix.m_85837_(xNew, yNew, zNew);

                {
                    if (renderLine) {
                        //线
                        ModUtils.drawLineFullLight(matrix, player, xo, yo, zo, xNew, yNew, zNew, count, stride, lineRed, lineGreen, lineBlue, lineAlpha, lineSize);
                    }

                    if (renderCube) {
                        ModUtils.drawCubeFullLight(builder, matrix, 0, 0, 0, halfWidth, height, minU, maxU, minV, maxV, red, green, blue, alpha);
                    }

                }

                matrix.m_85849_();
                //红色命中面
                if (renderPlane && !ModUtils.isPassableBlock(level, curVec)) {
                    // Runs at the first sample that ModUtils.isPassableBlock reports as not
                    // passable. For example, cubeSize 0.1 gives height 0.08 and halfWidth 0.4
                    // before the Mth.m_14036_ limits. The plane is drawn red at alpha 60, 0.3
                    // above the sample.
                    matrix.m_85836_();

                    height = Mth.m_14036_(height * 0.8f, 0.01f, 10);
                    halfWidth = Mth.m_14036_(halfWidth * 4, 0.01f, 20);
                    red = 255;
                    green = 0;
                    blue = 0;
                    alpha = 60;

                    matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
                    matrix.m_85837_(xNew, yNew + 0.3f, zNew);
                    ModUtils.drawCubeFullLight(builder, matrix, 0, 0, 0, halfWidth, height, minU, maxU, minV, maxV, red, green, blue, alpha);

                    matrix.m_85849_();
                    // Cleared so that later samples, which may lie past the impact, draw no
                    // further plane in this frame.
                    renderPlane = false;
                }

                //追踪线
                if (renderLine) {
                    // With stride 4 the anchor resets on counts 0, 4, 8 and so on, so the start
                    // point given to drawLineFullLight trails the current sample by up to four
                    // samples.
                    if (count % stride == 0) {
                        xo = xNew;
                        yo = yNew;
                        zo = zNew;
                    }
                    count++;
                }

            }

            // Reached by each of the roughly 713 samples, so the sound counter advances that many
            // times per frame while target sounds are on.
            playHitSound(curVec, player, itemStack);
        }
    }

    /**
     * Needs targetSound and an L2Archery bow with its own sound flag. It collects living entities
     * in the block built from curVec's coordinates through Mth.m_14107_ and drops the shooter from
     * that list. Each remaining entity, other than the one in Minecraft.m_91087_().f_91075_, plays
     * the sound when the counter is 0, so two such entities at one sample play it twice.
     */
    private static void playHitSound(Vec3 curVec, Player player, ItemStack itemStack) {
        if (TjeModConfig.targetSound && isL2ArcheryItemsSound(itemStack)) {
            List<LivingEntity> livingEntitiesOnBlock = ModUtils.checkEntityOnBlock(new BlockPos(new Vec3i(Mth.m_14107_(curVec.m_7096_()), Mth.m_14107_(curVec.m_7098_()), Mth.m_14107_(curVec.m_7094_()))), player.m_9236_(), 0, LivingEntity.class);
            //排除自己
            livingEntitiesOnBlock.remove(player);
            for (Entity target : livingEntitiesOnBlock) {
                if (target instanceof LivingEntity entity) {
                    //不对自己发声,否则会发声两次
                    if (entity != Minecraft.m_91087_().f_91075_) {
                        if (soundPlayCount % 60 == 0) {
                            player.m_5496_(SoundEvents.f_11871_, 1.0F, 2.0F);
                        }
                    }
                }
            }
            // Advances once per call whether or not an entity was found; for example, at 59 it
            // wraps to 0, so the next sample may play.
            soundPlayCount = (soundPlayCount + 1) % 60;
        }
    }

    public static boolean isGenericBowItem(ItemStack stack) {
        return stack.m_41720_() instanceof GenericBowItem;
    }

    /**
     * The cast is unchecked, so callers must first pass isGenericBowItem; the int charge time
     * arrives widened to float.
     */
    public static float getPowerForTime(ItemStack itemStack, LivingEntity shooter, float charge) {
        return ((GenericBowItem) itemStack.m_41720_()).getPullForTime(shooter, charge);
    }

    public static boolean isL2ArcheryItemsSound(ItemStack itemStack) {
        return isGenericBowItem(itemStack) && TjeModConfig.targetSoundL2ArcheryGenericBowItem;
    }

    public static boolean isL2ArcheryItems(ItemStack itemStack) {
        return isGenericBowItem(itemStack) && TjeModConfig.renderL2ArcheryGenericBowItem;
    }

    /**
     * Handles only the AFTER_PARTICLES stage, and only when both a local player and a client level
     * exist; every other case returns at once.
     */
    @SubscribeEvent
    public void renderTrailForL2A(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;

        if (player == null) {
            return;
        }
        if (level == null) {
            return;
        }

        ItemStack using = player.m_21211_();
        PoseStack matrix = event.getPoseStack();
        MultiBufferSource.BufferSource multiBufferSource = mc.m_91269_().m_110104_();
        VertexConsumer builder = multiBufferSource.m_6299_(ModUtils.BUFFS);
        Vec3 viewPos = mc.m_91290_().f_114358_.m_90583_();
        // The path starts at the player's position, with the value from m_20188_ lowered by 0.1.
        Vec3 eyePosition = new Vec3(player.m_20185_(), player.m_20188_() - 0.1f, player.m_20189_());

        if (isGenericBowItem(using)) {

            // Charge ticks are the use duration minus the ticks left. For example, a duration of
            // 100 with 80 left gives 20, which the bow's getPullForTime turns into power.
            int remainTick = player.m_21212_();
            int useDuration = using.m_41720_().m_8105_(using);
            int chargeTime = useDuration - remainTick;
            float power = getPowerForTime(using, player, chargeTime);
            float powCof = 3.0F;
            // Launch speed is three times the power, aimed with zero inaccuracy; 0.05 is the
            // gravity used for each sample's y drop.
            float velocity = power * powCof;
            float inaccuracy = 0.0F;
            float grav = 0.05F;
            Vec3 shootVec = ModUtils.calculateShootVec(player, velocity, inaccuracy);
            renderTracePoint(shootVec, eyePosition, viewPos, matrix, level, player, builder, grav, using);
        }
    }


}
