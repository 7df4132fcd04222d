/*
 * Binds the layer manager list layout, a LinearLayoutCompat containing a RecyclerView, to typed
 * fields. inflate loads R.layout.view_layer_manager_list, attaches it on request, and delegates to
 * bind. bind requires the one child and exposes it as layerList.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * A view binding class for the layout {@code view_layer_manager_list.xml}.
 */
public final class ViewLayerManagerListBinding implements ViewBinding {
    /**
     * bind casts the root to LinearLayoutCompat. A root of another type throws ClassCastException.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    /**
     * Only the RecyclerView is exposed. Adapter and layout manager setup happen wherever this
     * binding is used.
     */
    @NonNull
    public final RecyclerView layerList;

    private ViewLayerManagerListBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull RecyclerView layerList) {
        this.rootView = rootView;
        this.layerList = layerList;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewLayerManagerListBinding inflate(@NonNull LayoutInflater inflater) {
        // The binding is detached, and the caller adds getRoot() to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewLayerManagerListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. When attachToParent is true it must be non-null,
        // or addView throws.
        View root = inflater.inflate(R.layout.view_layer_manager_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewLayerManagerListBinding bind(@NonNull View rootView) {
        // Any missing child breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.layerList;
            // Searches the root's descendants. null here sends control to the error below.
            RecyclerView layerList = ViewBindings.findChildViewById(rootView, id);
            if (layerList == null) {
                break missingId;
            }

            return new ViewLayerManagerListBinding((LinearLayoutCompat) rootView, layerList);
        }
        // Reached only by the break, and names layerList's resource in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
