/*
 * Adds extra drops when living entities die on the server. It first runs ChampionMobs' drop
 * handling, then appends a bonus loot table for zombies and villagers, then runs LiquidDeathDrops.
 * addTable rolls a thaumcraft loot table with the death's context and appends each result to the
 * event's drop list as an ItemEntity. Later handlers therefore see the items added before them.
 */
package vellenix.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumcraft")
public class LegacyEntityDrops {
    private LegacyEntityDrops() {
    }

    @SubscribeEvent
    public static void drops(LivingDropsEvent event) {
        // Client-side levels are skipped, so loot rolls and drop changes happen only on the
        // server.
        if (!(event.getEntity().m_9236_() instanceof ServerLevel)) return;
        ChampionMobs.drops(event);
        LivingEntity entity = event.getEntity();
        entity.m_6095_();
        String bonus = null;
        if (entity instanceof Zombie) bonus = "zombie_brain";
        if (entity instanceof Villager) bonus = "gold_coin";
        // Produces paths such as legacy_mob_bonus/zombie_brain, which addTable resolves under the
        // thaumcraft namespace.
        if (bonus != null) addTable(event, "legacy_mob_bonus/" + bonus);
        LiquidDeathDrops.drops(event);
    }

    public static void addTable(LivingDropsEvent event, String path) {
        LivingEntity entity = event.getEntity();
        // Checked again here because addTable is public and may be called from outside drops.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        LootParams.Builder params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81455_, entity)
                .m_287286_(LootContextParams.f_81460_, entity.m_20182_())
                .m_287286_(LootContextParams.f_81457_, event.getSource())
                .m_287289_(LootContextParams.f_81458_, event.getSource().m_7639_())
                .m_287289_(LootContextParams.f_81459_, event.getSource().m_7640_());
        // The player is given to the table only when the death counts as recently hit and m_21232_
        // returns a Player.
        if (event.isRecentlyHit() && entity.m_21232_() instanceof Player player) {
            params.m_287286_(LootContextParams.f_81456_, player)
                    .m_287239_(player.m_36336_());
        }
        LootTable table = level.m_7654_().m_278653_()
                .m_278676_(ResourceLocation.parse("thaumcraft:" + path));
        for (ItemStack stack : table.m_287195_(params.m_287235_(LootContextParamSets.f_81415_))) {
            // Each result is placed at the entity's x and z, with m_20188_ as its height.
            event.getDrops().add(new ItemEntity(level, entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), stack));
        }
    }
}
