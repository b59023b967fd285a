// Stand-in for the data binding runtime's ViewDataBinding (androidx.databinding:databinding-runtime,
// served only from Google's repository): the base of the generated bindings, holding the root view.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
