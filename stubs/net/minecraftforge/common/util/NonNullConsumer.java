// Stand-in for Forge's NonNullConsumer: a consumer that is never handed null.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(T value);
}
