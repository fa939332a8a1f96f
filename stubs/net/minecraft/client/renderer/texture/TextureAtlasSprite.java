// Stand-in for the game's TextureAtlasSprite: one texture's place in an atlas. The host packs no
// atlas, so every sprite spans the whole of it.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    /** getU0 */
    public float m_118409_() {
        return 0.0F;
    }

    /** getU1 */
    public float m_118410_() {
        return 1.0F;
    }

    /** getV0 */
    public float m_118411_() {
        return 0.0F;
    }

    /** getV1 */
    public float m_118412_() {
        return 1.0F;
    }

    /** getU: a u coordinate in 0..16 sprite units, as a place in the atlas */
    public float m_118367_(double u) {
        return (float) (u / 16.0D);
    }

    /** getV: a v coordinate in 0..16 sprite units, as a place in the atlas */
    public float m_118393_(double v) {
        return (float) (v / 16.0D);
    }
}
