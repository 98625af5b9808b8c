// Stand-in for the host platform: PSI tree search
package com.intellij.psi.util;

import com.intellij.psi.*;
import java.util.*;

public final class PsiTreeUtil {
  private static PsiElement up(PsiElement e) { return e instanceof PsiFile ? null : e.getParent(); }
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) { return getParentOfType(element, aClass, true); }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    for (PsiElement e = element == null || !strict ? element : up(element); e != null; e = up(e)) if (aClass.isInstance(e)) return aClass.cast(e);
    return null;
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
    for (PsiElement e = element == null ? null : up(element); e != null; e = up(e)) for (Class<? extends T> c : classes) if (c.isInstance(e)) return (T)e;
    return null;
  }

  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    List<T> children = getChildrenOfTypeAsList(element, aClass);
    return children.isEmpty() ? null : children.get(0);
  }

  public static <T extends PsiElement> List<T> getChildrenOfTypeAsList(PsiElement element, Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    for (PsiElement c = element == null ? null : element.getFirstChild(); c != null; c = c.getNextSibling()) if (aClass.isInstance(c)) result.add(aClass.cast(c));
    return result;
  }

  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass) {
    Collection<T> all = findChildrenOfType(element, aClass);
    return all.isEmpty() ? null : all.iterator().next();
  }

  public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    for (PsiElement c = element == null ? null : element.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (aClass.isInstance(c)) result.add(aClass.cast(c));
      result.addAll(findChildrenOfType(c, aClass));
    }
    return result;
  }

  public static <T extends PsiElement> T getPrevSiblingOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getPrevSibling(); e != null; e = e.getPrevSibling()) if (aClass.isInstance(e)) return aClass.cast(e);
    return null;
  }

  public static PsiElement findCommonParent(PsiElement e1, PsiElement e2) {
    for (PsiElement e = e1; e != null; e = up(e)) if (isAncestor(e, e2, false)) return e;
    return null;
  }

  /**
   * This stub compares by identity and never climbs past a file, while the platform uses equals
   * and climbs past the file when the ancestor is a directory.
   */
  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    for (PsiElement e = ancestor == null || strict ? up(element) : element; ancestor != null && e != null; e = up(e)) if (e == ancestor) return true;
    return false;
  }
}
