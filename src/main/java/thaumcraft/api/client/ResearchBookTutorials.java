package thaumcraft.api.client;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import vellenix.research.ResearchPage;

/**
 * Hooks through which a tutorial mod offers its tutorials from the research book: for the
 * structure a compound page shows, and for items on a page. Without one the book offers none.
 */
public final class ResearchBookTutorials {
    /** An add-on's tutorials; each method answers empty or false when it has none. */
    public interface Tutorials {
        default Optional<ResourceLocation> structure(String research, ResearchPage page, long cycleMillis) {
            return Optional.empty();
        }

        default boolean has(ItemStack stack) {
            return false;
        }

        /** Opens the tutorial over the book, which it returns to; false when nothing opened. */
        default boolean open(ItemStack stack, Screen parent) {
            return false;
        }

        default boolean open(ResourceLocation structure, Screen parent) {
            return false;
        }
    }

    /**
     * Copy-on-write, so a registration during a lookup does not disturb it.
     */
    private static final List<Tutorials> TUTORIALS = new CopyOnWriteArrayList<>();

    private ResearchBookTutorials() {
    }

    public static void register(Tutorials tutorials) {
        TUTORIALS.add(tutorials);
    }

    /** The first registered tutorial of the structure on a compound page. */
    public static Optional<ResourceLocation> structureId(String research, ResearchPage page, long cycleMillis) {
        for (Tutorials tutorials : TUTORIALS) {
            Optional<ResourceLocation> id = tutorials.structure(research, page, cycleMillis);
            // The first present id wins, in registration order.
            if (id.isPresent()) return id;
        }
        return Optional.empty();
    }

    public static boolean has(ItemStack stack) {
        // An empty stack never has a tutorial, whatever the hooks say.
        return !stack.m_41619_() && TUTORIALS.stream().anyMatch(tutorials -> tutorials.has(stack));
    }

    public static boolean open(ItemStack stack, Screen parent) {
        // Only a hook that has the stack is asked to open it. If that hook fails to open, the next
        // one gets a try.
        for (Tutorials tutorials : TUTORIALS) if (tutorials.has(stack) && tutorials.open(stack, parent)) return true;
        return false;
    }

    public static boolean open(ResourceLocation structure, Screen parent) {
        // Each hook is asked in turn until one opens; none has to claim the structure first.
        for (Tutorials tutorials : TUTORIALS) if (tutorials.open(structure, parent)) return true;
        return false;
    }
}
