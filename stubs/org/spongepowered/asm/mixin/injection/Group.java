// Stand-in for Mixin's @Group: injectors sharing a name, of which min to max must land.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Group {
    String name() default "";

    int min() default 0;

    int max() default -1;
}
