/*
 * A runtime-retained annotation with an int element and an array element, both defaulted.
 */
package shop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Audited {
    int level() default 1;
    String[] tags() default {};
}
