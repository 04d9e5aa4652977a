/*
 * Stores objects by index in an AtomicReferenceArray that grows when a write lands past its end.
 * Reads past the end return null instead of throwing. size() reports the current capacity, not how
 * many slots hold values.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class GrowableArray {
   private volatile AtomicReferenceArray array;

   public GrowableArray(int initialCapacity) {
      this.array = new AtomicReferenceArray(initialCapacity);
   }

   public final int size() {
      return this.array.length();
   }

   public final Object get(int index) {
      AtomicReferenceArray localArray = this.array;
      return index < localArray.length() ? localArray.get(index) : null;
   }

   public final void set(int index, Worker value) {
      AtomicReferenceArray localArray = this.array;
      int oldLength = localArray.length();
      int newSize = index + 1;
      if (index < oldLength) {
         localArray.set(index, value);
      } else {
         // Capacity at least doubles, or grows just enough to fit the index. Example: length 4 and
         // set(9) gives max(10, 8) = 10.
         int capacity = Math.max(newSize, oldLength * 2);
         AtomicReferenceArray newArray = new AtomicReferenceArray(capacity);
         for (int i = 0; i < oldLength; i++) {
            newArray.set(i, localArray.get(i));
         }

         newArray.set(index, value);
         // The new array is published through the volatile field only after the old slots and the
         // new value are copied in.
         this.array = newArray;
      }
   }
}
