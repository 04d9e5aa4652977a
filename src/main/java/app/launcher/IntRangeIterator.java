/*
 * Walks integers from first toward last by a fixed step and yields last itself as the final value.
 * The constructor decides up front whether the range is empty. nextInt stops only when the current
 * value exactly equals end, so end must be reachable from first in whole steps.
 */
package app.launcher;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntIteratorBase {
   public final int end;
   public boolean hasMore;
   public int next;
   public final int step;

   public IntRangeIterator(int first, int last, int step) {
      this.step = step;
      this.end = last;
      boolean inRange;
      // A positive step is empty when first is past last, and a zero or negative step is empty
      // when first is below last. An empty range parks next on end with hasMore false, so the
      // first nextInt throws.
      if (step > 0) {
         if (first > last) {
            inRange = false;
         } else {
            inRange = true;
         }
      } else {
         inRange = true;
         if (first < last) {
            inRange = false;
         }
      }

      this.hasMore = inRange;
      if (!inRange) {
         first = last;
      }

      this.next = first;
   }

   @Override
   public final boolean hasNext() {
      return this.hasMore;
   }

   @Override
   public final int nextInt() {
      int current = this.next;
      // Reaching end returns it once and clears hasMore, and any further call throws; for example,
      // (1, 5, 2) yields 1, 3, 5.
      if (current == this.end) {
         if (this.hasMore) {
            this.hasMore = false;
         } else {
            throw new NoSuchElementException();
         }
      } else {
         this.next = this.step + current;
      }

      return current;
   }
}
