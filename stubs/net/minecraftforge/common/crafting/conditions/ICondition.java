// Stand-in for Forge's ICondition: a test that decides whether a data entry is loaded.
package net.minecraftforge.common.crafting.conditions;

import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface ICondition {
    ResourceLocation getID();

    boolean test(IContext context);

    /** What a condition may look at: the tags of the data being loaded. */
    interface IContext {
        /** No tags at all: every tag reads as empty. */
        IContext EMPTY = new IContext() {
            @Override
            public <T> Collection<T> getTag(TagKey<T> key) {
                return List.of();
            }
        };

        <T> Collection<T> getTag(TagKey<T> key);
    }
}
