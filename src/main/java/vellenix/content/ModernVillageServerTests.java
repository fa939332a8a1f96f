/*
 * GameTest cases that check the mod's village behaviour on a live server: roles gained from
 * workstations for the wizard and banker, offers built per level with XP and demand pricing,
 * migration of legacy zero-XP offers, persistence through save and load, and a data-pack override
 * of novice trades. Each test builds its fixture in the empty template, makes its assertions
 * through the GameTestHelper and finishes through pass, so a passing case leaves its name in the
 * server log.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class ModernVillageServerTests {
    /**
     * Writes the PASS line before handing control back to the helper, so any case that ends here
     * is logged under the given name first.
     */
    private static void pass(GameTestHelper t, String name) {
        VelleNix.LOGGER.info("Modern village PASS {}", name);
        t.m_177412_();
    }

    /**
     * The 2400-tick limit covers the whole chained scenario in workstation, which waits on
     * villager behaviour several times.
     */
    @GameTest(template = "wand_test_empty", timeoutTicks = 2400)
    public static void modernWizardWorkstationLifecycle(GameTestHelper t) {
        workstation(t, LegacyVillagerTrades.Role.WIZARD);
    }

    @GameTest(template = "wand_test_empty", timeoutTicks = 2400)
    public static void modernBankerWorkstationLifecycle(GameTestHelper t) {
        workstation(t, LegacyVillagerTrades.Role.BANKER);
    }

    /**
     * Runs one workstation lifecycle for a role: unemployed at birth, role taken from the placed
     * block, lost when the block goes before any trade, regained, kept after trading, then
     * restocked once the block is back. The steps depend on order, since each assertion relies on
     * the block and villager state the previous step left.
     */
    private static void workstation(GameTestHelper t, LegacyVillagerTrades.Role role) {
        ServerLevel level = t.m_177100_();
        // The level's time is pinned before spawning so every run starts from the same clock; the
        // restock phase later moves it to 6000.
        level.m_8615_(2000L);
        BlockPos pos = t.m_177449_(new BlockPos(3, 2, 3));
        // Lays a 7 by 7 floor one block below the workstation (x and z from -3 to +3), so the
        // villager and the block stand on solid ground.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) {
            level.m_7731_(pos.m_7918_(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
        }
        // The wizard is tied to TCArcane.BLOCK and the banker to the wand pedestal, and
        // TCVillagers.role must map the villager back to the same role once it takes the job.
        BaseEntityBlock block = role == LegacyVillagerTrades.Role.WIZARD
                ? TCArcane.BLOCK.get() : TCArcane.WAND_PEDESTAL.get();
        level.m_7731_(pos, block.m_49966_(), 3);
        Villager v = EntityType.f_20492_.m_20615_(level);
        // The + 1.5 on x centres the villager on the block next to the workstation, and the + 0.5
        // on z centres it on that row.
        v.m_6027_(pos.m_123341_() + 1.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7967_(v);
        // A fresh villager and twenty children made from it must all stay unemployed, so the role
        // can come only from the workstation.
        t.m_246336_(v.m_7141_().m_35571_() == VillagerProfession.f_35585_, "Birth does not assign TC profession");
        for (int i = 0; i < 20; i++) {
            t.m_246336_(v.m_142606_(level, v).m_7141_().m_35571_() == VillagerProfession.f_35585_, "Children start unemployed");
        }
        // Chained steps run in order: first the villager must report the role, then its JOB_SITE
        // memory must equal pos and it must hold two novice offers before the block is cleared.
        t.m_177425_().m_177552_(() -> t.m_246336_(TCVillagers.role(v) == role, "Vanilla AI finds workstation: " + role))
         .m_177562_(() -> {
            t.m_246336_(v.m_6274_().m_21952_(MemoryModuleType.f_26360_).orElseThrow().m_122646_().equals(pos), "Actual JOB_SITE binding");
            t.m_246336_(v.m_6616_().size() == 2 && v.m_7826_(), "Two novice trades and vanilla XP bar");
            // The block is removed while no trade has happened yet, and the next step expects the
            // villager to lose its profession.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        })
         .m_177552_(() -> t.m_246336_(v.m_7141_().m_35571_() == VillagerProfession.f_35585_, "Untraded resident loses destroyed workplace"))
         .m_177562_(() -> level.m_7731_(pos, block.m_49966_(), 3))
         .m_177552_(() -> t.m_246336_(TCVillagers.role(v) == role, "Reacquire profession through restored workplace"))
         .m_177562_(() -> {
            // Five uses of the first offer must add at least 10 XP, at least two per trade on
            // average. The next steps expect that XP to raise the level to 2 and the list to grow
            // to four offers.
            MerchantOffer offer = v.m_6616_().get(0);
            for (int i = 0; i < 5; i++) v.m_6996_(offer);
            t.m_246336_(v.m_7809_() >= 10, "Successful trade grants real villager XP");
        })
         .m_177552_(() -> t.m_246336_(v.m_7141_().m_35576_() >= 2, "Vanilla level up after trades"))
         .m_177562_(() -> {
            t.m_246336_(v.m_6616_().size() == 4, "Second level adds two independent offers");
            // Clearing the block after trading and waiting 60 ticks must not cost the villager its
            // role, because a traded profession stays locked.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        })
         .m_177544_(60)
         .m_177562_(() -> {
            t.m_246336_(TCVillagers.role(v) == role, "Traded profession remains locked after workstation removal");
            MerchantOffer offer = v.m_6616_().get(0);
            while (!offer.m_45380_()) offer.m_45374_();
            int uses = offer.m_45371_();
            v.m_7189_(null);
            t.m_246336_(uses > 0, "Exhausted offer fixture");
            // Moves the clock to 6000, restores the block and puts the villager back beside it, so
            // its working behaviour can bring the offer's uses back to zero.
            level.m_8615_(6000L);
            level.m_7731_(pos, block.m_49966_(), 3);
            v.m_6027_(pos.m_123341_() + 1.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        })
         .m_177552_(() -> t.m_246336_(v.m_6616_().get(0).m_45371_() == 0, "Vanilla working AI restocks at workstation"))
         .m_177562_(() -> { v.m_146870_(); pass(t, "workstation-lifecycle-" + role); });
    }

    /**
     * Loops over every role. For levels 1 to 5 the offers are rebuilt and checked for two priced
     * candidates, then one is used up and restocked. A legacy offer list is then installed,
     * migrated, and the villager is round-tripped through NBT.
     */
    @GameTest(template = "wand_test_empty", timeoutTicks = 100)
    public static void modernVillageLevelsPricesAndMigration(GameTestHelper t) {
        ServerLevel level = t.m_177100_();
        for (LegacyVillagerTrades.Role role : LegacyVillagerTrades.Role.values()) {
            Villager v = TCVillagers.create(role, level);
            v.m_21557_(true);
            for (int n = 1; n <= 5; n++) {
                v.m_34375_(v.m_7141_().m_35561_(n));
                // The offers are reset to null before being read back, so each level's check sees
                // a list built for that level with exactly two entries.
                v.m_35476_(null);
                MerchantOffers offers = v.m_6616_();
                t.m_246336_(offers.size() == 2, "Two randomly selected candidates per level");
                t.m_246336_(offers.stream().allMatch(o -> o.m_45379_() > 0 && o.m_45378_() > 0), "Modern XP and demand pricing");
                MerchantOffer offer = offers.get(0);
                while (!offer.m_45380_()) offer.m_45374_();
                v.m_35510_();
                t.m_246336_(offer.m_45371_() == 0 && offer.m_45375_() > 0, "Vanilla restock resets uses and updates demand");
            }
            // The legacy fixture is a single gold-coin offer with 0 XP. After one LivingTickEvent
            // through VillageWorkstations.tick at level 1, the villager must hold two offers, all
            // with positive XP.
            MerchantOffers old = new MerchantOffers();
            old.add(new MerchantOffer(new ItemStack(TCItems.material(MaterialType.GOLD_COIN), 20), new ItemStack(Items.f_42616_), 7, 0, 0));
            v.m_35476_(old);
            v.m_34375_(v.m_7141_().m_35561_(1));
            VillageWorkstations.tick(new LivingEvent.LivingTickEvent(v));
            t.m_246336_(v.m_6616_().size() == 2
                    && v.m_6616_().stream().allMatch(o -> o.m_45379_() > 0), "Legacy zero-XP trades migrate once");
            // Saves to NBT and loads into a new villager; the TC4ModernTrades flag in persistent
            // data must be set and the offers must match when compared as tags.
            CompoundTag saved = v.m_20240_(new CompoundTag());
            Villager loaded = EntityType.f_20492_.m_20615_(level);
            loaded.m_20258_(saved);
            t.m_246336_(loaded.getPersistentData().m_128471_("TC4ModernTrades")
                    && loaded.m_6616_().m_45388_().equals(v.m_6616_().m_45388_()), "Migration and offers persist");
        }
        pass(t, "levels-prices-migration");
    }

    /**
     * Passes only when the loaded data pack supplies the wizard's novice trades: both offers must
     * match the asserted item and the values 17 and 9.
     */
    @GameTest(template = "wand_test_empty")
    public static void modernVillageReloadOverride(GameTestHelper t) {
        Villager v = TCVillagers.create(LegacyVillagerTrades.Role.WIZARD, t.m_177100_());
        t.m_246336_(v.m_6616_().size() == 2 && v.m_6616_().stream().allMatch(o ->
                o.m_45352_().m_150930_(Items.f_42398_) && o.m_45373_() == 17 && o.m_45379_() == 9), "Actual data pack replaces novice trades after /reload");
        pass(t, "datapack-reload");
    }
}
