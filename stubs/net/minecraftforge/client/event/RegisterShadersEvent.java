// Stand-in for Forge's RegisterShadersEvent: fired on the mod bus of a client as it loads its shaders,
// so mods load their own core shaders; each loaded shader is handed to the mod's callback.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    private final ResourceManager resources;

    public RegisterShadersEvent(ResourceManager resources) {
        this.resources = resources;
    }

    /** Where the shaders' files are read from: the client's resources. */
    public ResourceManager getResourceProvider() {
        return resources;
    }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        // The callback runs at once here; Forge runs it after loading the shaders.
        onLoaded.accept(shader);
    }
}
