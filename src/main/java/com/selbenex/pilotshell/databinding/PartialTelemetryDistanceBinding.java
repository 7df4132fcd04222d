/*
 * Binds the distance telemetry layout to typed fields. inflate builds
 * R.layout.partial_telemetry_distance, may add it to a parent, and passes the result to bind. bind
 * looks up each of the six required children by id and calls the private constructor only when all
 * six are found. The binding only holds view references; it never sets text or angles.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.ui.AngleView;
import com.selbenex.pilotshell.R;

/**
 * A view binding class for the telemetry distance element layout {@code partial_telemetry_distance.xml}.
 */
public final class PartialTelemetryDistanceBinding implements ViewBinding {
    /**
     * Outermost view of the inflated layout. bind casts whatever view it is given to
     * ConstraintLayout, so a root of any other type fails there with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView distanceHeaderText;
    @NonNull
    public final TextView distanceScaleText;

    @NonNull
    public final Space distanceSpace;

    @NonNull
    public final TextView distanceText;

    @NonNull
    public final AngleView dronePilotView;

    @NonNull
    public final AngleView pilotDroneView;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private PartialTelemetryDistanceBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView distanceHeaderText, @NonNull TextView distanceScaleText,
            @NonNull Space distanceSpace, @NonNull TextView distanceText,
            @NonNull AngleView dronePilotView, @NonNull AngleView pilotDroneView) {
        this.rootView = rootView;
        this.distanceHeaderText = distanceHeaderText;
        this.distanceScaleText = distanceScaleText;
        this.distanceSpace = distanceSpace;
        this.distanceText = distanceText;
        this.dronePilotView = dronePilotView;
        this.pilotDroneView = pilotDroneView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PartialTelemetryDistanceBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives a detached binding; the caller must add getRoot() to a view hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartialTelemetryDistanceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater build layout params for the
        // parent without adding the view. Attaching is done below. With attachToParent true and a
        // null parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.partial_telemetry_distance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PartialTelemetryDistanceBinding bind(@NonNull View rootView) {
        // Any missing child breaks out of the block with its id kept for the error message.
        int id;
        // Lookups run in field order and id is overwritten before each one, so an error names the
        // first child that is absent. For example, if only distanceSpace is absent, id stops at
        // R.id.distanceSpace and the message ends with the resource name ending in
        // id/distanceSpace.
        missingId: {
            id = R.id.distanceHeaderText;
            // findChildViewById searches the root's descendants, not the root itself. It returns
            // null when the id is absent or the root is not a ViewGroup.
            TextView distanceHeaderText = ViewBindings.findChildViewById(rootView, id);
            if (distanceHeaderText == null) {
                break missingId;
            }

            id = R.id.distanceScaleText;
            TextView distanceScaleText = ViewBindings.findChildViewById(rootView, id);
            if (distanceScaleText == null) {
                break missingId;
            }

            id = R.id.distanceSpace;
            Space distanceSpace = ViewBindings.findChildViewById(rootView, id);
            if (distanceSpace == null) {
                break missingId;
            }

            id = R.id.distanceText;
            TextView distanceText = ViewBindings.findChildViewById(rootView, id);
            if (distanceText == null) {
                break missingId;
            }

            id = R.id.dronePilotView;
            AngleView dronePilotView = ViewBindings.findChildViewById(rootView, id);
            if (dronePilotView == null) {
                break missingId;
            }

            id = R.id.pilotDroneView;
            AngleView pilotDroneView = ViewBindings.findChildViewById(rootView, id);
            if (pilotDroneView == null) {
                break missingId;
            }

            return new PartialTelemetryDistanceBinding((ConstraintLayout) rootView,
                    distanceHeaderText, distanceScaleText, distanceSpace, distanceText,
                    dronePilotView, pilotDroneView);
        }
        // Reached only through a break. The numeric id is turned into its package:type/entry
        // resource name so the error can be read.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
