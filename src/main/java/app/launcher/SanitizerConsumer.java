/*
 * Passes each accepted argument, cast to String, to one of two static IntentSanitizer methods:
 * kind 0 selects ˏ and any other kind selects ˋ. A non-String argument throws ClassCastException.
 */
package app.launcher;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Consumer;

public final class SanitizerConsumer implements Consumer {
    public final int kind;

    public SanitizerConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object arg) {
        switch (kind) {
            case 0:
                IntentSanitizer.ˏ((String) arg);
                break;
            default:
                IntentSanitizer.ˋ((String) arg);
                break;
        }
    }
}
