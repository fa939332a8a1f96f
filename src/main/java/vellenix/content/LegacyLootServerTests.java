/*
 * Runs game tests for the legacy loot code, each on the wand_test_empty structure. They check
 * enchantment candidates and compatibility, the weight and movement effect of HASTE, that bag
 * draws of books are enchanted independently, that a marked legacy potion effect list defers to
 * the base potion's duration, and that every gear slot and quality and each precharged amulet
 * resolve to real, unshared items. Randomness is pinned where outcomes matter: NoGearRandom fixes
 * the seed and float draws, and the amulet checks pass constant operators.
 */
package vellenix.content;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class LegacyLootServerTests {
    private LegacyLootServerTests() {}

    @GameTest(template = "wand_test_empty")
    public static void enchantingRetainsLegacyEligibilityAndSymmetricConflicts(GameTestHelper test) {
        ItemStack pick = new ItemStack(TCItems.voidTool(VoidEquipment.Tool.PICKAXE));
        ItemStack hoe = new ItemStack(TCItems.voidTool(VoidEquipment.Tool.HOE));
        ItemStack axe = new ItemStack(TCItems.voidTool(VoidEquipment.Tool.AXE));
        ItemStack book = new ItemStack(Items.f_42517_);
        // Candidate maps are keyed by numeric id and built at power 30; the first checks look for
        // keys before any compatibility filtering, so ids that exclude each other may both appear.
        HashMap<Integer, LegacyRandomEnchantments.Choice> pickChoices = LegacyRandomEnchantments.candidates(pick, 30);
        test.m_246336_(pickChoices.containsKey(151) && pickChoices.containsKey(34) && pickChoices.containsKey(35),
                "Repair and unbreaking are candidates before compatibility filtering");
        HashMap<Integer, LegacyRandomEnchantments.Choice> hoeChoices = LegacyRandomEnchantments.candidates(hoe, 30);
        test.m_246336_(hoeChoices.containsKey(32) && hoeChoices.containsKey(35) && hoeChoices.containsKey(151),
                "Modern hoes support efficiency, fortune and TC repair");
        test.m_246336_(!LegacyRandomEnchantments.candidates(axe, 30).containsKey(16),
                "Native enchanting-table eligibility leaves axe damage enchants to the anvil");
        test.m_246336_(LegacyRandomEnchantments.candidates(book, 30).containsKey(150)
                && LegacyRandomEnchantments.candidates(book, 30).containsKey(151),
                "Books bypass equipment eligibility for both TC enchantments");
        // Every ordered pair of Definition values, including each value with itself, is checked
        // both ways, so a compatibility rule written on only one side fails here.
        for (LegacyRandomEnchantments.Definition first : LegacyRandomEnchantments.Definition.values()) {
            for (LegacyRandomEnchantments.Definition second : LegacyRandomEnchantments.Definition.values()) {
                test.m_246336_(LegacyRandomEnchantments.compatible(first, second)
                        == LegacyRandomEnchantments.compatible(second, first),
                        "Both sides can veto compatibility, as in Forge 1.7.10");
            }
        }
        test.m_246336_(!LegacyRandomEnchantments.compatible(LegacyRandomEnchantments.Definition.SILK_TOUCH,
                LegacyRandomEnchantments.Definition.LOOTING), "Native loot-bonus enchantments reject silk touch");
        test.m_246336_(!LegacyRandomEnchantments.compatible(LegacyRandomEnchantments.Definition.REPAIR,
                LegacyRandomEnchantments.Definition.UNBREAKING), "Repair excludes unbreaking regardless of selection order");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void vanillaEnchantmentInstancesUseHasteWeightThree(GameTestHelper test) {
        // Weights are read back through each EnchantmentInstance's m_142631_ entry: 3 is expected
        // for HASTE, while Enchantments.f_44977_ and REPAIR must keep 10 and 2.
        test.m_246336_(new EnchantmentInstance(TCEnchantments.HASTE.get(), 1).m_142631_().m_146281_() == 3,
                "The real vanilla weighted entry must receive Haste's legacy weight");
        test.m_246336_(new EnchantmentInstance(Enchantments.f_44977_, 1).m_142631_().m_146281_() == 10
                && new EnchantmentInstance(TCEnchantments.REPAIR.get(), 1).m_142631_().m_146281_() == 2,
                "Other enchantment weights remain their registered values");
        // The boots used below are Items.f_42463_, the stack this m_6081_ check accepts, so the
        // movement checks run on an item HASTE may be applied to.
        test.m_246336_(((LegacyHasteEnchantment) TCEnchantments.HASTE.get()).m_6081_(new ItemStack(Items.f_42463_))
                && !((LegacyHasteEnchantment) TCEnchantments.HASTE.get()).m_6081_(new ItemStack(Items.f_42408_)),
                "Ordinary chest armor does not count as a hovering harness");
        Player player = test.m_177368_();
        ItemStack boots = new ItemStack(Items.f_42463_);
        boots.m_41663_(TCEnchantments.HASTE.get(), 3);
        player.m_8061_(EquipmentSlot.FEET, boots);
        // Puts the player in a known state before the first tick: f_35935_ and f_19812_ off,
        // f_20902_ at 1 and motion zero, so the only motion afterwards is what HasteMovement adds.
        player.m_146922_(0.0F);
        player.f_20902_ = 1.0F;
        player.m_150110_().f_35935_ = false;
        player.f_19812_ = false;
        player.m_20256_(Vec3.f_82478_);
        HasteMovement.tick(new LivingEvent.LivingTickEvent(player));
        // At level 3 the first tick must add 0.045 along f_82481_; the 1e-5 tolerance absorbs
        // float rounding.
        test.m_246336_(Math.abs(player.m_20184_().f_82481_ - 0.045D) < 1.0E-5D,
                "The actual worn-boots event adds the legacy forward acceleration");
        player.f_19812_ = true;
        // Motion is reset before every tick so each reading is that tick's addition alone; without
        // it the second reading would be 0.045 + 0.0225 = 0.0675.
        player.m_20256_(Vec3.f_82478_);
        HasteMovement.tick(new LivingEvent.LivingTickEvent(player));
        test.m_246336_(Math.abs(player.m_20184_().f_82481_ - 0.0225D) < 1.0E-5D,
                "The legacy airborne/impulse flag halves acceleration");
        // f_19812_ stays true here, so this last case has both flags set and expects no motion at
        // all.
        player.m_150110_().f_35935_ = true;
        player.m_20256_(Vec3.f_82478_);
        HasteMovement.tick(new LivingEvent.LivingTickEvent(player));
        test.m_246336_(player.m_20184_().m_82556_() == 0.0D, "Ability flight disables boots acceleration");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void firstBookEnchantIsSharedAcrossBagRaritiesButOutputsAreIndependent(GameTestHelper test) {
        // A single entry with weight 10 in every rarity, so each draw must select it.
        JsonObject json = JsonParser.parseString("{\"entries\":[{\"stack\":{\"item\":\"minecraft:book\"},"
                + "\"weights\":[10,10,10]}]}").getAsJsonObject();
        LegacyLootBags.Pool pool = LegacyLootBags.decode(json);
        // NoGearRandom's float of 0.5 is never below 0.025 * rarity, at most 0.05, so both draws
        // skip gear and go through the book branch.
        NoGearRandom random = new NoGearRandom();
        ItemStack first = pool.generate(0, random);
        test.m_246336_(first.m_150930_(Items.f_42690_), "The first selected book changes the shared template into an enchanted book");
        first.m_41777_();
        // A marker written into the first output must not show up in the second, which it would if
        // draws returned the same stack or shared its tag.
        first.m_41784_().m_128359_("test_only_output", "changed");
        // The counter is cleared so only the rarity-2 draw is counted; that draw alone makes its
        // selection roll and the enchantingPower roll, two calls, before LegacyRandomEnchantments
        // adds its own.
        random.intCalls = 0;
        ItemStack second = pool.generate(2, random);
        test.m_246336_(random.intCalls > 1, "Each selected book rolls its enchantments independently");
        test.m_246336_(second.m_150930_(Items.f_42690_) && !EnchantedBookItem.m_41163_(second).isEmpty()
                && !second.m_41783_().m_128441_("test_only_output"),
                "Later books are enchanted and do not share output NBT");
        test.m_177412_();
    }

    /**
     * Keeps LegacyRandomSource's seeded integer sequence, fixed by 17010, but returns 0.5 for
     * every float and counts integer draws in intCalls.
     */
    private static class NoGearRandom extends LegacyRandomSource {
        int intCalls;

        NoGearRandom() {
            super(17010L);
        }

        @Override
        public float m_188501_() {
            return 0.5F;
        }

        @Override
        public int m_188503_(int bound) {
            intCalls++;
            return super.m_188503_(bound);
        }
    }

    @GameTest(template = "wand_test_empty")
    public static void preservedPotionDurationReachesVanillaPotionUtils(GameTestHelper test) {
        // plain holds only the base potion; legacy is a copy marked with a
        // tc4_legacy_potion_effects list whose single effect has duration 675.
        ItemStack plain = PotionUtils.m_43549_(new ItemStack(Items.f_42736_), Potions.f_43587_);
        ItemStack legacy = plain.m_41777_();
        ListTag effects = new ListTag();
        effects.add(new MobEffectInstance(MobEffects.f_19605_, 675, 0).m_19555_(new CompoundTag()));
        legacy.m_41784_().m_128365_("tc4_legacy_potion_effects", effects);
        // The marked stack must report one effect with the base potion's duration rather than the
        // 675 stored in its list.
        test.m_246336_(PotionUtils.m_43547_(legacy).size() == 1
                && PotionUtils.m_43547_(legacy).get(0).m_19557_()
                == Potions.f_43587_.m_43488_().get(0).m_19557_(),
                "Modern base potion duration also applies to old marked loot");
        test.m_246336_(PotionUtils.m_43547_(plain).get(0).m_19557_()
                == Potions.f_43587_.m_43488_().get(0).m_19557_(),
                "Unmarked modern potions keep their ordinary effects");
        // After m_43552_ adds an explicit effect list, both the base effect and the added one must
        // be read back, two in total.
        PotionUtils.m_43552_(legacy, List.of(new MobEffectInstance(MobEffects.f_19596_, 200, 0)));
        test.m_246336_(PotionUtils.m_43547_(legacy).size() == 2,
                "Explicit added custom effects are not lost by the legacy base override");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void equipmentQualitySixAndSharedAmuletTemplatesResolveRealItems(GameTestHelper test) {
        // Walks all 35 pairs of slot 0 to 4 and quality 0 to 6 that gearItem accepts; each must
        // map to something other than Items.f_41852_.
        for (int slot = 0; slot <= 4; slot++) {
            for (int quality = 0; quality <= 6; quality++) {
                test.m_246336_(LegacyLootBags.gearItem(slot, quality) != Items.f_41852_,
                        "Every reachable gear slot and quality has an actual item");
            }
        }
        test.m_246336_(LegacyLootBags.gearItem(0, 0) == Items.f_42386_
                && LegacyLootBags.gearItem(0, 2) == Items.f_42433_
                && LegacyLootBags.gearItem(0, 6) == TCItems.voidTool(VoidEquipment.Tool.SWORD),
                "Weapon quality is the old mixed axe/sword sequence");
        // Constant operators ignore the bound and give every primal the same roll, 0 for first and
        // 4 for second, so the two stacks must differ.
        ItemStack first = LegacyLootTemplates.prechargedAmulet(limit -> 0);
        ItemStack second = LegacyLootTemplates.prechargedAmulet(limit -> 4);
        test.m_246336_(!ItemStack.m_150942_(first, second), "Each reward rolls a separate amulet charge pattern");
        VisAmuletItem amulet = (VisAmuletItem) first.m_41720_();
        for (Aspect aspect : TCAspects.catalog().primals()) {
            int amount = amulet.vis(first, aspect);
            // Each primal must hold 0 to 400 in steps of 100; only first, whose rolls were all 0,
            // is inspected.
            test.m_246336_(amount >= 0 && amount <= 400 && amount % 100 == 0,
                    "Each primal starts at zero through four whole vis");
        }
        // Marking first and then building a new amulet checks that prechargedAmulet returns a
        // separate stack on each call rather than a shared template.
        first.m_41784_().m_128359_("test_only_output", "changed");
        test.m_246336_(!LegacyLootTemplates.prechargedAmulet().m_41783_().m_128441_("test_only_output"),
                "Loot templates never alias the returned stack");
        test.m_177412_();
    }
}
