package vellenix.client;

/** Mesh data read from the mod's OBJ models, as the renderers feed it to a vertex buffer. */
final class ScannerMesh {
    /** One corner: position, texture coordinate (v already flipped to texture space) and normal. */
    record Vertex(float x, float y, float z, float u, float v, float nx, float ny, float nz) {
    }

    /**
     * Holds only the Vertex record and is never instantiated.
     */
    private ScannerMesh() {
    }
}
