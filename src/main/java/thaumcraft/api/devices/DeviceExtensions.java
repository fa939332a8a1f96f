package thaumcraft.api.devices;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Hooks through which other mods extend the mod's devices: an extension rides along with a
 * device's block entity, saves beside it, hears of its inventory changes and removal, and may
 * offer capabilities ahead of the device's own.
 */
public final class DeviceExtensions {
    /**
     * Copy-on-write, so stores can iterate the factories while add-ons register.
     */
    private static final List<Factory> FACTORIES = new CopyOnWriteArrayList<>();

    private DeviceExtensions() {
    }

    /** A block entity that carries extensions. */
    public interface Host {
        Store extensions();
    }

    /** How a device stops being its block: moved by something, or replaced by another block. */
    public enum Removal {
        MOVED, REPLACED
    }

    public enum InventoryChange {
        EXTRACTED, REPLACED, PROCESS_RESULT, CLEARED
    }

    /** An add-on's hook: the extension it attaches to a device, if that device is one it extends. */
    public interface Factory {
        /**
         * Asked once per store, on its first use. An empty answer means this factory leaves the
         * device alone.
         */
        Optional<Extension> attach(Host host);
    }

    /** One add-on's part of a device; everything is optional. */
    public interface Extension {
        /**
         * Writes into a fresh tag of its own. Any key the device reserved is dropped when copied
         * across.
         */
        default void save(CompoundTag tag) {
        }

        /**
         * Receives the device's whole tag, not only the keys this extension saved.
         */
        default void load(CompoundTag tag) {
        }

        default void tick() {
        }

        default void inventoryChanged(InventoryChange change) {
        }

        default void beforeRemove(Removal removal) {
        }

        /**
         * Empty by default, so the next extension is asked instead.
         */
        default <T> LazyOptional<T> capability(Capability<T> capability, Direction side) {
            return LazyOptional.empty();
        }

        default void unload() {
        }

        default void invalidate() {
        }

        default void revive() {
        }
    }

    public static void register(Factory factory) {
        FACTORIES.add(factory);
    }

    /** A device's extensions. The reserved keys are the device's own save keys. */
    public static final class Store {
        private final Host host;
        private final Set<String> reserved;
        /**
         * Null until attached() first runs; after that an immutable list that never changes.
         */
        private List<Extension> attached;

        public Store(Host host, String... reservedKeys) {
            this.host = host;
            // Set.of throws on a duplicate or null key, so each reserved key must be listed once.
            this.reserved = Set.of(reservedKeys);
        }

        // Attached on first use rather than in the device's constructor, so hooks registered
        // during setup still reach devices made before it.
        private List<Extension> attached() {
            if (attached == null) {
                ArrayList<Extension> made = new ArrayList<>();
                for (Factory factory : FACTORIES) factory.attach(host).ifPresent(made::add);
                // Factories registered after this point never reach this device.
                attached = List.copyOf(made);
            }
            return attached;
        }

        private void each(Consumer<Extension> action) {
            attached().forEach(action);
        }

        public void save(CompoundTag tag) {
            for (Extension extension : attached()) {
                CompoundTag own = new CompoundTag();
                // Each extension writes to its own tag, so it cannot overwrite the device's data
                // while saving.
                extension.save(own);
                // An extension never overwrites the device's own data.
                for (String key : own.m_128431_()) {
                    // Between extensions, a later one saving the same key overwrites an earlier
                    // one's value.
                    if (!reserved.contains(key)) tag.m_128365_(key, own.m_128423_(key));
                }
            }
        }

        public void load(CompoundTag tag) {
            // Every extension gets the same shared tag to read from.
            each(extension -> extension.load(tag));
        }

        public void tick() {
            each(Extension::tick);
        }

        public void inventoryChanged(InventoryChange change) {
            each(extension -> extension.inventoryChanged(change));
        }

        public void beforeRemove(Removal removal) {
            each(extension -> extension.beforeRemove(removal));
        }

        /** The first extension that offers the capability wins; empty when none does. */
        public <T> LazyOptional<T> capability(Capability<T> capability, Direction side) {
            // Asked in attach order, which is factory registration order.
            for (Extension extension : attached()) {
                LazyOptional<T> offered = extension.capability(capability, side);
                if (offered.isPresent()) return offered;
            }
            return LazyOptional.empty();
        }

        public void unload() {
            each(Extension::unload);
        }

        public void invalidate() {
            each(Extension::invalidate);
        }

        public void revive() {
            each(Extension::revive);
        }
    }
}
