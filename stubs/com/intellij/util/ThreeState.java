// Stand-in for the host platform: three states
package com.intellij.util;

public enum ThreeState { YES, NO, UNSURE }
