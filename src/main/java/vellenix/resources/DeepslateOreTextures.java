/*
 * Produces transparent-background ore overlays by clearing the low-saturation pixels whose
 * brightness lies close to the image's mean, so the coloured ore pixels are what remain.
 */
package vellenix.resources;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The overlays the deepslate ores draw over deepslate, cut from the original stone ore textures: the
 * stone (grey pixels near the texture's mean brightness) becomes transparent, the ore stays.
 */
public final class DeepslateOreTextures {
    /**
     * Each name maps both to the stone texture "<name>_ore.png" and to its overlay path.
     */
    public static final List<String> NAMES = List.of("cinnabar", "amber", "infused");

    private DeepslateOreTextures() {
    }

    private static String path(String name) {
        return "assets/thaumcraft/textures/block/deepslate_" + name + "_overlay.png";
    }

    public static Set<String> paths() {
        return NAMES.stream().map(DeepslateOreTextures::path).collect(Collectors.toUnmodifiableSet());
    }

    /** Adds the overlay of each ore whose stone texture is in the map. */
    public static void append(Map<String, byte[]> output) {
        // A name whose stone texture is absent is skipped, and an overlay already present in the
        // map is overwritten.
        for (String name : NAMES) {
            byte[] source = output.get("assets/thaumcraft/textures/block/" + name + "_ore.png");
            if (source != null) output.put(path(name), overlay(source));
        }
    }

    static byte[] overlay(byte[] bytes) {
        try {
            var read = ImageIO.read(new ByteArrayInputStream(bytes));
            if (read == null) throw new IOException("Invalid ore PNG");
            // Redrawing into an ARGB image makes getRGB and setRGB behave the same whatever the
            // PNG's own colour model is.
            var image = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
            var graphics = image.createGraphics();
            graphics.drawImage(read, 0, 0, null);
            graphics.dispose();
            double total = 0;
            for (var y = 0; y < image.getHeight(); y++)
                for (var x = 0; x < image.getWidth(); x++) total += light(image.getRGB(x, y));
            // Math.max keeps a zero-sized image from dividing by zero.
            double mean = total / Math.max(1, image.getWidth() * image.getHeight());
            for (var y = 0; y < image.getHeight(); y++) {
                for (var x = 0; x < image.getWidth(); x++) {
                    var pixel = image.getRGB(x, y);
                    // Saturation is channel max minus min, divided by 255. For (120,118,115) it is
                    // 5/255≈0.02 and the brightness is ≈0.464, so with a mean of 0.47 the pixel is
                    // cleared. A pixel of (200,40,40) gives 0.63 and is kept. Alpha is ignored in
                    // this test.
                    var saturation = (Math.max(pixel >> 16 & 0xff, Math.max(pixel >> 8 & 0xff, pixel & 0xff))
                            - Math.min(pixel >> 16 & 0xff, Math.min(pixel >> 8 & 0xff, pixel & 0xff))) / 255.0;
                    if (saturation <= 0.15 && Math.abs(light(pixel) - mean) <= 0.2) image.setRGB(x, y, 0);
                }
            }
            var output = new ByteArrayOutputStream();
            ImageIO.write(image, "png", output);
            return output.toByteArray();
        } catch (IOException exception) {
            // It is unchecked so that append, which declares no checked exception, can call it.
            throw new UncheckedIOException("Cannot derive deepslate ore overlay", exception);
        }
    }

    private static double light(int pixel) {
        // Uses the Rec. 709 luma weights, giving a value from 0 to 1.
        return ((pixel >> 16 & 0xff) * 0.2126 + (pixel >> 8 & 0xff) * 0.7152 + (pixel & 0xff) * 0.0722) / 255.0;
    }
}
