/*
 * WidgetViewHolder subclass whose constructor passes null to its parent.
 */
package app.launcher;

public final class DefaultDispatcher extends WidgetViewHolder {
   protected DefaultDispatcher() {
      super(null);
   }
}
