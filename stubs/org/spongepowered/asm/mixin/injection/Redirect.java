// Stand-in for Mixin's @Redirect: replaces one call or construction inside the named methods.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Redirect {
    String[] method() default {};

    At at();

    int require() default -1;

    boolean remap() default true;
}
