// Stand-in for Forge's ITag: the values of one loaded tag.
package net.minecraftforge.registries.tags;

public interface ITag<V> extends Iterable<V> {
    default boolean isEmpty() {
        return !iterator().hasNext();
    }
}
