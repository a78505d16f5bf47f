package android.databinding;

/**
 * Stand-in for the Android data-binding runtime (stubs/): the component the generated bindings
 * are handed. The app declares no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
