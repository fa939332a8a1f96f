package vellenix.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a run of a tiled background into pieces that each lie within one copy of the texture.
 * Copies alternate with mirrored ones, so neighbouring copies meet without a seam; a mirrored
 * piece reads its texture backwards, from its start with a negative length.
 */
public final class MirroredBackground {
    /** A piece: where it starts in the run, how long it is, and the texture span it shows. */
    public record Span(int offset, int length, int textureStart, int textureLength) {
    }

    private MirroredBackground() {
    }

    /**
     * Pieces come out in order and their lengths add up to length. A length of 0 or less gives an
     * empty list, and textureSize must be positive. For example, start 10, length 30 and size 16
     * give (0, 6, 10, 6), (6, 16, 16, -16) and (22, 8, 0, 8).
     */
    public static List<Span> spans(int start, int length, int textureSize) {
        List<Span> spans = new ArrayList<>();
        int position = start;
        while (position < start + length) {
            // floorDiv and floorMod keep negative positions on the right copy: position -1 is copy
            // -1, texel 15, mirrored.
            int copy = Math.floorDiv(position, textureSize);
            int within = Math.floorMod(position, textureSize);
            int piece = Math.min(textureSize - within, start + length - position);
            boolean mirrored = Math.floorMod(copy, 2) == 1;
            spans.add(new Span(position - start, piece, mirrored ? textureSize - within : within, mirrored ? -piece : piece));
            position += piece;
        }
        return spans;
    }
}
