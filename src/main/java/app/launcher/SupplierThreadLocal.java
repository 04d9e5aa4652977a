/*
 * ThreadLocal whose first get on each thread calls the supplier, so every thread gets its own
 * value.
 */
package app.launcher;

import java.util.function.Supplier;

public final class SupplierThreadLocal extends ThreadLocal {
    public final Supplier supplier;

    public SupplierThreadLocal(BufferSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public final Object initialValue() {
        return supplier.get();
    }
}
