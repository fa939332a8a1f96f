/*
 * Boots the host once for the whole class and resolves live entities against the rules and
 * contributions the mod ships. It checks their aspects, scan hash and legacy name, and that the
 * player gets the editor's fixed value. It also checks that a console reload installs a new
 * resolver with equal rules, and that state set on a creeper or zombie villager changes both
 * aspects and hash.
 */
package vellenix.aspect.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.aspect.sync.ServerAspectData;

class EntityAspectsTest {
    /**
     * Set once in boot before any test runs; create uses it to reach a level.
     */
    private static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = Main.boot();
    }

    private static Entity create(String id) {
        // Looks the type up by id in the Forge entity registry and calls m_20615_ on it with the
        // server's m_129783_ level.
        return ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.parse(id)).m_20615_(server.m_129783_());
    }

    private static Map<Aspect, Integer> aspects(Entity entity) {
        // orElseThrow makes an entity without a rule fail the test at this point.
        return EntityAspects.resolve(entity).orElseThrow().aspects().view();
    }

    private static Aspect aspect(String tag) {
        return TCAspects.catalog().require(tag);
    }

    @Test
    void liveEntitiesResolveTheShippedRulesAndContributions() {
        Entity zombie = create("minecraft:zombie");
        // The shipped zombie rule gives 2 exanimis and 1 humanus.
        assertEquals(Map.of(aspect("exanimis"), 2, aspect("humanus"), 1), aspects(zombie));
        // With no extra state set, the scan hash is just the String hash of the legacy name.
        assertEquals("Zombie".hashCode(), EntityAspects.resolve(zombie).orElseThrow().scanHash());
        assertEquals(Optional.of("Zombie"), EntityAspects.legacyName(zombie));
        // The player resolves the four humanus the editor preview fixes for it.
        var player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "Scanned"));
        assertEquals(Map.of(aspect("humanus"), 4), aspects(player));
        // The mod's own contributions file is among the data the server has loaded.
        assertTrue(ServerAspectData.current().directory("entity_aspect_contributions")
            .containsKey(ResourceLocation.parse("thaumcraft:vanilla")));

        // The console reload runs the listeners again and swaps in a new resolver.
        var before = EntityAspects.resolver();
        // Console output goes into a throwaway byte stream.
        Main.execute("reload", new PrintStream(new ByteArrayOutputStream()));
        assertNotSame(before, EntityAspects.resolver());
        // The new resolver is a different object but holds rules equal to the old one's.
        assertEquals(before.rules(), EntityAspects.resolver().rules());
    }

    @Test
    void poweredFlashingChildAndBurningChangeTheResult() {
        var creeper = (Creeper) create("minecraft:creeper");
        var plain = EntityAspects.resolve(creeper).orElseThrow();
        var saved = new CompoundTag();
        // The tag carries powered set to 1 and is passed to m_20258_ on the creeper.
        saved.m_128405_("powered", 1);
        creeper.m_20258_(saved);
        var charged = EntityAspects.resolve(creeper).orElseThrow();
        assertEquals(0, plain.aspects().amount(aspect("potentia")));
        // The powered creeper gains 4 potentia that the plain one lacks.
        assertEquals(4, charged.aspects().amount(aspect("potentia")));
        assertEquals("CreeperPOWERED".hashCode(), charged.scanHash());
        creeper.m_32312_();
        // After m_32312_ the hash reads FLASHING before POWERED, although powered was set first,
        // so the suffixes follow a fixed order.
        assertEquals("CreeperFLASHINGPOWERED".hashCode(), EntityAspects.resolve(creeper).orElseThrow().scanHash());

        var zombie = (Zombie) create("minecraft:zombie_villager");
        zombie.m_6863_(true);
        zombie.m_20254_(3);
        // Besides the base 2 exanimis and 1 humanus, the zombie villager gains 1 motus and 2 ignis
        // from the state set above.
        assertEquals(Map.of(aspect("exanimis"), 2, aspect("humanus"), 1, aspect("motus"), 1, aspect("ignis"), 2), aspects(zombie));
        // The hash carries the CHILD and VILLAGER suffixes but nothing for the state that added
        // the ignis.
        assertEquals("ZombieCHILDVILLAGER".hashCode(), EntityAspects.resolve(zombie).orElseThrow().scanHash());
    }

    @Test
    void anEntityWithNoRuleResolvesEmpty() {
        Entity item = create("minecraft:item");
        // An entity with no rule gets neither aspects nor a legacy name.
        assertTrue(EntityAspects.resolve(item).isEmpty());
        assertTrue(EntityAspects.legacyName(item).isEmpty());
    }
}
