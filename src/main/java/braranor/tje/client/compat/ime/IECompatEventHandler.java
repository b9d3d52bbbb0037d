/*
 * Draws a predicted flight path for a held Immersive Engineering railgun, revolver or chemthrower
 * once per frame, at the stage after particles. renderTrailForIE picks launch values per weapon (a
 * fixed speed and gravity for the railgun, gravity read from a throwaway projectile entity for
 * each revolver pellet, and fluid-based scatter, speed and gravity for the chemthrower). It then
 * hands them to renderTracePoint, which samples a ballistic curve and draws cubes, linked lines
 * and one red hit marker. Each sample also goes to playHitSound, which uses the static
 * soundPlayCount to space out cues when the path crosses a living entity.
 */
package braranor.tje.client.compat.ime;

import blusunrize.immersiveengineering.api.tool.BulletHandler;
import blusunrize.immersiveengineering.common.entities.RevolvershotEntity;
import blusunrize.immersiveengineering.common.items.BulletItem;
import blusunrize.immersiveengineering.common.items.ChemthrowerItem;
import blusunrize.immersiveengineering.common.items.RailgunItem;
import blusunrize.immersiveengineering.common.items.RevolverItem;
import blusunrize.immersiveengineering.common.util.ItemNBTHelper;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.Tags;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fluids.FluidStack;

import braranor.tje.client.config.TjeModConfig;
import braranor.tje.client.util.ModUtils;

public class IECompatEventHandler {

    /**
     * Shared by every trace and frame and kept in 0..59; a cue can sound only on calls where it is
     * 0, so at most one call in sixty plays it.
     */
    private static int soundPlayCount = 0;

    /**
     * Samples origin + vec3 * t with a drop of 0.5 * gravity * t² on y, so vec3 is the per-tick
     * velocity and t counts ticks. The config flags are copied first because renderPlane is
     * cleared locally after the first hit marker.
     */
    private static void renderTracePoint(Vec3 vec3, Vec3 origin, Vec3 view, PoseStack matrix, Level pLevel, Player player, VertexConsumer builder, float gravity, ItemStack stack) {
        boolean renderPlane                    = TjeModConfig.renderHitLocationPlane;
        boolean renderLine                     = TjeModConfig.renderLine;
        boolean renderCube                     = TjeModConfig.renderCube;

        // t runs from 1 up to 500 in steps of 0.7, which gives about 713 samples per call and the
        // same number of playHitSound calls.
        float step                             = 0.7F;
        float begin                            = 1.0F;
        float end                              = 500.0F;

        double xo                              = 0.0;
        double yo                              = 0.0;
        double zo                              = 0.0;

        // count and stride control line segments. The line start (xo,yo,zo) is moved only every 4th
        // sample, so each drawn segment spans up to 4 steps from that start.
        int count                              = 0;
        int stride                             = 4;

        if (renderLine) {
            // The line start is seeded at t = begin, which is also the first sample, so the first
            // line drawn has zero length.
            xo = origin.f_82479_ + (vec3.f_82479_ * begin);
            yo = origin.f_82480_ + vec3.f_82480_ * begin - 0.5 * gravity * Math.pow(begin, 2);
            zo = origin.f_82481_ + (vec3.f_82481_ * begin);
        }

        for(float t = begin; t < end; t += step) {
            int r                              = TjeModConfig.cubeRed;
            int g                              = TjeModConfig.cubeGreen;
            int b                              = TjeModConfig.cubeBlue;
            int a                              = TjeModConfig.cubeAlpha;
            float hw                           = (float) TjeModConfig.cubeSize;
            float h                            = (float) TjeModConfig.cubeSize;
            int lr                             = TjeModConfig.lineRed;
            int lg                             = TjeModConfig.lineGreen;
            int lb                             = TjeModConfig.lineBlue;
            int la                             = TjeModConfig.lineAlpha;
            float lw                           = (float) TjeModConfig.lineWidth;

            double x                           = origin.f_82479_ + (vec3.f_82479_ * t);
            // Worked drop with gravity 0.05: at t = 1 y falls 0.025, at t = 10 it falls 2.5, and
            // at t = 100 it falls 250. A negative gravity from getFluidGravity makes the path rise
            // instead.
            double y                           = origin.f_82480_ + vec3.f_82480_ * t - 0.5 * gravity * Math.pow(t, 2);
            double z                           = origin.f_82481_ + (vec3.f_82481_ * t);
            Vec3 pos                           = new Vec3(x, y, z);

            // 渲染轨迹点
            if (TjeModConfig.renderPoint && isImmersiveEngineeringItems(stack)) {
                // Drawing happens only when point rendering is on and isImmersiveEngineeringItems
                // allows this weapon type; the view position is negated so that the world-space
                // sample is drawn relative to the camera.
                matrix.m_85836_();
                matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
                {
                    float minU                 = 0.0F;
                    float maxU                 = 1.0F;
                    float minV                 = 0.0F;
                    float maxV                 = 1.0F;

                    matrix.m_85837_(x, y, z);

                    if (renderLine) {
                        // The segment runs from the last saved start (xo, yo, zo) to this sample;
                        // count and stride go along unchanged to ModUtils.
                        ModUtils.drawLineFullLight(matrix, player, xo, yo, zo, x, y, z, count, stride, lr, lg, lb, la, lw);
                    }
                    if (renderCube) {
                        ModUtils.drawCubeFullLight(builder, matrix, 0F, 0F, 0F, hw, h, minU, maxU, minV, maxV, r, g, b, a);
                    }
                }
                matrix.m_85849_();
                // 渲染粒子碰撞可以生成粒子的碰撞面
                if (renderPlane) {
                    // The first sample whose position ModUtils reports as not passable gets a
                    // wider, flatter, translucent red cube. Its height is 0.8 times and its
                    // half-width 4 times the configured cube size, limited by the bounds passed to
                    // Mth.
                    if (!ModUtils.isPassableBlock(pLevel, pos)) {
                        matrix.m_85836_();
                        {
                            h                  = Mth.m_14036_(h * 0.8F, 0.01F, 10F);
                            hw                 = Mth.m_14036_(hw * 4.0F, 0.01F, 20F);
                            r                  = 255;
                            g                  = 0;
                            b                  = 0;
                            a                  = 60;
                            // Lifts the marker 0.3 above the sample point. y stays on the path for
                            // the line's next start.
                            matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
                            matrix.m_85837_(x, y + 0.3f, z);
                            ModUtils.drawCubeFullLight(builder, matrix, 0F, 0F, 0F, hw, h, 0.0F, 1.0F, 0.0F, 1.0F, r, g, b, a);
                        }
                        matrix.m_85849_();
                        // Clearing the local flag limits each call to one hit marker; later
                        // blocked samples are only drawn as normal points.
                        renderPlane            = false;
                    }
                }
                if (renderLine) {
                    // With stride 4, samples 0, 4, 8 and so on become the next start, so samples 1
                    // to 4 are all joined to sample 0. Because this runs after the draw, sample 4
                    // still links back to sample 0 before it becomes the new start.
                    if (count % stride == 0) {
                        xo = x;
                        yo = y;
                        zo = z;
                    }
                    count++;
                }
            }
            // Runs for every sample, even when drawing is turned off, so the sound cue follows its
            // own config flags.
            playHitSound(pos, player, stack);
        }

    }

    // 粒子击中生物后播放提示音
    private static void playHitSound(Vec3 pos, Player player, ItemStack stack) {
        // The global sound flag and the per-weapon flag must both be set; otherwise the counter
        // does not advance either.
        if (!TjeModConfig.targetSound || !isImmersiveEngineeringItemsSound(stack)) return;

        // The sample position is floored to a block position, and living entities are searched
        // there in the player's level with an extra range of 0.
        List<LivingEntity> targets     = ModUtils.checkEntityOnBlock(new BlockPos(new Vec3i(Mth.m_14107_(pos.m_7096_()), Mth.m_14107_(pos.m_7098_()), Mth.m_14107_(pos.m_7094_()))), player.m_9236_(), 0.0D, LivingEntity.class);
        targets.remove(player); // 自己不作为声音提示的目标

        for(Entity entity : targets) {
            // When the counter is 0, the cue plays once for each qualifying target in the block,
            // so two targets give two plays on the same call.
            if (entity instanceof LivingEntity living && living != Minecraft.m_91087_().f_91075_ && soundPlayCount % 60 == 0) {
                player.m_5496_(SoundEvents.f_11871_, 1.0f, 2.0f);
            }
        }

        // The counter advances once per qualifying call even with no targets, so the phase drifts
        // from frame to frame: 713 samples leave a remainder of 53 modulo 60.
        soundPlayCount = (soundPlayCount + 1) % 60;
    }

    // ============================================================
    // IE提供的API
    // ============================================================

    // 轨道炮物品检测
    public static boolean isRailgunItem(ItemStack stack) {
        return stack.m_41720_() instanceof RailgunItem;
    }

    // 轨道炮蓄力检测
    public static int getChargeTime(ItemStack stack) {
        // Passes the charge time through from RailgunItem; nothing in renderTrailForIE reads it.
        return RailgunItem.getChargeTime(stack);
    }

    // 左轮物品检测
    public static boolean isRevolverItem(ItemStack stack) {
        return stack.m_41720_() instanceof RevolverItem;
    }

    // 喷火兵物品检测
    public static boolean isChemthrowerItem(ItemStack stack) {
        return stack.m_41720_() instanceof ChemthrowerItem;
    }

    // 返回喷火兵物品内的流体
    public static FluidStack getFluid(ItemStack stack) {
        if (stack.m_41720_() instanceof ChemthrowerItem item) {
            // The fluid comes from the chemthrower item itself; any other item yields
            // FluidStack.EMPTY, which renderTrailForIE treats as nothing to draw.
            return item.getFluid(stack);
        }
        return FluidStack.EMPTY;
    }

    // 获取流体重力效果
    public static double getFluidGravity(FluidStack stack) {
        if (stack.isEmpty()) {
            // An empty stack falls back to the full liquid gravity of 0.05.
            return 0.05F;
        }

        boolean isGas = stack.getFluid().m_205067_(Tags.Fluids.GASEOUS); // 判断传入的流体是否为气体

        // The sign comes from the fluid type's density and the size from being gaseous. A gas with
        // negative density gives -0.025 and rises; a liquid with positive density gives 0.05.
        return (stack.getFluid().getFluidType().getDensity(stack) < 0 ? -1 : 1) * (isGas ? 0.025F : 0.05F);
    }

    // 检查喷火兵是否装备了聚焦模块
    public static boolean hasUpgradesFocus(ItemStack stack) {
        if (stack.m_41720_() instanceof ChemthrowerItem item) {
            // Reads the boolean "focus" entry from the upgrades tag that ChemthrowerItem returns;
            // a non-chemthrower stack gives false.
            return item.getUpgrades(stack).m_128471_("focus");
        }
        return false;
    }

    // 检查物品是否有此键值对
    public static boolean hasKey(ItemStack stack, String s) {
        return ItemNBTHelper.hasKey(stack, s);
    }

    // 检测物品是否是子弹
    public static boolean isBullet(Item item) {
        return (item instanceof BulletItem);
    }

    // 获取子弹的特性
    public static BulletHandler.IBullet getType(Item item) {
        // Unchecked cast. Callers must check isBullet first, or a ClassCastException is thrown.
        return ((BulletItem)item).getType();
    }

    // 检查子弹类型是否存在
    public static boolean isTypeNotNull(Item item) {
        // Has the same precondition as getType: call it only after isBullet is true.
        return getType(item) != null;
    }

    // 获取左轮的重力系数
    public static double getGravity(ItemStack revolver, Player player, ItemStack bulletStack, Vec3 vecDir) {
        // The "electro" flag comes from the revolver's "upgrades" NBT tag. It is passed both to
        // the probe bullet and to the bullet type's getProjectile, and the result is cast to
        // RevolvershotEntity to read its gravity.
        boolean electro = getUpgradesStatic(revolver).m_128471_("electro");
        return ((RevolvershotEntity)getType(bulletStack.m_41720_()).getProjectile(player, bulletStack, getBullet(player, vecDir, getType(bulletStack.m_41720_()), electro), electro)).getGravity(); // 重力
    }

    // 获取左轮弹夹
    public static NonNullList<ItemStack> getBullets(ItemStack stack) {
        // The cast means the stack must hold a RevolverItem; renderTrailForIE only calls this
        // after isRevolverItem succeeds.
        return ((RevolverItem) stack.m_41720_()).getBullets(stack);
    }

    /**
     * Builds a projectile that is never added to the world, only to hand to getProjectile. Its
     * constructor gets the direction times 1.5, and its motion is then set to the direction times
     * 2.
     */
    private static RevolvershotEntity getBullet(LivingEntity living, Vec3 vecDir, BulletHandler.IBullet type, boolean electro) {
        RevolvershotEntity bullet = new RevolvershotEntity(living.m_9236_(), living, vecDir.f_82479_ * 1.5D, vecDir.f_82480_ * 1.5D, vecDir.f_82481_ * 1.5D, type);
        bullet.m_20256_(vecDir.m_82490_(2));
        bullet.bulletElectro = electro;
        return bullet;
    }

    // 获取枪械的配件
    public static CompoundTag getUpgradesStatic(ItemStack stack) {
        return ItemNBTHelper.getTagCompound(stack, "upgrades");
    }

    // 获取子弹的弹丸数量
    public static int getProjectileCount(Item item, Player player) {
        // Like getType, this casts the item; a result of 0 makes renderTrailForIE's pellet loop
        // draw nothing.
        return getType(item).getProjectileCount(player);
    }

    public static boolean isImmersiveEngineeringItemsSound(ItemStack stack) {
        // Each weapon type has its own config switch, so the cue can be enabled for only some
        // weapons.
        return (isChemthrowerItem(stack) && TjeModConfig.targetSoundImmersiveEngineeringChemthrowerItem) ||
                (isRailgunItem(stack) && TjeModConfig.targetSoundImmersiveEngineeringRailgunItem) ||
                (isRevolverItem(stack) && TjeModConfig.targetSoundImmersiveEngineeringRevolverItem);
    }

    public static boolean isImmersiveEngineeringItems(ItemStack stack) {
        // Gates drawing in renderTracePoint per weapon type; the trace and its sound checks still
        // run when this is false.
        return (isChemthrowerItem(stack) && TjeModConfig.renderImmersiveEngineeringChemthrowerItem) ||
                (isRailgunItem(stack) && TjeModConfig.renderImmersiveEngineeringRailgunItem) ||
                (isRevolverItem(stack) && TjeModConfig.renderImmersiveEngineeringRevolverItem);
    }

    @SubscribeEvent
    public void renderTrailForIE(RenderLevelStageEvent event) {
        // Every other stage is ignored, so each frame draws the trace once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft mc                    = Minecraft.m_91087_();
        LocalPlayer pl                  = mc.f_91074_;
        ClientLevel lv                  = mc.f_91073_;

        if (pl == null) return;
        if (lv == null) return;

        ItemStack itemStack             = ModUtils.getCorrectItemForUsing(pl);

        PoseStack matrix                = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        VertexConsumer builder          = buffer.m_6299_(ModUtils.BUFFS);
        Vec3 viewPos                    = mc.m_91290_().f_114358_.m_90583_();
        // Railgun origin: the player position with its y lowered by 0.1; the revolver and
        // chemthrower branches replace it with their own.
        Vec3 originPos                  = new Vec3(pl.m_20185_(), pl.m_20188_() - .1f, pl.m_20189_());

        if (isRailgunItem(itemStack)) {
            float pVelocity             = 20F;
            float pInaccuracy           = 0F;
            // Railgun values are fixed: speed 20, no spread, gravity 0.05.
            float gravity               = 0.05F;

            Vec3 vec3                   = ModUtils.calculateShootVec(pl, pVelocity, pInaccuracy);

            renderTracePoint(vec3, originPos, viewPos, matrix, lv, pl, builder, gravity, itemStack);
        }

        if (isRevolverItem(itemStack)) {
            // A revolver carrying a "reload" key returns from the whole handler, so nothing is
            // drawn while reloading.
            if (hasKey(itemStack, "reload")) return; // 装填中不显示轨迹

            NonNullList<ItemStack> bullets = getBullets(itemStack);
            // Only the first slot of the cylinder decides the trace; a non-bullet or a null type
            // there returns with nothing drawn.
            ItemStack bulletStack          = bullets.get(0);
            Item bullet0                   = bulletStack.m_41720_();

            if (!isBullet(bullet0)) return; // 是不是子弹
            if (!isTypeNotNull(bullet0)) return;

            Vec3 vec                   = pl.m_20154_();
            int count                  = getProjectileCount(bullet0, pl);

            if (count == 1) {
                // 单发
                float pVelocity     = 3F;
                float pInaccuracy   = 0F;
                double gravity      = getGravity(itemStack, pl, bulletStack, vec); // 重力

                // The origin is pushed 1.5 units along the look vector, matching the 1.5 scaling
                // given to the probe bullet.
                originPos           = new Vec3(pl.m_20185_() + vec.f_82479_ * 1.5D, pl.m_20186_() + pl.m_20192_() + vec.f_82480_ * 1.5D, pl.m_20189_() + vec.f_82481_ * 1.5D);

                // The computed vector is doubled, in line with the probe bullet's motion of twice
                // its direction.
                Vec3 vec3           = ModUtils.calculateVec(pl, pVelocity, pInaccuracy, new Vec3(vec.f_82479_ * 1.5D, vec.f_82480_ * 1.5D, vec.f_82481_ * 1.5D)).m_82490_(2);

                renderTracePoint(vec3, originPos, viewPos, matrix, lv, pl, builder, (float) gravity, itemStack);
            } else {
                // 散弹
                for (int i = 0; i < count; i++) {
                    // Each pellet adds Gaussian noise with standard deviation 0.1 to each look
                    // axis, drawn anew every frame, so pellet traces move between frames and do
                    // not copy real shots. A fresh probe entity is built per pellet for its
                    // gravity.
                    Vec3 vecDir = vec.m_82520_(pl.m_217043_().m_188583_() * 0.1D, pl.m_217043_().m_188583_() * 0.1D, pl.m_217043_().m_188583_() * 0.1D);

                    float pVelocity     = 3F;
                    float pInaccuracy   = 0F;
                    double gravity      = getGravity(itemStack, pl, bulletStack, vecDir); // 重力

                    originPos           = new Vec3(pl.m_20185_() + vecDir.f_82479_ * 1.5D, pl.m_20186_() + pl.m_20192_() + vecDir.f_82480_ * 1.5D, pl.m_20189_() + vecDir.f_82481_ * 1.5D);
                    Vec3 vec3           = ModUtils.calculateVec(pl, pVelocity, pInaccuracy, new Vec3(vecDir.f_82479_ * 1.5D, vecDir.f_82480_ * 1.5D, vecDir.f_82481_ * 1.5D)).m_82490_(2);

                    renderTracePoint(vec3, originPos, viewPos, matrix, lv, pl, builder, (float) gravity, itemStack);
                }
            }
        }

        if (isChemthrowerItem(itemStack)) {
            FluidStack fs = getFluid(itemStack);
            if (fs.isEmpty()) {
                return;
            }

            boolean isGas   = fs.getFluid().m_205067_(Tags.Fluids.GASEOUS); // 判断传入的流体是否为气体

            // Gas spreads wider and moves slower: scatter 0.25 and speed 0.5, against 0.15 and 1
            // for liquids.
            float scatter   = isGas ? 0.25f : 0.15f; // Thrower scatter 粒子最大散布范围
            float speed     = isGas ? 0.5f  : 1f;    // Thrower speed 粒子速度
            // A focus upgrade adds 0.25 to speed and fixes scatter at 0.025. For example, a liquid
            // goes to speed 1.25 and a gas to 0.75, both with scatter 0.025.
            if (hasUpgradesFocus(itemStack)) {
                speed       += 0.25f;
                scatter     = 0.025f;
            }

            float pVelocity = 3F;
            float pInaccuracy           = 0F;
            float gravity               = (float) getFluidGravity(fs);

            // Each axis of the look vector gets a Gaussian jitter with the standard deviation
            // scatter.
            Vec3 vecDir                 = pl.m_20154_().m_82520_(pl.m_217043_().m_188583_() * scatter, pl.m_217043_().m_188583_() * scatter, pl.m_217043_().m_188583_() * scatter);

            originPos                   = new Vec3(pl.m_20185_(), pl.m_20186_() + pl.m_20192_(), pl.m_20189_());

            // The jittered direction is scaled by 0.25 before ModUtils.calculateVec, and the
            // direction times speed is added to that result.
            Vec3 base                   = new Vec3(vecDir.f_82479_ * 0.25, vecDir.f_82480_ * 0.25, vecDir.f_82481_ * 0.25);
            Vec3 second                 = ModUtils.calculateVec(pl, pVelocity, pInaccuracy, base);
            Vec3 vec3                   = (new Vec3(second.m_82549_(vecDir.m_82490_(speed)).m_252839_()));

            if (!pl.m_20096_()) {
                // When pl.m_20096_() is false, the direction term is subtracted instead, scaled
                // down to 0.0025 times speed, so the path leans almost entirely on calculateVec's
                // result.
                vec3                    = (new Vec3(second.m_82546_(vecDir.m_82490_(0.0025 * speed)).m_252839_()));
            }

            renderTracePoint(vec3, originPos, viewPos, matrix, lv, pl, builder, gravity, itemStack);
            
        }
    }
}
