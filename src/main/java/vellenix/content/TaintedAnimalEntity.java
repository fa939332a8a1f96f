package vellenix.content;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** An animal the taint has taken: a hostile mob of the taint, of the kind it once was. */
public abstract class TaintedAnimalEntity extends Monster implements TaintedMob {
    /**
     * Each kind holds the base health and movement speed for its type's attributes.
     */
    public enum Kind {
        CREEPER(20.0, 0.25);

        private final double health;
        private final double speed;

        Kind(double health, double speed) {
            this.health = health;
            this.speed = speed;
        }
    }

    /** The kind names what the animal was; its type was given the kind's attributes. */
    protected TaintedAnimalEntity(EntityType<? extends TaintedAnimalEntity> type, Level level, Kind kind) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes(Kind kind) {
        // The kind sets health and speed; every other attribute keeps the Monster defaults.
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, kind.health).m_22268_(Attributes.f_22279_, kind.speed);
    }
}
