/*
 * Binds the selectable image button layout, which is inflated straight into a given parent, to
 * typed fields. inflate requires the parent, adds the layout's views to it, and then binds the
 * parent itself. The ImageButton, indicator and FrameLayout fields are found by id under that
 * parent.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * The view binding class for the layout {@code selectable_image_button.xml}.
 */
public final class SelectableImageButtonBinding implements ViewBinding {
    /**
     * Plain View, because the root is whatever parent inflate received, or whatever view is passed
     * to bind; no cast is made.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageButton imageButton;

    @NonNull
    public final View indicator;

    @NonNull
    public final FrameLayout layout;

    private SelectableImageButtonBinding(@NonNull View rootView, @NonNull ImageButton imageButton,
            @NonNull View indicator, @NonNull FrameLayout layout) {
        this.rootView = rootView;
        this.imageButton = imageButton;
        this.indicator = indicator;
        this.layout = layout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectableImageButtonBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The parent is required, because the inflated views are added to it and it then acts as
        // the binding's root.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // This overload attaches the inflated views to the parent, so this binding has no detached
        // form.
        inflater.inflate(R.layout.selectable_image_button, parent);
        // Binding the parent, not the inflated view, means lookups search everything under the
        // parent. If the parent has other children with the same ids, the first match found is
        // used.
        return bind(parent);
    }

    @NonNull
    public static SelectableImageButtonBinding bind(@NonNull View rootView) {
        // Any missing child breaks out of the block with its id kept for the error message.
        int id;
        // The three lookups run in field order. If indicator is the only one absent, the error
        // names indicator.
        missingId: {
            id = R.id.imageButton;
            ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missingId;
            }

            id = R.id.indicator;
            View indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.layout;
            FrameLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            return new SelectableImageButtonBinding(rootView, imageButton, indicator, layout);
        }
        // Only a break leads here. The failing id becomes its package:type/entry resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
