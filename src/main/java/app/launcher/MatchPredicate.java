/*
 * Predicate whose mode picks the test. Mode 0 checks matchValue, as a ComponentName, for equality
 * with the argument. Any other mode passes matchValue as a UriMatcher and the argument as a Uri to
 * UriMatcherCompat.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

/**
 * 统一 test() 的 Predicate
 *
 * <p>mode=0: ComponentName 相等判断</p>
 * <p>其他: UriMatcherCompat.ˋ</p>
 */
public final class MatchPredicate implements Predicate {

    public final int mode;
    public final Object matchValue;

    public MatchPredicate(int mode, Object matchValue) {
        this.mode = mode;
        this.matchValue = matchValue;
    }

    @Override
    public final boolean test(Object t) {
        return switch (mode) {
            // equals is called on matchValue, so it must not be null in mode 0.
            case 0 -> ((ComponentName) matchValue).equals((ComponentName) t);
            default -> UriMatcherCompat.ˋ((UriMatcher) matchValue, (Uri) t);
        };
    }

}
