/*
 * Exercises essentia blocks and items through the same calls a player's use makes, on one server
 * booted once for the class and shared by every test. Each test builds at its own coordinates,
 * using fake players with fresh random ids, or the first real player where the client must see the
 * result. It then ticks the server and checks amounts, aspects, labels and links. Helpers build a
 * click on a block face, run a full server-side use of a stack, write a label, set a mirror on
 * fresh stone and reset positions, and every test resets the positions it used before it ends.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.research.KnowledgeSavedData;

/** The essentia devices that no game test covers, used as a player uses them. */
class EssentiaDevicesTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void boot() {
        server = Main.boot();
        level = server.m_129783_();
    }

    /**
     * The hit is at the centre of pos on the given face, in the main hand, the shape every direct
     * item and wand use below needs.
     */
    private static UseOnContext click(Player player, BlockPos pos, Direction face) {
        return new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
    }

    @Test
    void aNodeSealedInJarsIsCapturedAndPutBack() {
        BlockPos node = new BlockPos(7000, 64, 7000);
        level.m_7731_(node, TCArcane.AURA_NODE.get().m_49966_(), 3);
        AspectAmounts aspects = new AspectAmounts().add(TCAspects.catalog().require("aer"), 12);
        ((AuraNodeBlockEntity) level.m_7702_(node)).configure(aspects, AuraNodeType.HUNGRY, AuraNodeModifier.BRIGHT, "captured");
        // Covers the 3 × 3 square around the node on its layer; every spot but the node's own gets
        // an essentia jar, eight in all.
        for (BlockPos pos : BlockPos.m_121940_(node.m_7918_(-1, 0, -1), node.m_7918_(1, 0, 1))) {
            if (!pos.equals(node)) level.m_7731_(pos.m_7949_(), TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        }
        Player player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "NodeCatcher"));
        player.m_146884_(Vec3.m_82512_(node.m_6630_(2)));
        // The capture is tried with NODEJAR remembered for this fake player.
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_, k -> k.rememberResearch("NODEJAR"));
        ItemStack wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.SILVERWOOD, WandParts.Cap.GOLD, false, true);
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        // The wand's first use on the node's top face must report success before the node jar is
        // looked for.
        assertTrue(((CastingWandItem) wand.m_41720_()).onItemUseFirst(wand, click(player, node, Direction.UP)).m_19077_());
        var jar = assertInstanceOf(NodeJarBlockEntity.class, level.m_7702_(node));
        // An emptied jar spot beside the node shows the jars were used up by the capture.
        assertTrue(level.m_46859_(node.m_122030_(1)), "the jars are used up");
        ItemStack carried = jar.asItem();
        // The carried item's tag is read back through NodeJarData to get the node's type, id and
        // aspects.
        NodeJarData data = NodeJarData.read(carried.m_41783_());
        assertEquals(AuraNodeType.HUNGRY, data.type());
        assertEquals("captured", data.id());
        assertEquals(12, data.aspects().amount(TCAspects.catalog().require("aer")));

        // The node jar is set down again on stone 4 blocks from where it was caught.
        BlockPos floor = node.m_122030_(4);
        level.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, carried);
        // Using the item on the stone's top face places the node jar in the block above it.
        carried.m_41720_().m_6225_(click(player, floor, Direction.UP));
        var placed = assertInstanceOf(NodeJarBlockEntity.class, level.m_7702_(floor.m_7494_()));
        // Equal tags on the carried item and the placed block's item show nothing was lost between
        // capture and placing.
        assertEquals(carried.m_41783_(), placed.asItem().m_41783_());
        // The node, the stone and the placed jar are all reset, since this test does not call
        // clear.
        for (BlockPos pos : new BlockPos[] {node, floor, floor.m_7494_()}) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void tubesCarryEssentiaFromAJarToALabelledJar() {
        // The jars are 2 apart; the three tubes at y + 1 run over the source, the gap and the
        // target.
        BlockPos from = new BlockPos(7500, 64, 7000), to = from.m_122030_(2);
        level.m_7731_(from, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        level.m_7731_(to, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        for (int x = 0; x < 3; x++) level.m_7731_(from.m_7918_(x, 1, 0), TCArcane.ESSENTIA_TUBE.get().m_49966_(), 3);
        var ignis = TCAspects.catalog().require("ignis");
        var source = (EssentiaJarBlockEntity) level.m_7702_(from);
        // The source holds 5 ignis and the target is empty.
        source.addToContainer(ignis, 5);
        var target = (EssentiaJarBlockEntity) level.m_7702_(to);
        var label = new net.minecraft.nbt.CompoundTag();
        // Loading an "AspectFilter" tag of "ignis" labels the target, and that label is what pulls
        // essentia toward it.
        label.m_128359_("AspectFilter", "ignis");
        target.m_142466_(label);
        // 200 ticks give all 5 ignis time to cross the three tubes.
        for (int i = 0; i < 200; i++) server.tick();
        assertEquals(5, target.amount(), "the label's pull draws the whole jar across");
        assertEquals(0, source.amount());
        clear(from, to, from.m_7918_(0, 1, 0), from.m_7918_(1, 1, 0), from.m_7918_(2, 1, 0));
    }

    @Test
    void aFullLabelledVoidJarKeepsDrawingAndDestroysTheSurplus() {
        BlockPos from = new BlockPos(7520, 64, 7040), to = from.m_122030_(2);
        var player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "VoidFiller"));
        // Stone goes under each jar spot because the jars are placed by use on the block below, as
        // a player would place them.
        for (BlockPos jar : new BlockPos[] {from, to}) level.m_7731_(jar.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        use(player, new ItemStack(TCItems.ESSENTIA_JAR.get()), from.m_7495_(), Direction.UP);
        use(player, new ItemStack(TCItems.VOID_JAR.get()), to.m_7495_(), Direction.UP);
        for (int x = 0; x < 3; x++) level.m_7731_(from.m_7918_(x, 1, 0), TCArcane.ESSENTIA_TUBE.get().m_49966_(), 3);
        var ignis = TCAspects.catalog().require("ignis");
        var source = (EssentiaJarBlockEntity) level.m_7702_(from);
        var sink = (EssentiaJarBlockEntity) level.m_7702_(to);
        // The source holds 20 ignis while the sink starts full at 64.
        source.addToContainer(ignis, 20);
        sink.addToContainer(ignis, 64);
        // Labelled ignis, the full sink keeps drawing even though it has no room.
        sink.label(ignis, Direction.NORTH);
        for (int i = 0; i < 300; i++) server.tick();
        assertEquals(0, source.amount());
        // The sink still holds 64 after taking all 20, so the surplus 20 were destroyed rather
        // than stored.
        assertEquals(64, sink.amount());
        // Empties the fake player's inventory before the positions are reset.
        player.m_150109_().m_6211_();
        clear(from, to, from.m_7495_(), to.m_7495_(), from.m_7494_(), from.m_7918_(1, 1, 0), from.m_7918_(2, 1, 0));
    }

    @Test
    void aBrokenJarKeepsItsEssentiaAndLabelWhenPlacedAgain() {
        BlockPos pos = new BlockPos(7600, 64, 7000);
        level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(pos, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        var jar = (EssentiaJarBlockEntity) level.m_7702_(pos);
        var label = new net.minecraft.nbt.CompoundTag();
        label.m_128359_("AspectFilter", "aqua");
        jar.m_142466_(label);
        // The jar now holds 7 aqua under an aqua label, and both must survive breaking and
        // placing.
        jar.addToContainer(TCAspects.catalog().require("aqua"), 7);
        var player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "JarCarrier"));
        // The game mode is set to survival before the jar is broken.
        player.m_143403_(net.minecraft.world.level.GameType.SURVIVAL);
        player.m_146884_(Vec3.m_82512_(pos.m_6630_(2)));
        // The break goes through the player's own block-breaking path and must report success.
        assertTrue(player.f_8941_.m_9280_(pos));
        // Exactly one item entity within a block of pos means the jar dropped as a single stack.
        var drops = level.m_45976_(net.minecraft.world.entity.item.ItemEntity.class, new net.minecraft.world.phys.AABB(pos).m_82400_(1));
        assertEquals(1, drops.size());
        ItemStack carried = drops.get(0).m_32055_();
        // The dropped entity is removed so that only the held stack is in play.
        drops.get(0).m_146870_();
        player.m_21008_(InteractionHand.MAIN_HAND, carried);
        // Using the dropped stack on the stone's top sets the jar back at pos.
        assertTrue(carried.m_41720_().m_6225_(click(player, pos.m_7495_(), Direction.UP)).m_19077_());
        var placed = (EssentiaJarBlockEntity) level.m_7702_(pos);
        assertEquals(7, placed.amount());
        assertEquals(TCAspects.catalog().require("aqua"), placed.filter());
        clear(pos, pos.m_7495_());
    }

    @Test
    void aLabelChosenOnTheScreenLabelsAJar() {
        var player = server.m_6846_().m_11314_().get(0);
        var aer = TCAspects.catalog().require("aer");
        // The player knows aer before the screen's choice is sent.
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_, k -> k.discover(aer));
        player.m_150109_().f_35977_ = 0;
        // Three blank labels are held, so writing one leaves two behind.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.JAR_LABEL.get(), 3));
        // Sent through the channel as the client's label screen would send it, for the main hand
        // and aer.
        vellenix.network.TCNetwork.CHANNEL.sendToServer(new vellenix.network.JarLabelSelectPacket(InteractionHand.MAIN_HAND, 0, "aer", false));
        ItemStack blank = player.m_21120_(InteractionHand.MAIN_HAND);
        assertEquals(2, blank.m_41613_(), "one label of the stack is written");
        // The written label is looked for in inventory slot 1, apart from the two blanks left in
        // hand.
        ItemStack written = player.m_150109_().m_8020_(1);
        var label = (JarLabelItem) TCItems.JAR_LABEL.get();
        assertEquals(aer, label.aspect(written));

        BlockPos pos = new BlockPos(7700, 64, 7000);
        level.m_7731_(pos, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, written);
        // Using the written label on the jar's top face sets the jar's filter to aer.
        assertTrue(label.m_6225_(click(player, pos, Direction.UP)).m_19077_());
        assertEquals(aer, ((EssentiaJarBlockEntity) level.m_7702_(pos)).filter());
        player.m_150109_().m_6211_();
        clear(pos);
    }

    @Test
    void aReservoirDrawsFromWhatItWasPlacedAgainst() {
        BlockPos alembicPos = new BlockPos(7800, 64, 7000);
        level.m_7731_(alembicPos, TCArcane.ALEMBIC.get().m_49966_(), 3);
        var alembic = (AlembicBlockEntity) level.m_7702_(alembicPos);
        // The alembic holds 4 ignis for the reservoir to draw.
        alembic.addToContainer(TCAspects.catalog().require("ignis"), 4);
        Player player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "ReservoirMaker"));
        // The player stands 3 blocks away with yaw -90, the same heading the valve test below
        // calls looking east.
        player.m_146884_(Vec3.m_82512_(alembicPos.m_122025_(3)));
        player.m_146922_(-90);
        ItemStack reservoir = new ItemStack(TCItems.ESSENTIA_RESERVOIR.get());
        player.m_21008_(InteractionHand.MAIN_HAND, reservoir);
        // The reservoir is used on the alembic's WEST face, so it lands on that side of the
        // alembic.
        assertTrue(reservoir.m_41720_().m_6225_(click(player, alembicPos, Direction.WEST)).m_19077_());
        var placed = (EssentiaReservoirBlockEntity) level.m_7702_(alembicPos.m_122024_());
        // The reservoir faces EAST, back into the alembic it was set against.
        assertEquals(Direction.EAST, placed.facing());
        for (int i = 0; i < 40; i++) server.tick();
        // 40 ticks move all 4 ignis out of the alembic into the reservoir.
        assertEquals(4, placed.amount());
        assertEquals(0, alembic.amount());
        clear(alembicPos, alembicPos.m_122024_());
    }

    /** The player right-clicks the block at pos with the stack in hand, as the game's use on a block does. */
    private static void use(net.minecraft.server.level.ServerPlayer player, ItemStack stack, BlockPos pos, Direction face) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.f_8941_.m_7179_(player, level, stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
    }

    @Test
    void placedValveOneWayAndBufferTubesActAsThePlayerSetsThem() {
        // Two jars with a tube above each; the tube kind under test joins the two tubes.
        BlockPos from = new BlockPos(12800, 64, -12800), to = from.m_122030_(2), tube = from.m_7918_(1, 1, 0);
        // This stone is what each tube kind is placed on, one below the tube spot.
        level.m_7731_(from.m_122030_(1), Blocks.f_50069_.m_49966_(), 3);
        for (BlockPos jar : new BlockPos[] {from, to}) {
            level.m_7731_(jar, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
            level.m_7731_(jar.m_7494_(), TCArcane.ESSENTIA_TUBE.get().m_49966_(), 3);
        }
        var ignis = TCAspects.catalog().require("ignis");
        ((EssentiaJarBlockEntity) level.m_7702_(from)).addToContainer(ignis, 40);
        var target = (EssentiaJarBlockEntity) level.m_7702_(to);
        target.label(ignis, Direction.NORTH);
        var player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "TubeFitter"));
        // The player stands 3 blocks from the tube with yaw -90.
        player.m_146884_(Vec3.m_82512_(tube.m_122025_(3)));
        player.m_146922_(-90);
        // Placed looking east, a one-way tube passes essentia east.
        use(player, new ItemStack(TCItems.ONEWAY_TUBE.get()), tube.m_7495_(), Direction.UP);
        assertEquals(Direction.WEST, ((EssentiaTubeBlockEntity) level.m_7702_(tube)).flow().facing());
        // 30 ticks are enough for some ignis to pass the one-way tube.
        for (int i = 0; i < 30; i++) server.tick();
        assertTrue(target.amount() > 0);
        // A valve placed from above joins east and west; a hand shuts it and opens it again.
        clear(tube);
        // Standing 0.35 off the tube's centre and 0.5 up, with pitch 90 looking straight down,
        // places the valve joining east and west.
        player.m_146884_(Vec3.m_82512_(tube).m_82520_(0.35, 0.5, 0));
        player.m_146926_(90);
        use(player, new ItemStack(TCItems.ESSENTIA_VALVE.get()), tube.m_7495_(), Direction.UP);
        // A click with an empty hand on the valve shuts it.
        use(player, ItemStack.f_41583_, tube, Direction.UP);
        for (int i = 0; i < 20; i++) server.tick();
        // The count after 20 ticks is the baseline; any rise over the next 60 ticks would mean the
        // shut valve still passes.
        int shut = target.amount();
        for (int i = 0; i < 60; i++) server.tick();
        assertEquals(shut, target.amount(), "a shut valve passes nothing");
        // A second empty-hand click opens it again.
        use(player, ItemStack.f_41583_, tube, Direction.UP);
        for (int i = 0; i < 60; i++) server.tick();
        assertTrue(target.amount() > shut);
        // A wand on the buffer's east arm turns that side's choke; twice shuts the side.
        clear(tube);
        use(player, new ItemStack(TCItems.ESSENTIA_BUFFER.get()), tube.m_7495_(), Direction.UP);
        var buffer = (EssentiaTubeBlockEntity) level.m_7702_(tube);
        ItemStack wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, false);
        // Two wand uses on the buffer's top, each turning the east choke one step, bring it to 2.
        use(player, wand, tube, Direction.UP);
        use(player, wand, tube, Direction.UP);
        assertEquals(2, buffer.flow().choke(Direction.EAST));
        // At choke 2 the east side's suction reads 0, while the west side stays at choke 0.
        assertEquals(0, buffer.suction(Direction.EAST));
        assertEquals(0, buffer.flow().choke(Direction.WEST));
        // Empties the fake player's inventory before the blocks are reset.
        player.m_150109_().m_6211_();
        clear(from, from.m_7494_(), to, to.m_7494_(), tube, tube.m_7495_());
    }

    @Test
    void placedFilteredAndRestrictedTubesActAsTheirKinds() {
        var catalog = TCAspects.catalog();
        var ignis = catalog.require("ignis");
        var aqua = catalog.require("aqua");
        var player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "TubeLabeller"));
        // A reservoir holding ignis, then aqua, faces a filtered tube set on an empty jar; labelled
        // aqua, the tube lets only aqua down, though a plain one would take the first-held ignis.
        BlockPos tube = new BlockPos(12800, 64, -12700), jar = tube.m_7495_(), reservoir = tube.m_122024_();
        level.m_7731_(jar, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        level.m_7731_(reservoir, TCArcane.ESSENTIA_RESERVOIR.get().m_49966_(), 3);
        var source = (EssentiaReservoirBlockEntity) level.m_7702_(reservoir);
        // Faced EAST, the reservoir looks into the tube spot.
        source.face(Direction.EAST);
        // Ignis is added before aqua, so ignis is the aspect a plain tube would take first.
        source.addToContainer(ignis, 3);
        source.addToContainer(aqua, 3);
        // The filtered tube is placed by use on the jar's top, so it stands at the tube position.
        use(player, new ItemStack(TCItems.FILTERED_TUBE.get()), jar, Direction.UP);
        // The aqua label is used on the tube itself, not on the jar.
        use(player, label(aqua), tube, Direction.UP);
        for (int i = 0; i < 100; i++) server.tick();
        var filled = (EssentiaJarBlockEntity) level.m_7702_(jar);
        assertEquals(aqua, filled.aspect());
        assertEquals(3, filled.amount());
        // The reservoir still reveals 3 ignis, so none got past the filter.
        assertEquals(3, source.revealedAspects().amount(ignis));

        // Beside a labelled jar's tube, a plain tube is pulled half as hard through a restricted tube as through a plain one.
        BlockPos[] jars = {new BlockPos(12800, 64, -12650), new BlockPos(12810, 64, -12650)};
        // Index 0 is the plain tube and index 1 the restricted one, placed on the matching jar.
        ItemStack[] kinds = {new ItemStack(TCItems.ESSENTIA_TUBE.get()), new ItemStack(TCItems.RESTRICTED_TUBE.get())};
        for (int i = 0; i < 2; i++) {
            level.m_7731_(jars[i], TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
            ((EssentiaJarBlockEntity) level.m_7702_(jars[i])).label(ignis, Direction.NORTH);
            use(player, kinds[i], jars[i], Direction.UP);
            // A plain tube sits one over and one up from each jar, so it touches the kind under
            // test on its west side.
            level.m_7731_(jars[i].m_7918_(1, 1, 0), TCArcane.ESSENTIA_TUBE.get().m_49966_(), 3);
        }
        for (int i = 0; i < 20; i++) server.tick();
        // Suction is read on the west side, facing the kind under test.
        int plain = ((EssentiaTubeBlockEntity) level.m_7702_(jars[0].m_7918_(1, 1, 0))).suction(Direction.WEST);
        int restricted = ((EssentiaTubeBlockEntity) level.m_7702_(jars[1].m_7918_(1, 1, 0))).suction(Direction.WEST);
        assertEquals(62, plain);
        // 62 through a plain tube gives 31 through a restricted one.
        assertEquals(plain / 2, restricted);
        player.m_150109_().m_6211_();
        clear(tube, jar, reservoir);
        for (BlockPos pos : jars) clear(pos, pos.m_7494_(), pos.m_7918_(1, 1, 0));
    }

    @Test
    void aLabelSetsTheOneAspectAFilterTubeAndAnAlembicLetThrough() {
        var catalog = TCAspects.catalog();
        var ignis = catalog.require("ignis");
        var player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "Labeller"));
        // Servos draw from an ignis and an aqua alembic; the filter labelled ignis lets only ignis down into the jar.
        BlockPos filter = new BlockPos(12900, 64, -12800), fire = filter.m_122024_(), water = filter.m_121945_(Direction.NORTH), out = filter.m_7495_();
        level.m_7731_(filter, TCArcane.CONVENIENT_FILTER.get().m_49966_(), 3);
        level.m_7731_(out, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        for (BlockPos alembic : new BlockPos[] {fire, water}) level.m_7731_(alembic, TCArcane.ALEMBIC.get().m_49966_(), 3);
        ((AlembicBlockEntity) level.m_7702_(fire)).addToContainer(ignis, 3);
        ((AlembicBlockEntity) level.m_7702_(water)).addToContainer(catalog.require("aqua"), 3);
        var tube = (ConvenientTubeBlockEntity) level.m_7702_(filter);
        // Servos go on the two sides where the alembics stand, so the filter draws from both.
        tube.setServo(Direction.WEST, true);
        tube.setServo(Direction.NORTH, true);
        // The ignis label is used on the filter's top face.
        use(player, label(ignis), filter, Direction.UP);
        for (int i = 0; i < 100; i++) server.tick();
        var filled = (EssentiaJarBlockEntity) level.m_7702_(out);
        assertEquals(ignis, filled.aspect());
        assertEquals(3, filled.amount());
        // The aqua alembic keeps all 3, so the filter took nothing from it.
        assertEquals(3, ((AlembicBlockEntity) level.m_7702_(water)).amount());

        // An alembic labelled with an aspect the smelted dirt lacks takes nothing; labelled with its own, it takes that.
        BlockPos furnacePos = new BlockPos(12950, 64, -12800);
        level.m_7731_(furnacePos, TCArcane.ALCHEMY_FURNACE.get().m_49966_(), 3);
        level.m_7731_(furnacePos.m_7494_(), TCArcane.ALEMBIC.get().m_49966_(), 3);
        var furnace = (AlchemyFurnaceBlockEntity) level.m_7702_(furnacePos);
        // The furnace gets the item to smelt in slot 0 and alumentum in slot 1, and the alembic
        // above collects what it gives off.
        furnace.m_6836_(0, new ItemStack(net.minecraft.world.item.Items.f_42329_));
        furnace.m_6836_(1, new ItemStack(TCItems.ALUMENTUM.get()));
        // The item's resolved aspects decide both labels below.
        var dirt = vellenix.aspect.item.ItemStackAspects.resolve(new ItemStack(net.minecraft.world.item.Items.f_42329_)).orElseThrow();
        var alembic = (AlembicBlockEntity) level.m_7702_(furnacePos.m_7494_());
        // The first label is the first catalog aspect the item lacks, so the alembic should take
        // none of the item's aspects.
        use(player, label(catalog.all().stream().filter(aspect -> !dirt.contains(aspect)).findFirst().orElseThrow()), furnacePos.m_7494_(), Direction.UP);
        for (int i = 0; i < 200; i++) server.tick();
        // After 200 ticks the alembic is still empty.
        assertEquals(0, alembic.amount());
        // Relabelled with the item's first aspect, the alembic has 40 more ticks to take it.
        use(player, label(dirt.aspects().get(0)), furnacePos.m_7494_(), Direction.UP);
        for (int i = 0; i < 40; i++) server.tick();
        assertEquals(dirt.aspects().get(0), alembic.aspect());
        player.m_150109_().m_6211_();
        clear(filter, fire, water, out, furnacePos, furnacePos.m_7494_());
    }

    @Test
    void theClientSeesTheEssentiaAndLabelOfAJarThePlayerSetsOut() {
        var player = server.m_6846_().m_11314_().get(0);
        var aqua = TCAspects.catalog().require("aqua");
        Vec3 home = player.m_20182_();
        BlockPos ground = new BlockPos(7950, 64, 7000), pos = ground.m_7494_();
        level.m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
        // The player stands 2 blocks from the stone at yaw 90, pitch 30, so the stone is in front
        // of and below them.
        player.m_7678_(ground.m_123341_() + 2.5, pos.m_123342_(), ground.m_123343_() + 0.5, 90, 30);
        ItemStack jar = new ItemStack(TCItems.ESSENTIA_JAR.get());
        ((EssentiaJarItem) jar.m_41720_()).setStoredAspects(jar, new vellenix.aspect.AspectAmounts().add(aqua, 7));
        // The jar is used on the stone's top first; ground then moves up to the placed jar so the
        // label is used on the jar.
        for (ItemStack held : new ItemStack[] {jar, label(aqua)}) {
            player.m_21008_(InteractionHand.MAIN_HAND, held);
            player.f_8941_.m_7179_(player, level, held, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(ground), Direction.UP, ground, false));
            ground = pos;
        }
        // One server tick before the client's copy of the jar is read.
        server.tick();
        // Reads the jar from the client's level, not the server's.
        var seen = (EssentiaJarBlockEntity) net.minecraft.client.Minecraft.m_91087_().f_91073_.m_7702_(pos);
        assertEquals(7, seen.amount());
        assertEquals(aqua, seen.filter());
        player.m_150109_().m_6211_();
        player.m_7678_(home.f_82479_, home.f_82480_, home.f_82481_, 0, 0);
        clear(pos, ground);
    }

    @Test
    void theClientSeesAnEssentiaMirrorLinkedOnceThePlayerSetsItsPartner() {
        var player = server.m_6846_().m_11314_().get(0);
        Vec3 home = player.m_20182_();
        BlockPos first = new BlockPos(7960, 64, 7010), second = first.m_122030_(6);
        // The player stands 3.5 and 2.5 blocks off the first stone and one block up, with pitch
        // 30.
        player.m_7678_(first.m_123341_() + 3.5, first.m_123342_() + 1, first.m_123343_() + 2.5, 0, 30);
        ItemStack mirrors = new ItemStack(TCItems.ESSENTIA_MIRROR.get(), 2);
        player.m_21008_(InteractionHand.MAIN_HAND, mirrors);
        // Fresh stone is set at both spots where a mirror will stand.
        level.m_7731_(first, Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(second, Blocks.f_50069_.m_49966_(), 3);
        // Set on the first stone, sneak-clicked to take it as partner, then set on the second.
        for (BlockPos clicked : new BlockPos[] {first, first.m_7494_(), second}) {
            // The player sneaks only for the click on the first mirror, which takes it as the
            // partner.
            player.m_20260_(clicked.equals(first.m_7494_()));
            player.f_8941_.m_7179_(player, level, mirrors, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(clicked), Direction.UP, clicked, false));
            // A server tick after each click lets each step settle before the next.
            server.tick();
        }
        player.m_20260_(false);
        // The server's mirror is checked as linked before its client copy is read.
        assertTrue(((EssentiaMirrorBlockEntity) level.m_7702_(first.m_7494_())).linked());
        var seen = (EssentiaMirrorBlockEntity) net.minecraft.client.Minecraft.m_91087_().f_91073_.m_7702_(first.m_7494_());
        assertTrue(seen.linked(), "the client's copy of the first mirror is linked too");
        player.m_7678_(home.f_82479_, home.f_82480_, home.f_82481_, 0, 0);
        clear(first, first.m_7494_(), second, second.m_7494_());
    }

    /**
     * Writes aspect onto a new blank label with choose, ready to use on a jar, tube, filter or
     * alembic.
     */
    private static ItemStack label(vellenix.aspect.Aspect aspect) {
        ItemStack label = new ItemStack(TCItems.JAR_LABEL.get());
        ((JarLabelItem) TCItems.JAR_LABEL.get()).choose(label, aspect);
        return label;
    }

    /** Places a mirror with the item on top of a fresh stone block; returns where it stands. */
    private static BlockPos placeMirror(Player player, ItemStack item, BlockPos support) {
        // The stone is set fresh each time so the placement never depends on what stood there
        // before.
        level.m_7731_(support, Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, item);
        // The use on the stone's top must succeed, so the mirror stands in the block above.
        assertTrue(item.m_41720_().m_6225_(click(player, support, Direction.UP)).m_19077_());
        return support.m_7494_();
    }

    @Test
    void linkedEssentiaMirrorsHandOnWhatStandsBeforeThePartner() {
        Player player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "MirrorMaker"));
        // The first mirror goes down at 7100 from an unlinked item.
        BlockPos near = placeMirror(player, new ItemStack(TCItems.ESSENTIA_MIRROR.get()), new BlockPos(7100, 64, 7000));
        ItemStack second = new ItemStack(TCItems.ESSENTIA_MIRROR.get());
        player.m_21008_(InteractionHand.MAIN_HAND, second);
        // Using the second item on the first mirror stores that mirror as its partner before the
        // item is placed 100 blocks away.
        second.m_41720_().m_6225_(click(player, near, Direction.UP));
        BlockPos far = placeMirror(player, second, new BlockPos(7200, 64, 7000));
        var mirror = assertInstanceOf(EssentiaMirrorBlockEntity.class, level.m_7702_(near));
        assertTrue(mirror.valid(), "the item links the second mirror to the first");
        // A jar two blocks above the far mirror holds what stands before the partner.
        level.m_7731_(far.m_6630_(2), TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        var jar = (EssentiaJarBlockEntity) level.m_7702_(far.m_6630_(2));
        var ordo = TCAspects.catalog().require("ordo");
        // 3 ordo go into the far jar.
        jar.addToContainer(ordo, 3);
        // The near mirror reports the ordo held in the far jar.
        assertTrue(mirror.contains(ordo, 1));
        assertTrue(mirror.takeFromContainer(ordo, 2));
        // Taking 2 of the 3 through the near mirror leaves 1 in the far jar.
        assertEquals(1, jar.amount());
        clear(near, far, far.m_6630_(2));
    }

    @Test
    void anItemTouchingALinkedMirrorComesOutOfItsPartner() {
        Player player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "MirrorUser"));
        // Item mirrors are linked the same way as the essentia mirrors above.
        BlockPos near = placeMirror(player, new ItemStack(TCItems.ITEM_MIRROR.get()), new BlockPos(7300, 64, 7000));
        ItemStack second = new ItemStack(TCItems.ITEM_MIRROR.get());
        player.m_21008_(InteractionHand.MAIN_HAND, second);
        second.m_41720_().m_6225_(click(player, near, Direction.UP));
        BlockPos far = placeMirror(player, second, new BlockPos(7400, 64, 7000));
        // Three items are dropped 0.2 above the near mirror's floor, where they touch it.
        level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, near.m_123341_() + 0.5, near.m_123342_() + 0.2,
                near.m_123343_() + 0.5, new ItemStack(net.minecraft.world.item.Items.f_42398_, 3)));
        // A new mirror gives nothing out in its first 20 ticks.
        for (int i = 0; i < 25; i++) server.tick();
        // Counts every item entity within 2 blocks of the far mirror, however many stacks they
        // arrived in.
        var arrived = level.m_45976_(net.minecraft.world.entity.item.ItemEntity.class, new net.minecraft.world.phys.AABB(far).m_82400_(2));
        assertEquals(3, arrived.stream().mapToInt(item -> item.m_32055_().m_41613_()).sum());
        // The arrived items are removed so they do not linger in the shared level.
        arrived.forEach(item -> item.m_146870_());
        clear(near, far);
    }

    /** Leaves nothing behind that ticks in the shared level. */
    private static void clear(BlockPos... positions) {
        // Each position gets this same block state, whatever stood there before.
        for (BlockPos pos : positions) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}
