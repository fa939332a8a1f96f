// Stand-in for Curios' ICuriosItemHandler: an entity's curio slots, by slot type.
package top.theillusivec4.curios.api.type.capability;

import java.util.LinkedHashMap;
import java.util.Map;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    /** The slot types with their stacks, in a fixed order. */
    Map<String, ICurioStacksHandler> getCurios();

    /** The host's player inventory: the common slot types, two rings and one of each other. */
    final class Inventory implements ICuriosItemHandler {
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        public Inventory(net.minecraft.world.entity.LivingEntity wearer) {
            curios.put("ring", new ICurioStacksHandler.Stacks("ring", 2, wearer));
            for (String type : new String[] {"necklace", "belt", "head", "body", "charm"}) {
                curios.put(type, new ICurioStacksHandler.Stacks(type, 1, wearer));
            }
        }

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return curios;
        }
    }
}
