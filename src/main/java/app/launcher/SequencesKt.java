/*
 * A null seed yields the shared empty sequence. Otherwise the seed and next-value function form a
 * mode-0 IterableSequence.
 */
package app.launcher;

public abstract class SequencesKt extends Checks {
	public static final ItemIterable generateSequence(final Object obj, UnaryFunction unaryFunction) {
		Checks.checkNotNullParameter(unaryFunction, "nextFunction");
		if (obj == null) {
			return EmptyIterable.EMPTY;
		}
		return new IterableSequence(new ConstantSupplier(obj), unaryFunction);
	}
}
