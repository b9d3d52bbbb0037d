package braranor.tje.client.compat.cataclysm;

import com.github.L_Ender.cataclysm.items.Coral_Bardiche;
import com.github.L_Ender.cataclysm.items.Coral_Spear;
import com.github.L_Ender.cataclysm.items.Laser_Gatling;
import com.github.L_Ender.cataclysm.items.Void_Assault_SHoulder_Weapon;
import com.github.L_Ender.cataclysm.items.Wither_Assault_SHoulder_Weapon;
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

/**
 * Draws predicted trajectories for the listed Cataclysm items and plays a cue when the path
 * crosses a living entity. Only CataclysmCompatibility registers it.
 */
public class CataclysmCompatEventHandler {
    /**
     * Shared across frames and cycles from 0 to 59, so the cue can play at most once per 60 calls
     * of playHitSound.
     */
    private static int soundPlayCount = 0;
    private static void renderTracePoint(Vec3 vec3, Vec3 origin, Vec3 view, PoseStack matrix, Level level, Player player, VertexConsumer builder,
                                         float gravity, ItemStack stack) {
        boolean renderPlane = TjeModConfig.renderHitLocationPlane;
        boolean renderLine = TjeModConfig.renderLine;
        boolean renderCube = TjeModConfig.renderCube;
        // Samples t from 1 up to 500 in steps of 0.7, which is about 713 points per frame.
        final float step = 0.7f;
        final float begin = 1f;
        final float end = 500f;

        double prevX = 0;
        double prevY = 0;
        double prevZ = 0;

        int count = 0;
        int pointInterval = 4;
        // 插值相对坐标
        if (renderLine) {
            // Seeded at t = begin so the first line segment starts at the first sample.
            prevX = origin.f_82479_ + vec3.f_82479_ * begin;
            prevY = origin.f_82480_ + vec3.f_82480_ * begin - 0.5 * gravity * Math.pow(begin, 2);
            prevZ = origin.f_82481_ + vec3.f_82481_ * begin;
        }

        for (float t = begin; t < end; t += step) {
            // 定义默认值
            int red = TjeModConfig.cubeRed;
            int green = TjeModConfig.cubeGreen;
            int blue = TjeModConfig.cubeBlue;
            int alpha = TjeModConfig.cubeAlpha;
            float cubeWidth = (float) TjeModConfig.cubeSize;
            float cubeHeight = (float) TjeModConfig.cubeSize;
            //color
            int lineRed = TjeModConfig.lineRed;
            int lineGreen = TjeModConfig.lineGreen;
            int lineBlue = TjeModConfig.lineBlue;
            int lineAlpha = TjeModConfig.lineAlpha;
            //line width
            float lineWidth = (float) TjeModConfig.lineWidth;
            double x = origin.f_82479_ + vec3.f_82479_ * t;
            // Position is origin + vec3·t minus 0.5·gravity·t². With gravity 0.03 at t = 10, the
            // drop is 0.5·0.03·100 = 1.5 blocks.
            double y = origin.f_82480_ + vec3.f_82480_ * t - 0.5 * gravity * Math.pow(t, 2);
            double z = origin.f_82481_ + vec3.f_82481_ * t;
            Vec3 pos = new Vec3(x, y, z);
            // 渲染方块
            if (TjeModConfig.renderPoint && isCataclysmItems(stack)) {
                // 平移矩阵
                matrix.m_85836_();
                matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
                // 纹理坐标
                float minU = 0, maxU = 1, minV = 0, maxV = 1;

                // 变换到方块位置
                matrix.m_85837_(x, y, z);
                if (renderLine) {
                    // 渲染离子线
                    ModUtils.drawLineFullLight(matrix, player, prevX, prevY, prevZ, x, y, z, count, pointInterval, lineRed, lineGreen, lineBlue, lineAlpha, lineWidth);
                }
                if (renderCube) {
                    // 方块渲染
                    ModUtils.drawCubeFullLight(builder, matrix, 0, 0, 0, cubeWidth, cubeHeight, minU, maxU, minV, maxV, red, green, blue, alpha);
                }
                // 矩阵弹出
                matrix.m_85849_();
                // 残影渲染
                if (renderPlane && !ModUtils.isPassableBlock(level, pos)) {
                    // Only the first sample inside a non-passable block gets the wider red marker,
                    // because renderPlane is cleared afterwards. Later samples still draw.
                    matrix.m_85836_();
                    // Height is scaled by 0.8 and clamped to 0.01–10. Width is scaled by 4 and
                    // clamped to 0.01–20. A size of 0.1 gives 0.08 by 0.4.
                    cubeHeight = Mth.m_14036_(cubeHeight * 0.8f, 0.01f, 10f);
                    cubeWidth = Mth.m_14036_(cubeWidth * 4, 0.01f, 20f);
                    red = 255;
                    green = 0;
                    blue = 0;
                    alpha = 60;
                    matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
                    matrix.m_85837_(x, y + 0.3f, z);
                    ModUtils.drawCubeFullLight(builder, matrix, 0, 0, 0, cubeWidth, cubeHeight, minU, maxU, minV, maxV, red, green, blue, alpha);
                    matrix.m_85849_();
                    renderPlane = false;
                }
                if (renderLine) {
                    // 间隔插值记录
                    if (count % pointInterval == 0) {
                        // The start point moves only on every pointInterval-th drawn sample (0, 4,
                        // 8 …), so each line runs from the latest such sample to the current one.
                        prevX = x;
                        prevY = y;
                        prevZ = z;
                    } count++;
                }
            }
            // Runs for every sample even when point rendering is off, so the cue depends only on
            // its own config flags.
            playHitSound(pos, player, stack);
        }
    }

    private static void playHitSound(Vec3 pos, Player player, ItemStack stack) {
        if (!TjeModConfig.targetSound) {
            return;
        }
        if (!isCataclysmItemsSound(stack)) {
            return;
        }
        // Coordinates are floored, so -0.5 maps to block -1, not 0.
        List<LivingEntity> targets = ModUtils.checkEntityOnBlock(new BlockPos(new Vec3i(Mth.m_14107_(pos.m_7096_()), Mth.m_14107_(pos.m_7098_()), Mth.m_14107_(pos.m_7094_()))), player.m_9236_(), 0, LivingEntity.class);
        targets.remove(player);
        for (Entity entity : targets) {
            if (entity instanceof LivingEntity living) {
                // 跳过自戳
                if (living == Minecraft.m_91087_().f_91075_) {
                    continue;
                }
                // The counter only advances after the loop, so several targets at the same sample
                // can each play the cue.
                if (soundPlayCount % 60 == 0) {
                    player.m_5496_(SoundEvents.f_11871_, 1.0f, 2.0f);
                }
            }
        }
        // Advances even when no target is found, so cue timing follows the sample count, not the
        // hits.
        soundPlayCount = (soundPlayCount + 1) % 60;
    }
    public static boolean isVoidAssaultShoulderWeapon(ItemStack stack) {
        return stack.m_41720_() instanceof Void_Assault_SHoulder_Weapon;
    }
    public static boolean isWitherAssaultShoulderWeapon(ItemStack stack) {
        return stack.m_41720_() instanceof Wither_Assault_SHoulder_Weapon;
    }
    public static boolean isCoralSpear(ItemStack stack) {
        return stack.m_41720_() instanceof Coral_Spear;
    }
    public static boolean isCoralBardiche(ItemStack stack) {
        return stack.m_41720_() instanceof Coral_Bardiche;
    }
    public static boolean isLaserGatling(ItemStack stack) {
        return stack.m_41720_() instanceof Laser_Gatling;
    }
    public static boolean isCataclysmItemsSound(ItemStack stack) {
        // && binds tighter than ||, so each item type is paired with its own config flag.
        return isCoralBardiche(stack) && TjeModConfig.targetSoundCataclysmCoralBardiche || isCoralSpear(stack) && TjeModConfig.targetSoundCataclysmCoralSpear
                || isLaserGatling(stack) && TjeModConfig.targetSoundCataclysmLaserGatling || isVoidAssaultShoulderWeapon(stack) && TjeModConfig.targetSoundCataclysmVoidAssaultShoulder
                || isWitherAssaultShoulderWeapon(stack) && TjeModConfig.targetSoundCataclysmWitherAssaultShoulder;
    }
    public static boolean isCataclysmItems(ItemStack stack) {
        return isCoralBardiche(stack) && TjeModConfig.renderCataclysmCoralBardiche || isCoralSpear(stack) && TjeModConfig.renderCataclysmCoralSpear
                || isLaserGatling(stack) && TjeModConfig.renderCataclysmLaserGatling || isVoidAssaultShoulderWeapon(stack) && TjeModConfig.renderCataclysmVoidAssaultShoulder
                || isWitherAssaultShoulderWeapon(stack) && TjeModConfig.renderCataclysmWitherAssaultShoulder;
    }
    @SubscribeEvent
    public void renderTrailForCataclysm(RenderLevelStageEvent event){

        // The event fires for several stages per frame. Drawing at only one stage avoids repeating
        // the trace.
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
        // 枪械渲染
        ItemStack itemStackUsing = player.m_21211_();
        ItemStack itemStack = ModUtils.getCorrectItemForUsing(player);
        PoseStack matrix = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        VertexConsumer builder = buffer.m_6299_(ModUtils.BUFFS);
        Vec3 viewPos = mc.m_91290_().f_114358_.m_90583_();
        // 0.1 lower than the origin the Laser Gatling branch uses.
        Vec3 originPos = new Vec3(player.m_20185_(), player.m_20188_() - 0.1f, player.m_20189_());
        // cataclysm
        if (isVoidAssaultShoulderWeapon(itemStackUsing)) {
            if (!player.m_36335_().m_41519_(itemStackUsing.m_41720_())) {
                int remainTick = player.m_21212_();
                int usedTicks = itemStackUsing.m_41720_().m_8105_(itemStackUsing) - remainTick;
                float power = ModUtils.getPowerForTime(usedTicks);
                // The return leaves the whole handler, so the later checks, including the Laser
                // Gatling one, are skipped this frame.
                if (power < 0.5f) {
                    return;
                }
                float inaccuracy = 0.0F;
                float gravity = 0.03F;
                Vec3 vec3 = ModUtils.calculateShootVec(player, power, inaccuracy);
                renderTracePoint(vec3, originPos, viewPos, matrix, level, player, builder, gravity, itemStackUsing);
            }
        }
        if (isWitherAssaultShoulderWeapon(itemStackUsing)) {
            if (!player.m_36335_().m_41519_(itemStackUsing.m_41720_())) {
                int remainTick = player.m_21212_();
                int usedTicks = itemStackUsing.m_41720_().m_8105_(itemStackUsing) - remainTick;
                float power = ModUtils.getPowerForTime(usedTicks);
                if (power < 0.5f) {
                    return;
                }
                float inaccuracy = 0.0F;
                float gravity = 0.03F;
                Vec3 vec3 = ModUtils.calculateShootVec(player, power, inaccuracy);
                renderTracePoint(vec3, originPos, viewPos, matrix, level, player, builder, gravity, itemStackUsing);
            }
        }
        if (isCoralSpear(itemStackUsing) || isCoralBardiche(itemStackUsing)) {
            int remainTick = player.m_21212_();
            int usedTicks = itemStackUsing.m_41720_().m_8105_(itemStackUsing) - remainTick;
            // Nothing is drawn while usedTicks is below 10. This return also skips the Laser
            // Gatling check.
            if (usedTicks < 10) {
                return;
            }
            int riptideLevel = EnchantmentHelper.m_44932_(itemStackUsing);
            if (riptideLevel > 0 && !player.m_20070_()) {
                return;
            }
            // Together with the check above, only riptideLevel == 0 gets past here.
            if (riptideLevel != 0) {
                return;
            }
            // Because riptideLevel is 0 here, power is 2.5 for the bardiche and 2.5·1.25 = 3.125
            // for the spear.
            float power = isCoralBardiche(itemStackUsing) ? 2.5f + riptideLevel * 0.5F : (2.5f + riptideLevel * 0.5F) * 1.25f;
            float inaccuracy = 0.0F;
            float gravity = 0.05F;
            Vec3 vec3 = ModUtils.calculateShootVec(player, power, inaccuracy);
            renderTracePoint(vec3, originPos, viewPos, matrix, level, player, builder, gravity, itemStackUsing);
        }
        // Uses the stack from ModUtils.getCorrectItemForUsing rather than the using stack the
        // branches above test.
        if (isLaserGatling(itemStack)) {
            if (!player.m_36335_().m_41519_(itemStack.m_41720_())) {
                // No trace once m_41773_ reaches m_41776_ minus one, for example 99 when m_41776_
                // is 100.
                if (itemStack.m_41773_() >= itemStack.m_41776_() - 1) {
                    return;
                }
                // 渲染子弹轨迹
                Vec3 lookVec = player.m_20252_(1.0F);
                // Reset to the origin without the 0.1 drop. With gravity 0 the trace is a straight
                // line.
                originPos = new Vec3(player.m_20185_(), player.m_20188_(), player.m_20189_());
                float power = 1.0f;
                float inaccuracy = 0.0F;
                float gravity = 0.00F;
                Vec3 vec3 = ModUtils.calculateVec(player, power, inaccuracy, lookVec);
                // 弹道渲染
                renderTracePoint(vec3, originPos, viewPos, matrix, level, player, builder, gravity, itemStack);
            }
        }
    }
}
