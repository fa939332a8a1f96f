// Stand-in for the game's @GameTest: a static method taking a GameTestHelper; the host's templates are empty boxes.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /**
     * Only two of the game's attributes; batch, required and setupTicks are absent here.
     */
    String template() default "";

    int timeoutTicks() default 100;
}
