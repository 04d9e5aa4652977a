/*
 * Resumes a Cell when invoked and ignores the argument. Criteria 0 passes the holder of the stored
 * LockContinuation, while other criteria pass the stored object itself. Both paths return
 * ObjectTag.INSTANCE.
 */
package app.launcher;

public final class ResultDispatcher extends ArityLambda2 implements UnaryFunction {
   	public final Cell loggerRunnable		   ;
   	public final Object	 kind;
   	public final int	 criteria;

   public ResultDispatcher(Cell chainContError, Object runnableOptional, int criteria) {
   	super(1);
		this.criteria = criteria;
		this.loggerRunnable		 = chainContError;
		this.kind	   = runnableOptional;
   }

	@Override public final Object invoke(Object obj) {
		Object obj2 = kind;
		Cell chainContError = loggerRunnable;
		switch (criteria) {
			case 0:
				chainContError.resumeWith(((LockContinuation) obj2).holder);
				return ObjectTag.INSTANCE;
			default:
				chainContError.resumeWith(obj2);
				return ObjectTag.INSTANCE;
		}
	}
}
