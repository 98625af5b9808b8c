// Stand-in for the host platform: an illegal PSI operation
package com.intellij.util;

public class IncorrectOperationException extends RuntimeException {
}
