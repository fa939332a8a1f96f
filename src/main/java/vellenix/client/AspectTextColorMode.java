package vellenix.client;

/**
 * Adjusts an RGB colour toward white or black by its luminance, or returns it unchanged.
 */
public enum AspectTextColorMode {
    DEFAULT,
    LIGHT,
    DARK;

    public int color(int color) {
        int r = color >> 16 & 255;
        int g = color >> 8 & 255;
        int b = color & 255;
        float luminance = (0.2126f * r + 0.7152f * g + 0.0722f * b) / 255f;
        return switch (this) {
            case DEFAULT -> color;
            // Dark colours move furthest: luminance 0 blends half to white, luminance 1 not at
            // all.
            case LIGHT -> blend(color, 0xFFFFFF, (1 - luminance) / (2 - luminance));
            // Bright colours move furthest: luminance 1 blends 0.6 toward black, luminance 0 not
            // at all.
            case DARK -> blend(color, 0x000000, 1.5f * luminance / (1 + 1.5f * luminance));
        };
    }

    private static int blend(int source, int target, float factor) {
        float inverse = 1 - factor;
        int r = Math.round((source >> 16 & 255) * inverse + (target >> 16 & 255) * factor);
        int g = Math.round((source >> 8 & 255) * inverse + (target >> 8 & 255) * factor);
        int b = Math.round((source & 255) * inverse + (target & 255) * factor);
        // Returns 24-bit RGB, so any alpha bits in the input are dropped.
        return r << 16 | g << 8 | b;
    }
}
