package androidx.lifecycle;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Map;

/**
 * Merges bundles restored but not yet claimed with the current state of every SavedStateHandle,
 * stored under the same keys.
 */
public final class SavedStateHandlesProvider implements SavedStateRegistry.SavedStateProvider {
    private boolean restored;
    private Bundle restoredState;
    private final SavedStateRegistry savedStateRegistry;
    private final Lazy viewModel;

    public SavedStateHandlesProvider(SavedStateRegistry savedStateRegistry, ViewModelStoreOwner viewModelStoreOwner) {
        Intrinsics.checkNotNullParameter(savedStateRegistry, "savedStateRegistry");
        Intrinsics.checkNotNullParameter(viewModelStoreOwner, "viewModelStoreOwner");
        this.savedStateRegistry = savedStateRegistry;
        this.viewModel = LazyKt.lazy(new ViewModelInitializer(viewModelStoreOwner));
    }

    private final SavedStateHandlesVM getViewModel() {
        return (SavedStateHandlesVM) this.viewModel.getValue();
    }

    @Override
    public Bundle saveState() {
        // Unclaimed restored bundles are copied first so they survive one more save. Entries with
        // the same key then overwrite them.
        Bundle result = new Bundle();
        Bundle bundle = this.restoredState;
        if (bundle != null) {
            result.putAll(bundle);
        }
        for (Map.Entry<String, SavedStateHandle> entry : getViewModel().getHandles().entrySet()) {
            String key = entry.getKey();
            Bundle savedState = entry.getValue().savedStateProvider().saveState();
            // Entries that return Bundle.EMPTY are left out of the result.
            if (!Intrinsics.areEqual(savedState, Bundle.EMPTY)) {
                result.putBundle(key, savedState);
            }
        }
        // Clearing the flag lets the next performRestore() consume restored state from the
        // registry again.
        this.restored = false;
        return result;
    }

    /**
     * Hands out a restored bundle for a key only once, as it is removed afterwards. What is left is
     * dropped as soon as it becomes empty.
     */
    public final Bundle consumeRestoredStateForKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        performRestore();
        Bundle bundle = this.restoredState;
        Bundle consumed = bundle != null ? bundle.getBundle(key) : null;
        Bundle remaining = this.restoredState;
        if (remaining != null) {
            remaining.remove(key);
        }
        Bundle current = this.restoredState;
        if (current != null && current.isEmpty()) {
            this.restoredState = null;
        }
        return consumed;
    }

    // Takes the restored state from the registry only once
    public final void performRestore() {
        if (!this.restored) {
            // This key must match the key the provider was registered under, or nothing is
            // restored.
            this.restoredState = this.savedStateRegistry.consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider");
            this.restored = true;
            // Forces the lazy value to be created at the moment restored state is taken.
            getViewModel();
        }
    }

    /**
     * Initializer for viewModel's lazy value. It keeps the owner that was passed to the provider.
     */
    static final class ViewModelInitializer extends Lambda implements Function0 {
        final ViewModelStoreOwner viewModelStoreOwner;

        @Override
        public final SavedStateHandlesVM invoke() {
            return SavedStateHandleSupport.getSavedStateHandlesVM(this.viewModelStoreOwner);
        }

        ViewModelInitializer(ViewModelStoreOwner owner) {
            super(0);
            this.viewModelStoreOwner = owner;
        }
    }
}
