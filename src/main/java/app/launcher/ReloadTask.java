/*
 * Rebinds every holder of the widget bar that owns the given scroll observer; kind 0, kind 1 and
 * any other value all do the same rebind.
 */
package app.launcher;

public final class ReloadTask implements Runnable {
   public final int kind;
   public final DelayedScrollObserver observer;

   public ReloadTask(DelayedScrollObserver observer, int kind) {
      this.kind = kind;
      this.observer = observer;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      DelayedScrollObserver observer = this.observer;
      switch (kind) {
         default:
         case 0:
            WidgetBarManager.rebindAllHolders(observer.owner);
            return;
         case 1:
            WidgetBarManager.rebindAllHolders(observer.owner);
      }
   }
}
