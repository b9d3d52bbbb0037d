/*
 * Draws a predicted flight path in the world for some Alex's Mobs items, and plays a cue when that
 * path passes through a block holding a living entity. renderTrailForAlexMobs runs on each
 * render-stage event. It picks a launch speed, a gravity and a start point for whichever item
 * matches, then hands them to renderTracePoint. renderTracePoint samples the arc and draws points,
 * linking lines and one impact slab, and it calls playHitSound for every sample. playHitSound
 * keeps a static counter, shared across frames, that limits how often the cue plays. Per-item
 * flags in TjeModConfig decide which items draw and which play the cue.
 */
package braranor.tje.client.compat.amobs;

import com.github.alexthe666.alexsmobs.item.ItemBloodSprayer;
import com.github.alexthe666.alexsmobs.item.ItemHemolymphBlaster;
import com.github.alexthe666.alexsmobs.item.ItemPocketSand;
import com.github.alexthe666.alexsmobs.item.ItemStinkRay;
import com.github.alexthe666.alexsmobs.item.ItemVineLasso;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import braranor.tje.client.config.TjeModConfig;
import braranor.tje.client.util.ModUtils;

public class AlexMobsCompatEventHandler {

    /**
     * Samples the point origin + vec3·t, with y lowered by 0.5·gravity·t², for t from 1 up to just
     * under 500 in steps of 0.7, which is about 713 samples. The loop never stops early at a block
     * hit. Example: vec3 (0, 0, 1.2) with gravity 0.03 at t = 10 gives a point 12 blocks ahead and
     * 1.5 blocks below origin.
     */
    private static void renderTracePoint(Vec3 vec3, Vec3 origin, Vec3 view, PoseStack matrix, Level pLevel, Player player, VertexConsumer builder, float gravity, ItemStack stack){
        // A local copy, so the impact slab is drawn at most once per call: it is cleared after the
        // first sample that lands in a non-passable block.
        boolean renderPlane = TjeModConfig.renderHitLocationPlane;
        boolean renderLine = TjeModConfig.renderLine;
        boolean renderCube = TjeModConfig.renderCube;
        float step = 0.7f;
        float begin = 1f;
        float end = 500f;
        double xo = 0, yo = 0, zo = 0;
        int count = 0;
        int stride = 4;
        if(renderLine){
            // Seeds the line anchor at the first sample (t = begin), so the first segment starts
            // on the arc and not at the world origin.
            xo = origin.f_82479_ + vec3.f_82479_ * begin;
            yo = origin.f_82480_ + vec3.f_82480_ * begin - 0.5 * gravity * Math.pow(begin, 2.D);
            zo = origin.f_82481_ + vec3.f_82481_ * begin;
        }
        for(float t = begin; t < end;t+=step){
            int r = TjeModConfig.cubeRed;
            int g = TjeModConfig.cubeGreen;
            int b = TjeModConfig.cubeBlue;
            int a = TjeModConfig.cubeAlpha;
            // hw and h are overwritten by the slab branch below, so they must be re-read from
            // config on each sample.
            float hw = (float) TjeModConfig.cubeSize;
            float h = (float) TjeModConfig.cubeSize;

            int lr = TjeModConfig.lineRed;
            int lg = TjeModConfig.lineGreen;
            int lb = TjeModConfig.lineBlue;
            int la = TjeModConfig.lineAlpha;
            float lw = (float) TjeModConfig.lineWidth;

            double x = origin.f_82479_ + vec3.f_82479_ * t;
            double y = origin.f_82480_ + vec3.f_82480_ * t - 0.5 * gravity * Math.pow(t, 2.D);
            double z = origin.f_82481_ + vec3.f_82481_ * t;
            Vec3 pos = new Vec3(x, y, z);

            // Both conditions stay the same for the whole loop. When either is false nothing is
            // drawn, but playHitSound still runs for every sample.
            if(TjeModConfig.renderPoint && isAlexsMobsItems(stack)) {
                // Every push is matched by the pop below. Translating by the negated view position
                // places the world-coordinate samples relative to the camera before moving to the
                // sample itself.
                matrix.m_85836_();

                matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);

                float minU = 0.0f;
                float maxU = 1.0f;
                float minV = 0.0f;
                float maxV = 1.0f;

                matrix.m_85837_(x, y, z);

                // Draws a segment from the current anchor (xo, yo, zo) to this sample. count and
                // stride are passed along with the colour and width from config.
                if(renderLine) ModUtils.drawLineFullLight(matrix, player, xo, yo, zo, x, y, z, count, stride, lr, lg, lb, la, lw);
                if(renderCube) ModUtils.drawCubeFullLight(builder, matrix, 0f, 0f, 0f, hw, h, minU, maxU, minV, maxV, r, g, b, a);

                matrix.m_85849_();


                // The check uses the unshifted sample position, so the slab marks the first sample
                // found inside a non-passable block.
                if (renderPlane && !ModUtils.isPassableBlock(pLevel, pos)) {
                    matrix.m_85836_();
                    // Flattens and widens the marker. Example: cubeSize 0.1 gives h = 0.08 and hw
                    // = 0.4. The clamps keep h within 0.01 to 10 and hw within 0.01 to 20.
                    h = Mth.m_14036_(h * 0.8f, 0.01f, 10.0f);
                    hw = Mth.m_14036_(hw * 4f, 0.01f, 20.0f);
                    r = 255;
                    g = 0;
                    b = 0;
                    a = 60;

                    matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
                    // Lifted 0.3 above the sample and drawn in translucent red (alpha 60),
                    // whatever the configured cube colour is.
                    matrix.m_85837_(x, y + 0.3f, z);

                    ModUtils.drawCubeFullLight(builder, matrix, 0f, 0f, 0f, hw, h, minU, maxU, minV, maxV, r, g, b, a);
                    matrix.m_85849_();
                    renderPlane = false;
                }

                if(renderLine){
                    // The anchor moves only every stride (4) drawn points, so each line runs from
                    // the last anchor to the current point. count advances only while lines are
                    // enabled.
                    if(count % stride == 0) {
                        xo = x;
                        yo = y;
                        zo = z;
                    }
                    count++;
                }
            }
            // Runs outside the draw gate, so the hit cue works even when points are not rendered.
            playHitSound(pos, player, stack);
        }
    }

    /**
     * Static and shared by all calls and frames. It only advances when the early-return check in
     * playHitSound passes.
     */
    private static int soundPlayCount = 0;
    private static void playHitSound(Vec3 pos, Player player, ItemStack stack){
        // Returning here also skips the counter update at the end.
        if(!TjeModConfig.targetSound || !isAlexsMobsItemsSound(stack)) return;
        // Floors each coordinate to a block position, so (3.7, -0.2, 5.0) maps to block (3, -1,
        // 5), and collects the LivingEntity instances found there.
        List<LivingEntity> targets = ModUtils.checkEntityOnBlock(new BlockPos(new Vec3i(Mth.m_14107_(pos.m_7096_()), Mth.m_14107_(pos.m_7098_()), Mth.m_14107_(pos.m_7094_()))), player.m_9236_(), 0.0, LivingEntity.class);
        // Drops the local player, so standing on the path never triggers the cue.
        targets.remove(player);
        for(Entity entity: targets){
            if(entity instanceof LivingEntity living){
                if(living == Minecraft.m_91087_().f_91075_){
                    // The camera entity never triggers the sound.
                }
                else if(soundPlayCount % 60 == 0) {
                    player.m_5496_(SoundEvents.f_11871_, 1f, 2f);
                }
            }
        }

        // Wraps within 0 to 59. A frame makes about 713 calls, and 713 mod 60 is 53, so the sample
        // index that can sound shifts from frame to frame.
        soundPlayCount = (soundPlayCount + 1) % 60;
    }

    public static boolean isItemPocketSand(ItemStack stack){return stack.m_41720_() instanceof ItemPocketSand;}
    public static boolean isItemHemolymphBlaster(ItemStack stack){return stack.m_41720_() instanceof ItemHemolymphBlaster;}
    public static boolean isItemBloodSprayer(ItemStack stack){return stack.m_41720_() instanceof ItemBloodSprayer;}
    public static boolean isItemStinkRay(ItemStack stack){return stack.m_41720_() instanceof ItemStinkRay;}
    public static boolean isItemVineLasso(ItemStack stack){return stack.m_41720_() instanceof ItemVineLasso;}

    /**
     * Precondition: the stack's item must be this type, or the cast throws. Callers check it with
     * the matching isItem method first.
     */
    public static ItemStack findAmmoItemPocketSand(ItemStack stack, Player player) {
        return ((ItemPocketSand) stack.m_41720_()).findAmmo(player);
    }
    public static ItemStack findAmmoItemHemolymphBlaster(ItemStack stack, Player player) {
        return ((ItemHemolymphBlaster) stack.m_41720_()).findAmmo(player);
    }
    public static ItemStack findAmmoItemBloodSprayer(ItemStack stack, Player player) {
        return ((ItemBloodSprayer) stack.m_41720_()).findAmmo(player);
    }

    /**
     * && binds tighter than ||, so each item type is paired with its own sound flag. A stack can
     * match at most one of the five checks.
     */
    public static boolean isAlexsMobsItemsSound(ItemStack stack){
        return isItemPocketSand(stack) && TjeModConfig.targetSoundAlexsMobsItemPocketSand ||
            isItemHemolymphBlaster(stack) && TjeModConfig.targetSoundAlexsMobsItemHemolymphBlaster ||
            isItemBloodSprayer(stack) && TjeModConfig.targetSoundAlexsMobsItemBloodSprayer ||
            isItemStinkRay(stack) && TjeModConfig.targetSoundAlexsMobsItemStinkRay ||
            isItemVineLasso(stack) && TjeModConfig.targetSoundAlexsMobsItemVineLasso;
    }

    /**
     * Same pairing as above but with the render flags. renderTracePoint uses it to decide whether
     * anything is drawn.
     */
    public static boolean isAlexsMobsItems(ItemStack stack){
        return isItemPocketSand(stack) && TjeModConfig.renderAlexsMobsItemPocketSand ||
            isItemHemolymphBlaster(stack) && TjeModConfig.renderAlexsMobsItemHemolymphBlaster ||
            isItemBloodSprayer(stack) && TjeModConfig.renderAlexsMobsItemBloodSprayer ||
            isItemStinkRay(stack) && TjeModConfig.renderAlexsMobsItemStinkRay ||
            isItemVineLasso(stack) && TjeModConfig.renderAlexsMobsItemVineLasso;
    }

    @SubscribeEvent
    public void renderTrailForAlexMobs(RenderLevelStageEvent event) {
        // Only the after-particles stage draws, so the trail is drawn once per frame on top of the
        // particles.
        if(event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer localPlayer = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        // Both are null while no world is loaded, and the rest of the handler needs them.
        if(localPlayer == null) return;
        if(level == null) return;

        // useItemStack feeds the two charged items below, whose speed depends on elapsed use
        // ticks. The other three items read itemStack from ModUtils instead.
        ItemStack useItemStack = localPlayer.m_21211_();
        ItemStack itemStack = ModUtils.getCorrectItemForUsing(localPlayer);
        PoseStack matrix = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        // A single vertex consumer, taken once, is shared by every trail drawn in this call.
        VertexConsumer builder = buffer.m_6299_(ModUtils.BUFFS);
        Vec3 viewPos = mc.m_91290_().f_114358_.m_90583_();

        // Default origin. Every branch below replaces it with its own start point.
        Vec3 originPos = new Vec3(localPlayer.m_20185_(), (localPlayer.m_20188_() - 0.1f), localPlayer.m_20189_());

        // The branches are separate ifs, but a return inside any of them ends the whole handler.
        // So a failed ammo check here also skips the stink ray and lasso branches.
        if(isItemPocketSand(itemStack)){
            ItemStack ammo = findAmmoItemPocketSand(itemStack, localPlayer);
            // No trail when the ammo stack is empty (m_41619_) and m_7500_ is false.
            if (ammo.m_41619_() && !localPlayer.m_7500_()) return;
            float pVelocity = 1.2f;
            float pInaccuracy = 0.0F;
            float gravity = 0.03f;
            Vec3 base = localPlayer.m_20252_(1.0F);

            // True when the hand in use sits on the player's left side: the off hand with a right
            // main arm, or the main hand with a left main arm.
            boolean left = (localPlayer.m_7655_() == InteractionHand.OFF_HAND && localPlayer.m_5737_() == HumanoidArm.RIGHT) || (localPlayer.m_7655_() == InteractionHand.MAIN_HAND && localPlayer.m_5737_() == HumanoidArm.LEFT);
            // Turns the angle 60 degrees toward the side of the using hand. The sin and cos below
            // then shift the start point half the player's width that way. Example: rot = 60 and
            // width 0.6 give an x offset of -0.26 and a z offset of +0.15.
            float rot = localPlayer.f_20885_ + (!left ? 60 : -60);
            originPos = new Vec3(
                localPlayer.m_20185_() - localPlayer.m_20205_() * 0.5D * Mth.m_14031_(rot * ((float) Math.PI / 180F)),
                localPlayer.m_20188_() - 0.2F,
                localPlayer.m_20189_() + localPlayer.m_20205_() * 0.5D * Mth.m_14089_(rot * ((float) Math.PI / 180F)));

            // Normalizes the look vector and adds a random term scaled by pInaccuracy, which is 0
            // here, so the term is zero. The result is then scaled by pVelocity, and its length
            // sets the step per unit of t in renderTracePoint.
            Vec3 vec3 = base.m_82541_().m_82520_(localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy, localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy, localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy).m_82490_(pVelocity);
            renderTracePoint(vec3, originPos, viewPos, matrix, level, localPlayer, builder, gravity, itemStack);
        }
        if(isItemHemolymphBlaster(itemStack)) {
            ItemStack ammo = findAmmoItemHemolymphBlaster(itemStack, localPlayer);
            // Also no trail when m_41773_ has reached m_41776_ - 1, unless m_7500_ holds.
            if ((ammo.m_41619_() && !localPlayer.m_7500_()) || (!localPlayer.m_7500_() && itemStack.m_41773_() >= itemStack.m_41776_() - 1)) return;
            Vec3 base = localPlayer.m_20252_(1.0f);
            // Faster and flatter than pocket sand: at t = 10 the point is 30 blocks out with 1
            // block of drop.
            float pVelocity = 3.0f;
            float pInaccuracy = 0.0F;
            float gravity = 0.02f;

            boolean left = (localPlayer.m_7655_() == InteractionHand.OFF_HAND && localPlayer.m_5737_() == HumanoidArm.RIGHT) || (localPlayer.m_7655_() == InteractionHand.MAIN_HAND && localPlayer.m_5737_() == HumanoidArm.LEFT);
            float rot = localPlayer.f_20885_ + (!left ? 60 : -60);
            originPos = new Vec3(
                localPlayer.m_20185_() - localPlayer.m_20205_() * 0.5D * Mth.m_14031_(rot * ((float) Math.PI / 180F)),
                localPlayer.m_20188_() - 0.2F,
                localPlayer.m_20189_() + localPlayer.m_20205_() * 0.5D * Mth.m_14089_(rot * ((float) Math.PI / 180F)));

            Vec3 vec3 = base.m_82541_().m_82520_(localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy, localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy, localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy).m_82490_(pVelocity);
            renderTracePoint(vec3, originPos, viewPos, matrix, level, localPlayer, builder, gravity, itemStack);
        }
        if(isItemBloodSprayer(itemStack)) {
            ItemStack ammo = findAmmoItemBloodSprayer(itemStack, localPlayer);
            if ((ammo.m_41619_() && !localPlayer.m_7500_()) || (!localPlayer.m_7500_() && itemStack.m_41773_() >= itemStack.m_41776_() - 1)) return;
            Vec3 base = localPlayer.m_20252_(1.0f);
            float pVelocity = 1.0f;
            // Slowest and steepest of the three: at t = 10 the point is 10 blocks out with 3
            // blocks of drop.
            float gravity = 0.06f;
            float pInaccuracy = 0.0F;

            boolean left = (localPlayer.m_7655_() == InteractionHand.OFF_HAND && localPlayer.m_5737_() == HumanoidArm.RIGHT) || (localPlayer.m_7655_() == InteractionHand.MAIN_HAND && localPlayer.m_5737_() == HumanoidArm.LEFT);
            float rot = localPlayer.f_20885_ + (!left ? 60 : -60);
            originPos = new Vec3(
                localPlayer.m_20185_() - localPlayer.m_20205_() * 0.5D * Mth.m_14031_(rot * ((float) Math.PI / 180F)),
                localPlayer.m_20188_() - 0.2F,
                localPlayer.m_20189_() + localPlayer.m_20205_() * 0.5D * Mth.m_14089_(rot * ((float) Math.PI / 180F)));

            Vec3 vec3 = base.m_82541_().m_82520_(localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy, localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy, localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy).m_82490_(pVelocity);
            renderTracePoint(vec3, originPos, viewPos, matrix, level, localPlayer, builder, gravity, itemStack);
        }
        if(isItemStinkRay(useItemStack)) {
            // Unlike the blocks above, this check has no m_7500_ exception.
            if(useItemStack.m_41773_() >= useItemStack.m_41776_() - 1) return;
            int remainTick = localPlayer.m_21212_();
            // Elapsed use time. Example: if m_8105_ gives 100 and 85 ticks remain, usedTicks is
            // 15.
            int usedTicks = useItemStack.m_41720_().m_8105_(useItemStack) - remainTick;

            // Fewer than 10 elapsed ticks means no trail.
            if (usedTicks < 10) {
                return;
            }

            // Speed grows with the power returned for the elapsed ticks. Example: a power of 1
            // gives 0.2 + 0.4 = 0.6.
            float pVelocity = 0.2f + ModUtils.getPowerForTime(usedTicks) * 0.4f;
            // Zero gravity makes this trail a straight line.
            float gravity = 0.0f;
            float pInaccuracy = 0.0F;
            Vec3 base = localPlayer.m_20252_(1.0F);
            boolean left = (localPlayer.m_7655_() == InteractionHand.OFF_HAND && localPlayer.m_5737_() == HumanoidArm.RIGHT) || (localPlayer.m_7655_() == InteractionHand.MAIN_HAND && localPlayer.m_5737_() == HumanoidArm.LEFT);
            float rot = localPlayer.f_20885_ + (!left ? 60 : -60);
            originPos = new Vec3(
                localPlayer.m_20185_() - localPlayer.m_20205_() * 0.5D * Mth.m_14031_(rot * ((float) Math.PI / 180F)),
                localPlayer.m_20188_() - 0.2F,
                localPlayer.m_20189_() + localPlayer.m_20205_() * 0.5D * Mth.m_14089_(rot * ((float) Math.PI / 180F)));

            Vec3 vec3 = base.m_82541_().m_82520_(localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy, localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy, localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy).m_82490_(pVelocity);
            renderTracePoint(vec3, originPos, viewPos, matrix, level, localPlayer, builder, gravity, useItemStack);
        }
        if(isItemVineLasso(useItemStack)) {
            int remainTick = localPlayer.m_21212_();
            int usedTicks = useItemStack.m_41720_().m_8105_(useItemStack) - remainTick;

            Vec3 base = localPlayer.m_20252_(1.0f);
            float pInaccuracy = 0.0F;
            // Speed is the power alone. There is no minimum-tick check here, so the trail draws
            // from the first tick of use.
            float pVelocity = ModUtils.getPowerForTime(usedTicks);
            float gravity = 0.02f;

            // Starts 0.15 above the eye position with no sideways offset, unlike the other four
            // items.
            originPos = new Vec3(localPlayer.m_20185_(), localPlayer.m_20188_() + 0.15F, localPlayer.m_20189_());
            Vec3 vec3 = base.m_82541_().m_82520_(localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy, localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy, localPlayer.m_217043_().m_188583_() * 0.0075F * pInaccuracy).m_82490_(pVelocity);
            renderTracePoint(vec3, originPos, viewPos, matrix, level, localPlayer, builder, gravity, useItemStack);
        }
    }
}
