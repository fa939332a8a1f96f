package vellenix.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The stacked planes seen through a linked mirror: a dark tunnel at the back and glowing fields in
 * front of it, each lying behind the mirror face and projected onto it from the eye, so they shift
 * with the view like real depth.
 */
final class MirrorPortalLayers {
    /**
     * One plane: how far behind the face it lies, how large its texture is drawn, how fast it
     * scrolls, its blend and its tint.
     */
    record Layer(boolean additive, double depth, double scale, double speed, float red, float green, float blue) {
    }

    /** The eye's projection onto one layer; texture coordinates are (s - translate) / q. */
    record Projection(double q, double translateS, double translateT) {
    }

    /**
     * Built once and unmodifiable, so every caller shares the same sixteen layers in the same
     * order.
     */
    private static final List<Layer> LAYERS = build();

    private MirrorPortalLayers() {
    }

    static List<Layer> layers() {
        return LAYERS;
    }

    private static List<Layer> build() {
        List<Layer> layers = new ArrayList<>();
        // The tunnel lies deepest and is drawn first, so every field blends over it.
        layers.add(new Layer(false, 8.0, 0.125, 0.0, 1f, 1f, 1f));
        // A fixed seed, so every mirror shows the same colours in every frame.
        Random random = new Random(0x6D6972726F72L);
        // Fifteen fields, i = 1 to 15. The first has depth 3.75, brightness 1/16, scale 0.0703125
        // and speed 1/15. The last has depth 0.25, brightness 1/2, scale 0.1796875 and speed 1.
        for (int i = 1; i < 16; i++) {
            // Back to front: each field is nearer the face, larger and brighter than the last.
            double depth = (16 - i) / 4.0;
            float brightness = 1f / (16 - i + 1);
            layers.add(new Layer(true, depth, 0.0625 * (1 + i / 8.0), 1.0 / (16 - i),
                    (random.nextFloat() * 0.5f + 0.1f) * brightness,
                    (random.nextFloat() * 0.5f + 0.4f) * brightness,
                    (random.nextFloat() * 0.5f + 0.5f) * brightness));
        }
        return List.copyOf(layers);
    }

    /**
     * Coordinates are camera-relative except cameraS and cameraT, the camera's world position, which
     * pin the layers to the world instead of to the eye. Returns null when the eye is on or behind
     * the face, where no depth can be seen.
     */
    static Projection projection(Layer layer, double plane, double viewDepth, double viewS, double viewT,
                                 double cameraS, double cameraT, boolean positive) {
        // positive means the face looks toward lower coordinates, so the eye must be below the plane.
        double gap = positive ? plane - viewDepth : viewDepth - plane;
        // A gap of exactly zero would give q = 0, and the caller divides by q.
        if (gap <= 0.0) return null;
        // A point on the face at s sees the layer at eye + (s - eye) / q.
        double q = gap / (gap + layer.depth());
        // For gap > 0 and depth > 0, q lies strictly between 0 and 1. Gap 1 before a layer at
        // depth 3 gives q = 0.25, so a face offset from the eye reaches four times as far across
        // the layer. (s - translate) / q works out to eye + (s - eye) / q + camera.
        return new Projection(q, viewS * (1.0 - q) - cameraS * q, viewT * (1.0 - q) - cameraT * q);
    }

    /**
     * Homogeneous texture coordinates (u × q, v × q, q) for a face point at (s, t); the caller divides
     * by the third, so the projection stays correct across the quad.
     */
    static double[] textureCoordinates(Layer layer, double s, double t, double q, double translateS,
                                       double translateT, long time) {
        // One scroll period is 20 seconds at speed 1.
        double scroll = (time % 20000L) / 20000.0 * layer.speed();
        // After the caller divides by q, u is (s - translateS) × scale / q + scroll. Scroll is
        // multiplied by q so it comes out as a plain offset.
        return new double[] {
            (s - translateS) * layer.scale() + scroll * q,
            (t - translateT) * layer.scale() + scroll * q,
            q
        };
    }
}
