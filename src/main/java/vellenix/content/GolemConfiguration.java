/*
 * Holds a golem's build (base material, optional custom material and task ids, installed core,
 * upgrade slots, decoration letters and eight toggle bits) and derives its combat, cargo, speed
 * and range stats from them. Stats come through properties(), which prefers a registered custom
 * material and otherwise uses the legacy material. save writes the extension keys and then the
 * legacy keys. load rebuilds the object from the legacy material, then applies the extension so
 * the upgrade array is sized for a custom material before saved upgrades are copied in. Addon data
 * is a per-id compound kept under a 64 KiB size ceiling.
 */
package vellenix.content;

import java.util.Arrays;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.config.TCConfig;

import thaumcraft.api.golems.GolemApi;

public class GolemConfiguration {
    private GolemMaterial material;
    /**
     * Maps each addon id string to that addon's compound; the setter replaces it as a whole
     * instead of editing it in place.
     */
    private CompoundTag addonData = new CompoundTag();
    private ResourceLocation customMaterial, customTask;
    private BlockState blockAppearance;
    private static final int MAX_ADDON_DATA_BYTES = 64 * 1024;

    /**
     * Returns a copy, so changes made by the caller don't reach the stored data.
     */
    public CompoundTag addonData(ResourceLocation id){
        return addonData.m_128469_(id.toString()).m_6426_();
    }

    /**
     * Works on a copy and swaps it in only after the size check, so a rejected value leaves the
     * previous data untouched; an empty value removes the id instead of storing an empty entry.
     */
    public void addonData(ResourceLocation id, CompoundTag value){
        CompoundTag next = addonData.m_6426_();
        if(value.m_128456_()) next.m_128473_(id.toString());
        else next.m_128365_(id.toString(), value.m_6426_());
        if(next.m_263179_() > MAX_ADDON_DATA_BYTES)
            throw new IllegalArgumentException("Golem addon data exceeds 64 KiB");
        addonData = next;
    }

    public ResourceLocation customMaterial(){ return customMaterial; }
    public ResourceLocation customTask(){ return customTask; }
    /**
     * True when either a built-in core or a custom task id is set.
     */
    public boolean hasTask(){ return coreType != null || customTask != null; }
    public BlockState blockAppearance(){ return blockAppearance; }
    /**
     * An unregistered custom material id falls back to the legacy material instead of failing.
     */
    public GolemApi.Material properties(){
        return customMaterial == null ? GolemApi.Material.legacy(material) :
            GolemApi.material(customMaterial).orElseGet(() -> GolemApi.Material.legacy(material));
    }

    /**
     * Sets all three fields, then grows the upgrade array to the new material's slot count plus
     * one when advanced, filling added slots with -1 (empty). It never shrinks, so entries beyond
     * the new count stay stored but fall outside the limit used by upgrades(int) and
     * installUpgrade; e.g. length 2 with a 4-slot custom material when advanced becomes 5, with
     * slots 2 to 4 empty.
     */
    public void extension(ResourceLocation customMaterial, ResourceLocation customTask,
                          BlockState blockAppearance){
        this.customMaterial = customMaterial;
        this.customTask = customTask;
        this.blockAppearance = blockAppearance;
        int slots = properties().upgrades() + (advanced ? 1 : 0);
        byte[] resized = Arrays.copyOf(upgrades, Math.max(upgrades.length, slots));
        if(slots > upgrades.length) Arrays.fill(resized, upgrades.length, slots, (byte)-1);
        upgrades = resized;
    }

    /**
     * Writes only the fields that are set, so a plain legacy golem gains no extra keys.
     */
    public void saveExtension(CompoundTag tag){
        if(!addonData.m_128456_()) tag.m_128365_("AddonData", addonData.m_6426_());
        if(customMaterial != null) tag.m_128359_("AddonMaterial", customMaterial.toString());
        if(customTask != null) tag.m_128359_("AddonTask", customTask.toString());
        if(blockAppearance != null) tag.m_128365_("BlockAppearance", NbtUtils.m_129202_(blockAppearance));
    }

    /**
     * Oversized stored addon data is reset to empty rather than rejected, so a bad tag can't stop
     * the golem loading; absent or malformed ids become null through optionalId.
     */
    public void loadExtension(CompoundTag tag){
        addonData = tag.m_128469_("AddonData").m_6426_();
        if(addonData.m_263179_() > MAX_ADDON_DATA_BYTES) addonData = new CompoundTag();
        extension(optionalId(tag, "AddonMaterial"), optionalId(tag, "AddonTask"),
            tag.m_128441_("BlockAppearance") ? NbtUtils.m_247651_(
                BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("BlockAppearance")) : null);
    }

    /**
     * Returns null for a key that isn't a string, is blank, doesn't parse as an id or has an empty
     * path.
     */
    private static ResourceLocation optionalId(CompoundTag tag, String key){
        // 8 is the NBT string tag id
        if(!tag.m_128425_(key, 8)) return null;
        String raw = tag.m_128461_(key);
        if(raw.isBlank()) return null;
        ResourceLocation value = ResourceLocation.m_135820_(raw);
        return value == null || value.m_135815_().isBlank() ? null : value;
    }
    private GolemCoreType coreType;
    private String decorations = "";
    /**
     * Eight flags packed into one byte; index 0 is the highest bit.
     */
    private byte toggles;
    /**
     * One byte per slot holding an upgrade type from 0 to 5, or -1 for empty.
     */
    private byte[] upgrades;
    private boolean advanced, axisAligned;

    public boolean axisAligned(){ return axisAligned; }
    public void axisAligned(boolean value){ axisAligned = value; }

    public GolemConfiguration(GolemMaterial material, boolean advanced){
        this.material = material;
        this.advanced = advanced;
        // Sized from the legacy material's slot count; extension may enlarge it later for a custom
        // material.
        upgrades = new byte[material.upgrades + (advanced ? 1 : 0)];
        Arrays.fill(upgrades, (byte)-1);
    }

    public GolemMaterial material(){ return material; }
    public boolean advanced(){ return advanced; }
    public GolemCoreType core(){ return coreType; }
    public boolean installCore(GolemCoreType type){
        if(coreType != null || type == null) return false;
        coreType = type;
        return true;
    }
    public void removeCore(){ coreType = null; }

    /**
     * Returns a copy, so callers can't write to the slots directly.
     */
    public byte[] upgrades(){ return upgrades.clone(); }
    public int displayedUpgrade(int slot){ return slot < 0 || slot >= upgrades.length ? -1 : upgrades[slot]; }

    /**
     * Counts only slots within the current material's limit, so entries past it are ignored.
     */
    public int upgrades(int type){
        int count = 0, limit = Math.min(upgrades.length, properties().upgrades() + (advanced ? 1 : 0));
        for(int i=0;i<limit;i++) if(upgrades[i] == type) count++;
        return count;
    }

    /**
     * Accepts types 0 to 5 with at most two of any type, placing the upgrade in the first empty
     * slot within the limit; returns false when no slot is free.
     */
    public boolean installUpgrade(int type){
        if(type < 0 || type > 5 || upgrades(type) >= 2) return false;
        for(int i=0;i<Math.min(upgrades.length, properties().upgrades()+(advanced?1:0));i++){
            if(displayedUpgrade(i) == -1){ upgrades[i] = (byte)type; return true; }
        }
        return false;
    }

    public String decorations(){ return decorations; }
    public boolean decorated(char upgrade){ return decorations.indexOf(upgrade) >= 0; }

    /**
     * Only the letters HGBFRVPM are accepted, each once, with at most one from each of the pairs
     * F/H, G/V and B/P; e.g. with F present, H is refused.
     */
    public boolean decorate(char upgrade){
        if("HGBFRVPM".indexOf(upgrade) < 0 || decorated(upgrade)) return false;
        for(String exclusive : new String[]{"FH", "GV", "BP"}) {
            if(exclusive.indexOf(upgrade) >= 0 && (decorated(exclusive.charAt(0)) || decorated(exclusive.charAt(1)))) return false;
        }
        decorations += upgrade;
        return true;
    }

    /**
     * Index 0 reads mask 0x80 and index 7 reads 0x01; out-of-range indexes read false.
     */
    public boolean toggle(int index){ return index >= 0 && index < 8 && (toggles & (1 << (7 - index))) != 0; }
    /**
     * Out-of-range indexes are ignored.
     */
    public void toggle(int index, boolean value){
        if(index < 0 || index >= 8) return;
        int mask = 1 << (7 - index);
        toggles = (byte)(value ? toggles | mask : toggles & ~mask);
    }

    /**
     * Each type-1 upgrade adds the base carry clamped to 4..16; e.g. carry 1 with two such
     * upgrades gives 1 + 4*2 = 9.
     */
    private int baseCarryLimit(){
        return properties().carry() + Math.min(16, Math.max(4, properties().carry())) * upgrades(1);
    }

    /**
     * Applies the server carry multiplier, capped at Integer.MAX_VALUE and floored at 1.
     */
    private static int scaledCargo(double base){
        return Math.max(1, (int)Math.min(Integer.MAX_VALUE,
            base * TCConfig.SERVER.golemCarryMultiplier.get()));
    }

    public int carryLimit(){ return scaledCargo(baseCarryLimit()); }

    /**
     * Takes the truncated square root of the item limit in units of 1000; e.g. base 9 gives 3 *
     * 1000 = 3000 before the multiplier.
     */
    public int fluidCarryLimit(){
        return scaledCargo((int)Math.sqrt(baseCarryLimit()) * 1000.0);
    }

    public int strength(){ return properties().strength() + upgrades(1); }
    /**
     * Type-1 upgrades count twice here, once through strength(); e.g. base strength 1 with one
     * upgrade and no M gives 2 + 2 + 1 = 5.
     */
    public int attackDamage(){ return 2 + strength() + upgrades(1) + (decorated('M') ? 2 : 0); }
    public int maxHealth(){ return properties().health() + (decorated('H') ? 5 : 0); }

    public int armor(int equipped){
        return Math.min(20, equipped + properties().armor() + (decorated('V') ? 1 : 0) + (decorated('P') ? 4 : 0));
    }

    /**
     * F shortens the delay to 66 percent, truncated, so 100 becomes 66.
     */
    public int regenerationDelay(){
        return decorated('F') ? (int)(properties().regenerationDelay() * .66f) : properties().regenerationDelay();
    }

    /**
     * E.g. one type-3 upgrade gives 20, G adds max(2, 1) = 2 for 22, and advanced adds max(4.4, 2)
     * for 26.4.
     */
    public float range(){
        float range = 16 + upgrades(3) * 4;
        if(decorated('G')) range += Math.max(range * .1f, 1);
        if(advanced) range += Math.max(range * .2f, 2);
        return range;
    }

    /**
     * Returns zero when paused or inactive. Otherwise the multipliers stack: B adds 10%, P takes
     * off 12%, each type-0 upgrade adds 15%, advanced adds 10%, sinking materials double in water,
     * and the server speed multiplier applies last.
     */
    public float movementSpeed(boolean paused, boolean inactive, boolean inWater){
        if(paused || inactive) return 0;
        float speed = properties().speed()*(decorated('B') ? 1.1f:1f);
        if(decorated('P')) speed *= .88f;
        speed *= 1 + upgrades(0) * 0.15f;
        if(advanced) speed *= 1.1f;
        if(inWater && properties().sinks()) speed *= 2f;
        return speed * TCConfig.SERVER.golemSpeedMultiplier.get().floatValue();
    }

    /**
     * A missing core is stored as -1, which GolemCoreType.fromLegacy maps back to null on load.
     */
    public void save(CompoundTag tag){
        saveExtension(tag);
        tag.m_128344_("GolemType", (byte)material.ordinal()); tag.m_128379_("advanced", advanced);
        tag.m_128344_("Core", (byte)(coreType == null ? -1 : coreType.ordinal())); tag.m_128359_("Decoration", decorations);
        tag.m_128382_("upgrades", upgrades); tag.m_128344_("toggles", toggles);
        tag.m_128379_("AxisAligned", axisAligned);
    }

    /**
     * loadExtension must run before the upgrades are copied, so the array already has the custom
     * material's size.
     */
    public static GolemConfiguration load(CompoundTag tag){
        GolemConfiguration config = new GolemConfiguration(GolemMaterial.fromLegacy(tag.m_128445_("GolemType")),
            tag.m_128471_("advanced"));
        config.loadExtension(tag);
        config.coreType = tag.m_128441_("Core") ? GolemCoreType.fromLegacy(tag.m_128445_("Core")) : null;
        config.decorations = tag.m_128461_("Decoration");
        config.toggles = tag.m_128445_("toggles");
        config.axisAligned = tag.m_128471_("AxisAligned");
        byte[] saved = tag.m_128463_("upgrades");
        // With a custom material the array also grows to fit a longer saved array, up to 33
        // entries, and the new entries start empty.
        if(config.customMaterial != null && saved.length > config.upgrades.length) {
            int old = config.upgrades.length;
            config.upgrades = Arrays.copyOf(config.upgrades, Math.min(33, saved.length));
            Arrays.fill(config.upgrades, old, config.upgrades.length, (byte)-1);
        }
        for(int i=0;i<Math.min(saved.length, config.upgrades.length);i++) {
            // Stored values outside 0..5 are cleared to -1.
            config.upgrades[i] = saved[i] < 0 || saved[i] > 5 ? -1 : saved[i];
        }
        return config;
    }
}
