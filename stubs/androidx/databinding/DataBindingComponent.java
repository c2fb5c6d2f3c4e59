/*
 * Stand-in for the data binding runtime's androidx.databinding.DataBindingComponent, which no
 * registry serves: the interface that a build's binding adapters are reached through. This app's
 * adapters are static, so the component has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
