// Stand-in for Curios' ICurioStacksHandler: the stacks of one slot type.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    /** A slot type with a fixed number of slots. */
    final class Stacks implements ICurioStacksHandler {
        private final IDynamicStackHandler stacks;

        public Stacks(String identifier, int slots, net.minecraft.world.entity.LivingEntity wearer) {
            stacks = new IDynamicStackHandler.Slots(identifier, slots, wearer);
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return stacks;
        }
    }
}
