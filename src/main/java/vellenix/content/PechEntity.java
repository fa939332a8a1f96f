/*
 * A mob trader whose friendliness and profession live in synced entity data, with a nine-slot pack
 * saved beside them. While it is friendly, a server player's click makes that player its customer
 * and opens a PechMenu, and other players are turned away. Damage caused by a player clears
 * friendliness, which turns on the goal that targets players. On the server, each AI step pulls
 * nearby dropped items it values into the pack. Values come from a static map that a data-pack
 * reload listener replaces whole, and value() reads it.
 */
package vellenix.content;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The pech: a small trader of one of three professions who carries a pack of its own. A friendly
 * pech trades with one player at a time; one that turned unfriendly, or was hurt, goes after players.
 * What it will give for an item is that item's value, read from the pech_values data.
 */
public class PechEntity extends Monster {
    /**
     * Starts true when entity data is defined; cleared by player damage or by a saved false.
     */
    private static final EntityDataAccessor<Boolean> FRIENDLY =
            SynchedEntityData.m_135353_(PechEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Holds 0, 1 or 2; the constructor draws it at random and loading keeps it in that range.
     */
    private static final EntityDataAccessor<Integer> PROFESSION =
            SynchedEntityData.m_135353_(PechEntity.class, EntityDataSerializers.f_135028_);

    /** Item values from the data packs; volatile so a reload is seen whole. */
    private static volatile Map<Item, Integer> values = Map.of();

    /** The player trading with this pech, if any. */
    public Player customer;
    /** The pech's own pack, of what it gathered, from which it sometimes hands out a cheap reward. */
    public final SimpleContainer pack = new SimpleContainer(9);

    public PechEntity(EntityType<? extends PechEntity> type, Level level) {
        super(type, level);
        // Experience dropped when killed.
        this.f_21364_ = 8;
        // Set after super, because the superclass constructor defines the synced data.
        f_19804_.m_135381_(PROFESSION, f_19796_.m_188503_(3));
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 30.0).m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 6.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(FRIENDLY, true);
        f_19804_.m_135372_(PROFESSION, 0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.6));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // This goal retaliates against any attacker, whatever the friendliness.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // The target goal requires sight and picks a player only while the pech is unfriendly.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 0, true, false, player -> !friendly()));
    }

    public boolean friendly() {
        return f_19804_.m_135370_(FRIENDLY);
    }

    public void friendly(boolean friendly) {
        f_19804_.m_135381_(FRIENDLY, friendly);
    }

    /** Which of the three professions the pech follows; it picks its rewards. */
    public int profession() {
        return f_19804_.m_135370_(PROFESSION);
    }

    /** What a pech gives for one of the item: 0 for what it does not want. */
    public static int value(ItemStack stack) {
        // The value of one item, whatever the stack count; empty stacks and unlisted items give 0.
        return stack.m_41619_() ? 0 : values.getOrDefault(stack.m_41720_(), 0);
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Unfriendly or dead pechs, or ones busy with another player, fall back to the default
        // interaction. The same customer may open the screen again.
        if (!friendly() || !m_6084_() || customer != null && customer != player) return super.m_6071_(player, hand);
        if (player instanceof ServerPlayer server) {
            customer = player;
            // The entity id is written into the opening buffer so the client-side menu can find
            // this pech.
            NetworkHooks.openScreen(server, new SimpleMenuProvider((id, inventory, viewer) -> new PechMenu(id, inventory, this),
                    m_7755_()), buffer -> buffer.writeInt(m_19879_()));
        }
        // Gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    /** The pech gathers into its pack the items it values that it comes upon. */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_().f_46443_ || !m_6084_()) return;
        // The search box is the pech's bounds widened by one block horizontally only.
        for (ItemEntity item : m_9236_().m_45976_(ItemEntity.class, m_20191_().m_82377_(1.0, 0.0, 1.0))) {
            // Dead items, items still under pickup delay and worthless items are left alone.
            if (!item.m_6084_() || item.m_32063_() || value(item.m_32055_()) <= 0) continue;
            // A copy is inserted, stacking onto matching slots first, so the dropped entity is
            // untouched until the result is known.
            ItemStack left = ItemHandlerHelper.insertItemStacked(new InvWrapper(pack), item.m_32055_().m_41777_(), false);
            // If everything fit, the drop is removed; otherwise it keeps the remainder. For
            // example, 10 items with room for 4 leaves 6 on the ground.
            if (left.m_41619_()) item.m_146870_();
            else item.m_32045_(left);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // Only damage the pech actually took, caused by a player, turns it hostile.
        if (hurt && source.m_7639_() instanceof Player) friendly(false);
        return hurt;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Friendly", friendly());
        tag.m_128405_("Profession", profession());
        ListTag items = new ListTag();
        // Only non-empty slots are written, each tagged with its byte slot index.
        for (int slot = 0; slot < pack.m_6643_(); slot++) {
            ItemStack stack = pack.m_8020_(slot);
            if (stack.m_41619_()) continue;
            CompoundTag entry = stack.m_41739_(new CompoundTag());
            entry.m_128344_("Slot", (byte) slot);
            items.add(entry);
        }
        tag.m_128365_("Pack", items);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A save without "Friendly" loads as friendly.
        friendly(!tag.m_128441_("Friendly") || tag.m_128471_("Friendly"));
        // floorMod keeps the profession in 0 to 2: a saved 4 becomes 1, and -1 becomes 2.
        f_19804_.m_135381_(PROFESSION, Math.floorMod(tag.m_128451_("Profession"), 3));
        // Type 10 is the compound tag type, so only compound entries are listed.
        ListTag items = tag.m_128437_("Pack", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.m_128728_(i);
            int slot = entry.m_128445_("Slot");
            // Entries whose slot is outside the nine-slot pack are dropped.
            if (slot >= 0 && slot < pack.m_6643_()) pack.m_6836_(slot, ItemStack.m_41712_(entry));
        }
    }

    /** Loads the item values from every data/<namespace>/pech_values/*.json, as {"values": {"item id": value}}. */
    public static void reload(AddReloadListenerEvent event) {
        event.addListener(new SimpleJsonResourceReloadListener(new Gson(), "pech_values") {
            @Override
            protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager resources, ProfilerFiller profiler) {
                // The new map is built apart and published in one write, so value() never sees a
                // half-loaded map.
                Map<Item, Integer> loaded = new HashMap<>();
                for (JsonElement file : files.values()) {
                    file.getAsJsonObject().getAsJsonObject("values").entrySet().forEach(entry -> {
                        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(entry.getKey()));
                        // An item id that is not registered stops the load with an exception.
                        if (item == null) throw new IllegalArgumentException("Unknown pech value item " + entry.getKey());
                        // When two files name the same item, the one read later wins.
                        loaded.put(item, entry.getValue().getAsInt());
                    });
                }
                // An immutable copy replaces the old map; items no longer listed drop to 0.
                values = Map.copyOf(loaded);
            }
        });
    }
}
