package thaumcraft.api.research;

import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the Forge bus while the research book builds a node's tooltip; listeners may replace
 * the description shown under the title.
 */
public class ResearchTooltipEvent extends Event {
    private final String key;
    private final boolean locked;
    /**
     * Not final, so listeners can replace it. The last listener to set it wins.
     */
    private MutableComponent description;

    public ResearchTooltipEvent(String key, boolean locked, MutableComponent description) {
        this.key = key;
        this.locked = locked;
        this.description = description;
    }

    public String key() {
        return key;
    }

    public boolean locked() {
        return locked;
    }

    public MutableComponent description() {
        return description;
    }

    public void setDescription(MutableComponent description) {
        // Null is refused here, although the constructor accepts whatever it is given.
        this.description = java.util.Objects.requireNonNull(description);
    }
}
