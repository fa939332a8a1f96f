/*
 * Holds a golem's settings, home, owner and cargo, and serializes them for both client sync and
 * saving. Setters for configuration, home, cargo, fluid and essentia run the change listener;
 * paused and inactive run it only on a real change, and owner, home anchor and watch fields change
 * silently. The visual data is a subset of the saved tag: saving adds markers, home, owner and
 * watch fields and removes the pause flag, and loading reads the visual part first, then the rest,
 * and runs the listener once at the end.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

import thaumcraft.api.golems.GolemAnchor;

/**
 * Everything a golem is told and carries: its configuration, filter, markers, home and owner, and
 * its cargo. Each change runs the listener, which the entity uses to sync what clients show.
 */
public class GolemState {
    /**
     * Runs on each change that clients need to see.
     */
    private final Runnable onChange;
    /**
     * A new golem starts as a straw body until configured or loaded.
     */
    private GolemConfiguration configuration = new GolemConfiguration(GolemMaterial.STRAW, false);
    private final GolemFilterInventory filters = new GolemFilterInventory();
    private final GolemMarkers markers = new GolemMarkers();
    /**
     * The origin until the placer or a load sets a real home.
     */
    private BlockPos home = BlockPos.f_121853_;
    private Direction homeFacing = Direction.UP;
    private GolemAnchor homeAnchor;
    private String owner = "";
    private boolean paused, inactive, watchingFluid;
    /**
     * Watched is set without running the listener, so it never triggers a sync.
     */
    private ItemStack carried = ItemStack.f_41583_, watched = ItemStack.f_41583_;
    private FluidStack fluid = FluidStack.EMPTY;
    private Aspect essentia;
    /**
     * Amount of the essentia aspect carried; zero with a null aspect when none.
     */
    private int essentiaAmount;

    public GolemState(Runnable onChange) { this.onChange = onChange; }

    public void changed() { onChange.run(); }

    public GolemConfiguration configuration() { return configuration; }

    /** A new configuration resizes the filter for its core and upgrades. */
    public void configure(GolemConfiguration configuration) {
        this.configuration = configuration;
        // The filter is resized before the listener runs, so the sync sees the new filter size.
        filters.configure(configuration);
        changed();
    }

    public GolemFilterInventory filters() { return filters; }
    public GolemMarkers markers() { return markers; }
    public BlockPos home() { return home; }
    public Direction homeFacing() { return homeFacing; }
    public GolemAnchor homeAnchor() { return homeAnchor; }
    public void homeAnchor(GolemAnchor anchor) { homeAnchor = anchor; }
    public String owner() { return owner; }
    public void owner(String name) { owner = name; }

    public void home(BlockPos pos, Direction facing) {
        home = pos.m_7949_();
        homeFacing = facing;
        changed();
    }

    /** A golem works while no menu holds it and no powered fetter stands under it. */
    public boolean workEnabled() { return !paused && !inactive; }
    public boolean paused() { return paused; }
    /**
     * Only a real change runs the listener, so repeated sets cost no sync.
     */
    public void paused(boolean value) { if (paused != value) { paused = value; changed(); } }
    public boolean inactive() { return inactive; }
    public void inactive(boolean value) { if (inactive != value) { inactive = value; changed(); } }

    public ItemStack carried() { return carried; }
    /**
     * Runs the listener even when the stack is unchanged.
     */
    public void carried(ItemStack stack) { carried = stack; changed(); }
    public ItemStack watched() { return watched; }
    public void watched(ItemStack stack) { watched = stack; }
    public FluidStack fluid() { return fluid; }
    public void fluid(FluidStack value) { fluid = value; changed(); }
    public boolean watchingFluid() { return watchingFluid; }
    public void watchingFluid(boolean value) { watchingFluid = value; }
    public Aspect essentia() { return essentia; }
    public int essentiaAmount() { return essentiaAmount; }

    public void essentia(Aspect aspect, int amount) {
        essentia = aspect;
        essentiaAmount = amount;
        changed();
    }

    /** What clients need to show the golem and its menu: configuration, filter, cargo and pause. */
    public CompoundTag visualData() {
        CompoundTag tag = new CompoundTag();
        configuration.save(tag);
        tag.m_128365_("Filters", filters.save());
        tag.m_128365_("Carried", carried.m_41739_(new CompoundTag()));
        tag.m_128365_("Fluid", fluid.writeToNBT(new CompoundTag()));
        if (essentia != null) tag.m_128359_("Essentia", essentia.tag());
        tag.m_128405_("EssentiaAmount", essentiaAmount);
        tag.m_128379_("Paused", paused);
        return tag;
    }

    public void applyVisualData(CompoundTag tag) {
        // A tag without a material key leaves every field as it was.
        if (!tag.m_128441_("GolemType")) return;
        configuration = GolemConfiguration.load(tag);
        // Sized for the loaded configuration before its contents are read, so the filter list fits
        // its slots.
        filters.configure(configuration);
        filters.load(tag.m_128437_("Filters", 10));
        carried = ItemStack.m_41712_(tag.m_128469_("Carried"));
        fluid = FluidStack.loadFluidStackFromNBT(tag.m_128469_("Fluid"));
        // An aspect tag the catalog cannot find loads as no essentia.
        essentia = tag.m_128441_("Essentia") ? TCAspects.catalog().find(tag.m_128461_("Essentia")).orElse(null) : null;
        essentiaAmount = tag.m_128451_("EssentiaAmount");
        paused = tag.m_128471_("Paused");
    }

    /** The keys of the home (golemhome*) and the markers are the ones bells and placers carry too. */
    public void save(CompoundTag tag) {
        tag.m_128391_(visualData());
        // Pause is dropped from saves, so a reloaded golem is never held by a menu.
        tag.m_128473_("Paused");
        tag.m_128365_("markers", markers.save());
        tag.m_128405_("golemhomex", home.m_123341_());
        tag.m_128405_("golemhomey", home.m_123342_());
        tag.m_128405_("golemhomez", home.m_123343_());
        tag.m_128405_("golemhomeface", homeFacing.m_122411_());
        if (homeAnchor != null) tag.m_128365_("golemhomeanchor", homeAnchor.save());
        tag.m_128359_("Owner", owner);
        tag.m_128365_("Watched", watched.m_41739_(new CompoundTag()));
        tag.m_128379_("WatchingFluid", watchingFluid);
    }

    public void load(CompoundTag tag) {
        applyVisualData(tag);
        // The visual data loaded above may set pause; it is cleared again so saved golems start
        // unpaused.
        paused = false;
        markers.load(tag.m_128437_("markers", 10));
        home = new BlockPos(tag.m_128451_("golemhomex"), tag.m_128451_("golemhomey"), tag.m_128451_("golemhomez"));
        // The face is read as a saved index, the same value saved from the home facing.
        homeFacing = Direction.m_122376_(tag.m_128451_("golemhomeface"));
        homeAnchor = GolemAnchor.load(tag.m_128469_("golemhomeanchor"));
        owner = tag.m_128461_("Owner");
        watched = ItemStack.m_41712_(tag.m_128469_("Watched"));
        watchingFluid = tag.m_128471_("WatchingFluid");
        // One listener call covers the whole load; the visual part above runs none.
        changed();
    }
}
