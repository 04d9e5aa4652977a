/*
 * Predicate whose test switches on kind to pick one of three static helpers. Kinds 0 and 1 pass
 * both stored predicates and the tested object to Predicate.Ͳ or Predicate.ˋ. Any other kind,
 * including the fixed 2 set by the Class constructor, passes the stored Class and predicate to
 * IntentSanitizer.Builder.Ή.
 */
package app.launcher;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ChainedPredicate implements Predicate {
    public final int kind;
    public final Predicate first;
    public final Object second;

    public ChainedPredicate(Predicate p1, Predicate p2, int i) {
        this.kind = i;
        this.first = p1;
        this.second = p2;
    }

    public ChainedPredicate(Class c, Predicate p) {
        this.kind = 2;
        this.second = c;
        this.first = p;
    }

    @Override
    public final boolean test(Object t) {
        switch (this.kind) {
            case 0:
                return Predicate.Ͳ(this.first, (Predicate) this.second, t);
            case 1:
                return Predicate.ˋ(this.first, (Predicate) this.second, t);
            default:
                return IntentSanitizer.Builder.Ή((Class) this.second, this.first, t);
        }
    }
}
