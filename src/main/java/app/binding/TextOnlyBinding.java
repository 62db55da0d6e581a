/*
 * Wraps a layout whose root is itself a text view. There are no children to find, so root and text
 * are the same object.
 */
package app.binding;

import res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smarttool.commons.views.MyTextView;

public final class TextOnlyBinding {
    public final MyTextView root;

    public final MyTextView text;

    public TextOnlyBinding(MyTextView rootView, MyTextView text) {
        this.root = rootView;
        this.text = text;
    }

    public static TextOnlyBinding bind(View rootView) {
        // A null root throws with the message "rootView". A non-null root of another type fails at
        // the cast with a ClassCastException.
        if (rootView != null) {
            MyTextView myTextView = (MyTextView) rootView;
            return new TextOnlyBinding(myTextView, myTextView);
        }
        throw new NullPointerException("rootView");
    }

    public static TextOnlyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TextOnlyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflated view goes straight to bind, which does no child lookup.
        View root = inflater.inflate(LayoutRes.textOnly, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public MyTextView getRoot() {
        return this.root;
    }
}
