/*
 * Wraps either a constant seed with a next-value function (mode 0) or another sequence with a
 * transformer (mode 1). iterator picks GeneratorIterator or ReadOnlyIterator by mode and passes
 * this object, so both read source and transformer from here.
 */
package app.launcher;

import java.util.Iterator;

public final class IterableSequence implements ItemIterable {
	public final Object source;
	public final UnaryFunction transformer;
	public final int mode;

	public IterableSequence(ConstantSupplier constantSupplier, UnaryFunction nextFunction) {
		this.mode = 0;
		Checks.checkNotNullParameter(nextFunction, "getNextValue");
		this.source = constantSupplier;
		this.transformer = nextFunction;
	}

	public IterableSequence(ItemIterable sequence, UnaryFunction transformer) {
		this.mode = 1;
		Checks.checkNotNullParameter(transformer, "transformer");
		this.source = sequence;
		this.transformer = transformer;
	}

	@Override
	public final Iterator iterator() {
		if (this.mode == 0) {
			return new GeneratorIterator(this);
		} else {
			return new ReadOnlyIterator(this);
		}
	}
}
