/*
 * A wand item whose rod, cap, sceptre flag and stored vis for each aspect all live in the stack's
 * tag, read through WandParts and WandVis. Vis is added or spent on a copy of the tag, and the
 * copy is written back only when committing; consumption on a client level never writes. The use,
 * hold-tick, release, swing and block-break handlers check WandAutomation first and open its
 * scope. They then send the action either to a block bound by setObjectInUse or to the attached
 * focus through a WandCasting scope. Server-side inventory ticks release a stale binding and
 * regenerate vis.
 */
package vellenix.content;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.ToDoubleFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.client.WandItemExtension;
import vellenix.client.WandTooltip;

import thaumcraft.api.wands.FocusUpgradeType;
import thaumcraft.api.wands.MagicOperationRules;
import thaumcraft.api.wands.SpellParameters;
import thaumcraft.api.wands.WandAutomation;
import thaumcraft.api.wands.WandCasting;
import thaumcraft.api.wands.WandRechargePolicies;
import thaumcraft.api.wands.WandRod;
import thaumcraft.api.wands.WandTriggerRegistry;

public class CastingWandItem extends Item {
	public CastingWandItem () {
		// The stack size is limited to one, so each wand keeps its own tag of parts and vis.
		super(new Properties().m_41487_(1));
	}

	public WandParts.Rod rod (ItemStack stack) {
		return WandParts.rod(stack.m_41783_());
	}

	public WandParts.Cap cap (ItemStack stack) {
		return WandParts.cap(stack.m_41783_());
	}

	public boolean isStaff (ItemStack stack) {
		return rod(stack).staff();
	}

	public boolean isSceptre (ItemStack stack) {
		return WandParts.sceptre(stack.m_41783_());
	}

	// Extension points; the defaults keep the focus's own cooldown and one call per tick.
	public int focusCooldownMillis (ItemStack wand, ItemStack focus, int defaultMillis) {
		return defaultMillis;
	}

	public int continuousFocusCalls (ItemStack wand, ItemStack focus) {
		return 1;
	}

	@Override
	public Rarity m_41460_ (ItemStack stack) {
		return Rarity.UNCOMMON;
	}

	public int capacity (ItemStack stack) {
		return WandVis.capacity(rod(stack).capacity(), isSceptre(stack));
	}

	public int vis (ItemStack stack, Aspect aspect) {
		// Stored vis is clamped to the current capacity, so a tag holding 600 with a capacity of
		// 500 reports 500.
		return Math.min(capacity(stack), WandVis.stored(stack.m_41783_(), aspect));
	}

	public float consumptionModifier (ItemStack stack, Player player, Aspect aspect, boolean ignoreDiscounts) {
		ItemStack focus = WandFocusItem.attached(stack);
		// This is the level of upgrade id 1 on the attached focus; it is 0 when no focus is
		// attached.
		int costFree = focus.m_41619_() ? 0 : ((WandFocusItem)focus.m_41720_()).upgradeLevel(focus, 1);
		// The focus upgrade cost multiplier is multiplied by WandVis.modifier, which combines the
		// cap's cost for this aspect, the player's discount from WandInventory, the free-cost
		// level, whether a focus is present, the ignore flag and the sceptre flag.
		return (float)FocusUpgradeType.costMultiplier(focus, player, aspect)
			* WandVis.modifier(cap(stack).cost(aspect.tag()), WandInventory.discount(player, aspect),
				costFree, !focus.m_41619_(), ignoreDiscounts, isSceptre(stack));
	}

	public boolean consumeForPlayer (ItemStack stack, Player player, Map<Aspect, Integer> costs,
		boolean wholeVis, boolean ignoreDiscounts, boolean commit) {
		// Costs are reshaped by SpellParameters first, so both the automation check and the rule
		// check see the reshaped map.
		costs = SpellParameters.costs(stack, costs);
		if (!WandAutomation.allowed(stack, player)
			|| !MagicOperationRules.triggerAllows(stack, player, costs, commit)) return false;
		// The automation scope stays open while consume runs and is closed even if consume throws.
		try (WandAutomation.Scope ignored = WandAutomation.open(stack, player)) {
			// The multiplier is computed separately for each aspect through consumptionModifier.
			return consume(stack, costs, aspect -> consumptionModifier(stack, player, aspect, ignoreDiscounts),
				wholeVis, commit, player.m_9236_());
		}
	}

	@Override
	public void m_7373_ (ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flags) {
		WandTooltip.append(stack, tooltip, flags);
		// Only wands with automation installed get the extra line, plus the core's name when a
		// core stack is present.
		if (!WandAutomation.installed(stack)) return;
		ItemStack core = WandAutomation.core(stack);
		tooltip.add(Component.m_237115_("thaumcraft.wand.automation_only").m_130940_(ChatFormatting.LIGHT_PURPLE));
		if (!core.m_41619_()) tooltip.add(core.m_41786_());
	}

	public boolean rechargeable (ItemStack stack) {
		return rod(stack).rechargeable && WandRechargePolicies.allows(stack);
	}

	public int receiveVis (ItemStack stack, Aspect aspect, int amount, boolean simulate) {
		if (amount < 0) throw new IllegalArgumentException("Negative vis transfer");
		// A non-rechargeable wand or a non-primal aspect accepts nothing.
		if (!rechargeable(stack) || !aspect.isPrimal()) return 0;
		// addVis reports the rejected part, so the result is the accepted part: with amount 100
		// and 30 rejected, this returns 70. A negative rejection counts as 0, and the result never
		// drops below 0. A simulated call runs addVis without committing.
		return Math.max(0, amount - Math.max(0,
			addVis(stack, aspect, amount, false, !simulate)));
	}

	public int addVis (ItemStack stack, Aspect aspect, int amount, boolean partial, boolean commit) {
		if (amount < 0) throw new IllegalArgumentException("Negative vis transfer");
		// Here the whole amount is reported as rejected, the opposite of receiveVis, which returns
		// accepted amounts.
		if (!rechargeable(stack) || !aspect.isPrimal()) return amount;
		// The add works on a copy of the tag, or on a fresh tag, so a call that does not commit
		// leaves the stack untouched.
		var next = stack.m_41782_() ? stack.m_41783_().m_6426_() : new CompoundTag();
		int rejected = WandVis.add(next, aspect, amount, capacity(stack), partial, commit);
		if (commit && aspect.isPrimal()) stack.m_41751_(next);
		return rejected;
	}

	public ItemStack create (WandParts.Rod newRod, WandParts.Cap newCap, boolean sceptre, boolean loaded) {
		ItemStack stack = new ItemStack(this);
		stack.m_41784_().m_128359_("rod", newRod.tag);
		stack.m_41784_().m_128359_("cap", newCap.tag);
		// Metadata is 0 for the plain wood rod with an iron cap. Otherwise it is rod craft cost
		// times cap craft cost, times 1.5 for a sceptre, truncated to an int; costs 3 and 4 on a
		// sceptre give 18.
		int metadata = newRod == WandParts.Rod.WOOD && newCap == WandParts.Cap.IRON && !sceptre ? 0
			: (int)(newRod.craftCost * newCap.craftCost * (sceptre ? 1.5F : 1));
		stack.m_41784_().m_128405_("tc4_metadata", metadata);
		if (sceptre) stack.m_41784_().m_128344_("sceptre", (byte)1);
		if (loaded) {
			// Capacity is read after the sceptre flag is written, so a loaded sceptre fills every
			// primal to the sceptre capacity.
			for (Aspect aspect : TCAspects.catalog().primals()) {
				stack.m_41784_().m_128405_(aspect.tag(), capacity(stack));
			}
		}
		return stack;
	}

	public int legacyMetadata (ItemStack stack) {
		// A stack without a tag reports 0.
		return stack.m_41782_() ? stack.m_41783_().m_128451_("tc4_metadata") : 0;
	}

	public int focusUpgrade (ItemStack wand, FocusUpgrade type) {
		ItemStack focus = WandFocusItem.attached(wand);
		return focus.m_41619_() ? 0 : ((WandFocusItem)focus.m_41720_()).upgradeLevel(focus, type.id);
	}

	public float focusPotency (ItemStack wand, Player player) {
		// Potency is the focus's potency upgrade level plus a bonus that FocusPotency derives from
		// the player.
		return focusUpgrade(wand, FocusUpgrade.POTENCY) + FocusPotency.bonus(player);
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers (
		EquipmentSlot slot, ItemStack stack) {
		// Only a staff in the main hand gets the flat addition of 6; other slots and non-staff
		// wands fall back to the item's default modifiers.
		if (slot == EquipmentSlot.MAINHAND && isStaff(stack)) {
			return ImmutableMultimap.of(
				Attributes.f_22281_, new
					AttributeModifier(
					f_41374_, "Weapon modifier", 6,
						AttributeModifier.Operation.ADDITION));
		}
		return super.getAttributeModifiers(slot, stack);
	}

	@Override
	public Component m_7626_ (ItemStack stack) {
		WandParts.Rod rod = rod(stack);
		WandParts.Cap cap = cap(stack);
		// The name is built from three translation keys: the cap, the rod with any "_staff" suffix
		// stripped, and the object kind. A staff rod takes priority over the sceptre flag.
		return Component.m_237110_("item.Wand.name", Component.m_237115_("item.Wand." + cap.tag + ".cap"),
			Component.m_237115_("item.Wand." + rod.tag.replace("_staff", "") + ".rod"),
			Component.m_237115_("item.Wand." + (rod.staff() ? "staff" : WandParts.sceptre(stack.m_41783_()) ? "sceptre" : "wand") + ".obj"));
	}

	@Override
	public void initializeClient (Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new WandItemExtension());
	}

	public boolean consume (ItemStack stack, Map<Aspect, Integer> costs, ToDoubleFunction<Aspect> modifiers,
		boolean partial, boolean commit, Level level) {
		costs = SpellParameters.costs(stack, costs);
		// The rule context describes a vis USE and is marked as a simulation when not committing.
		var context = new MagicOperationRules.Context(MagicOperationRules.Kind.USE,
			"thaumcraft:vis", null, level, null, null, stack, ItemStack.f_41583_, "",
			costs, !commit);
		if (!MagicOperationRules.allows(context, false)) return false;
		var next = stack.m_41782_() ? stack.m_41783_().m_6426_() : new CompoundTag();
		// Any primal stored above capacity is clamped in the copy before consumption, so spending
		// is measured against at most capacity.
		for (Aspect aspect : TCAspects.catalog().primals()) if (next.m_128451_(aspect.tag()) > capacity(stack)) {
			next.m_128405_(aspect.tag(), capacity(stack));
		}
		// A client level never writes, so a client-side call only reports whether the cost could
		// be paid.
		boolean write = commit && !level.f_46443_;
		boolean consumed = WandVis.consume(next, costs, modifiers, partial, write);
		// The tag is replaced only when writing and when consumption succeeded, so a failed
		// attempt leaves stored vis unchanged.
		if (write && consumed) stack.m_41751_(next);
		return consumed;
	}

	@Override
	public void m_6883_ (ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
		// The targeted object is released unless the holder is currently using this very stack.
		if (entity instanceof Player player && (!player.m_6117_() || player.m_21211_() != stack)) {
			clearObjectInUse(stack, level, player);
		}
		// Regeneration and the rod and focus-upgrade ticks run only on the server.
		if (!level.f_46443_ && entity instanceof Player player) {
			var next = stack.m_41782_() ? stack.m_41783_().m_6426_() : new CompoundTag();
			if (rechargeable(stack)) {
				// WandRegeneration may pick one aspect, which is then topped up by up to 100
				// through receiveVis, so the rechargeable and capacity limits apply there.
				WandRegeneration.tick(next, player.f_19797_, TCAspects.catalog(), level.f_46441_::m_188503_, rod(stack), capacity(stack))
					.ifPresent(aspect -> receiveVis(stack, TCAspects.catalog().require(aspect), 100, false));
			}
			WandRod.tick(stack, player);
			FocusUpgradeType.tick(stack, player);
		}
	}

	@Override
	public InteractionResult onItemUseFirst (ItemStack stack, UseOnContext context) {
		// When automation blocks the player, the use fails outright.
		if (!WandAutomation.allowed(stack, context.m_43723_())) return InteractionResult.FAIL;
		try (WandAutomation.Scope ignored = WandAutomation.open(stack, context.m_43723_())) {
		// Handlers run in a fixed order and the first non-PASS result wins: registered triggers,
		// the clicked block, its block entity, the structure formers, device recovery, then book
		// creation.
		var triggered = WandTriggerRegistry.perform(context);
		if (triggered != InteractionResult.PASS) return triggered;
		Level level = context.m_43725_();
		BlockPos pos = context.m_8083_();
		if (level.m_8055_(pos).m_60734_() instanceof WandInteractable block) {
			var result = block.onWandUseFirst(stack, context);
			if (result != InteractionResult.PASS) return result;
		}
		if (level.m_7702_(pos) instanceof WandInteractable block) {
			var result = block.onWandUseFirst(stack, context);
			if (result != InteractionResult.PASS) return result;
		}
		var advanced = AdvancedAlchemyStructure.form(stack, context);
		if (advanced != InteractionResult.PASS) return advanced;
		var thaumatorium = ThaumatoriumBlock.form(stack, context);
		if (thaumatorium != InteractionResult.PASS) return thaumatorium;
		var infernal = InfernalFurnaceStructure.form(stack, context);
		if (infernal != InteractionResult.PASS) return infernal;
		var altar = InfusionAltar.form(stack, context);
		if (altar != InteractionResult.PASS) return altar;
		var jar = NodeJarCapture.form(stack, context);
		if (jar != InteractionResult.PASS) return jar;
		var crucible = CrucibleBlock.form(stack, context);
		if (crucible != InteractionResult.PASS) return crucible;
		var arcaneWorkbench = ArcaneWorkbenchBlock.form(stack, context);
		if (arcaneWorkbench != InteractionResult.PASS) return arcaneWorkbench;
		var recovery = OwnedDeviceRecovery.recover(context);
		if (recovery != InteractionResult.PASS) return recovery;
		// Book creation runs only with no focus attached and only for a server player.
		if (!WandFocusItem.attached(stack).m_41619_()) return InteractionResult.PASS;
		if (context.m_43723_() instanceof ServerPlayer player) {
			return WandBookCreation.create(player, context.m_8083_());
		}
		return InteractionResult.PASS;
		}
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_ (Level level, Player player, InteractionHand hand) {
		if (!WandAutomation.allowed(player.m_21120_(hand), player)) {
			return InteractionResultHolder.m_19100_(player.m_21120_(hand));
		}
		try (WandAutomation.Scope ignored = WandAutomation.open(player.m_21120_(hand), player)) {
		ItemStack stack = player.m_21120_(hand);
		// Any earlier binding is released before the new use starts.
		clearObjectInUse(stack, level, player);
		BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
		// The fluid-aware raycast stops at fluid sources; if a raycast ignoring fluids lands on an
		// aura node, use that hit instead.
		var solid = m_41435_(level, player, ClipContext.Fluid.NONE);
		if (solid.m_6662_() == HitResult.Type.BLOCK && level.m_46805_(solid.m_82425_())
			&& level.m_7702_(solid.m_82425_()) instanceof AuraNodeBlockEntity) {
			hit = solid;
		}
		if (hit.m_6662_() == HitResult.Type.BLOCK && level.m_46805_(hit.m_82425_())) {
			BlockPos pos = hit.m_82425_();
			// The block is asked before its block entity, and the first present result is returned
			// wrapped with the stack.
			if (level.m_8055_(pos).m_60734_() instanceof WandInteractable block) {
				var result = block.onWandUse(level, stack, player);
				if (result.isPresent()) return InteractionResultHolder.m_19096_(result.get());
			}
			if (level.m_7702_(pos) instanceof WandInteractable block) {
				var result = block.onWandUse(level, stack, player);
				if (result.isPresent()) return InteractionResultHolder.m_19096_(result.get());
			}
		}
		// If no block handled the use, the attached focus casts only when WandCooldowns.begin
		// accepts its cooldown; otherwise the stack is returned unchanged.
		try (WandCasting.Scope casting = WandCasting.open(new WandCasting.Request(
			player, stack, hand, WandCasting.Action.USE))) {
			ItemStack focus = casting.focus();
			if (!focus.m_41619_() && focus.m_41720_() instanceof WandFocusItem item &&
				WandCooldowns.begin(player, focusCooldownMillis(stack, focus, item.cooldownMillis(focus)))) {
				return item.cast(stack, level, player, hand, hit);
			}
			return InteractionResultHolder.m_19098_(stack);
		}
		}
	}

	public void setObjectInUse (ItemStack stack, Level level, BlockPos pos) {
		// The binding stores the coordinates with the dimension id; objectInUse reads it back
		// using the current level's dimension id.
		new WandUseTarget(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
			level.m_46472_().m_135782_().toString()).write(stack.m_41784_());
	}

	private Optional<WandInteractable> objectInUse (ItemStack stack, Level level) {
		return WandUseTarget.read(stack.m_41783_(), level.m_46472_().m_135782_().toString()).flatMap(target -> {
			BlockPos pos = new BlockPos(target.x(), target.y(), target.z());
			// An unloaded position, or one without a WandInteractable block entity, resolves to
			// empty.
			if (!level.m_46805_(pos)) {
				return Optional.empty();
			}
			BlockEntity entity = level.m_7702_(pos);
			return entity instanceof WandInteractable block ? Optional.of(block) : Optional.empty();
		});
	}

	private void clearObjectInUse (ItemStack stack, Level level, Player player) {
		// A stack without a tag or without the IIUX key has nothing bound.
		if (stack.m_41783_() == null || !stack.m_41783_().m_128441_("IIUX")) return;
		// The binding is cleared in finally, so a release callback that throws still leaves the
		// wand unbound; the release count passed here is 0.
		try {
			objectInUse(stack, level).ifPresent(block -> block.onWandRelease(stack, level, player, 0));
		} finally {
			WandUseTarget.clear(stack.m_41783_());
		}
	}

	@Override
	public boolean shouldCauseReequipAnimation (ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		// Copies stripped of primal vis keys and the use binding are compared, so draining,
		// recharging or binding the wand in hand does not replay the reequip animation.
		if (slotChanged || oldStack.m_41720_() != newStack.m_41720_()) return true;
		var oldTag = oldStack.m_41782_() ? oldStack.m_41783_().m_6426_() : new CompoundTag();
		var newTag = newStack.m_41782_() ? newStack.m_41783_().m_6426_() : new CompoundTag();
		for (Aspect aspect : TCAspects.catalog().primals()) {
			oldTag.m_128473_(aspect.tag());
			newTag.m_128473_(aspect.tag());
		}
		WandUseTarget.clear(oldTag);
		WandUseTarget.clear(newTag);
		return !oldTag.equals(newTag);
	}

	@Override
	public int m_8105_ (ItemStack stack) {
		// The use duration is unbounded, so using lasts until the player releases.
		return Integer.MAX_VALUE;
	}

	public UseAnim m_6164_ (ItemStack stack) {
		return UseAnim.NONE;
	}

	@Override
	public void m_5929_ (Level level, LivingEntity entity, ItemStack stack, int count) {
		// When WandCasting handles holding, nothing else runs this tick.
		if (entity instanceof Player player && WandCasting.holdMode(player, stack, count)) return;
		if (!(entity instanceof Player player) ||
			!WandAutomation.allowed(stack, player)) return;
		try (WandAutomation.Scope ignored = WandAutomation.open(stack, player)) {
		if (!(entity instanceof Player user)) return;
		var block = objectInUse(stack, level);
		// A bound block receives the tick instead of the focus.
		if (block.isPresent()) {
			block.get().onWandUseTick(stack, user, count);
			return;
		}
		try (WandCasting.Scope casting = WandCasting.open(user, stack, WandCasting.Action.HOLD_TICK)) {
			ItemStack focus = casting.focus();
			if (!focus.m_41619_() && focus.m_41720_() instanceof WandFocusItem item &&
				WandCooldowns.begin(user, focusCooldownMillis(stack, focus, item.cooldownMillis(focus)))) {
				// Calls per tick are clamped to the range 1 to 16, so 0 becomes 1 and 40 becomes
				// 16. The loop stops early once the player is no longer using this exact stack.
				for (int i = 0; i < Math.max(1, Math.min(16, continuousFocusCalls(stack, focus)))
					&& user.m_6117_() && user.m_21211_() == stack; i++)
					item.usingTick(stack, user, count);
			}
		}
		}
	}

	@Override
	public void m_5551_ (ItemStack stack, Level level, LivingEntity entity, int count) {
		// The binding is cleared on every early exit too, so it never outlives the use.
		if (entity instanceof Player player && WandCasting.releaseMode(player, stack)) {
			WandUseTarget.clear(stack.m_41783_());
			return;
		}
		if (!(entity instanceof Player) || !WandAutomation.allowed(stack, (Player)entity)) {
			WandUseTarget.clear(stack.m_41783_());
			return;
		}
		try (WandAutomation.Scope ignored = WandAutomation.open(stack, (Player)entity)) {
		try {
			if (!(entity instanceof Player user)) return;
			var block = objectInUse(stack, level);
			if (block.isPresent()) block.get().onWandRelease(stack, level, user, count);
			else {
				try (WandCasting.Scope casting = WandCasting.open(user, stack, WandCasting.Action.RELEASE)) {
					ItemStack focus = casting.focus();
					if (!focus.m_41619_() && focus.m_41720_() instanceof WandFocusItem item) {
						item.release(stack, level, user, count);
					}
				}
			}
		} finally {
			// Clearing in finally unbinds even when a release handler throws.
			WandUseTarget.clear(stack.m_41783_());
		}
		}
	}

	@Override
	public boolean onEntitySwing (ItemStack stack, LivingEntity entity) {
		// A non-player swinger gives a null player to the automation check and the casting scope.
		Player player = entity instanceof Player actualPlayer ? actualPlayer : null;
		if (!WandAutomation.allowed(stack, player)) return true;
		try (WandAutomation.Scope ignored = WandAutomation.open(stack, player);
			WandCasting.Scope casting = WandCasting.open(player, stack, WandCasting.Action.SWING)) {
			ItemStack focus = casting.focus();
			// The result is true only when an attached focus handles the swing.
			return !focus.m_41619_() && focus.m_41720_() instanceof WandFocusItem item && item.swing(stack, entity);
		}
	}

	@Override
	public boolean onBlockStartBreak (ItemStack stack, BlockPos pos, Player player) {
		if (!WandAutomation.allowed(stack, player)) return true;
		try (WandAutomation.Scope ignored = WandAutomation.open(stack, player);
			WandCasting.Scope casting = WandCasting.open(player, stack, WandCasting.Action.START_BREAK)) {
			ItemStack focus = casting.focus();
			// The result is true only when an attached focus handles the block break.
			return !focus.m_41619_() && focus.m_41720_() instanceof WandFocusItem item &&
				item.startBreak(stack, pos, player);
		}
	}
}
