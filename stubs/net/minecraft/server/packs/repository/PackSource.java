// Stand-in for the game's PackSource: where a pack came from, shown beside its name.
package net.minecraft.server.packs.repository;

public class PackSource {
    /** BUILT_IN */
    public static final PackSource f_10528_ = new PackSource("built-in");

    private final String name;

    private PackSource(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
