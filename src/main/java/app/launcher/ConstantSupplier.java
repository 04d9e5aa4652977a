/*
 * Zero-argument supplier that returns the value given to its constructor on every invoke call, the
 * same reference each time.
 */
package app.launcher;

import app.launcher.ValueSupplier;
import app.launcher.ArityLambda2;

// Returns a fixed value
public final class ConstantSupplier extends ArityLambda2
        implements ValueSupplier {
    public final Object value;

    public ConstantSupplier(Object value) {
        super(0);
        this.value = value;
    }

    @Override
    public Object invoke() {
        return value;
    }
}
