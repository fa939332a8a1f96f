/*
 * Restyles item tooltip lines after other handlers have run, walking each line and its sibling
 * components recursively. Attribute modifier lines for vis cost attributes become percentages, and
 * warp and runic shield lines are recoloured; other lines keep their own content, with only their
 * siblings rebuilt.
 */
package vellenix.client;

import java.text.DecimalFormat;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class RunicTooltip {
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tooltip(ItemTooltipEvent event) {
        List<Component> lines = event.getToolTip();
        for (int i = 0; i < lines.size(); i++) {
            lines.set(i, style(lines.get(i)));
        }
    }

    private static Component style(Component line) {
        // Matches translatable attribute modifier lines whose second argument is the translated
        // attribute name; the first argument holds the amount.
        if (line.m_214077_() instanceof TranslatableContents text && text.m_237508_().startsWith("attribute.modifier.") && text.m_237523_().length >= 2 &&
                text.m_237523_()[1] instanceof Component name && name.m_214077_() instanceof TranslatableContents attribute) {
            String key = attribute.m_237508_();
            if (key.startsWith("attribute.name.thaumcraft.") && key.endsWith("vis_cost")) {
                try {
                    // Commas are stripped before parsing; a key ending in .0 is scaled by 100, so
                    // 0.05 prints as 5%. Keys without .plus. get a minus sign; red marks an
                    // increase, blue a decrease.
                    double amount = Double.parseDouble(text.m_237523_()[0].toString().replace(",", ""));
                    if (text.m_237508_().endsWith(".0")) amount *= 100;
                    boolean increase = text.m_237508_().contains(".plus.");
                    return Component.m_237113_((increase ? "+" : "-") + new DecimalFormat("0.##").format(amount) + "% ")
                            .m_7220_(name.m_6881_())
                            .m_130940_(increase ? ChatFormatting.RED : ChatFormatting.BLUE);
                } catch (NumberFormatException ignored) {
                    // An unparseable amount leaves the line as it was.
                    return line;
                }
            }
            if (key.equals("attribute.name.thaumcraft.warp")) {
                return line.m_6881_().m_130940_(ChatFormatting.DARK_PURPLE);
            }
            if (key.equals("attribute.name.thaumcraft.runic_shield")) {
                return line.m_6881_().m_130940_(ChatFormatting.YELLOW);
            }
        }
        if (line.m_7360_().isEmpty()) return line;
        // The copy's siblings are cleared and re-added in styled form, since a modifier line may
        // be nested among them; lines without siblings were returned unchanged above.
        MutableComponent copy = line.m_6881_();
        copy.m_7360_().clear();
        for (var sibling : line.m_7360_()) {
            copy.m_7220_(style(sibling));
        }
        return copy;
    }

    private RunicTooltip() {
    }
}
