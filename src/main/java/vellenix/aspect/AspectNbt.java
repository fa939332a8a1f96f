package vellenix.aspect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** Aspect amounts in NBT: a list of {key, amount} compounds, under "Aspects" unless a key is given. */
public final class AspectNbt {
    private static final String DEFAULT_KEY = "Aspects";

    private AspectNbt() {
    }

    /** The amounts that could be read, and a line for each entry that could not. */
    public record ReadResult(AspectAmounts amounts, List<String> problems) {
    }

    public static void write(CompoundTag tag, AspectAmounts amounts) {
        write(tag, DEFAULT_KEY, amounts);
    }

    public static void write(CompoundTag tag, String key, AspectAmounts amounts) {
        ListTag list = new ListTag();
        // Entries are written in the order the amounts view iterates.
        amounts.view().forEach((aspect, amount) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("key", aspect.tag());
            entry.m_128405_("amount", amount);
            list.add(entry);
        });
        tag.m_128365_(key, list);
    }

    public static ReadResult read(CompoundTag tag, AspectCatalog catalog) {
        return read(tag, DEFAULT_KEY, catalog);
    }

    public static ReadResult read(CompoundTag tag, String key, AspectCatalog catalog) {
        AspectAmounts amounts = new AspectAmounts();
        List<String> problems = new ArrayList<>();
        ListTag list = tag.m_128437_(key, Tag.TAG_COMPOUND);
        HashSet<String> seen = new HashSet<>();
        // Each entry gives either one amount or one problem line, never both.
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            String name = entry.m_128461_("key");
            Optional<Aspect> aspect = catalog.find(name);
            // An unknown or repeated aspect is reported, not guessed at, so callers can refuse
            // the data.
            if (aspect.isEmpty() || !entry.m_128425_("amount", Tag.TAG_ANY_NUMERIC)) {
                problems.add("Invalid aspect entry " + entry);
            } else if (!seen.add(aspect.get().tag())) {
                problems.add("Repeated aspect " + name);
            } else {
                // Any numeric tag type passed the check above; the amount is read as an int and is
                // not range checked here.
                amounts.add(aspect.get(), entry.m_128451_("amount"));
            }
        }
        // The problems list handed back cannot be modified.
        return new ReadResult(amounts, List.copyOf(problems));
    }
}
