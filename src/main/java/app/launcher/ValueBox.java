/*
 * Mutable, serializable holder for a single value, whose string form is just the value's.
 */
package app.launcher;

import java.io.Serializable;

public final class ValueBox implements Serializable {
   public Object value;

   @Override
   public final String toString() {
      return String.valueOf(this.value);
   }
}
