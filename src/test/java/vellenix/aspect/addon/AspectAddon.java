package vellenix.aspect.addon;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;

import thaumcraft.api.resources.ExternalResourceConverters;
import thaumcraft.api.resources.PrepareExternalResourcesEvent;

/**
 * An add-on mod loaded by the host beside the mod in tests: it ships aspect definitions, and declares
 * an original JAR of its own whose legacy language file its converter turns into a modern one.
 */
@Mod("aspectaddon")
public class AspectAddon {
    public AspectAddon() {
        // The legacy file is removed, so it is not kept as is, and a lowercase JSON name takes its
        // place. Lines are split only on "\n" and keys are not stripped.
        ExternalResourceConverters.register("aspectaddon", files -> {
            byte[] lang = files.remove("assets/legacyaddon/lang/en_US.lang");
            // If the JAR has no such file, the files are left unchanged.
            if (lang == null) return;
            JsonObject json = new JsonObject();
            for (String line : new String(lang, StandardCharsets.UTF_8).split("\n"))
                if (line.contains("=")) json.addProperty(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            files.put("assets/aspectaddon/lang/en_us.json", json.toString().getBytes(StandardCharsets.UTF_8));
        });
        // Writes the owner's name into a file only for this add-on's own event. Tests can read it
        // back to see that the event ran for the right owner.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PrepareExternalResourcesEvent.class, event -> {
            if (event.getOwner().equals("aspectaddon"))
                event.getResources().put("assets/aspectaddon/prepared.txt", event.getOwner().getBytes(StandardCharsets.UTF_8));
        });
    }
}
