/*
 * Binds the fragment_map layout, whose FrameLayout root holds a MapView and a MenuContainer found
 * by id in bind and stored in final fields. The inflate overloads inflate the layout and pass its
 * root to bind, which throws naming the first missing id.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sytenix.mapping.view.MapView;
import com.selbenex.pilotshell.R;
import com.selbenex.pilotshell.ui.map.menu.MenuContainer;

public final class FragmentMapBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same object as rootView: bind passes the cast root for both, so mapLayout is the root frame
     * itself rather than a child of it.
     */
    @NonNull
    public final FrameLayout mapLayout;
    @NonNull
    public final MapView mapView;
    @NonNull
    public final MenuContainer menuContainer;

    private FragmentMapBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mapLayout,
                               @NonNull MapView mapView, @NonNull MenuContainer menuContainer) {
        this.rootView = rootView;
        this.mapLayout = mapLayout;
        this.mapView = mapView;
        this.menuContainer = menuContainer;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // The inflater is told not to attach so it returns the layout root rather than parent;
        // parent must be non-null when attachToRoot is true.
        View root = inflater.inflate(R.layout.fragment_map, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMapBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.mapView;
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) break missingId;

            id = R.id.menuContainer;
            MenuContainer menuContainer = ViewBindings.findChildViewById(rootView, id);
            if (menuContainer == null) break missingId;

            // rootView is cast twice to fill both rootView and mapLayout; a root that is not a
            // FrameLayout throws ClassCastException here.
            return new FragmentMapBinding((FrameLayout) rootView, (FrameLayout) rootView, mapView, menuContainer);
        }
        // Reached only after a lookup broke out; id names the absent view, with mapView checked
        // before menuContainer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
