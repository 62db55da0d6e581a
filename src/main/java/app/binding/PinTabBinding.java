/*
 * Holds references to the fourteen child views of an inflated PIN tab layout, plus its PinTab
 * root, so callers need no repeated lookups. Either inflate overload inflates the layout and hands
 * the root to bind. bind looks the children up in a fixed order and builds the binding only when
 * every one is found. Otherwise it throws with the resource name of the first missing view. The
 * root is stored twice, as root and as pinTab.
 */
package app.binding;

import res.IdRes;
import res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.smarttool.commons.views.MyTextView;
import com.smarttool.commons.views.PinTab;

public final class PinTabBinding {
    public final MyTextView labelEight;

    public final MyTextView labelEleven;

    public final MyTextView labelFive;

    public final MyTextView labelFour;

    public final ImageView icon;

    public final MyTextView labelNine;

    public final MyTextView labelOne;

    /**
     * Always the same object as root, because bind passes the cast root view for both.
     */
    public final PinTab pinTab;

    public final MyTextView labelSeven;

    public final MyTextView labelSix;

    public final MyTextView labelTen;

    public final MyTextView labelThree;

    public final MyTextView labelThirteen;

    public final MyTextView labelTwo;

    public final MyTextView labelTwelve;

    public final PinTab root;

    /**
     * Arguments follow this constructor's order, not the order the fields are declared in, so a
     * caller must match it slot by slot.
     */
    public PinTabBinding(PinTab rootView, MyTextView labelOne, MyTextView labelTwo, MyTextView labelThree, MyTextView labelFour, MyTextView labelFive, MyTextView labelSix, MyTextView labelSeven, MyTextView labelEight, MyTextView labelNine, MyTextView labelTen, MyTextView labelEleven, MyTextView labelTwelve, PinTab pinTab, MyTextView labelThirteen, ImageView icon) {
        this.root = rootView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
        this.labelNine = labelNine;
        this.labelTen = labelTen;
        this.labelEleven = labelEleven;
        this.labelTwelve = labelTwelve;
        this.pinTab = pinTab;
        this.labelThirteen = labelThirteen;
        this.icon = icon;
    }

    /**
     * Each lookup runs only if all earlier ones succeeded, so the first null ends the chain and
     * falls through to the exception below.
     */
    public static PinTabBinding bind(View rootView) {
        // id always holds the lookup being attempted, which is what lets the exception name the
        // missing view.
        int id = IdRes.pinLabelOne;

        MyTextView labelOne = ViewBindings.findChildViewById(rootView, id);
        if (labelOne != null) {
            id = IdRes.pinLabelTwo;
            MyTextView labelTwo = ViewBindings.findChildViewById(rootView, id);
            if (labelTwo != null) {
                id = IdRes.pinLabelThree;
                MyTextView labelThree = ViewBindings.findChildViewById(rootView, id);
                if (labelThree != null) {
                    id = IdRes.pinLabelFour;
                    MyTextView labelFour = ViewBindings.findChildViewById(rootView, id);
                    if (labelFour != null) {
                        id = IdRes.pinLabelFive;
                        MyTextView labelFive = ViewBindings.findChildViewById(rootView, id);
                        if (labelFive != null) {
                            id = IdRes.pinLabelSix;
                            MyTextView labelSix = ViewBindings.findChildViewById(rootView, id);
                            if (labelSix != null) {
                                id = IdRes.pinLabelSeven;
                                MyTextView labelSeven = ViewBindings.findChildViewById(rootView, id);
                                if (labelSeven != null) {
                                    id = IdRes.pinLabelEight;
                                    MyTextView labelEight = ViewBindings.findChildViewById(rootView, id);
                                    if (labelEight != null) {
                                        id = IdRes.pinLabelNine;
                                        MyTextView labelNine = ViewBindings.findChildViewById(rootView, id);
                                        if (labelNine != null) {
                                            id = IdRes.pinLabelTen;
                                            MyTextView labelTen = ViewBindings.findChildViewById(rootView, id);
                                            if (labelTen != null) {
                                                id = IdRes.pinLabelEleven;
                                                MyTextView labelEleven = ViewBindings.findChildViewById(rootView, id);
                                                if (labelEleven != null) {
                                                    id = IdRes.pinLabelTwelve;
                                                    MyTextView labelTwelve = ViewBindings.findChildViewById(rootView, id);
                                                    if (labelTwelve != null) {
                                                        // The root is cast only after the first twelve
                                                        // labels are found, so a root of another type fails
                                                        // here with a ClassCastException rather than a
                                                        // missing-view error.
                                                        PinTab pinTab = (PinTab) rootView;
                                                        id = IdRes.pinLabelThirteen;
                                                        MyTextView labelThirteen = ViewBindings.findChildViewById(rootView, id);
                                                        if (labelThirteen != null) {
                                                            id = IdRes.pinIcon;
                                                            ImageView icon = ViewBindings.findChildViewById(rootView, id);
                                                            if (icon != null) {
                                                                // pinTab fills both the root slot and the pinTab
                                                                // slot.
                                                                return new PinTabBinding(pinTab, labelOne, labelTwo, labelThree, labelFour, labelFive,
                                                                        labelSix, labelSeven, labelEight, labelNine, labelTen, labelEleven,
                                                                        labelTwelve, pinTab, labelThirteen, icon);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null. For example, if pinLabelThree is absent, id
        // still equals IdRes.pinLabelThree and the message names that resource.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates with no parent, so the view is not attached anywhere.
     */
    public static PinTabBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PinTabBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed so the inflater can build layout params for it, but attachment is left
        // false so the call returns the new root and not the parent.
        View root = inflater.inflate(LayoutRes.pinTab, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, because addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }
}
