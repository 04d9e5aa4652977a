/*
 * Adapts one Predicate to one of eleven IntentSanitizer.Builder checks chosen by kind. The tested
 * object is cast to the type that check takes.
 */
package app.launcher;

import android.content.ClipData;
import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate that delegates to one of the IntentSanitizer.Builder checks, chosen by kind.
 */
public final class SanitizerPredicate implements Predicate {

    public final int kind;

    public SanitizerPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object obj) {
        // An argument of the wrong type for the kind throws ClassCastException. Kinds outside 0 to
        // 10 fall through to the Predicate default.
        switch (kind) {
            case 0:  return IntentSanitizer.Builder.ͳ(obj);
            case 1:  return IntentSanitizer.Builder.ͼ(obj);
            case 2:  return IntentSanitizer.Builder.Ͳ((String) obj);
            case 3:  return IntentSanitizer.Builder.ͷ((Uri) obj);
            case 4:  return IntentSanitizer.Builder.ˋ((String) obj);
            case 5:  return IntentSanitizer.Builder.ͺ((String) obj);
            case 6:  return IntentSanitizer.Builder.Ͷ((String) obj);
            case 7:  return IntentSanitizer.Builder.Έ((ComponentName) obj);
            case 8:  return IntentSanitizer.Builder.ˏ((Uri) obj);
            case 9:  return IntentSanitizer.Builder.Ί((ClipData) obj);
            case 10: return IntentSanitizer.Builder.ͱ((ComponentName) obj);
            default: return Predicate.Ͱ(obj);
        }
    }
}
