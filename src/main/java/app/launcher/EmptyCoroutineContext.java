/*
 * A singleton context that holds no elements of its own and serves as its own key. Its plus, get
 * and minusKey calls hand the work to shared helpers, and fold calls the operation exactly once,
 * with this instance as the element.
 */
package app.launcher;

public final class EmptyCoroutineContext implements KeyedElement, Base64Codec {
   public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

   @Override
   public final CoroutineContext plus(CoroutineContext context) {
      Checks.checkNotNullParameter(context, "context");
      return LauncherHelpers.plusContext(this, context);
   }

   @Override
   public final KeyedElement get(Base64Codec key) {
      return LauncherHelpers.getIfKeyMatches(this, key);
   }

   @Override
   public final Object fold(Object initial, BinaryInvokable operation) {
      return operation.invoke(initial, this);
   }

   @Override
   public final CoroutineContext minusKey(Base64Codec key) {
      return LauncherHelpers.getElementOrEmpty(this, key);
   }

   @Override
   public final Base64Codec getKey() {
      return this;
   }
}
