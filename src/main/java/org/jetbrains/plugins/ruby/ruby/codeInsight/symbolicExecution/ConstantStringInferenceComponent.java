/*
 * Tracks, during symbolic execution, the constant string values that can be inferred for symbolic
 * expressions, keeping one map from expression to value. For each instruction, fun looks up the
 * symbolic expression of the instruction's element and records a string value for it once. For an
 * each call with a block, it also binds fresh symbolic variables for the block parameters, with
 * values taken from the receiver's string value. copy and join let execution states fork and
 * merge. copy gives an independent map, and join builds a new component that takes the union of
 * the values wherever both sides know an expression.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.google.common.collect.Sets;
import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors.PsiStringValueVisitor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class ConstantStringInferenceComponent implements SymbolicContextComponent {
    @NotNull
    private final Map<SymbolicExpression, StringValue> myExpressionToStringValue;
    @NotNull
    private final SymbolicExpressionProvider mySymbolicExpressionProvider;

    public ConstantStringInferenceComponent(@NotNull SymbolicExpressionProvider provider) {
        myExpressionToStringValue = new HashMap<>();
        mySymbolicExpressionProvider = provider;
    }

    private ConstantStringInferenceComponent(@NotNull Map<SymbolicExpression, StringValue> stringValueMap,
                                             @NotNull SymbolicExpressionProvider provider) {
        myExpressionToStringValue = stringValueMap;
        mySymbolicExpressionProvider = provider;
    }

    /**
     * The new map holds the same keys and value objects, so later puts in either component do not
     * show in the other.
     */
    public SymbolicContextComponent copy() {
        return new ConstantStringInferenceComponent(new HashMap<>(myExpressionToStringValue), mySymbolicExpressionProvider);
    }

    /**
     * Assumes the other component is also a ConstantStringInferenceComponent, since it is cast
     * directly. Neither input is changed; the result is a new component.
     */
    public SymbolicContextComponent join(@NotNull SymbolicContextComponent another) {
        final Map<SymbolicExpression, StringValue> jointStringValueMap = new HashMap<>();
        final Map<SymbolicExpression, StringValue> anotherStringValueMap = ((ConstantStringInferenceComponent) another).myExpressionToStringValue;

        // Example: if this side maps e1 to A and the other side maps e1 to B and e2 to C, the
        // result maps e1 to the union of A and B and maps e2 to C.
        final Set<SymbolicExpression> keySet = Sets.union(myExpressionToStringValue.keySet(), anotherStringValueMap.keySet());

        for (SymbolicExpression expression : keySet) {
            final StringValue myValue = myExpressionToStringValue.get(expression);
            final StringValue anotherValue = anotherStringValueMap.get(expression);

            if (myValue == null) {
                jointStringValueMap.put(expression, anotherValue);
            } else if (anotherValue == null) {
                jointStringValueMap.put(expression, myValue);
            } else {
                jointStringValueMap.put(expression, StringValueUtil.createStringValueUnion(Arrays.asList(myValue, anotherValue)));
            }
        }

        return new ConstantStringInferenceComponent(jointStringValueMap, mySymbolicExpressionProvider);
    }

    /**
     * Elements that are not RPsiElement are ignored. For the rest, the element's own value is
     * handled before any each-call handling.
     */
    public void fun(@NotNull SymbolicExecutionContext context,
                    @NotNull SymbolicExpressionProvider symbolicExpressionProvider,
                    @NotNull Instruction instruction) {
        final PsiElement psiElement = instruction.getElement();

        if (psiElement instanceof RPsiElement element) {
            final SymbolicExpression expression = mySymbolicExpressionProvider.getSymbolicExpression(element, context);
            processElement(element, expression, context);

            if (element instanceof RPossibleCall) {
                processCall((RPossibleCall) element, context);
            }
        }
    }

    @Nullable
    public StringValue getStringRepresentation(@NotNull SymbolicExpression expression) {
        return myExpressionToStringValue.get(expression);
    }

    private void processElement(@NotNull RPsiElement element,
                                @NotNull SymbolicExpression expression,
                                @NotNull SymbolicExecutionContext context) {

        // The first value recorded for an expression is kept; later instructions reaching the same
        // expression do not recompute it.
        if (myExpressionToStringValue.containsKey(expression)) {
            // this expression has already been processed
            return;
        }

        final StringValue result;

        // The value of a merged expression is the union of the values already recorded for its
        // children. Children with no recorded value are left out of the union.
        if (expression instanceof MergedSymbolicExpression) {

            final List<StringValue> stringValues = new ArrayList<>();

            for (SymbolicExpression component : expression.getChildren()) {
                final StringValue stringValue = getStringRepresentation(component);

                if (stringValue != null) {
                    stringValues.add(stringValue);
                }
            }

            result = StringValueUtil.createStringValueUnion(stringValues);
        } else {
            // Lets the visitor resolve a nested element to the value recorded for that element's
            // symbolic expression in the current context, or to null if there is none.
            Function<RPsiElement, StringValue> elementToStringValue = elem -> {
                final SymbolicExpression expr = mySymbolicExpressionProvider.getSymbolicExpression(elem, context);
                return getStringRepresentation(expr);
            };
            result = PsiStringValueVisitor.inferStringValue(element, elementToStringValue);
        }

        // A null result is not stored, so the expression stays absent and a later visit can still
        // try again.
        if (result != null) {
            myExpressionToStringValue.put(expression, result);
        }
    }

    private void processCall(@NotNull RPossibleCall element,
                             @NotNull SymbolicExecutionContext context) {
        // Only a call named each is handled, and only when it has a receiver and an attached
        // block.
        if ("each".equals(element.getCommand())) {
            final RPsiElement receiver = element.getReceiver();
            if (receiver == null) {
                return;
            }

            final RBlockCall blockCall = RBlockCallNavigator.getByCall(element);
            if (blockCall == null) {
                return;
            }

            // May be null when the receiver has no recorded string value; it is still passed on to
            // build the parameter values.
            final StringValue stringValue = getStringRepresentation(mySymbolicExpressionProvider.getSymbolicExpression(receiver, context));

            final RBlockArgumentList blockArguments = blockCall.getBlock().getBlockArguments();
            // Without an explicit parameter list, the block may use numbered parameters such as _1
            // instead.
            if (blockArguments == null) {
                processNumberedArguments(blockCall, context, stringValue);
                return;
            }
            final List<RArgument> arguments = blockArguments.getArguments();
            final int numberParameters = arguments.size();
            if (numberParameters == 0) {
                return;
            }

            // Example: for |k, v|, k is at position 0 and v at position 1 out of 2. Each is bound
            // in local memory to a fresh symbolic variable, which gets the union of the parts
            // collected for its position as its string value.
            for (int i = 0; i < numberParameters; i++) {
                final RArgument argument = arguments.get(i);
                final String argumentName = argument.getName();

                final SymbolicExpression argumentExpression = mySymbolicExpressionProvider.createSymbolicVariable();
                context.getLocalMemory().writeLocalValue(argumentName, argumentExpression);

                final List<StringValue> argumentValueList = new ArrayList<>();
                StringValueUtil.appendStringValueArrayLists(stringValue, argumentValueList, i, numberParameters);
                myExpressionToStringValue.put(argumentExpression, StringValueUtil.createStringValueUnion(argumentValueList));
            }
        }
    }

    private void processNumberedArguments(@NotNull RBlockCall blockCall,
                                          @NotNull SymbolicExecutionContext context,
                                          @Nullable StringValue stringValue) {

        // Takes the first identifier found inside each string interpolation of the block. It keeps
        // only those whose whole name is an underscore followed by digits, such as _1 or _12.
        final List<RIdentifier> substitutionIdentifiers = PsiTreeUtil.findChildrenOfType(blockCall, RExpressionSubstitution.class).stream()
                .map(it -> PsiTreeUtil.findChildOfType(it, RIdentifier.class))
                .filter(Objects::nonNull)
                .filter(it -> it.getName() != null && it.getName().matches("_\\d+"))
                .toList();

        if (substitutionIdentifiers.isEmpty()) {
            return;
        }

        // The highest number used sets the parameter count: with #{_1} and #{_3} it is 3, even
        // though _2 never appears.
        final int numberOfParameters = substitutionIdentifiers.stream()
                .map(it -> Integer.parseInt(Objects.requireNonNull(it.getName()).substring(1)))
                .max(Integer::compareTo)
                .orElse(-1);

        for (RIdentifier identifier : substitutionIdentifiers) {
            String name = Objects.requireNonNull(identifier.getName());
            // Numbered parameters start at 1, so _1 maps to position 0, while _0 gives -1 and is
            // skipped.
            int parameterIndex = Integer.parseInt(name.substring(1)) - 1;

            if (parameterIndex < 0) {
                continue;
            }

            // A name used in several interpolations gets a new variable each time; the last one
            // written stays bound in local memory until the block ends.
            final SymbolicExpression argumentExpression = mySymbolicExpressionProvider.createSymbolicVariable();
            context.getLocalMemory().hide(blockCall.getBlock(), name);
            context.getLocalMemory().writeLocalValue(name, argumentExpression);

            final List<StringValue> argumentValueList = new ArrayList<>();
            // Uses the same position-based split as named parameters: _2, when _2 is the highest
            // number, takes position 1 of 2.
            StringValueUtil.appendStringValueArrayLists(stringValue, argumentValueList, parameterIndex, numberOfParameters);
            myExpressionToStringValue.put(argumentExpression, StringValueUtil.createStringValueUnion(argumentValueList));
        }
    }
}
