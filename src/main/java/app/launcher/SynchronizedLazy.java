/*
 * Thread-safe lazy value. The initializer runs at most once under a lock, its result is cached in
 * a volatile field, and the initializer is dropped afterwards. The result is then kept for good.
 */
package app.launcher;

import java.io.Serializable;

public final class SynchronizedLazy implements LazyValue, Serializable {
   public volatile Object _value;
   public ValueSupplier initializer;
   public final Object lock;

   public SynchronizedLazy(ValueSupplier initializer) {
      this.initializer = initializer;
      // Base64Encoder.DEFAULT_4 is the "not yet computed" sentinel, compared by identity. This
      // lets a computed null be cached too.
      this._value = Base64Encoder.DEFAULT_4;
      this.lock = this;
   }

   /**
    * Serialization forces computation and writes only the value, never the initializer.
    */
   private final Object writeReplace() {
      return new ValueHolder3(this.getValue());
   }

   @Override
   public final Object getValue() {
      Object current = this._value;
      // Fast path: once set, the volatile read returns the cached value without locking.
      if(current != Base64Encoder.DEFAULT_4) {
         return current;
      } else {
         Object result;
         synchronized(this.lock) {
            current = this._value;
            // Checked again under the lock so two threads that both missed the fast path run the
            // initializer only once.
            if(current == Base64Encoder.DEFAULT_4) {
               ValueSupplier supplier = this.initializer;
               Checks.checkNotNull(supplier);
               current = supplier.invoke();
               this._value = current;
               // Releasing the initializer frees whatever it captured. A second computation cannot
               // happen because _value is no longer the sentinel.
               this.initializer = null;
            }

            result = current;
         }

         return result;
      }
   }

   @Override
   public final String toString() {
      String text;
      // toString never triggers computation; it reports the uninitialized state instead.
      if(this._value != Base64Encoder.DEFAULT_4) {
         text = String.valueOf(this.getValue());
      } else {
         text = "Lazy value not initialized yet.";
      }

      return text;
   }
}
