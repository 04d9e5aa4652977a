// Stand-in for the androidx.databinding runtime (DataBindingComponent), which no registry serves.
package androidx.databinding;

/** Supplies binding adapters to generated bindings; the nav bar's binding needs none of its own. */
public interface DataBindingComponent {
}
