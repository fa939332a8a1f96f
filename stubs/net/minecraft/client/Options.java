// Stand-in for the game's Options: the settings the mod reads, at the game's defaults.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    /**
     * Fixed in this stub; the game's Options can change the camera type.
     */
    private final CameraType cameraType = CameraType.FIRST_PERSON;
    /** keySwapOffhand */
    public final KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", 70, "key.categories.inventory");
    /** keyShift: sneak, left shift */
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    /** keyInventory */
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    /** languageCode */
    public String f_92075_ = "en_us";
    /** advancedItemTooltips */
    public boolean f_92125_;
    /** hideGui: F1 hides the HUD */
    public boolean f_92062_;

    /** getCameraType */
    public CameraType m_92176_() {
        return cameraType;
    }

    /** fov */
    public OptionInstance<Integer> m_231837_() {
        return fov;
    }

    /** particles */
    public OptionInstance<ParticleStatus> m_231929_() {
        return particles;
    }

    /** keyUse: the right mouse button (GLFW's button 1) */
    public final KeyMapping f_92095_ = new KeyMapping("key.use", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 1, "key.categories.gameplay");

    /** keyAttack: the left mouse button (GLFW's button 0) */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 0, "key.categories.gameplay");

    /** keyMappings: the game's own keys, then those the mods registered through RegisterKeyMappingsEvent */
    public java.util.List<KeyMapping> keyMappings() {
        java.util.List<KeyMapping> all = new java.util.ArrayList<>(java.util.List.of(f_92095_, f_92096_, f_92090_, f_92093_, f_92092_));
        all.addAll(net.minecraftforge.client.event.RegisterKeyMappingsEvent.registered());
        return all;
    }
}
