/*
 * Declares shared call-type constants for core Ruby commands, plain command-name strings, and
 * static predicates that classify a call by comparing its call type against those constants,
 * mostly by reference. The include, prepend and extend checks also accept a send call whose
 * recorded data names the matching method. The attribute helpers find the call that owns an
 * argument through RCallNavigator and only accept calls whose type is an attribute or Struct-new
 * call type. The class has only static members and a private constructor.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.icons.AllIcons;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;

/**
 *
 * This class declares core call types and helpers to check them.
 *
 */
public final class RubyCallTypesCore {
  /**
   * Private so the holder is never instantiated; everything is reached statically.
   */
  private RubyCallTypesCore() {

  }
  
  //
  // require
  //

  @NonNls public static final String REQUIRE_COMMAND = "require";
  /**
   * The icon is given as a supplier, so it is obtained only when the supplier is called rather
   * than when the constant is built.
   */
  public static final RubyCallType<List<String>> REQUIRE_CALL = new RubyFileCallType(REQUIRE_COMMAND).withIcon(() -> AllIcons.Nodes.Aspect);

  //
  // require_relative
  //

  @NonNls public static final String REQUIRE_RELATIVE_COMMAND = "require_relative";
  public static final RubyCallType<List<String>> REQUIRE_RELATIVE_CALL = new RubyFileCallType(REQUIRE_RELATIVE_COMMAND).withIcon(
    () -> AllIcons.Nodes.Aspect);

  //
  // private
  //
  @NonNls public static final String PRIVATE_COMMAND = "private";

  //
  // public
  //
  @NonNls public static final String PUBLIC_COMMAND = "public";

  //
  // protected
  //
  @NonNls public static final String PROTECTED_COMMAND = "protected";

  //
  // kind_of?
  //

  @NonNls public static final String KIND_OF = "kind_of?";

  //
  // is_a?
  //

  @NonNls public static final String IS_A = "is_a?";

  //
  // respond_to?
  //

  @NonNls public static final String RESPOND_TO = "respond_to?";

  //
  // alias_method
  //

  @NonNls
  public static final String ALIAS_COMMAND = "alias_method";

  //
  // class_eval
  //

  public static final RubyCallType<List<FQN>> CLASS_EVAL = new AnonymousDefiningCallType("class_eval");

  //
  // module_eval
  //

  public static final RubyCallType<List<FQN>> MODULE_EVAL = new AnonymousDefiningCallType("module_eval");

  //
  // instance_eval
  //

  public static final RubyCallType<List<FQN>> INSTANCE_EVAL = new InstanceEvalExecCallType("instance_eval");

  //
  // instance_exec
  //

  public static final RubyCallType<List<FQN>> INSTANCE_EXEC = new InstanceEvalExecCallType("instance_exec");

  /**
   * Set.of rejects duplicate or null elements, so the four constants must be distinct non-null
   * instances or class initialization fails.
   */
  public static final Set<RubyCallType<?>> EVAL_AND_EXEC_CALLS = Set.of(CLASS_EVAL, MODULE_EVAL,
                                                                        INSTANCE_EVAL, INSTANCE_EXEC);

  public static boolean isEvalOrExec(final @Nullable RubyCallType<?> callType) {
    // The null check comes first because a Set.of set throws NullPointerException from
    // contains(null).
    return callType != null && EVAL_AND_EXEC_CALLS.contains(callType);
  }

  public static boolean isInstanceEvalOrInstanceExec(final @Nullable RubyCallType<?> callType) {
    // Reference comparison only, so a null call type yields false.
    return callType == INSTANCE_EVAL || callType == INSTANCE_EXEC;
  }


  //
  // load
  //

  public static final RubyCallType<List<String>> LOAD_CALL = new RubyFileCallType("load")
    .withIcon(() -> AllIcons.Nodes.Aspect);

  //
  // autoload_at
  //

  public static final RubyCallType<List<String>> AUTOLOAD_AT_CALL = new RubyFileCallType("autoload_at");

  //
  // raise, fail
  //

  public static final RubyCallType<Void> RAISE_CALL = new EmptyCallType("raise");
  /**
   * Paired with RAISE_CALL in isRaiseCall; both count as raising.
   */
  public static final RubyCallType<Void> FAIL_CALL = new EmptyCallType("fail");

  //
  // throw
  // Kernel#throw
  public static final RubyCallType<Void> THROW_CALL = new EmptyCallType("throw");

  //
  // catch
  // Kernel#catch
  public static final RubyCallType<Void> CATCH_CALL = new EmptyCallType("catch");

  /**
   * The {@code included} call, e.g. an {@code included do ... end} block.
   */
  public static final RubyCallType<List<FQN>> INCLUDED_DO = new AnonymousDefiningCallType("included");

  //
  // send
  //
  public static final RubyCallType<List<FQN>> SEND_CALL = new RubySendCallType();

  //
  // include, extend, prepend messages via send
  //

  public static boolean isIncludeOrPrependCall(final RPossibleCall call) {
    // Extend is deliberately not part of this combined check; it has its own predicate below.
    return isIncludeCall(call) || isPrependCall(call);
  }

  public static boolean isIncludeCall(final RPossibleCall call) {
    final RubyCallType<?> callType = call.getCallType();

    if (callType == RubyIncludeExtendCallTypes.INCLUDE_CALL) {
      return true;
    }
    // Any type other than the dedicated one or send is rejected before getData is called, so the
    // data is only read for send calls.
    if (callType != SEND_CALL) {
      return false;
    }
    final List<FQN> args = call.getData(SEND_CALL);

    // The data needs a first entry whose short name is include and at least one more entry; a list
    // holding only include gives false.
    return args.size() > 1 && "include".equals(args.get(0).getShortName());
  }

  public static boolean isPrependCall(final RPossibleCall call) {
    final RubyCallType<?> callType = call.getCallType();

    if (callType == RubyIncludeExtendCallTypes.PREPEND_CALL) {
      return true;
    }
    if (callType != SEND_CALL) {
      return false;
    }
    final List<FQN> args = call.getData(SEND_CALL);

    // Same rule as isIncludeCall: a list of exactly one prepend entry gives false, two or more
    // entries pass.
    return args.size() > 1 && "prepend".equals(args.get(0).getShortName());
  }

  public static boolean isExtendCall(final RPossibleCall call) {
    final RubyCallType<?> callType = call.getCallType();

    if (callType == RubyIncludeExtendCallTypes.EXTEND_CALL) {
      return true;
    }
    if (callType != SEND_CALL) {
      return false;
    }

    final List<FQN> args = call.getData(SEND_CALL);

    // Same rule as isIncludeCall, applied to extend.
    return args.size() > 1 && "extend".equals(args.get(0).getShortName());
  }

  public static boolean isIncludedDo(final @Nullable RubyCallType<?> callType) {
    return callType == INCLUDED_DO;
  }

  /**
   * <p><code>raise 'string' # => True</code></p>
   * <p><code>puts 'string' # => False</code></p>
   *
   * @param call Call expression to check
   * @return <code>true</code> if provided call is a <code>raise</code> or <code>fail</code> method call.
   */
  public static boolean isRaiseCall(final @NotNull RPossibleCall call) {
    final RubyCallType<?> callType = call.getCallType();
    // Either constant matches, so both raise and fail calls are treated as raising.
    return callType == RAISE_CALL || callType == FAIL_CALL;
  }

  public static boolean isThrowCall(final @NotNull RPossibleCall call) {
    return call.getCallType() == THROW_CALL;
  }

  public static boolean isFieldConstructor(final @NotNull RCall call) {
    final RubyCallType<?> type = call.getCallType();
    // instanceof is used, so subclasses of either call type also count as field constructors.
    return type instanceof RubyAttrCallType || type instanceof StructNewCallType;
  }

  /**
   * Two paths give the name. A fake argument element returns its own name when its call is a field
   * constructor. A real PSI argument is traced to its owning call; a symbol argument yields its
   * name for either field-constructor type, while a string literal does so only for attribute call
   * types. Anything else, or null, yields null.
   */
  @Contract("null -> null")
  public static @Nullable String getDefinedAttributeName(final @Nullable PsiElement parameter) {
    if (parameter instanceof ArgumentFakePsiElement) {
      // The fake element carries its call directly, so no PSI navigation is needed here.
      if (isFieldConstructor(((ArgumentFakePsiElement)parameter).getCall())) {
        return ((ArgumentFakePsiElement)parameter).getName();
      }

      return null;
    }

    // Non-RPsiElement values, including null, stop here before the navigator is called.
    if (!(parameter instanceof RPsiElement)) return null;
    final RCall call = RCallNavigator.getByRArgument(parameter);
    if (call == null) return null;

    if (!isFieldConstructor(call)) {
      return null;
    }

    if (parameter instanceof RSymbol) {
      return ((RSymbol)parameter).getName();
    }
    else if (parameter instanceof RStringLiteral && call.getCallType() instanceof RubyAttrCallType) {
      final RStringLiteral literal = ((RStringLiteral)parameter);
      // A literal with interpolation, such as "a#{x}", has no fixed content, so no name can be
      // derived.
      if (literal.hasExpressionSubstitutions()) {
        return null;
      }
      return literal.getContent();
    }

    return null;
  }

  public static boolean isClassName(final @NotNull PsiElement element) {
    if (element instanceof StructClassNameFakePsiElement) {
      return true;
    }

    // Checks are ordered so the null call short-circuits before its type and arguments are read.
    final RCall call = RCallNavigator.getByRArgument(element);
    // Only a string literal that is exactly the first argument of a Struct-new call counts; a
    // symbol in that place, or a literal in a later position, gives false.
    return call != null
           && call.getCallType() instanceof StructNewCallType
           && element.equals(call.getCallArguments().getFirstElement())
           && element instanceof RStringLiteral;
  }
}
