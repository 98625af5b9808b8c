// Stand-in for the host platform: something that code declares and refers to
package com.intellij.model;

public interface Symbol {
}
