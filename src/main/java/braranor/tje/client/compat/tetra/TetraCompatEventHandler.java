/*
 * Draws a predicted flight path for Tetra modular bow and crossbow projectiles once per frame at
 * the after-particles render stage, and can play a sound when that path passes a living entity.
 * renderTrailForTetra reads the item being drawn or held and works out launch velocity, yaw spread
 * and projectile count. For bows it posts Tetra's loose-projectiles event first and reads the
 * values back. It then calls renderTracePoint once per projectile, which steps a ballistic formula
 * over time, draws cubes, lines and a hit marker through ModUtils, and passes each sample to
 * playHitSound. playHitSound throttles itself with a static counter shared by every call.
 */
package braranor.tje.client.compat.tetra;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.FireworkRocketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import se.mickelus.mutil.util.CastOptional;
import se.mickelus.tetra.blocks.forged.chthonic.ChthonicExtractorBlock;
import se.mickelus.tetra.effect.FocusEffect;
import se.mickelus.tetra.effect.ItemEffect;
import se.mickelus.tetra.event.ModularLooseProjectilesEvent;
import se.mickelus.tetra.items.modular.impl.bow.ModularBowItem;
import se.mickelus.tetra.items.modular.impl.crossbow.ModularCrossbowItem;
import se.mickelus.tetra.properties.TetraAttributes;

import braranor.tje.client.config.TjeModConfig;
import braranor.tje.client.util.ModUtils;

public class TetraCompatEventHandler {

	/**
	 * Cycles 0..59, advancing once per playHitSound call across all projectiles and frames; the
	 * sound can only play on calls where it is 0.
	 */
	private static int soundPlayCount = 0;
	
	/**
	 * Samples p(t) = origin + v*t with 0.5*gravity*t² subtracted from y, for t from 1 up to 500 in
	 * steps of 0.7, which is about 713 samples per projectile. Each draw is wrapped in a push/pop
	 * pair, so the caller's pose stack is left unchanged.
	 */
	private static void renderTracePoint(Vec3 vec3, Vec3 originPos, Vec3 viewPos, PoseStack matrix, Level pLevel, Player player, VertexConsumer builder, float gravity, ItemStack stack) {
		
		boolean renderPlane      = TjeModConfig.renderHitLocationPlane;
		boolean renderLine       = TjeModConfig.renderLine;
		boolean renderCube       = TjeModConfig.renderCube;
		float time_step          = 0.7f;
		float time_begin         = 1.f;
		float time_end           = 500.f;
		double xo = 0.0, yo = 0.0, zo = 0.0;
		int count = 0, stride = 4;
		// Seeds the line anchor at the first sample time, so the first drawn segment starts at the
		// first point.
		if(renderLine) {
            xo = originPos.f_82479_ + vec3.f_82479_ * time_begin;
            yo = originPos.f_82480_ + vec3.f_82480_ * time_begin - 0.5 * gravity * Math.pow(time_begin, 2);
            zo = originPos.f_82481_ + vec3.f_82481_ * time_begin;
		}
		for (float t = time_begin; t < time_end; t+=time_step) 
		{
		    // Read again on every sample because the hit-plane branch overwrites these locals, and
		    // re-reading resets them for later samples.
		    int r = TjeModConfig.cubeRed,
		        g = TjeModConfig.cubeGreen,
		        b = TjeModConfig.cubeBlue,
		        a = TjeModConfig.cubeAlpha;
		    float hw = (float)TjeModConfig.cubeSize,
		          h  = (float)TjeModConfig.cubeSize;
		    int lr = TjeModConfig.lineRed,
                lg = TjeModConfig.lineGreen,
                lb = TjeModConfig.lineBlue,
                la = TjeModConfig.lineAlpha;
		    float lw = (float)TjeModConfig.lineWidth;
		    
			double x = originPos.f_82479_ + vec3.f_82479_ * t;
			// Gravity grows with t², so with gravity 0.05 the point at t = 10 sits 0.5*0.05*100 =
			// 2.5 blocks below the straight launch line.
			double y = originPos.f_82480_ + vec3.f_82480_ * t - 0.5 * gravity * Math.pow(t, 2);
			double z = originPos.f_82481_ + vec3.f_82481_ * t;
			
			Vec3 pos = new Vec3(x,y,z);
			// Drawing needs both the point toggle and the per-item toggle, but playHitSound below
			// still runs for every sample either way.
			if(TjeModConfig.renderPoint && isTetraItems(stack)) {
				matrix.m_85836_();
				// Subtracting the camera position makes the later translate camera-relative, which
				// is the space the after-particles stage draws in.
				matrix.m_85837_(-viewPos.f_82479_, -viewPos.f_82480_, -viewPos.f_82481_);
				float minU = 0.f, maxU = 1.f;
				float minV = 0.f, maxV = 1.f;
			    matrix.m_85837_(x,y,z);
			    if(renderLine)
			    	ModUtils.drawLineFullLight(matrix, player, xo, yo, zo, x, y, z, count, stride, lr, lg, lb, la, lw);
				if(renderCube)
			        ModUtils.drawCubeFullLight(builder, matrix, 0, 0, 0, hw, h, minU, maxU, minV, maxV, r, g ,b, a);
				matrix.m_85849_();
				// only render once
				if(renderPlane && !ModUtils.isPassableBlock(pLevel, pos)) {
                    matrix.m_85836_();
                    // With cubeSize 0.1 the marker becomes 0.08 high and 0.4 wide, a flat
                    // translucent red slab; the clamps keep it between 0.01 and 10 high and 0.01
                    // and 20 wide.
                    h  = Mth.m_14036_(h * 0.8f, 0.01f, 10.f);
                    hw = Mth.m_14036_(hw * 4.f, 0.01f, 20.f);
                    r = 255;
                    g = 0;
                    b = 0;
                    a = 60;
                    matrix.m_85837_(-viewPos.f_82479_, -viewPos.f_82480_, -viewPos.f_82481_);
                    // Raised 0.3 above the sample so the marker sits above the hit point.
                    matrix.m_85837_(x,y + 0.3f,z);
                    ModUtils.drawCubeFullLight(builder, matrix, 0, 0, 0, hw, h, minU, maxU, minV, maxV, r, g ,b, a);
                    matrix.m_85849_();
                    renderPlane = false;
				}
                if(renderLine) {
                    // The line anchor moves only every stride (4) points, so each drawn segment
                    // spans up to four samples starting from the last anchor.
                    if(count % stride == 0) {
                        xo = x;
                        yo = y;
                        zo = z;
                    }
                    count++;
                }
			}
			// Called for every sample, including samples after the path has entered a block.
			playHitSound(pos, player, stack);
		}
	}
	
	/**
	 * Floors the sample to its block position, collects living entities there through ModUtils,
	 * and plays the sound at volume 1 and pitch 2 while the shared counter is at 0.
	 */
	private static void playHitSound(Vec3 pos, Player player, ItemStack stack) {
		if(!TjeModConfig.targetSound || !isTetraItemsSound(stack))
			return;
		List<LivingEntity> targets = ModUtils.checkEntityOnBlock(new BlockPos(new Vec3i(Mth.m_14107_(pos.m_7096_()), Mth.m_14107_(pos.m_7098_()), Mth.m_14107_(pos.m_7094_()))), player.m_9236_(), 0.D, LivingEntity.class);
		// The shooter stands on the early samples near the eye, so removing them keeps the player
		// from triggering their own sound.
		targets.remove(player);
		for(Entity entity : targets) {
			// Also skips the client's own player entity, in case it is a different instance from
			// the player passed in.
			if(entity instanceof LivingEntity && entity != Minecraft.m_91087_().f_91075_) {
				if(soundPlayCount % 60 == 0)
					player.m_5496_(SoundEvents.f_11871_, 1.0F, 2.F);
			}
		}
		// Advances even when no target was found, so with a target present the sound repeats at
		// most once every 60 sampled points.
		soundPlayCount = (1 + soundPlayCount) % 60;
	}
	
	public static boolean isModularBowItem(ItemStack stack) {
		return stack.m_41720_() instanceof ModularBowItem;
	}
	
	public static boolean isModularCrossbowItem(ItemStack stack) {
		return stack.m_41720_() instanceof ModularCrossbowItem;
	}
	
    /**
     * Casts without checking, so callers must first confirm isModularBowItem, or a
     * ClassCastException is thrown; the other bow helpers below share this precondition.
     */
    public static float getProgressBow(ItemStack itemStack, @Nullable LivingEntity entity) {
        return ((ModularBowItem)itemStack.m_41720_()).getProgress(itemStack, entity);
    }
    public static double getAttributeValueBow(ItemStack itemStack, Attribute attribute) {
        return ((ModularBowItem) itemStack.m_41720_()).getAttributeValue(itemStack, attribute);
    }
    public static int getEffectLevelBow(ItemStack itemStack, ItemEffect effect) {
        return ((ModularBowItem) itemStack.m_41720_()).getEffectLevel(itemStack, effect);
    }
    public static float getEffectEfficiencyBow(ItemStack itemStack, ItemEffect effect) {
        return ((ModularBowItem)itemStack.m_41720_()).getEffectEfficiency(itemStack, effect);
    }
    
    /**
     * Same unchecked cast for crossbows; callers must confirm isModularCrossbowItem first.
     */
    public static int getEffectLevelCrossbow(ItemStack itemStack, ItemEffect effect) {
        return ((ModularCrossbowItem) itemStack.m_41720_()).getEffectLevel(itemStack, effect);
    }
    public static float getEffectEfficiencyCrossbow(ItemStack itemStack, ItemEffect effect) {
        return ((ModularCrossbowItem)itemStack.m_41720_()).getEffectEfficiency(itemStack, effect);
    }
    public static double getAttributeValueCrossbow(ItemStack itemStack, Attribute attribute) {
        return ((ModularCrossbowItem) itemStack.m_41720_()).getAttributeValue(itemStack, attribute);
    }
    
    private static ListTag getProjectilesNBT(CompoundTag nbt) {
        // Type 9 is the NBT list id and 10 the compound id. A missing key or a key of another type
        // yields an empty list instead of failing.
        return nbt.m_128425_("ChargedProjectiles", 9) ? nbt.m_128437_("ChargedProjectiles", 10) : new ListTag();
    }
    
    private static ListTag getProjectilesNBT(ItemStack itemStack) {
        // A stack without any tag also yields an empty list.
        return itemStack.m_41782_() ? getProjectilesNBT(itemStack.m_41783_()) : new ListTag();
    }
    
    /**
     * Reads and removes index 0 repeatedly, so items come out in stored order. At most min(list
     * size, count) items are returned, so an empty list or a count of 0 gives an empty result.
     */
    private static List<ItemStack> takeProjectiles(ItemStack itemStack, int count) {
    	ListTag nbtList = getProjectilesNBT(itemStack);
    	
        int size = Math.min(nbtList.size(), count);
        List<ItemStack> result = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            CompoundTag stackNbt = nbtList.m_128728_(0);
            nbtList.remove(0);

            result.add(ItemStack.m_41712_(stackNbt));
        }

        return result;
    }
    
    public static boolean isTetraItemsSound(ItemStack stack) {
    	// The sound needs both the matching item type and that item type's own sound toggle.
    	return (isModularBowItem(stack) && TjeModConfig.targetSoundTetraModularBowItem) || (isModularCrossbowItem(stack) && TjeModConfig.targetSoundTetraModularCrossbowItem);
	}
    
    public static boolean isTetraItems(ItemStack stack) {
    	// The render toggles work per item type, so bows and crossbows can be enabled separately.
    	return (isModularBowItem(stack) && TjeModConfig.renderTetraModularBowItem) || (isModularCrossbowItem(stack) && TjeModConfig.renderTetraModularCrossbowItem);
	}

	@SubscribeEvent
	public void renderTrailForTetra(RenderLevelStageEvent event) {
		// Other stages fire this same event, so everything else returns at once and the trace is
		// drawn only once per frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
		Minecraft mc = Minecraft.m_91087_();
		LocalPlayer player = mc.f_91074_;
		ClientLevel world = mc.f_91073_;
		if (player == null) return;
		if (world == null) return;
		ItemStack itemStackUsing = player.m_21211_();
		ItemStack itemStack = ModUtils.getCorrectItemForUsing(player);
		PoseStack pMatrixStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
		VertexConsumer builder = buffer.m_6299_(ModUtils.BUFFS);
		
		Vec3 viewPos = mc.m_91290_().f_114358_.m_90583_();
		// The launch origin is the eye position moved down 0.1.
		Vec3 originPos = new Vec3(player.m_20185_(), player.m_20188_() - 0.1f, player.m_20189_());
		
		// The bow path uses the item currently in use, so it only draws while the bow is being
		// pulled.
		if (isModularBowItem(itemStackUsing))
		{
			// Progress is scaled to twenty steps and rounded, so half-drawn progress 0.5 becomes
			// 10.
			int drawProgress = Math.round(getProgressBow(itemStackUsing, player) * 20);
			double strength = getAttributeValueBow(itemStackUsing, TetraAttributes.drawStrength.get());
			int suspendLevel = getEffectLevelBow(itemStackUsing, ItemEffect.suspend);
			ItemStack ammoStack = player.m_6298_(new ItemStack(Items.f_42411_));
			// Ammo that is not an ArrowItem falls back to a fixed arrow item, so isInfinite can
			// always be asked.
			ArrowItem ammoItem = CastOptional.cast(ammoStack.m_41720_(), ArrowItem.class).orElse((ArrowItem)Items.f_42412_);
			boolean infiniteAmmo = player.m_150110_().f_35937_ || ammoItem.isInfinite(ammoStack, itemStackUsing, player);
			// Spread is 100 minus the spread efficiency and focus reduction, floored at 0. Count
			// is the multishot level clamped to 1..64 with infinite ammo, else to 1..ammo stack
			// size.
			ModularLooseProjectilesEvent looseProjectilesEvent = new ModularLooseProjectilesEvent(itemStackUsing, ammoStack, player, world, drawProgress,
					strength,
					suspendLevel > 0,
            		ModularBowItem.getArrowVelocity(drawProgress, strength, getEffectLevelBow(itemStackUsing, ItemEffect.velocity) / 100f, suspendLevel > 0),
            		getEffectEfficiencyBow(itemStackUsing, ItemEffect.multishot),
            		Math.max(0, 100 - getEffectEfficiencyBow(itemStackUsing, ItemEffect.spread) - FocusEffect.getSpreadReduction(player, itemStackUsing)),
            		infiniteAmmo,
            		Mth.m_14045_(getEffectLevelBow(itemStackUsing, ItemEffect.multishot), 1, infiniteAmmo ? 64 : ammoStack.m_41613_()),
            		player.m_146909_(),
            		player.m_146908_());
			// Posting lets other listeners change velocity, spread, count, pitch and yaw, so the
			// preview is built from the values read back afterwards.
			MinecraftForge.EVENT_BUS.post(looseProjectilesEvent);
            float projectileVelocity = looseProjectilesEvent.getProjectileVelocity();
            double multishotSpread = looseProjectilesEvent.getMultishotSpread();
            int count = looseProjectilesEvent.getCount();
            double basePitch = looseProjectilesEvent.getBasePitch();
            double baseYaw = looseProjectilesEvent.getBaseYaw();
            if (projectileVelocity > 0.1F)
            {
                for(int j = 0; j < count; ++j) {
                	// spread the projectiles evenly around the base yaw
                    double yaw = baseYaw - (multishotSpread * (count - 1)) / 2 + multishotSpread * j;
                    float pVelocity = projectileVelocity * 3.0f;
                    float pInaccuracy = 0.0f;
                    float gravity = 0.05F;
                    Vec3 vec3 = ModUtils.calculateShootVec(player, (float)yaw, (float)basePitch, pVelocity, pInaccuracy);
                    renderTracePoint(vec3, originPos, viewPos, pMatrixStack, world, player, builder, gravity, itemStackUsing);
                }
            }
		}
		// The crossbow check uses ModUtils' choice of item instead of the in-use item, because a
		// loaded crossbow is aimed while it is only held.
		if (isModularCrossbowItem(itemStack)) {
			if (!((ModularCrossbowItem)itemStack.m_41720_()).isLoaded(itemStack)) {
				// An unloaded crossbow ends the handler; the bow path has already finished by this
				// point.
				return;
			}
			// Each multishot enchantment level adds three shots, so level 1 with no Tetra
			// multishot gives a count of 3.
			int multishotEnchantLevel = EnchantmentHelper.getTagEnchantmentLevel(Enchantments.f_44959_, itemStack) * 3;
			int count = Math.max(getEffectLevelCrossbow(itemStack, ItemEffect.multishot) + multishotEnchantLevel, 1);
			List<ItemStack> list = ModUtils.getCrossbowProjectileInfo(itemStack);
			// multishot arrow shoot.
			float pInaccuracy = 0.0f;
			float gravity = 0.05F;
	        try {
	            // The block's static "item" field is read by reflection on each frame; if that
	            // fails, the stack trace is printed and no crossbow trace is drawn.
	            Field itemField = ChthonicExtractorBlock.class.getDeclaredField("item");
	            itemField.setAccessible(true);
	            Item chthonicItem = (Item)itemField.get(null);
	            if (!list.isEmpty()) {
					double spread = getEffectEfficiencyCrossbow(itemStack, ItemEffect.multishot);
					if (spread == 0 && multishotEnchantLevel > 0) {
						// Tetra multishot efficiency of 0 would stack every enchanted shot on one
						// yaw, so a 10 degree step is used instead.
						spread = 10;
					}
					for (int i = 0; i < count; i++) {
						// Every shot in the fan uses the first loaded projectile.
						ItemStack ammoStack = list.get(0);
						double yaw = player.m_146908_() - (spread * (count - 1)) / 2 + spread * i; 
					    double strength = getAttributeValueCrossbow(itemStack, TetraAttributes.drawStrength.get());
					    float velocityBonus = getEffectLevelCrossbow(itemStack, ItemEffect.velocity) / 100F;
						float projectileVelocity = ModularCrossbowItem.getProjectileVelocity(strength, velocityBonus);
						// Chthonic items use the raw projectile velocity, fireworks use 1.6 times
						// with no gravity, and any other ammo uses 3.15 times.
						if (chthonicItem.equals(ammoStack.m_41720_()) || ChthonicExtractorBlock.usedItem.equals(ammoStack.m_41720_())) {
						    Vec3 vec3 = ModUtils.calculateShootVec(player, (float)yaw, player.m_146909_(), projectileVelocity, pInaccuracy);
						    renderTracePoint(vec3, originPos, viewPos, pMatrixStack, world, player, builder, gravity, itemStack);
						} else {
							if (ammoStack.m_41720_() instanceof FireworkRocketItem) {
								// These assignments to the shared locals stay in place for the
								// rest of the loop.
								gravity = 0.0F;
								originPos = new Vec3(player.m_20185_(), player.m_20188_() - 0.15f, player.m_20189_());
							    Vec3 vec3 = ModUtils.calculateShootVec(player, (float)yaw, player.m_146909_(), projectileVelocity * 1.6f, pInaccuracy);
							    renderTracePoint(vec3, originPos, viewPos, pMatrixStack, world, player, builder, gravity, itemStack);
							} else {
							    Vec3 vec3 = ModUtils.calculateShootVec(player, (float)yaw, player.m_146909_(), projectileVelocity * 3.15f, pInaccuracy);
							    renderTracePoint(vec3, originPos, viewPos, pMatrixStack, world, player, builder, gravity, itemStack);
							}
						}
					}
				}
			} catch (NoSuchFieldException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
