// Stand-in for Forge's ObfuscationReflectionHelper: sets a field by its name through reflection,
// looking up the class and its superclasses.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

public final class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {
    }

    public static <T, E> void setPrivateValue(Class<? super T> type, T instance, E value, String name) {
        try {
            // The name is used as given; Forge first remaps it.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(instance, value);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Cannot set field " + name + " of " + type.getName(), error);
        }
    }
}
