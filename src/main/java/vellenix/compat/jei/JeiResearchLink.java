/*
 * Helpers for recipe pages that belong to a research entry. They draw a book icon at a layout
 * position, with a second item drawn over it while the research is incomplete. They also build
 * tooltip and detail lines, and send the request that opens the research in the book. Completion
 * is read from the client knowledge snapshot. enchantmentBooks turns the enchantments an infusion
 * adds into book stacks for display.
 */
package vellenix.compat.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import vellenix.client.ClientKnowledge;
import vellenix.client.LegacyGui;
import vellenix.content.TCArcane;
import vellenix.content.TCItems;
import vellenix.content.ThaumonomiconItem;
import vellenix.network.BookRecipeRequest;
import vellenix.network.TCNetwork;
import vellenix.research.BrowserRecipe;

public class JeiResearchLink {
    private static final ResourceLocation BOOK = ResourceLocation.parse("thaumcraft:textures/items/thaumonomicon.png");

    /**
     * Unknown kinds, including an empty string, fall back to the thaumometer icon.
     */
    public static ItemStack categoryIcon(String kind) {
        return switch (kind) {
            case "arcane" -> new ItemStack(TCItems.ARCANE_WORKBENCH.get());
            case "crucible" -> new ItemStack(TCArcane.CRUCIBLE.get());
            case "infusion", "infusion_enchantment" -> new ItemStack(TCArcane.INFUSION_MATRIX.get());
            default -> new ItemStack(TCItems.THAUMOMETER.get());
        };
    }

    public static boolean complete(String key) {
        // An empty key counts as complete, so recipes without research show no marker. With no
        // knowledge snapshot, every other key counts as incomplete.
        return key.isEmpty() || ClientKnowledge.snapshot().map(knowledge -> knowledge.researchMarkers().contains(key)).orElse(false);
    }

    public static void draw(GuiGraphics g, BrowserRecipe recipe) {
        // Recipes without research get no book icon.
        if (recipe.research().isEmpty()) return;
        var pos = JeiRecipeLayout.book(recipe.kind());
        LegacyGui.blit(g, BOOK, pos.x(), pos.y(), 0F, 0F, 18, 18, 18, 18);
        // The overlay item is inset 1 px inside the 18 px book icon and is drawn only while the
        // research is incomplete.
        if (!complete(recipe.research())) g.m_280480_(new ItemStack(Items.f_42127_), pos.x() + 1, pos.y() + 1);
    }

    public static List<Component> tooltip(BrowserRecipe recipe) {
        ArrayList<Component> lines = new ArrayList<>();
        if (!recipe.research().isEmpty()) lines.add(Component.m_237110_("thaumcraft.jei.research", Component.m_237115_("tc.research_name." + recipe.research())));
        lines.addAll(details(recipe));
        lines.add(Component.m_237115_("thaumcraft.jei.open_research"));
        // The mod-name lookup is called even when the research key is empty.
        JeiResearch.modNameForResearch(recipe.research()).ifPresent(lines::add);
        return lines;
    }

    public static List<Component> details(BrowserRecipe recipe) {
        ArrayList<Component> lines = new ArrayList<>();
        // The stability line appears for every infusion kind, while experience appears only when
        // it is positive.
        if (JeiRecipeLayout.infusion(recipe.kind())) {
            lines.add(Component.m_237110_("thaumcraft.jei.stability", recipe.instability()));
            if (recipe.xp() > 0) lines.add(Component.m_237110_("thaumcraft.jei.experience", recipe.xp()));
            if (recipe.dynamic()) lines.add(Component.m_237115_("thaumcraft.jei.dynamic"));
        }
        if (recipe.kind().equals("infusion_enchantment")) lines.add(Component.m_237115_("thaumcraft.jei.enchantment_reference"));
        return lines;
    }

    public static boolean open(BrowserRecipe recipe) {
        return open(recipe.research());
    }

    /**
     * Returns false only when there is no local player or the key is empty. The book request is
     * sent only when a ThaumonomiconItem is found in any inventory slot. If no book is found, the
     * player sees the book_required message and the method still returns true, so the input counts
     * as handled either way.
     */
    public static boolean open(String research) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || research.isEmpty()) return false;
        for (int i = 0; i < mc.f_91074_.m_150109_().m_6643_(); i++) {
            if (mc.f_91074_.m_150109_().m_8020_(i).m_41720_() instanceof ThaumonomiconItem) {
                TCNetwork.CHANNEL.sendToServer(new BookRecipeRequest(research));
                return true;
            }
        }
        mc.f_91074_.m_5661_(Component.m_237115_("thaumcraft.jei.book_required"), true);
        return true;
    }

    public static List<ItemStack> enchantmentBooks(BrowserRecipe recipe) {
        // Only the plain "infusion" kind is compared. Every other kind, including
        // "infusion_enchantment", returns an empty list.
        if (!recipe.kind().equals("infusion")) return List.of();
        // The baseline is the first alternative of the first input, or no enchantments when that
        // input is missing.
        Map<Enchantment, Integer> before = recipe.inputs().isEmpty() || recipe.inputs().get(0).isEmpty()
                ? Map.of() : EnchantmentHelper.m_44831_(recipe.inputs().get(0).get(0));
        // Each enchantment whose output level is higher than its baseline level becomes a book at
        // the output level, with missing enchantments counted as 0. For example, an input with
        // Sharpness 2 and an output with Sharpness 3 and Unbreaking 1 give books for Sharpness 3
        // and Unbreaking 1.
        return EnchantmentHelper.m_44831_(recipe.output()).entrySet().stream()
                .filter(entry -> entry.getValue() > before.getOrDefault(entry.getKey(), 0))
                .map(entry -> EnchantedBookItem.m_41161_(new EnchantmentInstance(entry.getKey(), entry.getValue())))
                .toList();
    }
}
