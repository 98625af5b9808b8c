// Stand-in for the host platform: presentable metadata
package com.intellij.psi.meta;

import javax.swing.Icon;

public interface PsiPresentableMetaData extends PsiMetaData {
  String getTypeName();
  Icon getIcon();
}
