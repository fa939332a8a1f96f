package vellenix.research;

import java.util.ArrayList;
import java.util.List;

/**
 * The line of a browser link as points with a colour each: a slightly waving line from the
 * source node's centre to the target's, whose wave runs along it with the ticks. Complete links
 * are bright, links whose target is complete are dimmer, and incomplete ones are faint; sibling
 * links are violet.
 */
public final class ResearchBrowserLines {
    private static final int STEP = 4;

    public record Point(float x, float y, float red, float green, float blue, float alpha) {
    }

    private ResearchBrowserLines() {
    }

    public static List<Point> sample(ResearchBrowser.Link link, float ticks) {
        // Links run between node centres; nodes are 22 pixels square.
        float fromX = link.x() + 11, fromY = link.y() + 11;
        float toX = link.targetX() + 11, toY = link.targetY() + 11;
        float dx = toX - fromX, dy = toY - fromY;
        float length = (float) Math.hypot(dx, dy);
        // Gives about one point every 4 pixels and at least one segment, so a zero-length link
        // still yields two points.
        int segments = Math.max(1, (int) Math.ceil(length / STEP));
        // Unit normal to the line. It is zero when the ends meet, which also avoids dividing by
        // zero.
        float normalX = length == 0 ? 0 : -dy / length, normalY = length == 0 ? 0 : dx / length;
        // Siblings lower only red and green; blue stays at 1, which gives the violet.
        float red = link.kind() == ResearchBrowser.LinkKind.SIBLING ? 0.7F : 1.0F;
        float green = link.kind() == ResearchBrowser.LinkKind.SIBLING ? 0.5F : 1.0F;
        float alpha = switch (link.state()) {
            case COMPLETE -> 1.0F;
            case TARGET_COMPLETE -> 0.6F;
            case INCOMPLETE -> 0.3F;
        };
        List<Point> points = new ArrayList<>(segments + 1);
        for (int index = 0; index <= segments; index++) {
            // The sideways offset peaks at 1.5 pixels mid-line, and the ticks term makes the wave
            // travel along the line.
            float along = index / (float) segments;
            // The wave vanishes at both ends, so the line always meets its nodes.
            float wave = (float) (Math.sin(along * Math.PI) * Math.sin(along * length / 6.0 - ticks / 4.0)) * 1.5F;
            points.add(new Point(fromX + dx * along + normalX * wave, fromY + dy * along + normalY * wave,
                    red, green, 1.0F, alpha));
        }
        return points;
    }
}
