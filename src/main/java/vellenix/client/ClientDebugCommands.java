/*
 * Registers the client-only /tcclient command, whose four subcommands inspect client state.
 * knowledge prints the synced knowledge and pool amounts, book_text_check lays out every bundled
 * text page and checks its images, config echoes the server config values the client holds, and
 * use queues a use-binding test. Each subcommand returns a count or a flag as its result.
 */
package vellenix.client;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.VelleNix;
import vellenix.config.TCConfig;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ResearchPage;
import vellenix.research.ResearchPages;
import vellenix.research.sync.KnowledgeDiagnostics;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class ClientDebugCommands {
    private ClientDebugCommands() {}

    @SubscribeEvent
    public static void register(RegisterClientCommandsEvent event) {
        // Every subcommand hangs off the "tcclient" literal; each then() adds one sibling branch.
        event.getDispatcher().register(Commands.m_82127_("tcclient")
                .then(Commands.m_82127_("knowledge").executes(context -> {
                    Optional<PlayerKnowledge> state = ClientKnowledge.displaySnapshot();
                    // The same Optional drives both messages: the pools line is shown only when a
                    // snapshot exists, and the result is 1 with a snapshot and 0 without.
                    context.getSource().m_288197_(() -> Component.m_237113_(state.map(
                            knowledge -> "Client knowledge: "
                                    + KnowledgeDiagnostics.describe(knowledge))
                            .orElse("Client knowledge: awaiting synchronization")), false);
                    // Lists each known aspect as tag=poolAmount, which can differ from the amount
                    // in the knownAspects map itself.
                    state.ifPresent(knowledge -> context.getSource().m_288197_(() -> Component.m_237113_(
                            "Pools: " + knowledge.knownAspects().entrySet().stream()
                                    .map(entry -> entry.getKey().tag() + "="
                                            + knowledge.poolAmount(entry.getKey())).toList()), false));
                    return state.isPresent() ? 1 : 0;
                }))
                // Lays out every bundled text page and checks that referenced images exist.
                .then(Commands.m_82127_("book_text_check").executes(context -> {
                    var minecraft = Minecraft.m_91087_();
                    // count includes only pages that have text. maximumHeight tracks the tallest
                    // layout, and tall collects those over 181px.
                    int count = 0;
                    int maximumHeight = 0;
                    ArrayList<String> tall = new ArrayList<>();
                    for (var entry : ResearchPages.bundled().entries().entrySet()) {
                        for (int pageIndex = 0; pageIndex < entry.getValue().size(); pageIndex++) {
                            ResearchPage page = entry.getValue().get(pageIndex);
                            if (!page.text().isEmpty()) {
                                String key = page.text().get();
                                // The key is translated if a translation exists; otherwise the raw
                                // key is laid out, so a missing translation is measured as the
                                // key's own text.
                                String text = I18n.m_118936_(key)
                                        ? I18n.m_118938_(key) : key;
                                // Pages are laid out at width 139. A page on entry "alpha" at
                                // index 2 with height 190 is recorded as "alpha:2=190".
                                ResearchBookText.Layout layout = ResearchBookText.layout(
                                        minecraft.f_91062_, text, 139);
                                maximumHeight = Math.max(maximumHeight, layout.height());
                                if (layout.height() > 181) {
                                    tall.add(entry.getKey() + ':' + pageIndex + '=' + layout.height());
                                }
                                for (ResearchBookText.Element element : layout.elements()) {
                                    if (element instanceof ResearchBookText.Illustration illustration) {
                                        ResourceLocation location = ResourceLocation.parse(
                                                illustration.picture().texture());
                                        // The first missing image throws IllegalStateException and
                                        // ends the command, so no summary is printed for that run.
                                        if (minecraft.m_91098_().m_213713_(location).isEmpty()) {
                                            throw new IllegalStateException("Missing book image " + location);
                                        }
                                    }
                                }
                                count++;
                            }
                        }
                    }
                    String result = "Native book text layout checked: " + count
                            + " text pages; max height=" + maximumHeight
                            + "; pages above 181px=" + tall
                            + "; layout/resource check only, visual rendering remains to be verified";
                    VelleNix.LOGGER.info(result);
                    context.getSource().m_288197_(() -> Component.m_237113_(result), false);
                    // The command result is the number of text pages checked.
                    return count;
                }))
                .then(Commands.m_82127_("config").executes(context -> {
                    // These are the server config values as received on the client, not the
                    // client's own file.
                    TCConfig.Server config = TCConfig.SERVER;
                    context.getSource().m_288197_(() -> Component.m_237113_(
                            "Client received server config: research=" + config.researchDifficulty.get()
                                    + "; aspect_cap=" + config.aspectPoolSoftCap.get()
                                    + "; mirrors=" + config.allowMirrors.get()), false);
                    return 1;
                }))
                .then(Commands.m_82127_("use").then(Commands.m_82129_("ticks",
                        IntegerArgumentType.integer(1, 40)).executes(context -> {
                            int ticks = ClientUseTest.schedule(
                                    IntegerArgumentType.getInteger(context, "ticks"));
                            context.getSource().m_288197_(() -> Component.m_237113_(
                                    "Use binding test queued for " + ticks + " ticks after chat closes"),
                                    false);
                            return ticks;
                        }))));
    }
}
