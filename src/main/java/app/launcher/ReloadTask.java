package app.launcher;

public final class ReloadTask implements Runnable {
   public final int kind;
   public final WidgetDataObserver observer;

   public ReloadTask(WidgetDataObserver observer, int kind) {
      this.kind = kind;
      this.observer = observer;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      WidgetDataObserver observer = this.observer;
      // Every kind, including unknown values, rebinds all widgets of the observer's owner.
      switch (kind) {
         default:
         case 0:
            WidgetBarManager.rebindAll(observer.owner);
            return;
         case 1:
            WidgetBarManager.rebindAll(observer.owner);
      }
   }
}
