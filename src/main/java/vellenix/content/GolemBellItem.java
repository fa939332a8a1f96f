package vellenix.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import thaumcraft.api.golems.GolemAnchor;
import thaumcraft.api.golems.GolemLocationVisuals;
import thaumcraft.api.golems.GolemLocations;

/**
 * The golem bell. Rung at a golem, it is linked to it; a linked bell then marks block faces for
 * that golem: a new face gets a marker of any colour, a marked face steps to the next colour, and
 * sneaking clears it. Sneaking at the golem packs it back into its placer; rung at a traveling
 * trunk, it packs the trunk into its item. Its tag holds the golem it is linked to and a copy of
 * the golem's home and markers, which the client draws while the bell is held; the wand keys'
 * focus key resets it.
 */
public class GolemBellItem extends Item {
    /**
     * Tag key holding the linked golem's entity id.
     */
    private static final String GOLEM = "golemid";

    public GolemBellItem() {
        super(new Properties().m_41487_(1));
    }

    /** Forgets the linked golem and every marker. */
    public static void reset(ItemStack bell) {
        bell.m_41751_(null);
    }

    /** The golem the bell is linked to, while it lives in this level. */
    public static GolemEntity selected(ItemStack stack, Level level) {
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_(GOLEM)) return null;
        // Entity ids only hold within this level; a missing or dead golem gives null.
        return level.m_6815_(stack.m_41783_().m_128451_(GOLEM)) instanceof GolemEntity golem && golem.m_6084_() ? golem : null;
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (target instanceof TravelingTrunkEntity trunk) {
            // The trunk hands the bell's use on only to those who may open it.
            if (!player.m_9236_().f_46443_) pack(trunk, player);
            return InteractionResult.SUCCESS;
        }
        if (!(target instanceof GolemEntity golem)) return InteractionResult.PASS;
        // The client only reports success; the server does the work.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (player.m_6144_()) {
            pack(golem, player);
            return InteractionResult.SUCCESS;
        }
        link(stack, golem);
        golem.m_5496_((SoundEvent) SoundEvents.f_12490_.get(), 0.5F, 1.2F);
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        ItemStack stack = context.m_43722_();
        GolemEntity golem = selected(stack, context.m_43725_());
        if (golem == null) return InteractionResult.PASS;
        if (context.m_43725_().f_46443_) return InteractionResult.SUCCESS;
        var dimension = context.m_43725_().m_46472_().m_135782_();
        BlockPos pos = context.m_8083_();
        // Markers of other dimensions are kept as they are.
        List<GolemMarker> markers = new ArrayList<>();
        // Markers in other dimensions are read from the saved state; those in this dimension are
        // rebuilt below.
        golem.state().markers().save().forEach(tag -> GolemMarker.load((CompoundTag) tag)
                .filter(marker -> !marker.dimension().equals(dimension)).ifPresent(markers::add));
        GolemMarker existing = null;
        // A marker on the same block and face is held back and re-added only when it steps to the
        // next colour.
        for (GolemMarker marker : golem.markers().inDimension(dimension)) {
            if (marker.pos().equals(pos) && marker.face() == context.m_43719_()) existing = marker;
            else markers.add(marker);
        }
        // A new marker gets colour -1, any colour.
        if (existing == null) markers.add(new GolemMarker(pos, dimension, context.m_43719_(), (byte) -1));
        else if (!context.m_43723_().m_6144_() && existing.color() < 15)
            markers.add(new GolemMarker(pos, dimension, existing.face(), (byte) (existing.color() + 1), existing.anchor()));
        // The state is marked changed after the replace so the new list is kept.
        golem.state().markers().replace(markers);
        golem.state().changed();
        // Relinking refreshes the bell's copy so the client draws the new markers.
        link(stack, golem);
        golem.m_5496_((SoundEvent) SoundEvents.f_12490_.get(), 0.3F, existing == null ? 1.6F : 1.3F);
        return InteractionResult.SUCCESS;
    }

    /** The copy follows the golem while the bell is carried, so moving markers are drawn where they are now. */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean held) {
        // Server only, every ten game ticks, and only for a linked bell.
        if (level.f_46443_ || level.m_46467_() % 10 != 0 || !stack.m_41782_() || !stack.m_41783_().m_128441_(GOLEM)) return;
        GolemEntity golem = selected(stack, level);
        // When the golem is gone the bell forgets it and its copy.
        if (golem == null) reset(stack);
        else link(stack, golem);
    }

    private static void link(ItemStack stack, GolemEntity golem) {
        CompoundTag state = new CompoundTag();
        golem.state().save(state);
        // The old frames are read before the tag is replaced, so each anchor's last centre can be
        // carried over.
        CompoundTag previous = stack.m_41782_() ? stack.m_41783_().m_128469_("MovingMarkerFrames") : new CompoundTag();
        CompoundTag tag = new CompoundTag();
        tag.m_128405_(GOLEM, golem.m_19879_());
        // Only the home and the markers are copied from the golem's state.
        for (String key : List.of("markers", "golemhomex", "golemhomey", "golemhomez", "golemhomeface", "golemhomeanchor"))
            if (state.m_128441_(key)) tag.m_128365_(key, state.m_128423_(key));
        CompoundTag frames = new CompoundTag();
        if (golem.m_9236_() instanceof ServerLevel level) {
            List<GolemAnchor> anchors = new ArrayList<>();
            if (golem.state().homeAnchor() != null) anchors.add(golem.state().homeAnchor());
            for (GolemMarker marker : golem.markers().inDimension(level.m_46472_().m_135782_()))
                if (marker.anchor() != null) anchors.add(marker.anchor());
            for (GolemAnchor anchor : anchors) {
                var target = GolemLocations.resolve(level, anchor);
                if (target == null) continue;
                String key = anchor.id().toString();
                // Without a previous frame the last centre equals the current one.
                var last = previous.m_128441_(key) ? GolemLocationVisuals.resolve(level, previous.m_128469_(key), 1) : null;
                Vec3 normal = Vec3.m_82528_(target.face().m_122436_());
                // The up vector must not lie along the normal, so z is used for faces pointing up
                // or down.
                Vec3 up = Math.abs(normal.f_82480_) > .5 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
                frames.m_128365_(key, GolemLocationVisuals.save(target.center(), last == null ? target.center() : last.center(), normal, up));
            }
        }
        // An empty frames tag is left out.
        if (!frames.m_128456_()) tag.m_128365_("MovingMarkerFrames", frames);
        // The whole tag is replaced, so anything else on the bell is lost.
        stack.m_41751_(tag);
    }

    /** The trunk goes back into its item with its upgrade and what it holds. */
    private static void pack(TravelingTrunkEntity trunk, Player player) {
        ItemStack item = new ItemStack(TCItems.TRAVELING_TRUNK.get());
        item.m_41784_().m_128344_("upgrade", (byte) trunk.upgrade());
        item.m_41784_().m_128365_("Inventory", trunk.saveInventory());
        // With a full inventory the item drops at the player.
        if (!player.m_150109_().m_36054_(item)) player.m_36176_(item, false);
        // The trunk is removed only after its contents are copied into the item.
        trunk.m_146870_();
    }

    /** The golem goes back into its placer with all it was told; what it carried drops. */
    private static void pack(GolemEntity golem, Player player) {
        // Cargo drops first, so the placer holds only the golem's state.
        golem.dropCargo();
        ItemStack placer = new ItemStack(TCItems.golemPlacer(golem.configuration().material()));
        CompoundTag tag = new CompoundTag();
        golem.state().save(tag);
        placer.m_41751_(tag);
        if (!player.m_150109_().m_36054_(placer)) player.m_36176_(placer, false);
        golem.m_146870_();
    }
}
