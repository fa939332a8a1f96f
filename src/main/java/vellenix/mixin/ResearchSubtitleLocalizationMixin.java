/*
 * Intercepts the JSON parse step of ClientLanguage loading so each translation value is rewritten
 * by ResearchSubtitleLocalization.normalize, using its namespace and key, before it reaches the
 * original sink. The shared group needs its injections to total exactly one match, and require = 0
 * lets either redirect match nothing on its own.
 */
package vellenix.mixin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.Resource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Group;
import org.spongepowered.asm.mixin.injection.Redirect;

import vellenix.resources.ResearchSubtitleLocalization;

@Mixin(value = ClientLanguage.class, remap = false)
public abstract class ResearchSubtitleLocalizationMixin {
    // Exactly one of the two redirects applies: the mapped name in development, the SRG name in production.
    @Redirect(
        method = {"appendFrom", "m_235035_"},
        require = 0,
        at = @At(value = "INVOKE", target = "Lnet/minecraft/locale/Language;loadFromJson(Ljava/io/InputStream;Ljava/util/function/BiConsumer;)V")
    )
    @Group(name = "tc4$researchSubtitles", min = 1, max = 1)
    private static void tc4$researchSubtitles(
        InputStream stream,
        BiConsumer<String, String> sink,
        String namespace,
        List<Resource> resources,
        Map<String, String> output
    ) {
        // The parameters after the sink are the enclosing method's arguments, captured by the
        // redirect, and only namespace is used. The wrapping lambda forwards every key unchanged
        // and rewrites only the value.
        Language.m_128108_(stream, (key, value) -> sink.accept(key, ResearchSubtitleLocalization.normalize(namespace, key, value)));
    }

    @Redirect(
        method = {"appendFrom", "m_235035_"},
        require = 0,
        at = @At(value = "INVOKE", target = "Lnet/minecraft/locale/Language;m_128108_(Ljava/io/InputStream;Ljava/util/function/BiConsumer;)V")
    )
    @Group(name = "tc4$researchSubtitles", min = 1, max = 1)
    private static void tc4$researchSubtitlesProduction(
        InputStream stream,
        BiConsumer<String, String> sink,
        String namespace,
        List<Resource> resources,
        Map<String, String> output
    ) {
        // Delegates to the other handler so both method names share one rewrite path, and a change
        // to the normalisation there covers both.
        tc4$researchSubtitles(stream, sink, namespace, resources, output);
    }
}
