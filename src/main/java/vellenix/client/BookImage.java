/*
 * Decodes a GIF into fully composited frames, uploads each frame as its own texture and plays the
 * frames back against the millisecond clock. The constructor runs decode, copies every frame into
 * a native image and registers it. draw and frame call update first, which derives the current
 * index from elapsed and started; toggle and replay change those two fields. A new instance stays
 * paused on frame zero until toggle or replay starts it, and close releases every registered
 * texture.
 */
package vellenix.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

import org.w3c.dom.NodeList;

/** Decoded animated book image with play, pause and replay timing. */
public final class BookImage implements AutoCloseable {
    public record Frame(BufferedImage image, int millis) {}
    /**
     * One texture and one delay per frame, at the same index.
     */
    private final List<ResourceLocation> textures = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    /**
     * Set from each frame in turn; every frame is a copy of one canvas, so all frames share this
     * size.
     */
    private int width;
    private int height;
    private int index;
    /**
     * started is the clock reading when the current run began; elapsed holds the milliseconds
     * played in earlier runs.
     */
    private long started;
    private long elapsed;
    private boolean playing;

    public BookImage(ResourceLocation resource) throws IOException {
        Minecraft mc = Minecraft.m_91087_();
        try (InputStream input = mc.m_91098_().m_215595_(resource)) {
            for (Frame frame : decode(input)) {
                width = frame.image().getWidth(); height = frame.image().getHeight();
                NativeImage image = new NativeImage(width, height, false);
                for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
                    int argb = frame.image().getRGB(x, y);
                    // Swap red and blue channels for the native ABGR layout.
                    image.m_84988_(x, y, argb & 0xFF00FF00 | argb >> 16 & 255 | (argb & 255) << 16);
                }
                textures.add(mc.m_91097_().m_118490_("book_gif", new DynamicTexture(image)));
                delays.add(frame.millis());
            }
        } catch (IOException | RuntimeException e) { close(); throw e; }
    }

    public static List<Frame> decode(InputStream source) throws IOException {
        // Reading one byte past the cap tells an input of exactly 16 MiB apart from a larger one
        // without loading the whole oversized stream.
        byte[] bytes = source.readNBytes(16777216 + 1);
        if (bytes.length > 16777216) throw new IOException("Book GIF exceeds 16 MiB");
        try (ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif"); ImageReader reader = readers.next();
            try {
                reader.setInput(stream); int count = reader.getNumImages(true);
                // getNumImages(true) may scan the whole stream to count frames; between 1 and 256
                // frames are accepted.
                if (count < 1 || count > 256) throw new IOException("Book GIF frame limit exceeded");
                IIOMetadataNode tree = (IIOMetadataNode) reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0");
                IIOMetadataNode screen = (IIOMetadataNode) tree.getElementsByTagName("LogicalScreenDescriptor").item(0);
                IIOMetadataNode global = (IIOMetadataNode) tree.getElementsByTagName("GlobalColorTable").item(0);
                // The background colour is the global table entry at the background index, made
                // opaque; with no global table it stays 0, which is fully transparent.
                int background = 0, backgroundIndex = -1;
                if (global != null) {
                    backgroundIndex = Integer.parseInt(global.getAttribute("backgroundColorIndex"));
                    NodeList entries = global.getElementsByTagName("ColorTableEntry");
                    for (int i = 0; i < entries.getLength(); i++) {
                        IIOMetadataNode entry = (IIOMetadataNode) entries.item(i);
                        if (Integer.parseInt(entry.getAttribute("index")) == backgroundIndex) background = 0xFF000000 | Integer.parseInt(entry.getAttribute("red")) << 16 | Integer.parseInt(entry.getAttribute("green")) << 8 | Integer.parseInt(entry.getAttribute("blue"));
                    }
                }
                int w = Integer.parseInt(screen.getAttribute("logicalScreenWidth")), h = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
                // The canvas size times the frame count bounds the pixels stored, and is computed
                // in long so the product cannot wrap. 512 by 512 with 64 frames is exactly
                // 16777216 and passes; a 65th frame fails.
                if (w < 1 || h < 1 || (long) w * h * count > 16777216L) throw new IOException("Book GIF decoded pixel limit exceeded");
                BufferedImage canvas = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                List<Frame> result = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    IIOMetadataNode image = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                    IIOMetadataNode descriptor = (IIOMetadataNode) image.getElementsByTagName("ImageDescriptor").item(0);
                    IIOMetadataNode control = (IIOMetadataNode) image.getElementsByTagName("GraphicControlExtension").item(0);
                    boolean transparent = control != null && control.getAttribute("transparentColorFlag").equalsIgnoreCase("TRUE");
                    // A frame whose transparent index equals the background index clears to
                    // transparent; otherwise clearing uses the background colour.
                    int clear = transparent && Integer.parseInt(control.getAttribute("transparentColorIndex")) == backgroundIndex ? 0 : background;
                    // Only the first frame paints the whole canvas; later frames compose over
                    // whatever earlier frames left.
                    if (i == 0) fill(canvas, 0, 0, w, h, clear);
                    int x = Integer.parseInt(descriptor.getAttribute("imageLeftPosition")), y = Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
                    if ((long) Integer.parseInt(descriptor.getAttribute("imageWidth")) * Integer.parseInt(descriptor.getAttribute("imageHeight")) > 16777216L) throw new IOException("Book GIF decoded pixel limit exceeded");
                    // The canvas is copied before drawing so that restoreToPrevious can roll back
                    // to the state this frame started from.
                    BufferedImage previous = copy(canvas), frame = reader.read(i);
                    Graphics2D graphics = canvas.createGraphics(); graphics.drawImage(frame, x, y, null); graphics.dispose();
                    // A copy is stored because the canvas keeps changing. GIF delays are in
                    // hundredths of a second: 5 gives 50 ms, and 0 or 1 is raised to 20 ms. A
                    // frame without a control block lasts 100 ms.
                    result.add(new Frame(copy(canvas), control == null ? 100 : Math.max(20, Integer.parseInt(control.getAttribute("delayTime")) * 10)));
                    // Disposal acts after the frame is stored, so it only shapes the next frame's
                    // starting canvas; any other method leaves the canvas as drawn.
                    String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
                    if (disposal.equals("restoreToPrevious")) canvas = previous;
                    else if (disposal.equals("restoreToBackgroundColor")) fill(canvas, x, y, frame.getWidth(), frame.getHeight(), clear);
                }
                return List.copyOf(result);
            } finally { reader.dispose(); }
        }
    }

    private static void fill(BufferedImage canvas, int x, int y, int w, int h, int color) {
        // The Src composite writes the colour including its alpha instead of blending, so clearing
        // to transparent erases pixels.
        Graphics2D graphics = canvas.createGraphics(); graphics.setComposite(AlphaComposite.Src); graphics.setColor(new Color(color, true)); graphics.fillRect(x, y, w, h); graphics.dispose();
    }
    private static BufferedImage copy(BufferedImage source) {
        BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = result.createGraphics(); graphics.drawImage(source, 0, 0, null); graphics.dispose(); return result;
    }

    public boolean playing() { return playing; }
    public int width() { return width; }
    public int height() { return height; }
    public int frame() { update(); return index; }
    /**
     * Pausing banks the running time into elapsed. Resuming works only while elapsed is below the
     * total of all delays, so a finished animation needs replay.
     */
    public void toggle() { update(); if (playing) { elapsed += Util.m_137550_() - started; playing = false; } else if (elapsed < delays.stream().mapToInt(Integer::intValue).sum()) { started = Util.m_137550_(); playing = true; } }
    public void replay() { index = 0; elapsed = 0; started = Util.m_137550_(); playing = true; }
    private void update() {
        // Each call rebuilds the index from frame zero by subtracting delays from the total time.
        // With delays 100, 100, 100, a time of 250 gives frame 2 with 50 left. At 300 the last
        // delay has passed, playback stops and elapsed is pinned to 300.
        if (!playing) return; long time = elapsed + Util.m_137550_() - started; index = 0;
        while (index < delays.size() - 1 && time >= delays.get(index)) time -= delays.get(index++);
        if (index == delays.size() - 1 && time >= delays.get(index)) { playing = false; elapsed = delays.stream().mapToInt(Integer::intValue).sum(); }
    }
    /**
     * The whole frame is stretched to the requested w by h rectangle.
     */
    public void draw(GuiGraphics graphics, int x, int y, int w, int h) { update(); graphics.m_280411_(textures.get(index), x, y, w, h, 0.0F, 0.0F, width, height, width, height); }
    /**
     * The list is cleared after release, so a second call does nothing.
     */
    @Override public void close() { TextureManager manager = Minecraft.m_91087_().m_91097_(); textures.forEach(manager::m_118513_); textures.clear(); }
}
