/*
 * Binds the fragment_marker_spoi layout, a FrameLayout root holding one required Button. With only
 * one view to check, bind tests it directly and throws instead of using a labelled block. The
 * inflate overloads lead into bind as in the other bindings.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentMarkerSpoiBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button crosshairsBtn;

    private FragmentMarkerSpoiBinding(@NonNull FrameLayout rootView, @NonNull Button crosshairsBtn) {
        this.rootView = rootView;
        this.crosshairsBtn = crosshairsBtn;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMarkerSpoiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMarkerSpoiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // The inflater returns the layout root because attachment is done afterwards by hand;
        // parent must be non-null when attachToRoot is true.
        View root = inflater.inflate(R.layout.fragment_marker_spoi, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMarkerSpoiBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.crosshairsBtn;
        Button crosshairsBtn = ViewBindings.findChildViewById(rootView, id);
        // A missing crosshairsBtn throws a NullPointerException whose message ends in
        // :id/crosshairsBtn, so no instance exists without the button.
        if (crosshairsBtn == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast throws ClassCastException if the given root is not a FrameLayout.
        return new FragmentMarkerSpoiBinding((FrameLayout) rootView, crosshairsBtn);
    }
}
