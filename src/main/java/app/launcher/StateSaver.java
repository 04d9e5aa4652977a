/*
 * Forwards the saved-state registry's request to the handle's own provider and returns its Bundle.
 * Both kind values take the same path.
 */
package app.launcher;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class StateSaver implements SavedStateRegistry.SavedStateProvider {
    public final int kind;
    public final SavedStateHandle handle;

    public StateSaver(SavedStateHandle savedStateHandle, int i) {
        this.kind = i;
        this.handle = savedStateHandle;
    }

    @Override // androidx.savedstate.SavedStateRegistry.SavedStateProvider
    public final Bundle saveState() {
        int i = this.kind;
        SavedStateHandle savedStateHandle = this.handle;
        // The kind value given at construction does not change the result here.
        switch (i) {
            case 0:
                return savedStateHandle.savedStateProvider().saveState();
            default:
                return savedStateHandle.savedStateProvider().saveState();
        }
    }
}
