// Stand-in for the host platform: annotation
package org.jetbrains.annotations;

import java.lang.annotation.*;

/**
 * The real annotation also declares a value element.
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE})
public @interface Nullable {}
