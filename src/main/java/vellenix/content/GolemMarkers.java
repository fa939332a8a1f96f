/*
 * Holds the golem's marker list and round-trips it through NBT. inDimension filters the list by
 * dimension. faces builds a probe marker for each of the six sides and keeps the sides some stored
 * marker matches. load rebuilds the list from compound tags.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class GolemMarkers {
    private final List<GolemMarker> entries = new ArrayList<>();

    public List<GolemMarker> inDimension(ResourceLocation dimension) {
        return entries.stream().filter(entry -> entry.dimension().equals(dimension)).toList();
    }

    public void replace(Collection<GolemMarker> next) {
        entries.clear();
        entries.addAll(next);
    }

    public List<Direction> faces(BlockPos pos, ResourceLocation dimension, byte color) {
        List<GolemMarker> inDimension = inDimension(dimension);
        ArrayList<Direction> faces = new ArrayList<>();
        for (Direction side : Direction.values()) {
            GolemMarker candidate = new GolemMarker(pos, dimension, side, color);
            // What counts as a match, including how color is compared, is decided by
            // GolemMarker.matches on the probe.
            if (inDimension.stream().anyMatch(candidate::matches)) faces.add(side);
        }
        return List.copyOf(faces);
    }

    public ListTag save() {
        ListTag list = new ListTag();
        entries.forEach(marker -> list.add(marker.save()));
        return list;
    }

    public void load(ListTag list) {
        entries.clear();
        // Non-compound tags, and markers that GolemMarker.load returns empty for, are skipped
        // without failing the rest of the load.
        for (Tag tag : list) if (tag instanceof CompoundTag compound) GolemMarker.load(compound).ifPresent(entries::add);
    }
}
