// Stand-in for the host platform: a symbol
package com.intellij.model;

public interface Symbol {
}
