/*
 * The state symbolic execution carries at one point in the flow: local memory mapping variable
 * names to symbolic expressions, plus a list of components. LocalMemory also keeps, per block or
 * lambda element, the outer values of the names it hides, so that restore can put them back. copy
 * gives a branch its own maps, and join merges two flows.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.psi.PsiElement;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

public interface SymbolicExecutionContext {
    @NotNull LocalMemory getLocalMemory();

    @NotNull List<SymbolicContextComponent> getComponents();

    /**
     * Returns the first component that is an instance of the class, subclasses included, or null
     * if there is none.
     */
    default <T extends SymbolicContextComponent> @Nullable T getComponent(@NotNull Class<T> componentClass) {
        return getComponents().stream().filter(componentClass::isInstance).map(componentClass::cast).findFirst().orElse(null);
    }

    final class LocalMemory {
        private final Map<String, SymbolicExpression> myValues = new HashMap<>();
        // per block or lambda, the outer values of the names it declares, put back when it ends
        private final Map<PsiElement, Map<String, SymbolicExpression>> myHidden = new HashMap<>();

        public void writeLocalValue(@NotNull String name, @NotNull SymbolicExpression value) {
            myValues.put(name, value);
        }

        public @Nullable SymbolicExpression readLocalValue(@NotNull String name) {
            return myValues.get(name);
        }

        public void hide(@NotNull PsiElement block, @NotNull String name) {
            // A name already hidden for this block is left alone, so a second hide cannot replace
            // the saved outer value with the block's own; the saved value is null when the name
            // had none outside.
            Map<String, SymbolicExpression> hidden = new HashMap<>(myHidden.getOrDefault(block, Map.of()));
            if (hidden.containsKey(name)) return;
            hidden.put(name, myValues.remove(name));
            myHidden.put(block, hidden);
        }

        public void restore(@NotNull PsiElement block) {
            Map<String, SymbolicExpression> hidden = myHidden.remove(block);
            if (hidden == null) return;
            hidden.forEach((name, value) -> {
                // A null saved value means the name was unset outside, so it is removed rather
                // than stored.
                if (value == null) myValues.remove(name); else myValues.put(name, value);
            });
        }

        public @NotNull LocalMemory copy() {
            LocalMemory copy = new LocalMemory();
            copy.myValues.putAll(myValues);
            copy.myHidden.putAll(myHidden);
            return copy;
        }

        public @NotNull LocalMemory join(@NotNull LocalMemory other, @NotNull SymbolicExpressionProvider provider) {
            LocalMemory joined = copy();
            // For a block hidden on both sides, the first side's saved values win.
            other.myHidden.forEach(joined.myHidden::putIfAbsent);
            // Equal values stay as they are, and differing ones become a merged expression with a
            // fresh id whose children flatten nested merges; for example x as merged(a, b) joined
            // with x as c gives merged(a, b, c).
            other.myValues.forEach((name, value) -> joined.myValues.merge(name, value, (mine, theirs) -> {
                if (mine.equals(theirs)) return mine;
                Set<SymbolicExpression> children = new LinkedHashSet<>();
                for (SymbolicExpression expression : List.of(mine, theirs)) {
                    if (expression instanceof MergedSymbolicExpression) children.addAll(expression.getChildren());
                    else children.add(expression);
                }
                return new MergedSymbolicExpression(provider.createSymbolicVariable()::getId, List.copyOf(children));
            }));
            return joined;
        }
    }
}
