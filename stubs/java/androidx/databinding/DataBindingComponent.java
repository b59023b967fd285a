// Stand-in for the data binding runtime's DataBindingComponent (androidx.databinding:databinding-runtime,
// served only from Google's repository): the holder of binding adapters, none here.
package androidx.databinding;

public interface DataBindingComponent {
}
