package androidx.databinding;

/**
 * Stand-in for the data-binding runtime's DataBindingComponent (the runtime is not served; only
 * databinding-common is). The app declares no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
