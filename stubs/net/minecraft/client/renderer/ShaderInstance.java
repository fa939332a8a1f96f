// Stand-in for the game's ShaderInstance: a shader program. A mod's core shader is read from its
// shaders/core/<name>.json, which must be there and be JSON, as the game reads it; the host compiles no
// program.
package net.minecraft.client.renderer;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class ShaderInstance {
    private final String name;

    public ShaderInstance() {
        this.name = "";
    }

    public ShaderInstance(ResourceManager resources, ResourceLocation name, VertexFormat format) throws IOException {
        this.name = name.toString();
        ResourceLocation file = new ResourceLocation(name.m_135827_(), "shaders/core/" + name.m_135815_() + ".json");
        try (Reader reader = resources.m_215593_(file).m_215508_()) {
            JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException error) {
            throw new IOException("Invalid shader " + file, error);
        }
    }

    /** getName */
    public String m_173365_() {
        return name;
    }
}
