/*
 * Game tests that every registered wand focus has its own sorting key and that two particular foci
 * can be selected side by side from a player's inventory. The first test runs FocusKeyValidation's
 * full check, then collects ids and keys again to check the count and the duplicate grouping
 * directly. The second looks up a Thaumic Horizons focus by id. It passes with a skip log when
 * that focus is absent, and otherwise compares the keys and the result of
 * FocusSelection.available.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class FocusKeyValidationServerTests {
    /**
     * Whatever foci are installed, every one of them has to be independently
     * selectable.
     */
    @GameTest(template = "wand_test_empty")
    public static void registeredFocusKeysAreDistinct(GameTestHelper test) {
        // Throws with the full duplicate list if any key is shared.
        FocusKeyValidation.verifyRegisteredFoci();

        // There is no catch here, unlike verifyRegisteredFoci, so a focus whose key cannot be read
        // throws and fails the test instead of being left out.
        List<String> ids = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (Item item : ForgeRegistries.ITEMS) {
            if (item instanceof WandFocusItem focus) {
                ids.add(String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
                keys.add(focus.sortingKey(new ItemStack(item)));
            }
        }

        // At least ten foci must be registered, whatever other mods are loaded.
        test.m_246336_(ids.size() >= 10,
                "Core build registers its own foci: " + ids);
        // ids and keys are filled in the same order, so entries can pair them by index.
        test.m_246336_(FocusKeyValidation.duplicates(entries(ids, keys)).isEmpty(),
                "Every registered focus key is unique: " + keys);

        VelleNix.LOGGER.info("PASS registeredFocusKeysAreDistinct: {} foci, distinct keys {}",
                ids.size(), keys);
        test.m_177412_();
    }

    /**
     * The liquefaction focus belongs to Thaumic Horizons, so it is looked up
     * by id and the test only runs where that mod is loaded.
     */
    @GameTest(template = "wand_test_empty")
    public static void excavationAndLiquefactionAreBothSelectable(GameTestHelper test) {
        Item liquefactionItem = ForgeRegistries.ITEMS.getValue(
                ResourceLocation.parse("thaumichorizons:focus_liquefaction"));
        // The instanceof test also covers a null lookup, so an unregistered id and an id bound to
        // a non-focus item both end in the skip path.
        if (!(liquefactionItem instanceof WandFocusItem liquefaction)) {
            VelleNix.LOGGER.info("SKIP excavationAndLiquefactionAreBothSelectable: "
                    + "Thaumic Horizons is not installed in this runtime");
            test.m_177412_();
            return;
        }

        ExcavationFocusItem excavation = (ExcavationFocusItem) TCItems.EXCAVATION_FOCUS.get();
        ItemStack excavationStack = new ItemStack(excavation);
        ItemStack liquefactionStack = new ItemStack(liquefaction);

        String excavationKey = excavation.sortingKey(excavationStack);
        String liquefactionKey = liquefaction.sortingKey(liquefactionStack);
        test.m_246336_(!excavationKey.equals(liquefactionKey),
                "Excavation and liquefaction keys differ: " + excavationKey
                        + " vs " + liquefactionKey);

        // With both foci in the inventory, each must appear as its own selection.
        FakePlayer player = new FakePlayer(
                test.m_177100_(), new GameProfile(UUID.randomUUID(), "FocusKeySelection"));
        // The two stacks go into indexes 0 and 1 of the player's f_35974_ list.
        player.m_150109_().f_35974_.set(0, excavationStack);
        player.m_150109_().f_35974_.set(1, liquefactionStack);

        var available = FocusSelection.available(player);
        TreeMap<String, FocusSelection.Source> foci = available.foci();
        // foci is keyed by sorting key, so a shared key would leave one entry. Checking for at
        // least two, not exactly two, allows for other foci the selection may report.
        test.m_246336_(foci.containsKey(excavationKey) && foci.containsKey(liquefactionKey)
                        && foci.size() >= 2,
                "Both foci remain selectable at once: " + foci.keySet());

        VelleNix.LOGGER.info("PASS excavationAndLiquefactionAreBothSelectable: {} / {}",
                excavationKey, liquefactionKey);
        test.m_177412_();
    }

    /**
     * Pairs ids.get(i) with keys.get(i) for every index of ids, so keys must be at least as long
     * as ids.
     */
    private static List<FocusKeyValidation.Entry> entries(List<String> ids, List<String> keys) {
        List<FocusKeyValidation.Entry> entries = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            entries.add(new FocusKeyValidation.Entry(ids.get(i), keys.get(i)));
        }
        return entries;
    }
}
