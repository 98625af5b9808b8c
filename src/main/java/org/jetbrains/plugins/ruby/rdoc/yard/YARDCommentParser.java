/*
 * Turns the doc comments above a PSI element into a list of YARD tag objects. parse feeds the
 * comments to a YARDPsiLexer, and parseBlock walks the lines, sending tag lines to parseTag and
 * appending other lines to text. parseTag reads the tag word and then, as the tag requires, a
 * name, a [type] and a fake PSI anchor. It then reads the rest of the line and any more-indented
 * lines, which become the description or, for @overload and @! directives, nested tags. Bracketed
 * type text is read by a small recursive-descent parser into union types.
 */
package org.jetbrains.plugins.ruby.rdoc.yard;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.AccessType;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbolArguments;
import org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.YARDFakePsiFactory;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.*;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;

public final class YARDCommentParser {
  private final YARDPsiLexer myLexer;
  /**
   * Parent offset just past the last non-whitespace token consumed; each tag's range ends here.
   */
  private int myEnd;
  /**
   * Type text and read position shared by parseType, types, typesUpTo and at, and reset by each
   * parseType call.
   */
  private String myTypeText;
  private int myTypePos;

  private YARDCommentParser(@NotNull YARDPsiLexer lexer) {
    myLexer = lexer;
  }

  @NotNull
  public static List<YARDTag> parse(@NotNull PsiElement element) {
    final List<PsiComment> comments = RubyCommentsUtilCore.getDocComments(element);
    final List<YARDTag> tags = new ArrayList<>();
    // With no comments, no lexer is built and the list stays empty; the indent of -1 is below any
    // non-negative indent, so the top level reads to the end.
    if (!comments.isEmpty()) new YARDCommentParser(new YARDPsiLexer(comments)).parseBlock(-1, tags, new StringBuilder());
    return tags;
  }

  private void parseBlock(int indent, @Nullable List<YARDTag> tags, @NotNull StringBuilder text) {
    for (IElementType type; (type = myLexer.getNonWhitespaceTokenType()) != null; ) {
      // A non-blank line indented no deeper than the owning tag ends this block; EOL tokens never
      // end it.
      if (type != RDocTokenTypes.EOL && myLexer.getLastIndent() <= indent) return;
      // Tags are parsed only where children are collected; otherwise, as under @param, a tag line
      // joins the description text, and unknown tags parse to null and are dropped.
      if (type == RDocTokenTypes.TAG && tags != null) ContainerUtil.addIfNotNull(tags, parseTag());
      else readLine(text);
    }
  }

  @Nullable
  private YARDTag parseTag() {
    // Indent and offset are captured before take() moves past the tag word.
    final int indent = myLexer.getLastIndent();
    final int start = myLexer.getOffsetInParent();
    final String tag = take();
    myLexer.passEols();
    String type = null;
    String name = "";
    RangeInDocumentFakePsiElement psi = null;
    MethodNameFakePsiElement nameElement = null;
    final StringBuilder text = new StringBuilder();
    final StringBuilder signature = new StringBuilder();
    // Text after the tag becomes the description, except for method directives, where it is
    // collected as the signature.
    StringBuilder line = text;
    switch (tag) {
      case "@option" -> {
        name = word();
        // Reads the hash parameter name, then the [type], then the option key as the anchor, as in
        // "@option opts [String] :name".
        type = bracket();
        psi = fake(YARDFakePsiFactory.DEFAULT);
      }
      case "@overload", "@!method" -> {
        nameElement = fake(YARDFakePsiFactory.METHOD_NAME);
        line = signature;
      }
      case "@!attribute" -> {
        type = bracket();
        psi = fake(YARDFakePsiFactory.DEFAULT);
      }
      // These tags take only a type, with no name or anchor.
      case "@return", "@yield" -> type = bracket();
      default -> {
        type = bracket();
        psi = fake(YARDFakePsiFactory.DEFAULT);
        // The type may come before or after the name, so "@param [String] x" and "@param x
        // [String]" give the same result.
        if (type == null) type = bracket();
      }
    }
    readLine(line);
    final List<YARDTag> children = new ArrayList<>();
    // Only @overload and @!-directives collect nested tags; for other tags, deeper lines join the
    // description.
    parseBlock(indent, tag.equals("@overload") || tag.startsWith("@!") ? children : null, text);
    final String description = text.toString().trim();
    // The range spans from the tag word to the last non-whitespace token read, nested lines
    // included.
    final RangeInDocumentFakePsiElement range = new RangeInDocumentFakePsiElement(myLexer.getCommentsParent(), TextRange.create(start, myEnd));
    final String psiName = psi == null ? "" : psi.getName();
    // A "required," prefix (9 characters) marks a required option and is cut off before type
    // parsing, so "[required, String]" leaves " String".
    final boolean required = type != null && type.startsWith("required,");
    final SerializableType serializableType = parseType(required ? type.substring(9) : type);
    return switch (tag) {
      case "@param" -> new YARDParamTag(psi, psiName, serializableType, description, range);
      case "@yieldparam" -> new YARDYieldparamTag(psi, psiName, serializableType, description);
      case "@attr", "@attr_reader", "@attr_writer" ->
        new YARDAttrTag(psi, psiName, YARDAttrTag.getAccessTypeFromTagName(tag), serializableType, description);
      case "@option" -> new YARDOptionTag(psi, name, serializableType, description, psiName.replaceFirst("^:", ""), required);
      case "@return" -> new YARDReturnTag(range, serializableType, description);
      // Splits the bracketed names on commas, so "[a, b]" gives "a" and "b".
      case "@yield" -> new YardYieldTag(range, type == null ? List.of() : Arrays.stream(type.split(",")).map(String::trim).toList());
      case "@overload", "@!method" -> {
        final String methodName = nameElement == null ? "" : nameElement.getName();
        final DocumentationMethodSymbolArguments arguments = new DocumentationMethodSymbolArguments(signature.toString().trim());
        yield tag.equals("@overload")
              ? new YARDOverloadDirective(range, nameElement, methodName, arguments, description, children)
              : new YARDMethodDirective(range, nameElement, methodName, arguments, description, children);
      }
      case "@!attribute" -> {
        // A missing or unrecognized mode falls back to ACCESSOR.
        final AccessType accessType = type == null ? null : YARDAttrTag.getAccessTypeFromModeName(type);
        yield new YARDAttributeDirective(psi, psiName, accessType == null ? AccessType.ACCESSOR : accessType, description, children);
      }
      // Unknown tags give null, which parseBlock drops.
      default -> null;
    };
  }

  /**
   * Appends every token up to the end of the current line, whitespace included, then a newline,
   * and steps past the EOL.
   */
  private void readLine(@NotNull StringBuilder text) {
    while (myLexer.getTokenType() != null && myLexer.getTokenType() != RDocTokenTypes.EOL) text.append(take());
    text.append('\n');
    myLexer.advance();
  }

  @NotNull
  private String take() {
    final String text = myLexer.getTokenText();
    // Whitespace does not move myEnd, so a tag's range ends at real content.
    if (myLexer.getTokenType() != RDocTokenTypes.WHITESPACE) myEnd = myLexer.getOffsetInParent() + text.length();
    myLexer.advance();
    return text;
  }

  @NotNull
  private String word() {
    // If the current token is not text, this returns an empty name and consumes nothing.
    if (myLexer.getTokenType() != RDocTokenTypes.TEXT) return "";
    final String word = take();
    myLexer.passEols();
    return word;
  }

  @Nullable
  private <T extends RangeInDocumentFakePsiElement> T fake(@NotNull YARDFakePsiFactory<T> factory) {
    // Without a text token, no anchor is made and the lexer does not move; otherwise the anchor's
    // end counts toward the tag's end offset.
    if (myLexer.getTokenType() != RDocTokenTypes.TEXT) return null;
    myEnd = myLexer.getOffsetInParent() + myLexer.getTokenText().length();
    return myLexer.advanceAndCreateFakePsi(factory);
  }

  @Nullable
  private String bracket() {
    // Returns null unless the current token is [.
    if (myLexer.getTokenType() != RDocTokenTypes.LBRACKET) return null;
    final StringBuilder text = new StringBuilder();
    int depth = 0;
    // Takes tokens until the brackets balance, so "[Array[String]]" stays whole; a line end stops
    // early.
    do {
      final IElementType type = myLexer.getTokenType();
      if (type == null || type == RDocTokenTypes.EOL) break;
      depth += type == RDocTokenTypes.LBRACKET ? 1 : type == RDocTokenTypes.RBRACKET ? -1 : 0;
      text.append(take());
    }
    while (depth > 0);
    myLexer.passEols();
    // Strips the outer [ and, if the brackets closed, the final ]; an unclosed "[String" at line
    // end gives "String".
    return text.substring(1, text.length() - (depth == 0 ? 1 : 0));
  }

  @NotNull
  private SerializableType parseType(@Nullable String text) {
    // No bracketed type gives the empty type.
    if (text == null) return SerializableTypeUtil.EMPTY;
    myTypeText = text;
    myTypePos = 0;
    // For "String, Array<Integer>" the top-level list holds two class types, which are joined into
    // one union.
    return SerializableTypeUtil.createUnionType(types());
  }

  @NotNull
  private List<SerializableType> types() {
    final List<SerializableType> result = new ArrayList<>();
    do {
      // Reads a name up to any of < > ( ) { } , = and trims it, so "Array<String>" gives the name
      // "Array".
      final int start = myTypePos;
      while (myTypePos < myTypeText.length() && "<>(){},=".indexOf(myTypeText.charAt(myTypePos)) < 0) myTypePos++;
      final String name = myTypeText.substring(start, myTypePos).trim();
      List<SerializableType> parameters = List.of();
      // "Array<A, B>" gives one parameter, the union of A and B.
      if (at('<')) {
        parameters = List.of(SerializableTypeUtil.createUnionType(typesUpTo('>')));
      }
      else if (at('(')) {
        parameters = typesUpTo(')');
      }
      else if (at('{')) {
        final SerializableType key = SerializableTypeUtil.createUnionType(typesUpTo('='));
        at('>');
        parameters = List.of(key, SerializableTypeUtil.createUnionType(typesUpTo('}')));
      }
      // An empty name adds no type, so "(String)" alone yields an empty list.
      if (!name.isEmpty()) result.add(new SerializableTypeUtil.ClassType(name, parameters));
    }
    while (at(','));
    return result;
  }

  @NotNull
  private List<SerializableType> typesUpTo(char close) {
    final List<SerializableType> result = types();
    // The closing character is consumed only if present, so unclosed input such as "Array<String"
    // still parses.
    at(close);
    return result;
  }

  /**
   * Consumes c only when it comes next; callers use the result to choose a branch.
   */
  private boolean at(char c) {
    final boolean result = myTypePos < myTypeText.length() && myTypeText.charAt(myTypePos) == c;
    if (result) myTypePos++;
    return result;
  }
}
