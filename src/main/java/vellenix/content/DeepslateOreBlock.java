package vellenix.content;

/** The deepslate form of an old ore block, with the same metadata index and ore tag. */
public class DeepslateOreBlock extends LegacyOreBlock {
    public DeepslateOreBlock(int metadata) {
        super(metadata);
    }

    /** Registry path of the deepslate ore with this index, e.g. "deepslate_cinnabar_ore". */
    public static String name(int metadata) {
        // Built from the old ore's path, so both names stay in step.
        return "deepslate_" + path(metadata);
    }
}
