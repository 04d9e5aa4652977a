// Stand-in for the androidx.databinding runtime (DataBindingUtil), which no registry serves.
package androidx.databinding;

/** Holds the component that bindings use when no component is passed. */
public class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    /** The component used by the generated inflate/bind overloads without one; null unless set. */
    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }
}
