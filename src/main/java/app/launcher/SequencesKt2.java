/*
 * Static helpers for sequences. map wraps a sequence in a transformed view without iterating it,
 * firstOrNull returns the first element a filtering iterator yields or null, and toList drains a
 * sequence into a list.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SequencesKt2 extends SequencesKt {
   public static final Object firstOrNull(WrappedIterable sequence) {
      Iterator iterator = new FilteringIterator(sequence);
      return iterator.hasNext() ? iterator.next() : null;
   }

   public static final WrappedIterable map(ItemIterable sequence, UnaryFunction transform) {
      Checks.checkNotNullParameter(transform, "transform");
      return new WrappedIterable(new IterableSequence(sequence, transform));
   }

   /**
    * The kind of result depends on the element count: no elements returns the shared empty list,
    * one returns a single-item list, and two or more return a new ArrayList.
    */
   public static final List toList(ItemIterable sequence) {
      Iterator iterator = sequence.iterator();
      if (!iterator.hasNext()) {
         return EmptyLists.INSTANCE;
      } else {
         Object first = iterator.next();
         if (!iterator.hasNext()) {
            return LauncherHelpers.listOf(first);
         } else {
            ArrayList destination = new ArrayList();
            destination.add(first);

            do {
               destination.add(iterator.next());
            } while(iterator.hasNext());

            return destination;
         }
      }
   }
}
