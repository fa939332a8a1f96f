// Stand-in for the game's VillagerData: a villager's profession and its level, one (novice) to five (master).
package net.minecraft.world.entity.npc;

/**
 * The game's data also holds a villager type.
 */
public class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    /** getProfession */
    public VillagerProfession m_35571_() {
        return profession;
    }

    /** getLevel */
    public int m_35576_() {
        return level;
    }

    /** setProfession */
    public VillagerData m_35565_(VillagerProfession profession) {
        return new VillagerData(profession, level);
    }

    /** setLevel */
    public VillagerData m_35561_(int level) {
        return new VillagerData(profession, level);
    }
}
