/*
 * Predicate whose test forwards the tested value to one of two static helpers, chosen by the kind
 * given at construction.
 */
package app.launcher;

import androidx.core.util.Predicate;

public final class PredicateAdapter implements Predicate {
   public final int kind;
   public final Object target;

   public PredicateAdapter(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final boolean test(Object value) {
      int kind = this.kind;
      Object target = this.target;
      boolean result;
      // Only kind 0 selects the first helper with the raw target. Every other kind casts target to
      // a Predicate, which must hold or the test throws ClassCastException.
      switch(kind) {
      case 0:
         result = Predicate.ͱ(target, value);
         break;
      default:
         result = Predicate.ˏ((Predicate)target, value);
      }

      return result;
   }
}
