/*
 * Declares the mod's server and client settings as two Forge config specs, each built in its own
 * static block from a fresh builder. The Server and Client constructors define every value on that
 * builder, pushing and popping named sections so each key lands under its section. build() runs
 * only after the constructor returns, so the spec holds every value. Callers read settings through
 * the public value fields or the accessor methods, which call get() each time rather than caching,
 * so a reloaded file takes effect on the next read.
 */
package vellenix.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** The mod's settings. Server settings are per world and reach clients with the world. */
public final class TCConfig {
    public static final Server SERVER;
    public static final ForgeConfigSpec SERVER_SPEC;

    static {
        // Each spec gets its own builder, since reusing one would put client and server keys into
        // the same spec. Building before new Server(builder) would leave the spec without any of
        // its values.
        var builder = new ForgeConfigSpec.Builder();
        SERVER = new Server(builder);
        SERVER_SPEC = builder.build();
    }

    /** Client settings: each player's own, never synced. */
    public static final Client CLIENT;
    public static final ForgeConfigSpec CLIENT_SPEC;

    static {
        var builder = new ForgeConfigSpec.Builder();
        CLIENT = new Client(builder);
        CLIENT_SPEC = builder.build();
    }

    /**
     * Only static members are used, and the holder classes are created only by the static blocks,
     * as their constructors are private.
     */
    private TCConfig() {
    }

    /**
     * Every value is defined in the constructor under the client section, so each key appears in
     * the file as client.<key>, e.g. client.jei_research.
     */
    public static final class Client {
        public final ForgeConfigSpec.BooleanValue jeiResearch;
        public final ForgeConfigSpec.BooleanValue wandDialBottom;
        /**
         * Kept private behind golemLinkQuality(), which returns the current int; the range given
         * at definition limits it to 0 through 64, with a default of 16.
         */
        private final ForgeConfigSpec.IntValue golemLinkQuality;
        public final ForgeConfigSpec.BooleanValue maximumResearchBrowser;
        public final ForgeConfigSpec.BooleanValue nativeResearchTooltips;
        public final ForgeConfigSpec.BooleanValue smallBookFont;
        private final ForgeConfigSpec.EnumValue<Obfuscation> obfuscation;
        public final ForgeConfigSpec.DoubleValue researchObfuscationDistance;
        public final ForgeConfigSpec.BooleanValue displayAspects;
        public final ForgeConfigSpec.BooleanValue crookedLabels;

        private Client(ForgeConfigSpec.Builder builder) {
            // Opens the client section; the pop at the end closes it, and every define between
            // them is placed inside it.
            builder.push("client");
            jeiResearch = builder.comment("The research book hands recipe lookups to a recipe viewer when one is installed.")
                    .define("jei_research", true);
            wandDialBottom = builder.comment("The wand's vis dial sits at the bottom left of the screen instead of the top left.")
                    .define("wand_dial_bottom", false);
            golemLinkQuality = builder.comment("Segments per block of the ribbons from a golem to its markers while a bell is held; 3 or less draws none.")
                    .defineInRange("golem_link_quality", 16, 0, 64);
            maximumResearchBrowser = builder.comment("The research browser fills the screen instead of its classic size, where the server allows it.")
                    .define("maximum_research_browser", false);
            nativeResearchTooltips = builder.comment("Research node tooltips are drawn as the game's own tooltips.")
                    .define("native_research_tooltips", false);
            smallBookFont = builder.comment("Research node tooltips draw their text at half size.")
                    .define("small_book_font", false);
            obfuscation = builder.comment("How the titles of locked research show: DEFAULT and ALWAYS scramble them, NEVER does not, DISTANCE only beyond research_obfuscation_distance.")
                    .defineEnum("research_obfuscation", Obfuscation.DEFAULT);
            researchObfuscationDistance = builder.comment("Grid cells from the nearest available research beyond which locked titles scramble, in DISTANCE mode.")
                    .defineInRange("research_obfuscation_distance", 2.0, 0.0, 1000.0);
            displayAspects = builder.comment("Scanned items show their aspects over inventory slots without Shift held; with it, Shift hides them.")
                    .define("display_aspects", false);
            crookedLabels = builder.comment("Jar labels sit slightly askew, each jar its own way.")
                    .define("crooked_labels", true);
            builder.pop();
        }

        public int golemLinkQuality() {
            return golemLinkQuality.get();
        }

        public Obfuscation obfuscation() {
            return obfuscation.get();
        }
    }

    /** How the research browser hides the titles of locked research. */
    public enum Obfuscation { DEFAULT, NEVER, ALWAYS, DISTANCE }

    /**
     * Defines its values section by section in a fixed order: general, runic_shield,
     * revival_features (through Revival), world_generation, golems and monster_spawning.
     */
    public static final class Server {
        public final ForgeConfigSpec.BooleanValue disableWarp;
        public final ForgeConfigSpec.BooleanValue allowMirrors;
        public final ForgeConfigSpec.BooleanValue wardedStone;
        public final ForgeConfigSpec.BooleanValue orderedInfusion;
        public final ForgeConfigSpec.BooleanValue enhancedInfusionEnchanting;
        public final ForgeConfigSpec.BooleanValue randomizedResearchNotes;
        public final ForgeConfigSpec.IntValue researchDifficulty;
        public final ForgeConfigSpec.BooleanValue allowCheatSheet;
        public final ForgeConfigSpec.IntValue aspectPoolSoftCap;
        public final ForgeConfigSpec.ConfigValue<java.util.List<? extends String>> portableHoleBlacklist;
        public final ForgeConfigSpec.BooleanValue hardNodes;
        public final Revival revival;
        public final ForgeConfigSpec.IntValue nodeRarity;
        /**
         * Raw rows, read only through nodeMultiplier, which parses them on each call.
         */
        private final ForgeConfigSpec.ConfigValue<java.util.List<? extends String>> nodeDimensions;
        /**
         * EnumMaps filled in the constructor with one entry per WorldFeature constant, so
         * generates and regenerates never find a missing key.
         */
        private final java.util.Map<WorldFeature, ForgeConfigSpec.BooleanValue> generation = new java.util.EnumMap<>(WorldFeature.class);
        private final java.util.Map<WorldFeature, ForgeConfigSpec.BooleanValue> regeneration = new java.util.EnumMap<>(WorldFeature.class);
        /**
         * The three runic shield values stay private and are exposed as plain ints through
         * shieldRechargeMilliseconds, shieldCostCentiVis and shieldWaitTicks.
         */
        private final ForgeConfigSpec.IntValue shieldRecharge;
        private final ForgeConfigSpec.IntValue shieldCost;
        private final ForgeConfigSpec.IntValue shieldWait;
        /**
         * Filled with one entry for every SpawnKind constant, so spawns(kind) finds a value for
         * any non-null kind.
         */
        private final java.util.Map<SpawnKind, ForgeConfigSpec.BooleanValue> spawns = new java.util.EnumMap<>(SpawnKind.class);
        public final ForgeConfigSpec.DoubleValue golemCarryMultiplier;
        public final ForgeConfigSpec.DoubleValue golemSpeedMultiplier;
        public final ForgeConfigSpec.DoubleValue golemInteractionBonus;
        public final ForgeConfigSpec.BooleanValue golemChestInteract;
        private final ForgeConfigSpec.IntValue golemDelay;
        private final ForgeConfigSpec.IntValue golemIgnore;

        private Server(ForgeConfigSpec.Builder builder) {
            builder.push("general");
            disableWarp = builder.comment("Research and other sources grant no warp.")
                    .define("disable_warp", false);
            allowMirrors = builder.comment("Magic mirrors and their research are available.")
                    .define("allow_mirrors", true);
            wardedStone = builder.comment("Warded stone and warding research are available.")
                    .define("warded_stone", true);
            orderedInfusion = builder.comment("Infusion takes its pedestals clockwise and matches components in that order.")
                    .define("ordered_infusion", false);
            enhancedInfusionEnchanting = builder.comment("Infusion enchanting follows the enhanced plan instead of the original one.")
                    .define("enhanced_infusion_enchanting", false);
            randomizedResearchNotes = builder.comment("New research notes shuffle their aspects and turn where they start on the ring.")
                    .define("randomized_research_notes", false);
            // Only the three values -1, 0 and 1 pass the range check; the default 0 is the middle
            // setting.
            researchDifficulty = builder.comment("-1: all research is bought with aspect points; 0: primary research needs a research note; 1: all research needs one.")
                    .defineInRange("research_difficulty", 0, -1, 1);
            allowCheatSheet = builder.comment("The cheat sheet completes all research when opened.")
                    .define("allow_cheat_sheet", false);
            // The upper bound is Short.MAX_VALUE, 32767, so the cap always fits in a short.
            aspectPoolSoftCap = builder.comment("From this many points in an aspect's pool on, new points of it come slower.")
                    .defineInRange("aspect_pool_soft_cap", 500, 1, Short.MAX_VALUE);
            // The validator accepts any String element without checking that it names a block; the
            // default list is empty.
            portableHoleBlacklist = builder.comment("Block ids a portable hole never opens through, beside the portable_hole_blacklist tag.")
                    .defineList("portable_hole_blacklist", java.util.List.of(), id -> id instanceof String);
            hardNodes = builder.comment("Hungry aura nodes swallow items dropped at them and keep their aspects for good.")
                    .define("hard_nodes", false);
            builder.pop();
            // A second top-level section, opened only after general is popped, so its keys read as
            // runic_shield.recharge_milliseconds and so on.
            builder.push("runic_shield");
            shieldRecharge = builder.comment("Milliseconds between two points of runic shield recharge.")
                    .defineInRange("recharge_milliseconds", 2000, 0, 60_000);
            // In hundredths of a vis: the default 50 is half a vis of each of aer and terra per
            // recharged point, and the limit 10000 allows up to 100 vis.
            shieldCost = builder.comment("Aer and terra vis, in hundredths, paid from a wand for each point recharged.")
                    .defineInRange("cost_centivis", 50, 0, 10_000);
            shieldWait = builder.comment("Ticks a broken runic shield waits before it recharges again.")
                    .defineInRange("wait_ticks", 80, 0, 72_000);
            builder.pop();
            // Revival pushes and pops its own revival_features section, so it is constructed
            // between the pop of runic_shield and the push of world_generation to stay at top
            // level.
            revival = new Revival(builder);
            builder.push("world_generation");
            // One switch per WorldFeature, named by its key, e.g. aura_nodes with the comment "New
            // chunks get wild and temple aura nodes."
            for (WorldFeature feature : WorldFeature.values())
                generation.put(feature, builder.comment("New chunks get " + feature.comment + ".").define(feature.key, true));
            // The regeneration switches follow, prefixed with regenerate_, e.g. regenerate_ores;
            // they default to false where generation defaults to true.
            for (WorldFeature feature : WorldFeature.values())
                regeneration.put(feature, builder.comment("Chunks generated again get " + feature.comment + " again.")
                        .define("regenerate_" + feature.key, false));
            // At least 1. With rarity 36 and multiplier 1, NodeDimensionRules.roll succeeds when a
            // draw in [0,1) times 36 is below 1, which happens one time in 36.
            nodeRarity = builder.comment("A chunk gets a wild aura node about once in this many chunks.")
                    .defineInRange("node_rarity", 36, 1, 100_000);
            // Each String element is accepted as is; a malformed row is only noticed when
            // NodeDimensionRules.multiplier parses it.
            nodeDimensions = builder.comment("Wild node chance multipliers as dimension=multiplier; unlisted dimensions use 1, 0 turns nodes off.")
                    .defineList("node_dimensions", java.util.List.of(), row -> row instanceof String);
            builder.pop();
            // The golems section; its doubles are ranged so neither multiplier can reach zero, the
            // lowest allowed being 0.01.
            builder.push("golems");
            golemCarryMultiplier = builder.comment("Golems carry this many times what their body and upgrades allow.")
                    .defineInRange("carry_multiplier", 1.0, 0.01, 1000.0);
            golemSpeedMultiplier = builder.comment("Golems walk this many times their usual speed.")
                    .defineInRange("speed_multiplier", 1.0, 0.01, 10.0);
            golemInteractionBonus = builder.comment("Blocks added to how far a golem reaches to work a block.")
                    .defineInRange("interaction_bonus", 0.0, 0.0, 16.0);
            golemChestInteract = builder.comment("Chests open and shut as golems take from and put into them.")
                    .define("chest_interact", true);
            // The minimum of 1 rules out a zero delay between looks.
            golemDelay = builder.comment("Ticks between two looks of a golem for new work.")
                    .defineInRange("delay_ticks", 5, 1, 1200);
            // Up to 3,600,000 ms, one hour; the accessor widens it to long.
            golemIgnore = builder.comment("Milliseconds a golem leaves an item alone once it found nowhere to take it.")
                    .defineInRange("ignore_milliseconds", 10_000, 0, 3_600_000);
            builder.pop();
            builder.push("monster_spawning");
            // One switch per SpawnKind, each defaulting to true, under keys such as
            // monster_spawning.spawn_fire_bats.
            for (SpawnKind kind : SpawnKind.values())
                spawns.put(kind, builder.comment(kind.comment).define(kind.key, true));
            builder.pop();
        }

        /** Read on every call, so a changed setting holds from the next spawn on. */
        public boolean spawns(SpawnKind kind) {
            return spawns.get(kind).get();
        }

        public boolean generates(WorldFeature feature) {
            return generation.get(feature).get();
        }

        public boolean regenerates(WorldFeature feature) {
            return regeneration.get(feature).get();
        }

        public double nodeMultiplier(net.minecraft.resources.ResourceLocation dimension) {
            // Parses the rows on every call. The first row whose part before its last '=' equals
            // the dimension id decides: "minecraft:the_nether=0.5" gives 0.5. If that row's number
            // fails to parse, the answer is 1, and later rows are not checked.
            return NodeDimensionRules.multiplier(nodeDimensions.get(), dimension);
        }

        public int shieldRechargeMilliseconds() {
            return shieldRecharge.get();
        }

        /**
         * Still in hundredths of vis, as stored; no conversion happens here.
         */
        public int shieldCostCentiVis() {
            return shieldCost.get();
        }

        public int shieldWaitTicks() {
            return shieldWait.get();
        }

        public int golemDelayTicks() {
            return golemDelay.get();
        }

        /**
         * Returned as a long; the stored int never exceeds 3,600,000.
         */
        public long golemIgnoreMilliseconds() {
            return golemIgnore.get();
        }
    }

    /** Mobs whose natural spawning can be switched off, each under monster_spawning.<key>. */
    public enum SpawnKind {
        /**
         * The key becomes the config name under monster_spawning, and the comment text becomes
         * that entry's comment.
         */
        FIRE_BATS("spawn_fire_bats", "Fire bats spawn in the Nether, and on Halloween in some overworld biomes."),
        TAINT_SPORES("spawn_taint_spores", "Taint crust grows taint hives.");

        /**
         * Private, yet read directly by Server's constructor, since nested classes of TCConfig
         * share access to each other's private members.
         */
        private final String key;
        private final String comment;

        SpawnKind(String key, String comment) {
            this.key = key;
            this.comment = comment;
        }
    }

    /** What natural generation places, each switched under world_generation. */
    public enum WorldFeature {
        /**
         * Here the comment is a fragment spliced into two sentences: "New chunks get ..." and
         * "Chunks generated again get ... again."
         */
        AURA_NODES("aura_nodes", "wild and temple aura nodes"),
        ORES("ores", "cinnabar, amber and infused stone ores");

        private final String key;
        private final String comment;

        WorldFeature(String key, String comment) {
            this.key = key;
            this.comment = comment;
        }
    }

    /** Features beyond the original behaviour; each is off unless switched on. */
    public static final class Revival {
        /**
         * All six default to false, under revival_features, a top-level section beside general.
         */
        public final ForgeConfigSpec.BooleanValue listeningGuidance;
        public final ForgeConfigSpec.BooleanValue repeatInfusion;
        public final ForgeConfigSpec.BooleanValue dimensionNodes;
        public final ForgeConfigSpec.BooleanValue underwaterNodes;
        public final ForgeConfigSpec.BooleanValue bookSize;
        public final ForgeConfigSpec.BooleanValue bookSearch;

        private Revival(ForgeConfigSpec.Builder builder) {
            builder.push("revival_features");
            listeningGuidance = builder.comment("The research book can point out how to unlock blocked research.")
                    .define("listening_guidance", false);
            repeatInfusion = builder.comment("An infusion matrix can repeat its last infusion.")
                    .define("repeat_infusion", false);
            dimensionNodes = builder.comment("Wild aura nodes also appear in dimensions other than the overworld and the Nether.")
                    .define("dimension_nodes", false);
            underwaterNodes = builder.comment("Ocean chunks may also get a wild aura node under water.")
                    .define("underwater_nodes", false);
            bookSize = builder.comment("Players may switch the research browser to fill their screen.")
                    .define("book_size", false);
            bookSearch = builder.comment("The research browser has a search box.")
                    .define("book_search", false);
            builder.pop();
        }
    }
}
