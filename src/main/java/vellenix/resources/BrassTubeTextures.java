/*
 * Derives brass-coloured copies of pipe textures inside a map of asset paths to PNG bytes. append
 * looks up each listed name's source texture, recolours it through convert, and stores the result
 * under the brass_ path that paths reports. convert decodes a PNG, redraws it as ARGB, maps every
 * pixel's brightness onto a brass ramp while keeping alpha, and re-encodes it as PNG.
 */
package vellenix.resources;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class BrassTubeTextures {
    public static final List<String> NAMES =
            List.of("pipe_1", "pipe_2", "pipe_3", "pipe_filter", "pipe_restrict");

    private static String path(String name) {
        return "assets/thaumcraft/textures/block/brass_" + name + ".png";
    }

    public static Set<String> paths() {
        var paths = new HashSet<String>();
        NAMES.forEach(name -> paths.add(path(name)));
        // The returned set is immutable.
        return Set.copyOf(paths);
    }

    public static void append(Map<String, byte[]> output) {
        for (var name : NAMES) {
            // Names with no source texture are skipped, so output may lack some entries listed by
            // paths.
            var source = output.get("assets/thaumcraft/textures/block/" + name + ".png");
            if (source != null) {
                output.put(path(name), convert(source));
            }
        }
    }

    public static byte[] convert(byte[] bytes) {
        try {
            var read = ImageIO.read(new ByteArrayInputStream(bytes));
            // ImageIO.read returns null when no installed reader recognises the bytes.
            if (read == null) {
                throw new IOException("Invalid pipe PNG");
            }
            // Redrawing into an ARGB image gives one pixel layout for getRGB and setRGB, whatever
            // the source's colour model.
            var image = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
            var graphics = image.createGraphics();
            graphics.drawImage(read, 0, 0, null);
            graphics.dispose();
            for (var y = 0; y < image.getHeight(); y++) {
                for (var x = 0; x < image.getWidth(); x++) {
                    var pixel = image.getRGB(x, y);
                    var red = pixel >> 16 & 0xff;
                    var green = pixel >> 8 & 0xff;
                    var blue = pixel & 0xff;
                    // Map the pixel's luminance onto a brass colour ramp, keeping alpha.
                    var light = (red * 0.2126 + green * 0.7152 + blue * 0.0722) / 255.0;
                    // The square root lifts mid-tones: luminance 0.25 becomes 0.5, giving RGB
                    // (145, 114, 64); black maps to (50, 31, 12) and white to (240, 197, 116).
                    light = Math.sqrt(light);
                    var r = (int) (50.0 + 190.0 * light);
                    var g = (int) (31.0 + 166.0 * light);
                    var b = (int) (12.0 + 104.0 * light);
                    image.setRGB(x, y, pixel & 0xff_000000 | r << 16 | g << 8 | b);
                }
            }
            var output = new ByteArrayOutputStream();
            ImageIO.write(image, "png", output);
            return output.toByteArray();
        } catch (IOException exception) {
            throw new UncheckedIOException("Cannot derive brass pipe texture", exception);
        }
    }

    private BrassTubeTextures() {}
}
