/*
 * Binds a layout whose RelativeLayout root holds a title text view and an editable input. inflate
 * creates the layout and passes it to bind. bind casts the root, then finds title and input in
 * that order, throwing with the missing view's resource name if either is absent.
 */
package app.binding;

import res.IdRes;
import res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.smarttool.commons.views.MyEditText;
import com.smarttool.commons.views.MyTextView;

public final class RelativeTextEditBinding {
    public final RelativeLayout root;

    public final RelativeLayout container;

    public final MyEditText input;

    public final MyTextView title;

    public RelativeTextEditBinding(RelativeLayout rootView, RelativeLayout container, MyTextView title, MyEditText input) {
        this.root = rootView;
        this.container = container;
        this.title = title;
        this.input = input;
    }

    public static RelativeTextEditBinding bind(View rootView) {
        // The cast comes before any lookup, so a root of another type fails immediately with a
        // ClassCastException.
        RelativeLayout relativeLayout = (RelativeLayout) rootView;
        int id = IdRes.relativeTitle;

        MyTextView title = ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            id = IdRes.relativeInput;
            MyEditText input = ViewBindings.findChildViewById(rootView, id);
            if (input != null) {
                // The root serves as both root and container.
                return new RelativeTextEditBinding(relativeLayout, relativeLayout, title, input);
            }
        }
        // id is left at the lookup that failed. If input is missing, this is IdRes.relativeInput.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static RelativeTextEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RelativeTextEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.relativeTextEdit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
