/*
 * Draws a predicted flight path for bows and crossbows from the archbows mod while the local
 * player aims them, and can play a sound when a point on that path falls on another living entity.
 * renderTrailForArchBows runs on the level render event, builds a launch vector from draw time or
 * crossbow state, and passes it to renderTracePoint. renderTracePoint steps along a parabola and
 * uses ModUtils to draw line segments, cubes and a one-time marker at the first non-passable
 * block. TjeModConfig flags pick which items and which pieces are drawn or heard. playHitSound
 * keeps a static counter shared by every call to space out the sound.
 */
package braranor.tje.client.compat.archbows;

import com.melvinbur.archbows.common.weapons.bow.FlatBowItem;
import com.melvinbur.archbows.common.weapons.bow.LongBowItem;
import com.melvinbur.archbows.common.weapons.bow.RecurveBowItem;
import com.melvinbur.archbows.common.weapons.bow.ShortBowItem;
import com.melvinbur.archbows.common.weapons.crossbow.ArbalestItem;
import com.melvinbur.archbows.common.weapons.crossbow.HeavyCrossbowItem;
import com.melvinbur.archbows.common.weapons.crossbow.PistolCrossbowItem;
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
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import braranor.tje.client.config.TjeModConfig;
import braranor.tje.client.util.ModUtils;

public class ABCompatEventHandler
{
    /**
     * Each sample is origin plus shootVec times t, with the second component lowered by 0.5 *
     * gravity * t squared; for example gravity 0.05 at t = 10 lowers it by 2.5.
     */
    private static void renderTracePoint(Vec3 shootVec, Vec3 origin, Vec3 view, PoseStack matrix, Level pLevel, Player player, VertexConsumer builder,
                                         float gravity, ItemStack stack)
    {
        boolean renderPlane = TjeModConfig.renderHitLocationPlane;
        boolean renderLine = TjeModConfig.renderLine;
        boolean renderCube = TjeModConfig.renderCube;

        // With step 0.7 from 1 up to but not including 500, the loop visits about 713 sample
        // points per trail.
        float step = 0.7F;
        float begin = 1.0F;
        float end = 500.0F;
        double prevX = 0F;
        double prevY = 0F;
        double prevZ = 0F;
        int pointCount = 0;
        // The line start is moved only when pointCount is a multiple of 4, so each drawn point is
        // joined to the latest anchor; for points 0 to 5 the anchors are points 0 and 4.
        int linePointStep = 4;

        if(renderLine)
        {
            // Uses the same formula as the loop at t = begin, so the first segment starts and ends
            // on the first sample.
            prevX = origin.f_82479_ + (shootVec.f_82479_ * begin);
            prevY = origin.f_82480_ + (shootVec.f_82480_ * begin) - 0.5 * gravity * Math.pow(begin,2);
            prevZ = origin.f_82481_ + (shootVec.f_82481_ * begin);
        }

        for (float t = begin;t < end;t+=step)
        {
            // Reread on every step because the plane branch below overwrites these locals with its
            // own size and colour.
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

            float lineWidth = (float) TjeModConfig.lineWidth;

            double x = origin.f_82479_ + (shootVec.f_82479_ * t);
            double y = origin.f_82480_ + (shootVec.f_82480_ * t) - 0.5 * gravity * Math.pow(t,2);
            double z = origin.f_82481_ + (shootVec.f_82481_ * t);
            Vec3 pos = new Vec3(x, y, z);

            // Drawing needs both the global point flag and the per-item render flag; the sound
            // check at the end of the loop runs either way.
            if(TjeModConfig.renderPoint
                    && isArchBowsItems(stack)
            )
            {
                matrix.m_85836_();
                matrix.m_85837_(-view.f_82479_,-view.f_82480_,-view.f_82481_);
                float minU = 0;
                float maxU = 1;
                float minV = 0;
                float maxV = 1;

                matrix.m_85837_(x,y,z);
                if(renderLine)
                {
                    ModUtils.drawLineFullLight(matrix,player,prevX,prevY,prevZ,x,y,z,pointCount,linePointStep,lineRed,lineGreen,lineBlue,lineAlpha,lineWidth);
                }
                if(renderCube)
                {
                    ModUtils.drawCubeFullLight(builder, matrix, 0f, 0f, 0f, halfWidth, height, minU, maxU, minV, maxV, red, green, blue, alpha);
                }
                matrix.m_85849_();

                // renderPlane is cleared after drawing, so the marker appears only at the first
                // sample inside a non-passable block.
                if(renderPlane && !ModUtils.isPassableBlock(pLevel,pos)) // Plane rendered once at the first non-passable block
                {
                    matrix.m_85836_();

                    // Hard Code:
                    height = Mth.m_14036_(height * 0.8F,0.01F,10F);
                    // For example, a cubeSize of 0.1 gives height 0.08 and halfWidth 0.4, a flat
                    // wide marker; the clamps keep height within 0.01 to 10 and halfWidth within
                    // 0.01 to 20.
                    halfWidth = Mth.m_14036_(halfWidth * 4F,0.01F,20F);
                    // The marker colour is fixed and ignores the cube colour settings; the
                    // override lasts only for this step.
                    red = 255; //red 255
                    green = 0; // 0
                    blue = 0; //0
                    alpha = 60;

                    // This offset moves just the marker. y stays on the path for the line's next
                    // start.
                    matrix.m_85837_(-view.f_82479_,-view.f_82480_,-view.f_82481_);
                    matrix.m_85837_(x,y + 0.3F,z);
                    ModUtils.drawCubeFullLight(builder, matrix, 0f, 0f, 0f, halfWidth, height, minU, maxU, minV, maxV, red, green, blue, alpha);
                    matrix.m_85849_();
                    renderPlane = false;
                }
                if(renderLine)
                {
                    // pointCount only counts drawn points, so the anchor spacing follows drawn
                    // samples and not every loop step.
                    if(pointCount % linePointStep == 0)
                    {
                        prevX = x;
                        prevY = y;
                        prevZ = z;
                    }
                    pointCount++;
                }
            }
            // Called for every sample, so the sound counter advances about 713 times per trail per
            // frame.
            playHitSound(pos,player,stack);
        }
    }

    /**
     * Shared by all trails and frames; it stays within 0 to 59.
     */
    private static int soundPlayCount = 0;
    /**
     * Floors the sample to a block position, asks ModUtils for living entities there with a 0.0
     * argument, and drops the shooter from the list.
     */
    private static void playHitSound(Vec3 pos, Player player, ItemStack stack)
    {
        if(TjeModConfig.targetSound && isArchBowsItemsSound(stack))
        {
            BlockPos bp = new BlockPos(new Vec3i(Mth.m_14107_(pos.m_7096_()), Mth.m_14107_(pos.m_7098_()), Mth.m_14107_(pos.m_7094_())));
            List<LivingEntity> targets = ModUtils.checkEntityOnBlock(bp, player.m_9236_(), 0.0D, LivingEntity.class);
            targets.remove(player);
            for (Entity entity : targets)
            {
                if (entity instanceof LivingEntity livingEntity)
                {
                    if (livingEntity != Minecraft.m_91087_().f_91075_)
                    {
                        // Play at most once every 60 calls
                        if (soundPlayCount % 60 == 0)
                        {
                            player.m_5496_(SoundEvents.f_11871_, 1, 2);
                        }
                    }
                }
            }

            // Advances once per enabled call, not once per entity, so a hit is heard only on a
            // call that finds the counter at 0, which is one in every 60 calls.
            soundPlayCount = (soundPlayCount+1) % 60;
        }
    }

    /**
     * Each of these seven checks is a plain instanceof test on the stack's item.
     */
    public static boolean isFlatBowItem(ItemStack stack)
    {
        return stack.m_41720_() instanceof FlatBowItem;
    }
    public static boolean isLongBowItem(ItemStack stack)
    {
        return stack.m_41720_() instanceof LongBowItem;
    }
    public static boolean isRecurveBowItem(ItemStack stack)
    {
        return stack.m_41720_() instanceof RecurveBowItem;
    }
    public static boolean isShortBowItem(ItemStack stack)
    {
        return stack.m_41720_() instanceof ShortBowItem;
    }
    public static boolean isArbalestItem(ItemStack stack)
    {
        return stack.m_41720_() instanceof ArbalestItem;
    }
    public static boolean isHeavyCrossbowItem(ItemStack stack)
    {
        return stack.m_41720_() instanceof HeavyCrossbowItem;
    }
    public static boolean isPistolCrossbowItem(ItemStack stack)
    {
        return stack.m_41720_() instanceof PistolCrossbowItem;
    }

    /**
     * Returns the class's maxVelocity for the four bow types and 0 for anything else, which makes
     * the launch velocity 0.
     */
    public static float getVelocity(ItemStack stack) // False call for crossbow!
    {
        if(isFlatBowItem(stack))
        {
            return FlatBowItem.maxVelocity;
        }
        if(isLongBowItem(stack))
        {
            return LongBowItem.maxVelocity;
        }
        if(isRecurveBowItem(stack))
        {
            return RecurveBowItem.maxVelocity;
        }
        if(isShortBowItem(stack))
        {
            return ShortBowItem.maxVelocity;
        }
        return 0F;
    }

    /**
     * Gives a fixed 1.6 when m_40871_ with Items.f_42688_ is true for the stack, otherwise the
     * class's maxVelocity; 0 for items that are none of the three.
     */
    public static float getVelocityCrossbow(ItemStack stack)
    {
        if (stack.m_41720_() instanceof ArbalestItem arbalestItem)
        {
            return ArbalestItem.m_40871_(stack, Items.f_42688_) ? 1.6F : ArbalestItem.maxVelocity;
        }
        if (stack.m_41720_() instanceof HeavyCrossbowItem heavyCrossbowItem)
        {
            return HeavyCrossbowItem.m_40871_(stack, Items.f_42688_) ? 1.6F : HeavyCrossbowItem.maxVelocity;
        }
        if (stack.m_41720_() instanceof PistolCrossbowItem pistolCrossbowItem)
        {
            return PistolCrossbowItem.m_40871_(stack, Items.f_42688_) ? 1.6F : PistolCrossbowItem.maxVelocity;
        }
        return 0F;
    }

    /**
     * Divides the ticks drawn by the bow's drawSpeed, or by 1 for other items, then applies (f*f +
     * 2f) / 3 and caps the result at 1.
     */
    public static float getPowerForTime(ItemStack stack, int duration) // False call for crossbow!
    {
        float f = 1F;
        if(isFlatBowItem(stack))
        {
            f = FlatBowItem.drawSpeed;
        }
        else
        {
            if(isLongBowItem(stack))
            {
                f = LongBowItem.drawSpeed;
            }
            else
            {
                if(isRecurveBowItem(stack))
                {
                    f = RecurveBowItem.drawSpeed;
                }
                else
                {
                    if(isShortBowItem(stack))
                    {
                        f = ShortBowItem.drawSpeed;
                    }
                }
            }
        }

        // Example: drawSpeed 20 and duration 10 give f = 0.5, then (0.25 + 1) / 3 ≈ 0.417;
        // duration 20 gives exactly 1.
        f = duration / f;
        f = (f * f + f * 2.0F) / 3.0F;

        if (f > 1.0F)
        {
            f = 1.0F;
        }

        return Math.min(f,1);
    }
    /**
     * True only when the stack is one of the seven archbows types and that type's sound flag is
     * on.
     */
    public static boolean isArchBowsItemsSound(ItemStack stack)
    {
        return (isFlatBowItem(stack) && TjeModConfig.targetSoundArchBowsFlatBowItem)
                || (isLongBowItem(stack) && TjeModConfig.targetSoundArchBowsLongBowItem)
                || (isRecurveBowItem(stack) && TjeModConfig.targetSoundArchBowsRecurveBowItem)
                || (isShortBowItem(stack) && TjeModConfig.targetSoundArchBowsShortBowItem)
                || (isArbalestItem(stack) && TjeModConfig.targetSoundArchBowsArbalestItem)
                || (isHeavyCrossbowItem(stack) && TjeModConfig.targetSoundArchBowsHeavyCrossbowItem)
                || (isPistolCrossbowItem(stack) && TjeModConfig.targetSoundArchBowsPistolCrossbowItem);
    }
    /**
     * Same item matching as the sound check, but with the per-type render flags.
     */
    public static boolean isArchBowsItems(ItemStack stack)
    {
        return (isFlatBowItem(stack) && TjeModConfig.renderArchBowsFlatBowItem)
                || (isLongBowItem(stack) && TjeModConfig.renderArchBowsLongBowItem)
                || (isRecurveBowItem(stack) && TjeModConfig.renderArchBowsRecurveBowItem)
                || (isShortBowItem(stack) && TjeModConfig.renderArchBowsShortBowItem)
                || (isArbalestItem(stack) && TjeModConfig.renderArchBowsArbalestItem)
                || (isHeavyCrossbowItem(stack) && TjeModConfig.renderArchBowsHeavyCrossbowItem)
                || (isPistolCrossbowItem(stack) && TjeModConfig.renderArchBowsPistolCrossbowItem);
    }

    @SubscribeEvent
    public void renderTrailForArchBows(RenderLevelStageEvent event)
    {
        // Other stages return at once, so the trail is built only once per frame, at the
        // after-particles stage.
        if(event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;

        // Without a player or a level there is nothing to aim or draw.
        if (player == null) return;
        if (level == null) return;

        // The bow branch tests itemStackUsing, while the crossbow branch tests the stack picked by
        // ModUtils.getCorrectItemForUsing.
        ItemStack itemStackUsing = player.m_21211_();
        ItemStack itemStack = ModUtils.getCorrectItemForUsing(player);

        PoseStack matrix = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        // One consumer of buffer type ModUtils.BUFFS receives every cube drawn this frame.
        VertexConsumer builder = buffer.m_6299_(ModUtils.BUFFS);

        Vec3 viewPos = mc.m_91290_().f_114358_.m_90583_();
        // The start point sits 0.1 below the player's m_20188_ height.
        Vec3 originPos = new Vec3(player.m_20185_(), player.m_20188_()-0.1F, player.m_20189_());

        // Both branches can run in the same frame if both stacks match.
        if(isFlatBowItem(itemStackUsing)
                || isLongBowItem(itemStackUsing)
                || isRecurveBowItem(itemStackUsing)
                || isShortBowItem(itemStackUsing)
        )
        {
            int remainTick = player.m_21212_();

            // Ticks drawn so far: the stack's m_8105_ total minus the player's m_21212_ count.
            int usedTicks = (itemStackUsing.m_41720_().m_8105_(itemStackUsing) - remainTick);
            float power = getPowerForTime(itemStackUsing,usedTicks);

            // A partly drawn bow scales the launch speed by power; gravity 0.05 feeds the drop
            // term in renderTracePoint.
            float velocity = power * getVelocity(itemStackUsing);
            float inaccuracy = 0.0F;
            float gravity = 0.05F;

            Vec3 shootVec = ModUtils.calculateShootVec(player,velocity,inaccuracy);
            renderTracePoint(shootVec,originPos,viewPos,matrix,level,player,builder,gravity,itemStackUsing);
        }
        if(isPistolCrossbowItem(itemStack)
                || isArbalestItem(itemStack)
                || isHeavyCrossbowItem(itemStack))
        {
            // If CrossbowItem.m_40932_ is false for the stack, no crossbow trail is drawn.
            if(!CrossbowItem.m_40932_(itemStack)) return;

            // projectileAngle (degree)
            float projectileAngle = 0.0F;
            float velocity = getVelocityCrossbow(itemStack);
            float inaccuracy = 0;
            float gravity = 0.05F;

            // Each projectile's direction is viewVec rotated about upVec by projectileAngle, both
            // read at partial tick 1.
            Vec3 upVec = player.m_20289_(1);
            Vec3 viewVec = player.m_20252_(1);

            // List order sets the angle: index 0 goes straight, 1 at -10 degrees, 2 at +10; an
            // index above 2 keeps the previous angle because projectileAngle is not reset.
            List<ItemStack> projectiles = ModUtils.getCrossbowProjectileInfo(itemStack);
            for(int index = 0;index < projectiles.size();index++)
            {
                ItemStack projectile = projectiles.get(index);
                if(!projectile.m_41619_()) // Skip empty projectile slots
                {
                    // For an Items.f_42688_ projectile the start drops to 0.15 below m_20188_ and
                    // gravity becomes 0, giving a straight path; both changes also carry over to
                    // later projectiles in this loop.
                    if(projectile.m_150930_(Items.f_42688_))
                    {
                        originPos = new Vec3(player.m_20185_(), player.m_20188_()-0.15F, player.m_20189_());
                        gravity = 0;
                    }

                    switch (index)
                    {
                        case (0):
                            projectileAngle = 0;
                            break;
                        case (1): // Spread Right
                            projectileAngle = -10F;
                            break;
                        case (2): // Spread Left
                            projectileAngle = 10;
                            break;
                    }

                    // Degrees are turned into radians, so 10 degrees becomes about 0.1745.
                    Quaternionf rotation = new Quaternionf().setAngleAxis(projectileAngle * ((float)Math.PI / 180F), upVec.f_82479_, upVec.f_82480_, upVec.f_82481_);
                    Vector3f direction = viewVec.m_252839_().rotate(rotation);
                    Vec3 shootVec = ModUtils.calculateVec(player,velocity,inaccuracy,new Vec3(direction.x(),direction.y(),direction.z()));
                    renderTracePoint(shootVec,originPos,viewPos,matrix,level,player,builder,gravity,itemStack);
                }
            }
        }
    }
}
