package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

@Service
public final class RubyCallTypeRegistry implements Disposable {
  private static final Logger LOG = Logger.getInstance(RubyCallTypeRegistry.class);
  /**
   * Several call types may share one command name; getCallType picks among them by compatibility
   * with the call site.
   */
  private final MultiMap<String, RubyCallType<?>> myCallTypeMap = new MultiMap<>();
  /**
   * Keyed by unique name, which is what the stub index stores; a name may map to one type only.
   */
  private final Map<String, RubyCallType<?>> myPersistentCallTypeMap = new HashMap<>();
  /**
   * Sum of the stub versions of all persistent call types, so adding, removing or bumping one
   * changes the total.
   */
  private int myStubsVersion = 0;

  public static RubyCallTypeRegistry getInstance() {
    return ApplicationManager.getApplication().getService(RubyCallTypeRegistry.class);
  }

  public RubyCallTypeRegistry() {
    // Rebuilds both maps whenever call type providers are added or removed; the listener is
    // unregistered when this service is disposed.
    RubyCallTypeProvider.EP_NAME.addChangeListener(this::collectCallTypesFromExtensions, this);
    collectCallTypesFromExtensions();
  }

  /**
   * Resets all state before re-registering, so a reload after an extension change never keeps
   * types from a removed provider or doubles the version sum.
   */
  private void collectCallTypesFromExtensions() {
    myCallTypeMap.clear();
    myPersistentCallTypeMap.clear();
    myStubsVersion = 0;

    for (final RubyCallTypeProvider provider : RubyCallTypeProvider.EP_NAME.getExtensionList()) {
      provider.registerCallTypes(this);
    }
  }

  public int getStubsVersion() {
    return myStubsVersion;
  }

  @Override
  public void dispose() {
  }

  /**
   * Non-persistent types only join the lookup by command name; persistent ones also contribute to
   * the stubs version and must have a unique name.
   */
  public void registerCallType(RubyCallType<?> type) {
    myCallTypeMap.putValue(type.getCommandName(), type);
    if (type.isPersistent()) {
      myStubsVersion += type.getStubVersion();
      // A second persistent type with the same unique name throws, since an index entry could not
      // be mapped back to a single type.
      if (myPersistentCallTypeMap.put(type.getUniqueName(), type) != null) {
        throw new IllegalStateException("Duplicate call types: " + type.getUniqueName());
      }
    }
  }

  @Contract("null -> false")
  public boolean isPersistentId(@Nullable String id) {
    if (id == null) return false;
    return myPersistentCallTypeMap.containsKey(id);
  }

  public void registerCallTypes(RubyCallType<?>... types) {
    for (RubyCallType<?> callType : types) {
      registerCallType(callType);
    }
  }

  /**
   * Returns the first compatible type in registration order, or UnknownRubyCallType when none
   * matches; never null.
   */
  public @NotNull RubyCallType<?> getCallType(@NotNull String name, @NotNull RPossibleCall rPossibleCall) {
    final List<RubyCallType<?>> compatibleCallTypes = ContainerUtil.filter(
      myCallTypeMap.get(name),
      callType -> callType.isCompatible(rPossibleCall)
    );

    if (!compatibleCallTypes.isEmpty()) {
      final RubyCallType<?> callType = compatibleCallTypes.get(0);
      // With more than one match the choice depends on registration order, so the later types are
      // never used for this call.
      if (compatibleCallTypes.size() > 1) {
        LOG.warn(String.format("Multiple compatible call types for call '%s', this may result in missing code insight features",
                               callType.getCommandName()));
      }
      return callType;
    }

    return UnknownRubyCallType.INSTANCE;
  }

  /**
   * Responsible for restoring the actual CallType by its persistent ID, provided by CallType implementation, which is stored in index.
   * If there is no call type for provided ID, we haven't collected it properly when processing EP_NAME.
   * This means that plugin implementing such call type is unavailable or it was changed somehow.
   * Since we can't restore original call type (even with less functionality), we will schedule rebuild of index, discarding garbage data.
   *
   * @param uniqueName - unique ID of the call type, given by its implementation
   * @param elementType - related element type requesting the call type
   * @return CallType for provided ID, if found, otherwise {@link UnknownRubyCallType}
   */
  public @NotNull RubyCallType<?> findByPersistentId(final @NotNull String uniqueName,
                                                     final @NotNull IElementType elementType) {
    RubyCallType<?> value = myPersistentCallTypeMap.get(uniqueName);
    if (value == null) {
      LOG.warn("Unable to find call type for [" + uniqueName + "], requested by [" + elementType.getClass() + "] scheduling index rebuild");
      // The stored ID refers to a type that is no longer registered, so the index data is
      // discarded and rebuilt rather than resolved to something else.
      StubIndex.getInstance().forceRebuild(new Throwable("Invalid persistent ID " + uniqueName));
      return UnknownRubyCallType.INSTANCE;
    }
    return value;
  }

  /**
   * Accepts either a reference itself or a call whose command is a reference; any other shape has
   * no receiver and yields false.
   */
  public static boolean hasReceiver(@NotNull RPossibleCall call, @NotNull Predicate<RPsiElement> predicate) {
    if (call instanceof RReference) {
      return predicate.test(((RReference)call).getReceiver());
    }

    if (call.getPsiCommand() instanceof RReference) {
      return predicate.test(((RReference)call.getPsiCommand()).getReceiver());
    }

    return false;
  }

  public static boolean hasReceiverWithName(@NotNull RPossibleCall call, @NotNull String receiverName) {
    return hasReceiver(call, receiver -> receiver instanceof RConstant && receiverName.equals(receiver.getName()));
  }

  public static boolean hasReceiverWithFqn(@NotNull RPossibleCall call, @NotNull FQN receiverFqn) {
    // Compares the full path with the constant's name, so it matches only when the receiver's name
    // equals the whole path.
    return hasReceiverWithName(call, receiverFqn.getFullPath());
  }
}
