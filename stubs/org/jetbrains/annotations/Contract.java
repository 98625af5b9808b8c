// Stand-in for the host platform: annotation
package org.jetbrains.annotations;

import java.lang.annotation.*;

/**
 * The real annotation also allows constructors and has a mutates element.
 */
@Target(ElementType.METHOD)
public @interface Contract {
  String value() default "";

  boolean pure() default false;
}
