/*
 * Models a method call in symbolic execution: a name, an optional receiver expression, argument
 * infos, and flags for constant calls and a given block. The nested enum helper writes and reads
 * these fields in a fixed order, then the attributes inherited from the base class. When reading,
 * receiver and argument ids are resolved through the map passed to deserialize. Simplification
 * rebuilds the receiver and arguments, then asks the receiver to evaluate the call, falling back
 * to this call when it cannot.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.IncomingType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProviderCore;

public class SymbolicCallImpl extends SymbolicExpressionBase implements SymbolicCall {

  /**
   * Argument infos are kept in call order. The list is stored as given and shared with callers of
   * getArguments.
   */
  @NotNull private final List<SymbolicArgumentInfo> myArguments;
  @NotNull private final String myName;
  @Nullable private final SymbolicExpression myReceiver;
  private final boolean myIsConstant;
  /**
   * Computed once at construction because the subtree is immutable; counts every node reachable
   * through receiver and arguments.
   */
  private final int myRetainedSize;
  private final boolean myIsBlockGiven;

  public SymbolicCallImpl(@NotNull IdSupplier id,
                          @NotNull List<SymbolicArgumentInfo> arguments,
                          @NotNull String fqn,
                          @Nullable SymbolicExpression receiver,
                          boolean isConstant,
                          boolean isBlockGiven) {
    super(id);
    myArguments = arguments;
    myName = fqn;
    myReceiver = receiver;
    myIsConstant = isConstant;
    myIsBlockGiven = isBlockGiven;
    // One for this node plus the receiver's and each argument's retained size. For example, a
    // receiver of size 1 and arguments of sizes 1 and 3 give 1 + 1 + 3 + 1 = 6. A call with no
    // receiver and no arguments gives 1.
    myRetainedSize = (receiver != null ? receiver.getRetainedSize() : 0) +
                     arguments.stream().mapToInt(it -> it.getExpression().getRetainedSize()).sum()
                     + 1;
  }

  @Override
  @NotNull
  public List<SymbolicArgumentInfo> getArguments() {
    return myArguments;
  }

  @Override
  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  @Nullable
  public SymbolicExpression getReceiver() {
    return myReceiver;
  }

  @Override
  public boolean isConstant() {
    return myIsConstant;
  }

  @Override
  public boolean isBlockGiven() {
    return myIsBlockGiven;
  }

  @NotNull
  @Override
  public SymbolicExpressionSerializationHelper<SymbolicCallImpl> getSerializationHelper() {
    return SymbolicCallSerializationHelper.INSTANCE;
  }

  @NotNull
  @Override
  public SymbolicExpression trySimplify(@NotNull SymbolicExpressionProvider provider) {
    // Without a receiver there is nothing to dispatch callMethod on, so the arguments are left
    // unsimplified too.
    if (myReceiver == null) {
      return this;
    }
    SymbolicExpression simplifiedReceiver = myReceiver.trySimplify(provider);
    List<SymbolicArgumentInfo> simplifiedArgs = ContainerUtil.map(myArguments, it -> it.trySimplify(provider));
    // The simplified receiver decides the result; a null from callMethod means the call could not
    // be reduced, and the original unsimplified call is kept.
    return ObjectUtils.chooseNotNull(simplifiedReceiver.callMethod(myName, simplifiedArgs, provider), this);
  }

  @Override
  public <T> T accept(@NotNull SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitSymbolicCall(this);
  }

  @NotNull
  @Override
  public List<? extends SymbolicExpression> getChildren() {
    // Collected into a fresh ArrayList so the receiver can be appended; arguments come first in
    // call order and the receiver last.
    List<SymbolicExpression> expressions = myArguments.stream().map(SymbolicArgumentInfo::getExpression).collect(Collectors.toCollection(ArrayList::new));
    if (myReceiver != null) {
      expressions.add(myReceiver);
    }
    return expressions;
  }

  @Override
  public int getRetainedSize() {
    return myRetainedSize;
  }

  public enum SymbolicCallSerializationHelper implements SymbolicExpressionSerializationHelper<SymbolicCallImpl> {
    INSTANCE;

    @Override
    public void serialize(@NotNull SymbolicCallImpl symbolicExpression, @NotNull StubOutputStream outputStream) throws IOException {
      // Field order here must match deserialize exactly: id, name, receiver id, argument count,
      // arguments, the two flags, then attributes.
      outputStream.writeVarInt(symbolicExpression.getId());
      outputStream.writeName(symbolicExpression.getName());
      // A missing receiver is written as INVALID_ID, which no expression has, so on reading it
      // resolves to null.
      outputStream.writeVarInt(symbolicExpression.getReceiver() != null ? symbolicExpression.getReceiver().getId() : SymbolicExpressionProviderCore.INVALID_ID);
      outputStream.writeVarInt(symbolicExpression.getArguments().size());
      for (SymbolicArgumentInfo it : symbolicExpression.getArguments()) {
        serializeSymbolicArgumentInfo(it, outputStream);
      }
      outputStream.writeBoolean(symbolicExpression.isConstant());
      outputStream.writeBoolean(symbolicExpression.myIsBlockGiven);
      // Attributes go last, after all fields the constructor needs, because deserialize builds the
      // object before reading them.
      symbolicExpression.serializeAttributes(outputStream);
    }

    @Override
    public SymbolicCallImpl deserialize(@NotNull StubInputStream inputStream,
                                        @NotNull Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException {
      int id = inputStream.readVarInt();
      String name = inputStream.readNameString();
      assert name != null;
      int receiverId = inputStream.readVarInt();
      // Map.get yields null for an id not yet in the map, so a receiver must be deserialized
      // before any call that refers to it.
      SymbolicExpression receiver = id2SymbolicExpression.get(receiverId);
      int size = inputStream.readVarInt();
      List<SymbolicArgumentInfo> expressions = new ArrayList<>();
      for (int i = 0; i < size; ++i) {
        expressions.add(deserializeSymbolicArgumentInfo(inputStream, id2SymbolicExpression));
      }
      boolean isConstant = inputStream.readBoolean();
      boolean isBlockGiven = inputStream.readBoolean();
      // The lambda hands back the stored id as the IdSupplier, so the rebuilt call keeps its
      // identity and equality with other references to it.
      SymbolicCallImpl symbolicCall = new SymbolicCallImpl(() -> id, expressions, name, receiver, isConstant, isBlockGiven);
      symbolicCall.deserializeAttributes(inputStream);
      return symbolicCall;
    }

    private static void serializeSymbolicArgumentInfo(@NotNull SymbolicArgumentInfo symbolicArgumentInfo, @NotNull StubOutputStream outputStream)
      throws IOException {
      outputStream.writeVarInt(symbolicArgumentInfo.getExpression().getId());
      outputStream.writeName(symbolicArgumentInfo.getKeyName());
      // The enum constant's name is written so that IncomingType.valueOf can restore it; an
      // unknown name makes valueOf throw IllegalArgumentException.
      outputStream.writeName(symbolicArgumentInfo.getType().name());
    }

    private static SymbolicArgumentInfo deserializeSymbolicArgumentInfo(@NotNull StubInputStream inputStream,
                                                                 @NotNull Map<Integer, SymbolicExpression> id2SymbolicExpression)
      throws IOException {
      int argumentId = inputStream.readVarInt();
      // As with the receiver, an argument expression missing from the map becomes null here rather
      // than failing.
      SymbolicExpression symbolicExpression = id2SymbolicExpression.get(argumentId);
      String keyName = Objects.requireNonNull(inputStream.readNameString());
      IncomingType incomingType = IncomingType.valueOf(inputStream.readNameString());
      return new SymbolicArgumentInfo(incomingType, keyName, symbolicExpression);
    }
  }
}
