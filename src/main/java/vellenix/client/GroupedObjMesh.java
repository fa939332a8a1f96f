package vellenix.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An OBJ model split by its groups, each a flat list of quad corners in file order, so a renderer
 * can draw one group or all of them straight into a quad buffer.
 */
record GroupedObjMesh(Map<String, List<ScannerMesh.Vertex>> groups) {
    static GroupedObjMesh read(Reader source) throws IOException {
        List<float[]> positions = new ArrayList<>();
        List<float[]> textures = new ArrayList<>();
        List<float[]> normals = new ArrayList<>();
        Map<String, List<ScannerMesh.Vertex>> groups = new LinkedHashMap<>();
        // Faces before any g or o line belong to an unnamed group.
        List<ScannerMesh.Vertex> group = null;
        BufferedReader reader = new BufferedReader(source);
        for (String line; (line = reader.readLine()) != null; ) {
            // A blank line splits into a single empty part, which falls to default and is skipped.
            String[] parts = line.trim().split("\\s+");
            switch (parts[0]) {
                case "v" -> positions.add(floats(parts));
                case "vt" -> textures.add(floats(parts));
                case "vn" -> normals.add(floats(parts));
                // A repeated name adds to the group it already has. A bare g or o goes to the
                // unnamed group.
                case "g", "o" -> group = groups.computeIfAbsent(parts.length > 1 ? parts[1] : "", name -> new ArrayList<>());
                case "f" -> {
                    if (group == null) group = groups.computeIfAbsent("", name -> new ArrayList<>());
                    List<ScannerMesh.Vertex> corners = new ArrayList<>();
                    for (int i = 1; i < parts.length; i++) corners.add(corner(parts[i], positions, textures, normals));
                    // Buffers take quads: a triangle repeats its last corner, and larger faces are
                    // fanned from their first corner into quads.
                    for (int i = 1; i + 1 < corners.size(); i += 2) {
                        // A pentagon 0 to 4 gives the quads 0,1,2,3 and 0,3,4,4, and a triangle
                        // gives 0,1,2,2. Faces of fewer than three corners add nothing.
                        group.add(corners.get(0));
                        group.add(corners.get(i));
                        group.add(corners.get(i + 1));
                        group.add(corners.get(Math.min(i + 2, corners.size() - 1)));
                    }
                }
                default -> {
                }
            }
        }
        // Made unmodifiable because the cached mesh is shared by every caller.
        groups.replaceAll((name, vertices) -> List.copyOf(vertices));
        return new GroupedObjMesh(Collections.unmodifiableMap(groups));
    }

    private static float[] floats(String[] parts) {
        // Keeps every number after the keyword. A vt with a third value keeps it, but only the
        // first two are read.
        float[] values = new float[parts.length - 1];
        for (int i = 1; i < parts.length; i++) values[i - 1] = Float.parseFloat(parts[i]);
        return values;
    }

    /** Reads one v/vt/vn reference; OBJ indices start at 1, and negative ones count from the end. */
    private static ScannerMesh.Vertex corner(String reference, List<float[]> positions, List<float[]> textures,
                                             List<float[]> normals) {
        // The -1 limit keeps empty fields, so "1//3" still has its normal in the third place.
        String[] index = reference.split("/", -1);
        float[] position = at(positions, index[0]);
        // A missing texture reads as 0,0 (v 1 after the flip), and a missing normal as straight
        // up.
        float[] texture = index.length > 1 && !index[1].isEmpty() ? at(textures, index[1]) : new float[] {0, 0};
        float[] normal = index.length > 2 && !index[2].isEmpty() ? at(normals, index[2]) : new float[] {0, 1, 0};
        // OBJ counts v from the bottom of the texture, the game from the top.
        return new ScannerMesh.Vertex(position[0], position[1], position[2], texture[0], 1 - texture[1],
                normal[0], normal[1], normal[2]);
    }

    private static float[] at(List<float[]> values, String index) {
        int i = Integer.parseInt(index);
        // Index 1 is the first value and -1 the last. An index out of range throws.
        return values.get(i < 0 ? values.size() + i : i - 1);
    }
}
