package vellenix.data;

import java.util.List;

/**
 * The eldritch blocks by registry name, each with the legacy item it was a metadata of; the stones
 * that stand as building blocks were cosmetic solids, the ruins' devices eldritch blocks. The void
 * of the Outer Lands is new and stood for no old block.
 */
final class EldritchIdentities {
    record Entry(String name, String legacy, int metadata, boolean block) {
    }

    private static final List<Entry> ALL = List.of(
            new Entry("obsidian_tile", "blockCosmeticSolid", 0, true),
            new Entry("eldritch_stone", "blockCosmeticSolid", 11, true),
            new Entry("eldritch_rock", "blockCosmeticSolid", 12, true),
            new Entry("eldritch_crust", "blockCosmeticSolid", 13, true),
            new Entry("eldritch_stone_nonspawning", "blockCosmeticSolid", 14, true),
            new Entry("eldritch_pedestal_stone", "blockCosmeticSolid", 15, true),
            new Entry("eldritch_altar", "blockEldritch", 0, true),
            new Entry("eldritch_obelisk", "blockEldritch", 1, true),
            new Entry("eldritch_obelisk_segment", "blockEldritch", 2, true),
            new Entry("eldritch_cap", "blockEldritch", 3, true),
            new Entry("eldritch_glowing_stone", "blockEldritch", 4, true),
            new Entry("eldritch_glyphed_stone", "blockEldritch", 5, true),
            new Entry("eldritch_carved_stone", "blockEldritch", 6, true),
            new Entry("eldritch_lock", "blockEldritch", 7, true),
            new Entry("eldritch_door_frame", "blockEldritch", 8, true),
            new Entry("eldritch_rune_trap", "blockEldritch", 9, true),
            new Entry("eldritch_crab_spawner", "blockEldritch", 10, true),
            new Entry("eldritch_stairs", "blockStairsEldritch", 0, true),
            new Entry("eldritch_slab", "blockCosmeticSlabStone", 1, true),
            new Entry("eldritch_crystal", "blockCrystal", 7, true),
            new Entry("loot_urn_0", "blockLootUrn", 0, true),
            new Entry("loot_urn_1", "blockLootUrn", 1, true),
            new Entry("loot_urn_2", "blockLootUrn", 2, true),
            new Entry("loot_crate_0", "blockLootCrate", 0, true),
            new Entry("loot_crate_1", "blockLootCrate", 1, true),
            new Entry("loot_crate_2", "blockLootCrate", 2, true),
            new Entry("obelisk_placer", "ItemEldritchObject", 3, false));

    private EldritchIdentities() {
    }

    static List<Entry> all() {
        return ALL;
    }
}
