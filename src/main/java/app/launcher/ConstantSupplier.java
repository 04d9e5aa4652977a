package app.launcher;

import app.launcher.w4;
import app.launcher.y7;

// Returns a fixed value
public final class ConstantSupplier extends y7
        implements w4 {
    public final Object value;

    public ConstantSupplier(Object value) {
        super(0);
        this.value = value;
    }

    @Override
    public Object invoke() {
        // Returns the same reference on every call; it may be null.
        return value;
    }
}
