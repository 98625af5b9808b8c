/*
 * Converts a Sorbet `sig { ... }` block into an RSignature by reading the call chain written as
 * the block's first statement. parse checks the shape of the block call, unwind flattens a chained
 * call such as params(...).returns(...) into a list ordered from the innermost call outward, and
 * signature walks that list to collect named parameter types and the result type. type maps one
 * type expression to a SerializableType: constants and plain references, nil, generic indexing
 * like T::Hash[K, V], and the T.nilable, T.any, T.untyped and T.proc calls. For T.proc it runs
 * signature again on the proc's own chain. Any piece that cannot be read makes the whole result
 * null.
 */
package org.jetbrains.plugins.ruby.sorbet;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableProcType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

public final class SorbetSigParser {
  /**
   * Shared nil type, used both for a bare nil and as the extra member that T.nilable adds to a
   * union.
   */
  private static final SerializableType NIL = classType("nil", List.of());

  private SorbetSigParser() {
  }

  @Nullable
  public static RSignature parse(@NotNull PsiElement element) {
    // Only a receiverless call named sig that has a block qualifies, so obj.sig { } is rejected.
    if (!(element instanceof RBlockCall call) || !"sig".equals(call.getCommand()) || call.getReceiver() != null) return null;
    final RCompoundStatement body = PsiTreeUtil.findChildOfType(call.getBlock(), RCompoundStatement.class);
    final List<RPossibleCall> links = new ArrayList<>();
    // Only the first direct statement of the body is read, and unwind must return null, meaning
    // the chain ends at a receiverless call; a chain rooted at a constant or any other non-call
    // receiver gives null. For params(a: X).returns(Y) the links become [params, returns].
    return body != null && unwind(PsiTreeUtil.getChildOfType(body, RPsiElement.class), links) == null ? signature(links) : null;
  }

  @Nullable
  private static PsiElement unwind(@Nullable PsiElement element, @NotNull List<RPossibleCall> links) {
    while (element instanceof RPossibleCall call) {
      links.add(0, call);
      element = call.getReceiver();
    }
    return element;
  }

  @Nullable
  private static RSignature signature(@NotNull List<RPossibleCall> links) {
    final List<RSignature.TypedArgument> parameters = new ArrayList<>();
    SerializableType result = null;
    for (RPossibleCall link : links) {
      final List<RPsiElement> arguments = link.getArguments();
      // String.valueOf turns a null command into the text null, which falls through to the default
      // branch.
      switch (String.valueOf(link.getCommand())) {
        case "params" -> {
          for (RPsiElement argument : arguments) {
            // Every params argument must be a hash of name-to-type pairs; a single positional
            // argument rejects the whole signature.
            if (!(argument instanceof RAssocList list)) return null;
            for (RAssoc assoc : list.getAssocElements()) {
              final SerializableType type = type(assoc.getValue());
              if (type == null || assoc.getKeyText() == null) return null;
              // A leading colon is dropped from the key text so that the parameter name is bare.
              parameters.add(new RSignature.TypedArgument(assoc.getKeyText().replaceFirst("^:", ""), type));
            }
          }
        }
        case "returns" -> {
          // returns needs exactly one argument that parses as a type, so returns(1) or returns()
          // fails.
          result = arguments.size() == 1 ? type(arguments.get(0)) : null;
          if (result == null) return null;
        }
        case "void" -> result = classType("void", List.of());
        default -> {
        }
      }
    }
    return result == null ? null : new RSignature(parameters, result);
  }

  @Nullable
  private static SerializableType type(@Nullable PsiElement element) {
    // Checks run in order: constants and references that are not calls become class types, and
    // classType drops any leading T:: from their text.
    if (element instanceof RConstant || element instanceof RReference && !(element instanceof RPossibleCall)) {
      return classType(element.getText(), List.of());
    }
    if (element instanceof RPseudoConstant && element.getText().equals("nil")) return NIL;
    // Generic indexing: for T::Hash[Symbol, T.untyped], the receiver text T::Hash becomes Hash and
    // the indexes become [Symbol, untyped]. An unreadable index or a missing receiver gives null.
    if (element instanceof RArrayIndexing indexing) {
      final List<SerializableType> parameters = types(indexing.getIndexes());
      return parameters == null || indexing.getReceiver() == null ? null : classType(indexing.getReceiver().getText(), parameters);
    }
    // Anything else must be a call chain rooted at T, and only the first call after T decides the
    // kind. That call's arguments are converted up front, so T.any(String, 1) fails on the
    // literal.
    final List<RPossibleCall> links = new ArrayList<>();
    final PsiElement root = unwind(element, links);
    if (root == null || !root.getText().equals("T") || links.isEmpty()) return null;
    final List<SerializableType> arguments = types(links.get(0).getArguments());
    if (arguments == null) return null;
    return switch (String.valueOf(links.get(0).getCommand())) {
      // nilable takes exactly one type, so T.nilable(Integer) becomes the union of Integer and
      // nil.
      case "nilable" -> arguments.size() == 1 ? SerializableTypeUtil.createUnionType(List.of(arguments.get(0), NIL)) : null;
      case "any" -> SerializableTypeUtil.createUnionType(arguments);
      case "untyped" -> SerializableTypeUtil.EMPTY;
      // For proc, the whole chain goes through signature, the proc link included; signature
      // ignores proc and reads the params and returns links. Only the parameter types are kept and
      // their names are dropped. A proc with neither returns nor void is rejected.
      case "proc" -> {
        final RSignature signature = signature(links);
        yield signature == null ? null : new SerializableProcType(ContainerUtil.map(signature.getParameterTypes(), it -> it.type), signature.getReturnType());
      }
      default -> null;
    };
  }

  @Nullable
  private static List<SerializableType> types(@NotNull List<RPsiElement> elements) {
    final List<SerializableType> types = new ArrayList<>();
    for (RPsiElement element : elements) {
      final SerializableType type = type(element);
      if (type == null) return null;
      types.add(type);
    }
    return types;
  }

  @NotNull
  private static SerializableType classType(@NotNull String name, @NotNull List<SerializableType> parameters) {
    return new SerializableTypeUtil.ClassType(name.replaceFirst("^T::", ""), parameters);
  }
}
