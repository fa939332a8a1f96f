/*
 * Boots a server, ticks until the recipe viewer's runtime has loaded the plug-in, then inspects or
 * drives that runtime. One test checks that each kind in ThaumcraftJei.TYPES and the research type
 * has a category, and that sample rows carry the expected inputs and catalysts. Another registers
 * a RecipeViewerProjection and watches an item and a kind's rows vanish, then return once its
 * revision changes. Two tests build an arcane workbench or an infusion altar in the world and run
 * the transfer handler to place ingredients. The last two cross between the research book and the
 * viewer's shown value and ingredient list.
 */
package vellenix.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.library.runtime.JeiRuntime;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import thaumcraft.api.client.RecipeViewerProjection;
import vellenix.content.ArcanePedestalBlockEntity;
import vellenix.content.ArcaneWorkbenchMenu;
import vellenix.content.InfusionMatrixBlockEntity;
import vellenix.content.ShardType;
import vellenix.content.TCArcane;
import vellenix.content.TCItems;
import vellenix.content.WandParts;
import vellenix.research.BrowserRecipe;

/** The plug-in as the recipe viewer loads it when the client joins, and what it lists. */
class ThaumcraftJeiTest {
    /**
     * The field initializer boots a server for each test instance; the runtime is not held but
     * read back through JeiRuntime.get after ticking.
     */
    private final MinecraftServer server = Main.boot();

    /**
     * Ticks the server the given count before fetching the runtime; with zero the loop is skipped
     * and the runtime is read as it stands.
     */
    private JeiRuntime ticked(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
        return JeiRuntime.get();
    }

    /**
     * Looks up the recipe type by its short kind name; an unknown kind gives null from the map,
     * which is passed straight on to visibleRecipes.
     */
    private static List<BrowserRecipe> rows(JeiRuntime runtime, String kind) {
        return runtime.visibleRecipes(ThaumcraftJei.TYPES.get(kind));
    }

    @Test
    void theCategoriesFillFromTheCatalogAndEachStacksAspects() {
        JeiRuntime runtime = ticked(60);
        // Each kind key must have a category under the thaumcraft namespace, e.g. the key "arcane"
        // needs thaumcraft:arcane.
        for (String kind : ThaumcraftJei.TYPES.keySet())
            assertTrue(runtime.categories.containsKey(ResourceLocation.parse("thaumcraft:" + kind)), kind);
        assertTrue(runtime.categories.containsKey(JeiResearch.RECIPES.getUid()));
        // orElseThrow fails the test when the brain jar row is absent; when present it must list
        // five inputs and produce the brain jar item.
        BrowserRecipe brainJar = rows(runtime, "infusion").stream()
                .filter(row -> row.id().equals("thaumcraft:infusion/brain_jar")).findFirst().orElseThrow();
        assertEquals(5, brainJar.inputs().size());
        assertTrue(brainJar.output().m_150930_(TCItems.BRAIN_JAR.get()));
        BrowserRecipe frost = rows(runtime, "arcane").stream()
                .filter(row -> row.id().equals("thaumcraft:arcane/focus_frost")).findFirst().orElseThrow();
        // Nine inputs, one per cell of the three-by-three grid, matching the nine cells the
        // workbench transfer test fills.
        assertEquals(9, frost.inputs().size());
        assertFalse(rows(runtime, "crucible").isEmpty());
        // Every aspect combination row may show at most two aspect inputs.
        assertTrue(rows(runtime, "aspect_combine").stream().allMatch(row -> row.aspectInputs().size() <= 2));
        assertFalse(rows(runtime, "item_aspects").isEmpty());
        assertFalse(runtime.getAllIngredients(ThaumcraftJei.ASPECTS).isEmpty());
        // Only the first catalyst of each list is checked, so the workbench and crucible must come
        // first for their types.
        assertTrue(runtime.catalysts.get(ThaumcraftJei.TYPES.get("arcane").getUid()).get(0).m_150930_(TCItems.ARCANE_WORKBENCH.get()));
        assertTrue(runtime.catalysts.get(ThaumcraftJei.TYPES.get("crucible").getUid()).get(0).m_150930_(TCItems.CRUCIBLE.get()));
        assertFalse(runtime.visibleRecipes(JeiResearch.RECIPES).isEmpty(), "each research entry is a recipe");
    }

    @Test
    void aProjectionHidesItemsAndRowsUntilItChanges() {
        // A one-element array lets the anonymous view read a flag that the test flips after
        // registering it.
        boolean[] hiding = {true};
        RecipeViewerProjection.register(new RecipeViewerProjection.View() {
            // The revision string goes from "true" to "false" when the flag flips; that change is
            // what the test waits on before the hidden entries come back.
            @Override public String revision() { return Boolean.toString(hiding[0]); }
            // While hiding, every stack of the one vanilla item is rejected and all other stacks
            // pass.
            @Override public boolean item(ItemStack stack) { return !hiding[0] || !stack.m_150930_(Items.f_42398_); }
            @Override public Optional<BrowserRecipe> recipe(BrowserRecipe recipe) {
                // While hiding, each crucible row maps to empty and is dropped; rows of other
                // kinds pass unchanged.
                return hiding[0] && recipe.kind().equals("crucible") ? Optional.empty() : Optional.of(recipe);
            }
        });
        JeiRuntime runtime = ticked(60);
        // After sixty ticks the item must be gone from the item list and the crucible kind empty,
        // while arcane rows remain.
        assertTrue(runtime.getAllIngredients(VanillaTypes.ITEM_STACK).stream().noneMatch(stack -> stack.m_150930_(Items.f_42398_)));
        assertTrue(rows(runtime, "crucible").isEmpty());
        assertFalse(rows(runtime, "arcane").isEmpty());
        // Flipping the flag changes the revision; after sixty more ticks the same runtime object
        // must list the item and crucible rows again.
        hiding[0] = false;
        ticked(60);
        assertTrue(runtime.getAllIngredients(VanillaTypes.ITEM_STACK).stream().anyMatch(stack -> stack.m_150930_(Items.f_42398_)));
        assertFalse(rows(runtime, "crucible").isEmpty());
    }

    /**
     * Finds the transfer whose type is the kind's type by identity and casts its handler to the
     * menu type the caller names; the cast is unchecked, so a wrong menu type fails only when the
     * handler is used.
     */
    @SuppressWarnings("unchecked")
    private static <C extends AbstractContainerMenu> IRecipeTransferHandler<C, BrowserRecipe> transfer(JeiRuntime runtime,
            String kind) {
        return (IRecipeTransferHandler<C, BrowserRecipe>) runtime.transfers.stream()
                .filter(transfer -> transfer.type() == ThaumcraftJei.TYPES.get(kind)).findFirst().orElseThrow().handler();
    }

    /**
     * Fetches one row of a kind by id, failing the test when it is missing.
     */
    private static BrowserRecipe row(JeiRuntime runtime, String kind, String id) {
        return rows(runtime, kind).stream().filter(row -> row.id().equals(id)).findFirst().orElseThrow();
    }

    @Test
    void anArcaneRecipeMovesFromTheInventoryOntoTheWorkbenchGrid() {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        // A hundred blocks from the altar test's position on both axes, so the two builds cannot
        // overlap.
        BlockPos pos = new BlockPos(9100, 64, 9100);
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
        level.m_46597_(pos, Blocks.f_50091_.m_49966_());
        ItemStack wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, true);
        // The wand click on the block's top face comes first; the block interaction that follows
        // reads the state at pos after it, and it must open the workbench menu cast on the next
        // line.
        wand.m_41720_().onItemUseFirst(wand, new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
        TCArcane.BLOCK.get().m_6227_(level.m_8055_(pos), level, pos, player, InteractionHand.MAIN_HAND, null);
        ArcaneWorkbenchMenu menu = (ArcaneWorkbenchMenu) player.f_36096_;
        // Four water shards, four of one item and one of another: exactly the counts the frost
        // pattern below needs, S four times, Q four times and D once.
        player.m_150109_().m_36054_(new ItemStack(TCItems.shard(ShardType.WATER), 4));
        player.m_150109_().m_36054_(new ItemStack(Items.f_42692_, 4));
        player.m_150109_().m_36054_(new ItemStack(Items.f_42415_));
        JeiRuntime runtime = ticked(30);
        BrowserRecipe frost = row(runtime, "arcane", "thaumcraft:arcane/focus_frost");
        // A null return means the handler reported no transfer error; the final flags ask it to
        // carry out the move rather than only check it.
        assertNull(this.<ArcaneWorkbenchMenu>transfer(runtime, "arcane").transferRecipe(menu, frost,
                runtime.createRecipeSlotsView(List.of()), player, false, true));
        // Read row by row, cell i must land in menu slot 2 + i; e.g. cell 4, the centre, holds the
        // D item, and the four corners 0, 2, 6 and 8 hold shards.
        String pattern = "SQSQDQSQS";
        for (int i = 0; i < 9; i++)
            assertTrue(menu.m_38853_(2 + i).m_7993_().m_150930_(switch (pattern.charAt(i)) {
                case 'S' -> TCItems.shard(ShardType.WATER);
                case 'Q' -> Items.f_42692_;
                default -> Items.f_42415_;
            }), "grid cell " + i);
        // Closing the menu and emptying the inventory leave the player without this test's items
        // afterwards.
        player.m_6915_();
        player.m_150109_().m_6211_();
    }

    @Test
    void anInfusionIsSetOutOnTheAltarNearby() {
        ServerLevel level = server.m_129783_();
        BlockPos pos = new BlockPos(9000, 70, 9000);
        // Four pillars stand at the diagonal neighbours of the matrix column, each a base two
        // below the matrix and a top one below it.
        for (int x : new int[] {-1, 1}) for (int z : new int[] {-1, 1}) {
            level.m_7731_(pos.m_7918_(x, -2, z), TCArcane.INFUSION_PILLAR.get().m_49966_(), 18);
            level.m_7731_(pos.m_7918_(x, -1, z), TCArcane.INFUSION_PILLAR_TOP.get().m_49966_(), 18);
        }
        // The central pedestal sits in the matrix column two below it, and four more stand three
        // blocks out along each horizontal axis at that same height.
        level.m_7731_(pos.m_6625_(2), TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 18);
        for (BlockPos around : List.of(pos.m_7918_(3, -2, 0), pos.m_7918_(-3, -2, 0), pos.m_7918_(0, -2, 3), pos.m_7918_(0, -2, -3)))
            level.m_7731_(around, TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 18);
        // The matrix goes in last, once the pillars and pedestals around it are already in place,
        // and its block entity is ticked once by hand right after.
        level.m_7731_(pos, TCArcane.INFUSION_MATRIX.get().m_49966_(), 18);
        ((InfusionMatrixBlockEntity) level.m_7702_(pos)).tick();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        // The server player stands two below the matrix and 2.5 blocks along x from its column,
        // within reach of the altar.
        player.m_6034_(pos.m_123341_() + 2.5, pos.m_123342_() - 2, pos.m_123343_() + 0.5);
        Player client = Minecraft.m_91087_().f_91074_;
        // Both players get the same items, because the transfer runs with the client's player and
        // menu while the checks read the server player and the pedestal.
        for (Player holder : List.of(player, client)) {
            holder.m_150109_().m_36054_(new ItemStack(TCItems.ESSENTIA_JAR.get()));
            holder.m_150109_().m_36054_(new ItemStack(TCItems.ZOMBIE_BRAIN.get()));
            holder.m_150109_().m_36054_(new ItemStack(Items.f_42591_, 2));
            holder.m_150109_().m_36054_(new ItemStack(Items.f_42447_));
        }
        JeiRuntime runtime = ticked(30);
        BrowserRecipe brainJar = row(runtime, "infusion", "thaumcraft:infusion/brain_jar");
        // The handler is given the client's plain inventory menu, not a workbench, so the result
        // shows up on the altar in the world.
        assertNull(this.<InventoryMenu>transfer(runtime, "infusion").transferRecipe(client.f_36095_, brainJar,
                runtime.createRecipeSlotsView(List.of()), client, false, true));
        // The jar must sit in the central pedestal's first slot, and the brain and both of the
        // paired items must have left the server player's inventory.
        var center = (ArcanePedestalBlockEntity) level.m_7702_(pos.m_6625_(2));
        assertTrue(center.m_8020_(0).m_150930_(TCItems.ESSENTIA_JAR.get()));
        assertEquals(0, player.m_150109_().m_18947_(TCItems.ZOMBIE_BRAIN.get()));
        assertEquals(0, player.m_150109_().m_18947_(Items.f_42591_));
        // Both inventories are emptied so the items given above do not stay with either player.
        player.m_150109_().m_6211_();
        client.m_150109_().m_6211_();
    }

    @Test
    void showingAResearchFromTheBookOpensItsRecipeInTheViewer() {
        JeiRuntime runtime = ticked(4);
        // Key code 82 is passed as a key-symbol input with an empty stack; show must report that
        // it acted and leave the runtime's shown value equal to the BASICS research value.
        assertTrue(vellenix.client.BookRecipeViewer.show("BASICS", ItemStack.f_41583_,
                com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.m_84895_(82)));
        assertEquals(new JeiResearch.Value("BASICS"), runtime.shown.getTypedValue().getIngredient());
    }

    @Test
    void controlClickingAResearchInTheIngredientListOpensTheBookThere() {
        JeiRuntime runtime = ticked(4);
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        Minecraft client = Minecraft.m_91087_();
        // Marks CRUCIBLE as remembered for this player before the book is given and the list is
        // clicked.
        vellenix.research.KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_,
                knowledge -> knowledge.rememberResearch("CRUCIBLE"));
        // Both sides get the book in slot 21, so the client's copy of the inventory matches the
        // server's before the tick.
        for (Player side : new Player[] {player, client.f_91074_})
            side.m_150109_().m_6836_(21, new ItemStack(TCItems.THAUMONOMICON.get()));
        server.tick();
        // Opens a bare inventory screen whose background draw does nothing; the click position
        // below is worked out from this screen's width.
        client.m_91152_(new net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<InventoryMenu>(
                client.f_91074_.f_36095_, client.f_91074_.m_150109_(), net.minecraft.network.chat.Component.m_237119_()) {
            @Override
            protected void m_7286_(net.minecraft.client.gui.GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
            }
        });
        // The research's cell in the list: the ingredients of the types listed before it, then its place.
        int index = 0;
        // The running count stops only at the research type; if that type were missing from the
        // map, the index would cover every type.
        for (var type : runtime.ingredients.keySet()) {
            if (type == JeiResearch.TYPE) break;
            index += runtime.getFilteredIngredients(type).size();
        }
        // indexOf gives -1 when CRUCIBLE is not in the filtered list, which would shift the click
        // one cell back.
        index += runtime.getFilteredIngredients(JeiResearch.TYPE).indexOf(new JeiResearch.Value("CRUCIBLE"));
        // The list is taken as eight 18-pixel columns flush with the screen's right edge, filled
        // from the top, and the click lands at the cell's centre. For index 19 that is column 3
        // and row 2: x = width - 144 + 54 + 9 and y = 36 + 9.
        client.f_91067_.m_91561_(0L, client.f_91080_.f_96543_ - 8 * 18 + index % 8 * 18 + 9, index / 8 * 18 + 9);
        // Key 341 is held around the click and released in the finally block, so a failing click
        // cannot leave it pressed.
        client.f_91068_.m_90893_(0L, 341, 0, 1, 0);
        try {
            // Button 0 is pressed and then released at the cursor position set above.
            client.f_91067_.m_91530_(0L, 0, 1, 0);
            client.f_91067_.m_91530_(0L, 0, 0, 0);
        } finally {
            client.f_91068_.m_90893_(0L, 341, 0, 0, 0);
        }
        server.tick();
        assertInstanceOf(vellenix.client.ResearchReaderScreen.class, client.f_91080_);
        // The screen is closed twice, the second call acting on whatever screen the first close
        // leaves current.
        client.f_91080_.m_7379_();
        client.f_91080_.m_7379_();
    }
}
