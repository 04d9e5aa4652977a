/*
 * A Task that wraps a Runnable along with the time and context it passes to Task. Running it runs
 * the wrapped action, and toString shows the action's class, its identity hash, the submission
 * time and the context.
 */
package app.launcher;

public final class ScheduledTask extends Task {
   public final Runnable action;

   public ScheduledTask(Runnable action, long time, IntHolder taskContext) {
      super(time, taskContext);
      this.action = action;
   }

   @Override
   public final void run() {
      try {
         this.action.run();
      } finally {
         this.taskContext.getClass();
      }

   }

   @Override
   public final String toString() {
      Runnable action = this.action;
      return "Task[" + action.getClass().getSimpleName() + "@" + DrawableFactory.hexIdentityHash(action)
            + ", " + this.submissionTime + ", " + this.taskContext + "]";
   }
}
