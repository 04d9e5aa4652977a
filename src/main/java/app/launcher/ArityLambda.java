/*
 * Base for suspend lambdas with a fixed arity of two whose string form depends on whether a
 * completion is attached.
 */
package app.launcher;

public abstract class ArityLambda extends RestrictedSuspendCoroutine implements HasArity {
	private final int arity;

	public ArityLambda(Continuation completion) {
		super(completion);
		this.arity = 2;
	}

	@Override
	public int getArity() {
		return this.arity;
	}

	@Override
	public String toString() {
		String rendered;
		// With no completion, the text comes from LambdaRenderer and must not be null. Otherwise
		// the superclass rendering is used.
		if (this.getCompletion() == null) {
			Reflections.instance.getClass();
			rendered = LambdaRenderer.render(this);
			Checks.requireValue(rendered, "renderLambdaToString(this)");
		} else {
			rendered = super.toString();
		}
		return rendered;
	}
}
