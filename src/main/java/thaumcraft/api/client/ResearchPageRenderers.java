package thaumcraft.api.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import vellenix.client.ResearchReaderScreen;
import vellenix.research.ResearchPage;

/**
 * Renderers of add-on book pages, by the page type's id. The generation rises with every
 * registration, so an open reader rebuilds the pages it shows.
 */
public final class ResearchPageRenderers {
    /** Where a page may draw: its box on the reader's screen. */
    public record Bounds(int x, int y, int width, int height) {
        public boolean contains(double mouseX, double mouseY) {
            // The box is half-open: the left and top edges are inside, the right and bottom are
            // not. E.g. x 10 and width 5 hold mouseX from 10 up to but not including 15.
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

    public record Context(ResearchReaderScreen reader, Bounds bounds) {
    }

    /** One page's renderer, made when the page comes into view and closed when it leaves; input answers whether it was taken. */
    public interface Renderer {
        void render(Context context, GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

        default boolean mouseClicked(Context context, double mouseX, double mouseY, int button) {
            return false;
        }

        default boolean mouseDragged(Context context, double mouseX, double mouseY, int button, double deltaX, double deltaY) {
            return false;
        }

        default boolean mouseReleased(Context context, double mouseX, double mouseY, int button) {
            return false;
        }

        default boolean mouseScrolled(Context context, double mouseX, double mouseY, double delta) {
            return false;
        }

        default void close() {
        }
    }

    private static final Map<ResourceLocation, Function<ResearchPage.Custom, Renderer>> FACTORIES = new ConcurrentHashMap<>();
    private static volatile long generation;

    private ResearchPageRenderers() {
    }

    public static void register(ResourceLocation type, Function<ResearchPage.Custom, Renderer> factory) {
        // A second registration for the same type replaces the first.
        FACTORIES.put(type, factory);
        // The generation is raised after the factory is in the map. A reader that sees the new
        // generation then also finds the factory.
        generation++;
    }

    public static long generation() {
        return generation;
    }

    /** The page type's renderer; a type no mod renders shows its id. */
    public static Renderer create(ResearchPage.Custom page) {
        Function<ResearchPage.Custom, Renderer> factory = FACTORIES.get(page.id());
        // Each call builds a new renderer from the factory.
        if (factory != null) return factory.apply(page);
        // The fallback only draws the page type's id at the top-left of its bounds and takes no
        // input.
        return (context, graphics, mouseX, mouseY, partialTick) -> graphics.m_280614_(
                net.minecraft.client.Minecraft.m_91087_().f_91062_, Component.m_237113_(page.id().toString()),
                context.bounds().x(), context.bounds().y(), 0x993333, false);
    }
}
