package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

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

    default <T extends SymbolicContextComponent> @Nullable T getComponent(@NotNull Class<T> componentClass) {
        return getComponents().stream().filter(componentClass::isInstance).map(componentClass::cast).findFirst().orElse(null);
    }

    final class LocalMemory {
        private final Map<String, SymbolicExpression> myValues = new HashMap<>();

        public void writeLocalValue(@NotNull String name, @NotNull SymbolicExpression value) {
            myValues.put(name, value);
        }

        public @Nullable SymbolicExpression readLocalValue(@NotNull String name) {
            return myValues.get(name);
        }

        public @NotNull LocalMemory copy() {
            LocalMemory copy = new LocalMemory();
            copy.myValues.putAll(myValues);
            return copy;
        }

        public @NotNull LocalMemory join(@NotNull LocalMemory other, @NotNull SymbolicExpressionProvider provider) {
            LocalMemory joined = copy();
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
