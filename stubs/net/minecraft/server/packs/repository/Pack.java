// Stand-in for the game's Pack: a resource or data pack that a repository source found: its id, type,
// place in the stack, and how to open its files (title, metadata and source are taken but not kept).
package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

public class Pack {
    private final String id;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final Position position;

    private Pack(String id, ResourcesSupplier resources, PackType type, Position position) {
        this.id = id;
        this.resources = resources;
        this.type = type;
        this.position = position;
    }

    /** Opens the pack's files, given the pack's id. */
    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources open(String id);
    }

    /** What the pack's pack.mcmeta says. */
    public record Info(Component description, int format) {
    }

    public enum Position { TOP, BOTTOM }

    /** readPackInfo: the pack's pack.mcmeta, or null when it has none or it cannot be read */
    public static Info m_246334_(String id, ResourcesSupplier supplier) {
        try (PackResources resources = supplier.open(id)) {
            IoSupplier<InputStream> metadata = resources.m_8017_("pack.mcmeta");
            if (metadata == null) {
                return null;
            }
            try (InputStream input = metadata.get()) {
                JsonObject pack = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("pack");
                // The description is read as a plain string, so a JSON text object there makes the
                // pack unreadable here, though the game accepts one.
                return new Info(Component.m_237113_(pack.get("description").getAsString()), pack.get("pack_format").getAsInt());
            }
        } catch (IOException | RuntimeException unreadable) {
            return null;
        }
    }

    /** create */
    public static Pack m_245512_(String id, Component title, boolean required, ResourcesSupplier resources, Info info,
            PackType type, Position position, boolean fixedPosition, PackSource source) {
        return new Pack(id, resources, type, position);
    }

    /** getDefaultPosition */
    public Position m_10451_() {
        return position;
    }

    /** The type of files the pack holds. */
    public PackType type() {
        return type;
    }

    /** open */
    public PackResources m_10445_() {
        return resources.open(id);
    }
}
