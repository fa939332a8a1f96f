// Stand-in for Curios' ICurioStacksHandler: the stacks of one slot type.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    /** A slot type with a fixed number of slots. */
    final class Stacks implements ICurioStacksHandler {
        private final IDynamicStackHandler stacks;

        public Stacks(int slots) {
            stacks = new IDynamicStackHandler.Slots(slots);
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return stacks;
        }
    }
}
