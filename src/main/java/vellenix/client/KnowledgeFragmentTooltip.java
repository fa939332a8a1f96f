/*
 * Adds aspect lines to the tooltip of any stack whose item is a StoredAspectItem and which carries
 * a tag. The aspect amounts are read from that tag against the aspect catalog and sorted by tag.
 * Each aspect is then checked against the client's knowledge snapshot: known ones show their
 * display name, and unknown ones show the "tc.aspect.unknown" translation.
 */
package vellenix.client;

import java.util.Comparator;

import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;
import vellenix.content.EssenceCrystalItem;
import vellenix.content.EssentiaJarItem;
import vellenix.content.EssentiaPhialItem;
import vellenix.content.ManaBeanItem;
import vellenix.content.StoredAspectItem;
import vellenix.content.WispEssenceItem;

import thaumcraft.api.client.ClientAspectViews;

/**
 * Subscribed on the client-side event bus, so tooltip is called for every item tooltip built on
 * the client.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class KnowledgeFragmentTooltip {
    private KnowledgeFragmentTooltip() {
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        // Returns at once while AspectTooltips.enabled() reports true, leaving the tooltip
        // untouched.
        if (AspectTooltips.enabled()) return;
        var stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof StoredAspectItem) || !stack.m_41782_() || event.getEntity() == null) return;
        // filter and isPresent are used on this snapshot below, so when it holds no knowledge,
        // every aspect falls to the unknown branch.
        var knowledge = ClientKnowledge.displaySnapshot();
        var amounts = AspectNbt.read(stack.m_41783_(), TCAspects.catalog()).amounts();
        // Known aspects are named (with amounts for essentia holders), unknown ones are masked
        event.getToolTip().addAll(Math.min(1, event.getToolTip().size()), amounts.view().keySet().stream()
                .sorted(Comparator.comparing(Aspect::tag)).map(a -> knowledge.filter(k -> k.knows(a)).isPresent()
                        ? Component.m_237113_(ClientAspectViews.view(a).displayName() + ((stack.m_41720_() instanceof ManaBeanItem || stack.m_41720_() instanceof WispEssenceItem || stack.m_41720_() instanceof EssenceCrystalItem || stack.m_41720_() instanceof EssentiaPhialItem || stack.m_41720_() instanceof EssentiaJarItem) ? " x" + amounts.amount(a) : ""))
                        : Component.m_237115_("tc.aspect.unknown")).toList());
    }
}
