/*
 * Turns an aura node into a node jar when a wand is used on it. The node must be ringed by eight
 * empty essentia jars in its own layer. form checks, in this order: the ring, a server-side
 * player, the "NODEJAR" research marker, and the player's right to build on all nine positions. It
 * then charges 25 of each of six aspects. Only after payment does it copy the node, clear the jars
 * and put a configured node jar in the node's place.
 */
package vellenix.content;

import java.util.LinkedHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.research.KnowledgeSavedData;

import thaumcraft.api.wands.MagicOperationRules;

/**
 * Wand formation of an aura node sealed in a ring of jars into a node jar: the eight blocks around
 * the node in its layer must be empty essentia jars. They are used up, and the node goes into a
 * node jar where it stood.
 */
public final class NodeJarCapture {
    private NodeJarCapture() {}

    public static InteractionResult form(ItemStack wand, UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos node = context.m_8083_();
        // PASS leaves the click to other handlers when this is not a sealed node.
        if (!(level.m_7702_(node) instanceof AuraNodeBlockEntity aura) || !sealed(level, node)) return InteractionResult.PASS;
        // A player who is not a ServerPlayer, as on the client, also gets PASS.
        if (!(context.m_43723_() instanceof ServerPlayer player)) return InteractionResult.PASS;
        // A player with no stored knowledge counts as not having learned it.
        boolean learned = KnowledgeSavedData.get(player.m_20194_()).snapshot(player.m_20148_())
                .map(knowledge -> knowledge.researchMarkers().contains("NODEJAR"))
                .orElse(false);
        if (!learned) return InteractionResult.PASS;
        // The 3×3 area includes the node. Any spot where the player may not build or use the wand
        // fails the whole capture before anything is paid.
        for (BlockPos pos : BlockPos.m_121940_(node.m_7918_(-1, 0, -1), node.m_7918_(1, 0, 1))) {
            if (!level.m_7966_(player, pos) || !player.m_36204_(pos, context.m_43719_(), wand)) return InteractionResult.FAIL;
        }
        var costs = new LinkedHashMap<Aspect, Integer>();
        // The LinkedHashMap keeps the six aspects in the order listed here.
        for (String aspect : new String[] {"aer", "ignis", "terra", "aqua", "ordo", "perditio"}) costs.put(TCAspects.catalog().require(aspect), 25);
        var casting = (CastingWandItem) wand.m_41720_();
        // If payment fails, nothing has been changed yet.
        if (!MagicOperationRules.payStructure("thaumcraft:node_jar", casting, wand, player, costs, true, true, true)) return InteractionResult.FAIL;
        // The node's data is copied first, because replacing the node block at 337 removes the
        // aura block entity.
        NodeJarData captured = new NodeJarData(aura.aspects(), aura.nodeType(), aura.modifier(), aura.nodeId());
        for (BlockPos pos : BlockPos.m_121940_(node.m_7918_(-1, 0, -1), node.m_7918_(1, 0, 1))) {
            // The area iterator reuses one mutable position, so an immutable copy is passed to
            // setBlock. Flag 3 updates neighbours and sends the change to clients.
            if (!pos.equals(node)) level.m_7731_(pos.m_7949_(), Blocks.f_50016_.m_49966_(), 3);
        }
        level.m_7731_(node, TCArcane.NODE_JAR.get().m_49966_(), 3);
        // The captured node is handed over only if the new block actually created a node jar block
        // entity.
        if (level.m_7702_(node) instanceof NodeJarBlockEntity jar) jar.configure(captured);
        // With a null player, the sound plays for everyone nearby, the user included.
        level.m_5594_(null, node, TCSounds.WAND.get(), SoundSource.BLOCKS, 1, 1);
        return InteractionResult.SUCCESS;
    }

    private static boolean sealed(Level level, BlockPos node) {
        for (BlockPos pos : BlockPos.m_121940_(node.m_7918_(-1, 0, -1), node.m_7918_(1, 0, 1))) {
            // The node's own position is skipped. Any neighbour that is not an essentia jar, or a
            // jar holding essentia, breaks the seal.
            if (!pos.equals(node) && (!(level.m_7702_(pos) instanceof EssentiaJarBlockEntity jar) || jar.amount() > 0)) return false;
        }
        return true;
    }
}
