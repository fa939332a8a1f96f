/*
 * Runs three mixin handlers without a mixin-applied game: the language-file redirect that rewrites
 * research strings, the villager item-preview redirect that swaps in a legacy renderer, and the
 * chunk-read injection that hands out tag copies. Each test finds the private handler by its exact
 * name and parameter types, makes it accessible and invokes it reflectively. A change to a
 * handler's signature therefore shows up here as NoSuchMethodException at run time rather than as
 * a compile error.
 */
package vellenix.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import vellenix.client.LegacyVillagerRenderer;
import vellenix.content.TCVillagers;

/** The host applies no mixins, so their handlers are called here as the injected code would call them. */
class ResourceMixinsTest {
    @Test
    void languageLoadingPrefixesTutorialNamesAndStripsChineseTags() throws Exception {
        // The parameter types must match the handler's declaration exactly, or getDeclaredMethod
        // fails.
        Method redirect = ResearchSubtitleLocalizationMixin.class.getDeclaredMethod("tc4$researchSubtitles",
                java.io.InputStream.class, BiConsumer.class, String.class, List.class, Map.class);
        redirect.setAccessible(true);
        // Three entries cover three cases: a TUT_ research name gains a tutorial prefix, a
        // research text loses its "[Tip] " tag while the "§6" code in front of it stays, and a key
        // outside the research names keeps its tag.
        String json = "{\"tc.research_name.TUT_BASICS\":\"基础\",\"tc.research_text.ALUMENTUM\":\"§6[Tip] 燃料\",\"other\":\"[Tip] x\"}";
        Map<String, String> loaded = new HashMap<>();
        BiConsumer<String, String> sink = loaded::put;
        // A null receiver works because the handler is static; the language passed is zh_cn and
        // both collections are empty.
        redirect.invoke(null, new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), sink, "zh_cn", List.of(), Map.of());
        assertEquals(Map.of("tc.research_name.TUT_BASICS", "教程：基础", "tc.research_text.ALUMENTUM", "§6燃料", "other", "[Tip] x"), loaded);
    }

    @Test
    void villagerItemPreviewsUseTheLegacySkins() throws Exception {
        Main.boot();
        Method redirect = EasyVillagersItemRendererMixin.class.getDeclaredMethod("thaumcraft$professionSkin", EntityRendererProvider.Context.class);
        redirect.setAccessible(true);
        // This handler is an instance method, so a new mixin object is the receiver; its result
        // must be the legacy renderer subclass.
        VillagerRenderer renderer = (VillagerRenderer) redirect.invoke(new EasyVillagersItemRendererMixin(),
                new EntityRendererProvider.Context(new EntityRenderDispatcher()));
        assertInstanceOf(LegacyVillagerRenderer.class, renderer);
        Villager villager = EntityType.f_20492_.m_20615_(Main.boot().m_129783_());
        // A newly made villager gets the vanilla texture; once its data is set to the WIZARD
        // profession at level 1, the same renderer returns the thaumcraft wizard texture.
        assertEquals("minecraft:textures/entity/villager/villager.png", renderer.m_5478_(villager).toString());
        villager.m_34375_(new VillagerData(TCVillagers.WIZARD.get(), 1));
        assertEquals("thaumcraft:textures/entity/villager/wizard.png", renderer.m_5478_(villager).toString());
    }

    @Test
    void chunkReadsHandOutCopies() throws Exception {
        Method inject = ChunkReadSnapshotMixin.class.getDeclaredMethod("thaumcraft$readSnapshot", ChunkPos.class, CallbackInfoReturnable.class);
        inject.setAccessible(true);
        CompoundTag stored = new CompoundTag();
        stored.m_128405_("xPos", 3);
        var callback = new CallbackInfoReturnable<CompletableFuture<Optional<CompoundTag>>>(true,
                CompletableFuture.completedFuture(Optional.of(stored)));
        // The mixin is instantiated through an empty anonymous subclass, and the callback starts
        // out holding a completed future with the stored tag.
        inject.invoke(new ChunkReadSnapshotMixin() {
        }, new ChunkPos(3, 0), callback);
        CompoundTag read = callback.getReturnValue().get().orElseThrow();
        // After the handler runs, the future must hold a different tag object that still carries
        // xPos 3.
        assertNotSame(stored, read);
        assertEquals(3, read.m_128451_("xPos"));
    }
}
