// Stand-in for the host platform: annotation
package org.jetbrains.annotations;

public @interface NonNls {
}
