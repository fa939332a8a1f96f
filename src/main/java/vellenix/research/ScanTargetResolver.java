/*
 * Turns a block position, block state, entity or item stack into an optional ScanTarget carrying a
 * continuity key, a scan kind, an identity string and an aspect reward. The block and entity entry
 * points first enforce the server thread and defer to ScanRegistry, then fall through to built-in
 * rules. For ordinary blocks, block hands over to blockState, which may in turn hand over to
 * inventory. Dropped and held item stacks are normalised through groupedStack before their aspects
 * are resolved, so each member of a legacy scan group is priced as that group's chosen item.
 */
package vellenix.research;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;
import vellenix.aspect.editor.EditorResources;
import vellenix.aspect.entity.EntityAspectResolver;
import vellenix.aspect.entity.EntityAspects;
import vellenix.aspect.item.BlockAspects;
import vellenix.aspect.item.BlockScanMapping;
import vellenix.aspect.item.BlockScanTargets;
import vellenix.aspect.item.ItemStackAspects;
import vellenix.aspect.item.LegacyItemIdentity;
import vellenix.aspect.item.LegacyItemMappings;
import vellenix.aspect.recipe.RecipeAspectData;
import vellenix.content.ScannableNode;
import vellenix.content.WardedBlock;

import thaumcraft.api.research.ScanRegistry;

/** Resolves server-owned blocks, entities and stacks into scan targets. */
public class ScanTargetResolver {
    private ScanTargetResolver() {}

    public static Optional<ScanTarget> block(ServerLevel level, BlockPos pos) {
        // Checked before any world access, so a call from another thread fails with
        // IllegalStateException instead of reading the level.
        requireServerThread(level);
        // When m_46805_ rejects the position the result is empty, and neither the registry nor the
        // node rule runs.
        if (!level.m_46805_(pos)) return Optional.empty();
        // A registered handler's answer takes precedence over every built-in rule below.
        Optional<ScanTarget> registered = ScanRegistry.block(level, pos);
        if (registered.isPresent()) return registered;
        if (level.m_7702_(pos) instanceof ScannableNode node) {
            AspectAmounts reward = new AspectAmounts();
            AspectAmounts aspects = node.aspects();
            AspectCatalog aspectCatalog = TCAspects.catalog();
            for (Aspect aspect : aspects.alphabetical()) {
                // Each node aspect rewards a tenth of its amount by integer division, floored at
                // 4: an amount of 25 gives 2, raised to 4, while 60 gives 6.
                reward.merge(aspect, Math.max(4, aspects.amount(aspect) / 10));
            }
            // Node types add a fixed bonus: PURE and DARK each contribute two aspects at 2,
            // UNSTABLE, HUNGRY and TAINTED one aspect at 4, and any other type adds nothing.
            switch (node.nodeType()) {
                case UNSTABLE -> reward.merge(aspectCatalog.require("perditio"), 4);
                case HUNGRY -> reward.merge(aspectCatalog.require("fames"), 4);
                case TAINTED -> reward.merge(aspectCatalog.require("vitium"), 4);
                case PURE -> {
                    reward.merge(aspectCatalog.require("sano"), 2);
                    reward.add(aspectCatalog.require("ordo"), 2);
                }
                case DARK -> {
                    reward.merge(aspectCatalog.require("mortuus"), 2);
                    reward.add(aspectCatalog.require("tenebrae"), 2);
                }
                default -> {}
            }
            // The phenomenon key is reused as the identity, so each node id counts as a separate
            // scan.
            String nodePhenomenon = "NODE" + node.nodeId();
            return Optional.of(new ScanTarget(
                    new ScanTarget.Phenomenon(nodePhenomenon),
                    PlayerKnowledge.ScanKind.PHENOMENON, Optional.of(nodePhenomenon),
                    reward));
        }
        // The state comes from WardedBlock.queryOriginal rather than straight from the level;
        // ScanTargetSelector makes the same call, so the label it shows and the target resolved
        // here describe the same state.
        BlockState state = WardedBlock.queryOriginal(level, pos);
        return blockState(state);
    }

    /**
     * Tries, in order, editor aspects, a block scan mapping, the block's item, and finally a bare
     * registry identity; the first that applies wins.
     */
    public static Optional<ScanTarget> blockState(BlockState state) {
        // When m_60795_ holds there is nothing to scan.
        if (state.m_60795_()) return Optional.empty();
        // Editor aspects override every other source and produce a modern:block: identity with no
        // clue.
        Optional<AspectAmounts> editor = EditorResources.block(state);
        if (editor.isPresent()) {
            return Optional.of(new ScanTarget(
                    new ScanTarget.Block(state.toString(), 0),
                    PlayerKnowledge.ScanKind.OBJECT,
                    Optional.of("modern:block:" + ForgeRegistries.BLOCKS.getKey(state.m_60734_())),
                    editor.get()));
        }
        Optional<BlockScanMapping.Target> mapped = BlockScanTargets.target(state);
        // Exact block aspects are looked up once and reused by the mapped, item and fallback
        // branches below.
        Optional<AspectAmounts> exactAspects = BlockAspects.resolve(state);
        if (mapped.isPresent()) {
            BlockScanMapping.Target target = mapped.get();
            // A legacy key is normalised to its scan group, so grouped blocks share one continuity
            // item and metadata; without one the mapping's modern item name is used with metadata
            // 0.
            RecipeAspectData.Key legacy = target.legacyKey() == null ? null
                    : LegacyItemMappings.identity().scanKey(target.legacyKey());
            ScanTarget.Block block = legacy == null
                    ? new ScanTarget.Block(target.modernItem(), 0)
                    : new ScanTarget.Block(legacy.item(), legacy.metadata());
            // The identity is the decimal text of BlockScanTargets.hash, and exact aspects, when
            // present, take the place of the mapping's own aspects.
            return Optional.of(new ScanTarget(block, PlayerKnowledge.ScanKind.OBJECT,
                    Optional.of(Integer.toString(BlockScanTargets.hash(target))),
                    exactAspects.orElseGet(() -> BlockScanTargets.aspects(target)),
                    Optional.of(ResearchClues.block(target))));
        }
        // A block whose m_5456_ is not Items.f_41852_ is scanned as its item through inventory;
        // exact block aspects, if any, replace only the aspects and keep the item's continuity,
        // identity and clue.
        if (state.m_60734_().m_5456_() != Items.f_41852_) {
            Optional<ScanTarget> item = inventory(new ItemStack(state.m_60734_()));
            return exactAspects.isEmpty() ? item
                    : item.map(target -> new ScanTarget(target.continuity(), target.kind(),
                            target.identity(), exactAspects.get(), target.clue()));
        }
        // Last resort for blocks with neither a mapping nor such an item: the registry key forms
        // the identity and aspects default to empty.
        String identity = "modern:block:" + ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // This block's identity carries a version suffix.
        if (state.m_60713_(Blocks.f_50084_)) identity += ":aspects_v1";
        return Optional.of(new ScanTarget(
                new ScanTarget.Block(state.toString(), 0), PlayerKnowledge.ScanKind.OBJECT,
                Optional.of(identity),
                exactAspects.orElseGet(AspectAmounts::new)));
    }

    /**
     * Editor aspects replace the base target's aspects and keep its identity, building a
     * modern:entity: key only when that identity is empty; an empty base target stays empty even
     * when editor data exists.
     */
    public static Optional<ScanTarget> entity(Entity entity) {
        Optional<ScanTarget> building = entityBase(entity);
        Optional<AspectAmounts> editor = EditorResources.entity(entity.m_6095_());
        return editor.isEmpty() ? building : building.map(target -> new ScanTarget(
                target.continuity(), target.kind(), target.identity().isPresent()
                ? target.identity() : Optional.of("modern:entity:"
                + ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_())),
                editor.get(), target.clue()));
    }

    private static Optional<ScanTarget> entityBase(Entity entity) {
        // An entity whose level is not a ServerLevel is rejected with an exception rather than an
        // empty result.
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            throw new IllegalArgumentException("Scan target must be server-owned");
        }
        requireServerThread(level);
        // Entities for which m_213877_ holds resolve to nothing.
        if (entity.m_213877_()) return Optional.empty();
        Optional<ScanTarget> registered = ScanRegistry.entity(entity);
        if (registered.isPresent()) return registered;
        // Every built-in entity target uses the entity UUID for continuity, so two entities of the
        // same kind keep distinct continuity keys.
        ScanTarget.Entity degradedContinuity = new ScanTarget.Entity(entity.m_20148_());
        if (entity instanceof ItemEntity item) {
            // An ItemEntity whose stack reports m_41619_ yields no target.
            if (item.m_32055_().m_41619_()) return Optional.empty();
            ItemStackAspects.scanHash(item.m_32055_());
            // Dropped items become OBJECT scans identified by their own stack, with aspects taken
            // from the grouped stack and a dropped-item clue.
            return Optional.of(new ScanTarget(degradedContinuity, PlayerKnowledge.ScanKind.OBJECT,
                    Optional.of(ScanIdentity.item(item.m_32055_())),
                    ItemStackAspects.resolveForScan(groupedStack(item.m_32055_())).orElseGet(AspectAmounts::new),
                    Optional.of(ResearchClues.dropped(item.m_32055_()))));
        }
        // Other entities use the resolver's scan hash as identity when it resolves; otherwise they
        // use the modern:entity: registry key with empty aspects.
        Optional<EntityAspectResolver.Result> resolved = EntityAspects.resolve(entity);
        return Optional.of(new ScanTarget(degradedContinuity, PlayerKnowledge.ScanKind.ENTITY,
                Optional.of(resolved.map(result -> Integer.toString(result.scanHash()))
                        .orElseGet(() -> "modern:entity:"
                                + ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()))),
                resolved.map(EntityAspectResolver.Result::aspects).orElseGet(AspectAmounts::new),
                ResearchClues.entity(entity)));
    }

    /**
     * Shared by inventory scans and by blockState for item-backed blocks; the stack's ScanIdentity
     * string serves as both the continuity item and the identity.
     */
    public static Optional<ScanTarget> inventory(ItemStack stack) {
        if (stack.m_41619_()) return Optional.empty();
        return Optional.of(new ScanTarget(
                new ScanTarget.Block(ScanIdentity.item(stack), 0),
                PlayerKnowledge.ScanKind.OBJECT,
                Optional.of(ScanIdentity.item(stack)),
                ItemStackAspects.resolveForScan(groupedStack(stack)).orElseGet(AspectAmounts::new),
                Optional.of(ResearchClues.dropped(stack))));
    }

    /**
     * Replaces a single copy of the stack with the first-named item of its legacy scan
     * group, keeping its tag.
     */
    private static ItemStack groupedStack(ItemStack original) {
        // The stack used from here on comes from m_255036_(1), and it is what gets returned when
        // no regrouping applies.
        ItemStack stack = original.m_255036_(1);
        Optional<RecipeAspectData.Key> found = ItemStackAspects.identity(stack);
        // A stack with no legacy identity, or one that is already its own group's key, is returned
        // as is.
        if (found.isEmpty()) return stack;
        LegacyItemIdentity legacy = LegacyItemMappings.identity();
        RecipeAspectData.Key grouped = legacy.scanKey(found.get());
        if (grouped.equals(found.get())) return stack;
        // Among all legacy item names mapped to the group key, the alphabetically first is chosen,
        // so the pick does not depend on map iteration order: names "b" and "a" in one group give
        // "a".
        String selected = legacy.items().entrySet().stream()
                .filter(entry -> entry.getValue().equals(grouped))
                .map(Map.Entry::getKey).sorted().findFirst()
                .orElseThrow(() -> new IllegalStateException("No item for scan group " + grouped));
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(selected));
        // A chosen name that is unregistered or resolves to Items.f_41852_ is treated as a
        // configuration error and throws.
        if (item == null || item == Items.f_41852_) {
            throw new IllegalStateException("Missing grouped scan item " + selected);
        }
        ItemStack grouped_stack = new ItemStack(item);
        // When m_41782_ reports a tag, it is carried onto the regrouped stack through m_6426_.
        if (stack.m_41782_()) grouped_stack.m_41751_(stack.m_41783_().m_6426_());
        return grouped_stack;
    }

    /**
     * Used by block and entityBase before any level access, so a call from the wrong thread fails
     * early.
     */
    private static void requireServerThread(ServerLevel level) {
        if (!level.m_7654_().m_18695_()) {
            throw new IllegalStateException("Scan resolution must run on the server thread");
        }
    }
}
