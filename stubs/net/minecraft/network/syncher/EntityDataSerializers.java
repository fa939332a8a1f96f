// Stand-in for the game's EntityDataSerializers: the kinds of synced values this mod declares.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>() {};
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};
    /** COMPOUND_TAG: a tag is changed in place, so each value is copied */
    public static final EntityDataSerializer<net.minecraft.nbt.CompoundTag> f_135042_ = new EntityDataSerializer<>() {
        @Override
        public net.minecraft.nbt.CompoundTag m_7020_(net.minecraft.nbt.CompoundTag value) {
            return value.m_6426_();
        }
    };
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {};
}
