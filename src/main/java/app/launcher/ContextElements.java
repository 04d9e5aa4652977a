/*
 * Serialized form of a combined coroutine context that keeps only its element array.
 */
package app.launcher;

import java.io.Serializable;

public final class ContextElements implements Serializable {
   private static final long serialVersionUID = 0L;
   public final CoroutineContext[] elements;

   public ContextElements(CoroutineContext[] elements) {
      this.elements = elements;
   }

   /**
    * On deserialization the context is rebuilt by folding plus from EmptyContext.EMPTY over the
    * elements in order. [a, b] becomes EMPTY.plus(a).plus(b), and an empty array yields EMPTY.
    */
   private final Object readResolve() {
      CoroutineContext result = EmptyContext.EMPTY;
      CoroutineContext[] elements = this.elements;
      int index = 0;

      CoroutineContext element;
      for(int count = elements.length; index < count; result = element) {
         element = elements[index];
         element = result.plus(element);
         ++index;
      }

      return result;
   }
}
