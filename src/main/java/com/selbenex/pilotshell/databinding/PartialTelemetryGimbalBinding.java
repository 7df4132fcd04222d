/*
 * Binds the gimbal telemetry layout, which has pitch and yaw text and angle views, to typed
 * fields. Both inflate overloads load R.layout.partial_telemetry_gimbal and hand the inflated view
 * to bind. bind finds all six required children or throws, and only then builds the binding
 * through the private constructor. Callers then read and update the public fields directly.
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
 * A view binding class for the telemetry gimbal element layout {@code partial_telemetry_gimbal.xml}.
 */
public final class PartialTelemetryGimbalBinding implements ViewBinding {
    /**
     * bind casts the root to ConstraintLayout; a layout whose root has another type throws
     * ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView gimbalHeaderText;

    @NonNull
    public final TextView gimbalPitchText;
    /**
     * AngleView comes from the pilotkit UI package. This class only stores it; it does not
     * configure it.
     */
    @NonNull
    public final AngleView gimbalPitchView;

    @NonNull
    public final Space gimbalSpace;

    @NonNull
    public final TextView gimbalYawText;
    @NonNull
    public final AngleView gimbalYawView;

    /**
     * Reached only from bind, after every lookup has returned a non-null view.
     */
    private PartialTelemetryGimbalBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView gimbalHeaderText, @NonNull TextView gimbalPitchText,
            @NonNull AngleView gimbalPitchView, @NonNull Space gimbalSpace,
            @NonNull TextView gimbalYawText, @NonNull AngleView gimbalYawView) {
        this.rootView = rootView;
        this.gimbalHeaderText = gimbalHeaderText;
        this.gimbalPitchText = gimbalPitchText;
        this.gimbalPitchView = gimbalPitchView;
        this.gimbalSpace = gimbalSpace;
        this.gimbalYawText = gimbalYawText;
        this.gimbalYawView = gimbalYawView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PartialTelemetryGimbalBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent, so the view has no parent layout params
        // and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartialTelemetryGimbalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only for layout params; attachToRoot is false so that attaching
        // stays under the caller's attachToParent flag.
        View root = inflater.inflate(R.layout.partial_telemetry_gimbal, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PartialTelemetryGimbalBinding bind(@NonNull View rootView) {
        // Any missing child breaks out of the block with its id kept for the error message.
        int id;
        // Checks go in field order, so when both gimbalPitchView and gimbalYawView are absent, the
        // error names gimbalPitchView, the first one reached.
        missingId: {
            id = R.id.gimbalHeaderText;
            TextView gimbalHeaderText = ViewBindings.findChildViewById(rootView, id);
            if (gimbalHeaderText == null) {
                break missingId;
            }

            id = R.id.gimbalPitchText;
            TextView gimbalPitchText = ViewBindings.findChildViewById(rootView, id);
            if (gimbalPitchText == null) {
                break missingId;
            }

            id = R.id.gimbalPitchView;
            AngleView gimbalPitchView = ViewBindings.findChildViewById(rootView, id);
            if (gimbalPitchView == null) {
                break missingId;
            }

            id = R.id.gimbalSpace;
            // Space is typed exactly. A view with this id of another class would not give null
            // here, and the generic lookup would fail on the assignment with ClassCastException.
            Space gimbalSpace = ViewBindings.findChildViewById(rootView, id);
            if (gimbalSpace == null) {
                break missingId;
            }

            id = R.id.gimbalYawText;
            TextView gimbalYawText = ViewBindings.findChildViewById(rootView, id);
            if (gimbalYawText == null) {
                break missingId;
            }

            id = R.id.gimbalYawView;
            AngleView gimbalYawView = ViewBindings.findChildViewById(rootView, id);
            if (gimbalYawView == null) {
                break missingId;
            }

            return new PartialTelemetryGimbalBinding((ConstraintLayout) rootView, gimbalHeaderText,
                    gimbalPitchText, gimbalPitchView, gimbalSpace, gimbalYawText, gimbalYawView);
        }
        // Only the break paths get here. The id still holds the child that failed, and
        // getResourceName turns it into a readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
