/*
 * Binds a rename tab layout whose RenameSimpleTab root holds a radio group with two buttons and a
 * name input field. inflate builds the view tree and passes it to bind. bind casts the root and
 * finds the four children in a fixed order. It returns a binding only if all four exist, and
 * otherwise throws naming the first one missing. The root is exposed both as root and as
 * contentTab.
 */
package app.binding;

import res.IdRes;
import res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.viewbinding.ViewBindings;

import com.smarttool.commons.views.MyCompatRadioButton;
import com.smarttool.commons.views.MyEditText;
import com.smarttool.commons.views.RenameSimpleTab;

public final class RenameTabBinding {
    public final MyCompatRadioButton firstButton;

    public final RadioGroup radioGroup;

    public final RenameSimpleTab contentTab;

    public final MyEditText nameInput;

    public final MyCompatRadioButton secondButton;

    public final RenameSimpleTab root;

    public RenameTabBinding(RenameSimpleTab rootView, RenameSimpleTab contentTab, MyCompatRadioButton firstButton, RadioGroup radioGroup, MyCompatRadioButton secondButton, MyEditText nameInput) {
        this.root = rootView;
        this.contentTab = contentTab;
        this.firstButton = firstButton;
        this.radioGroup = radioGroup;
        this.secondButton = secondButton;
        this.nameInput = nameInput;
    }

    public static RenameTabBinding bind(View rootView) {
        // The cast runs first, so a wrong root type throws ClassCastException before any child is
        // searched.
        RenameSimpleTab renameSimpleTab = (RenameSimpleTab) rootView;
        int id = IdRes.renameFirstButton;

        // Lookup order is firstButton, radioGroup, secondButton, nameInput, and that order decides
        // which id the error reports when several are missing.
        MyCompatRadioButton firstButton = ViewBindings.findChildViewById(rootView, id);
        if (firstButton != null) {
            id = IdRes.renameRadioGroup;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup != null) {
                id = IdRes.renameSecondButton;
                MyCompatRadioButton secondButton = ViewBindings.findChildViewById(rootView, id);
                if (secondButton != null) {
                    id = IdRes.renameNameInput;
                    MyEditText nameInput = ViewBindings.findChildViewById(rootView, id);
                    if (nameInput != null) {
                        // renameSimpleTab fills both the root and contentTab slots.
                        return new RenameTabBinding(renameSimpleTab, renameSimpleTab, firstButton, radioGroup, secondButton, nameInput);
                    }
                }
            }
        }
        // Only reached on a null lookup, with id still naming that view.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static RenameTabBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RenameTabBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds to parent manually only on request, so bind always receives
        // the layout's own root.
        View root = inflater.inflate(LayoutRes.renameTab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
