/*
 * A FlagState whose isSet always returns true and whose self returns this same instance.
 */
package app.launcher;

public final class TrueFlag extends BaseNode implements FlagState {
	public TrueFlag() {
	}

	@Override
	public final String toString() {
		return super.toString();
	}

	@Override
	public final boolean isSet() {
		return true;
	}

	@Override
	public final TrueFlag self() {
		return this;
	}
}
