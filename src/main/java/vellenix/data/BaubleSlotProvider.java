/*
 * Writes one curio slot file of size 1 for each slot that any runic or mundane bauble type names,
 * plus head. It also writes a single entity file that gives the player entity every one of those
 * slots, so the slot files and the player's list always match.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.ExistingFileHelper;

import vellenix.content.MundaneBaubleType;
import vellenix.content.RunicBaubleType;

/**
 * The curio slots the mod's baubles are worn in (curios/slots/), and that players have them
 * (curios/entities/thaumcraft.json): the baubles' own slots, the head for the goggles.
 */
public class BaubleSlotProvider extends JsonFilesProvider {
    public BaubleSlotProvider(PackOutput output, ExistingFileHelper helper, CompletableFuture<HolderLookup.Provider> lookup) {
        super(output, "TC4 bauble slots");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        // The LinkedHashSet drops names shared by several types, so each slot file is written
        // once. It also keeps the first-seen order, so the player file lists runic slots, then
        // mundane ones, then head, unless head already came earlier.
        var slots = new LinkedHashSet<String>();
        for (RunicBaubleType type : RunicBaubleType.values()) slots.add(type.slot());
        for (MundaneBaubleType type : MundaneBaubleType.values()) slots.add(type.slot());
        slots.add("head");
        JsonArray names = new JsonArray();
        for (String slot : slots) {
            files.put("data/thaumcraft/curios/slots/" + slot + ".json", json("{\"size\": 1}"));
            names.add(slot);
        }
        JsonArray entities = new JsonArray();
        entities.add("player");
        JsonObject players = new JsonObject();
        players.add("entities", entities);
        players.add("slots", names);
        files.put("data/thaumcraft/curios/entities/thaumcraft.json", players);
    }
}
