/*
 * Binds the condensed speed telemetry layout to typed fields. It holds horizontal and vertical
 * speed text, their image labels, a header background, a title, units and a placeholder. inflate
 * loads R.layout.partial_telemetry_speed_condensed and delegates to bind. bind requires all eight
 * children and builds the binding only when every lookup succeeds. Callers use the public fields
 * to change the views; nothing here sets content.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * A view binding class for the telemetry speed element layout {@code partial_telemetry_speed_condensed.xml}.
 */
public final class PartialTelemetrySpeedCondensedBinding implements ViewBinding {
    /**
     * bind casts the root to ConstraintLayout, so this layout's root must be of that type or a
     * ClassCastException is thrown.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView horizontalSpeedText;

    @NonNull
    public final ImageView hrzLabel;

    /**
     * Typed as plain View, so any widget class with this id is accepted and the cast cannot fail.
     */
    @NonNull
    public final View speedHeaderBackground;

    @NonNull
    public final TextView speedPlaceholder;

    @NonNull
    public final TextView speedTitle;

    @NonNull
    public final TextView speedUnits;

    @NonNull
    public final TextView verticalSpeedText;

    @NonNull
    public final ImageView vrtLabel;

    /**
     * Private; each argument has been checked as non-null in bind before this is called.
     */
    private PartialTelemetrySpeedCondensedBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView horizontalSpeedText, @NonNull ImageView hrzLabel,
            @NonNull View speedHeaderBackground, @NonNull TextView speedPlaceholder,
            @NonNull TextView speedTitle, @NonNull TextView speedUnits,
            @NonNull TextView verticalSpeedText, @NonNull ImageView vrtLabel) {
        this.rootView = rootView;
        this.horizontalSpeedText = horizontalSpeedText;
        this.hrzLabel = hrzLabel;
        this.speedHeaderBackground = speedHeaderBackground;
        this.speedPlaceholder = speedPlaceholder;
        this.speedTitle = speedTitle;
        this.speedUnits = speedUnits;
        this.verticalSpeedText = verticalSpeedText;
        this.vrtLabel = vrtLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PartialTelemetrySpeedCondensedBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent and no attaching. The caller places getRoot() in a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartialTelemetrySpeedCondensedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when a parent is given. The parent still supplies layout
        // params, and adding it is left to the attachToParent check.
        View root = inflater.inflate(R.layout.partial_telemetry_speed_condensed, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PartialTelemetrySpeedCondensedBinding bind(@NonNull View rootView) {
        // Any missing child breaks out of the block with its id kept for the error message.
        int id;
        // The eight lookups run in field order and stop at the first null. If hrzLabel and
        // vrtLabel are both absent, the break happens at hrzLabel, the second lookup, and the
        // error names it.
        missingId: {
            id = R.id.horizontalSpeedText;
            // Looks only among the root's descendants; the root itself is not matched even if it
            // has this id.
            TextView horizontalSpeedText = ViewBindings.findChildViewById(rootView, id);
            if (horizontalSpeedText == null) {
                break missingId;
            }

            id = R.id.hrzLabel;
            // The result is assigned to a typed variable, so a view with this id that is not an
            // ImageView throws ClassCastException rather than returning null.
            ImageView hrzLabel = ViewBindings.findChildViewById(rootView, id);
            if (hrzLabel == null) {
                break missingId;
            }

            id = R.id.speedHeaderBackground;
            View speedHeaderBackground = ViewBindings.findChildViewById(rootView, id);
            if (speedHeaderBackground == null) {
                break missingId;
            }

            id = R.id.speedPlaceholder;
            TextView speedPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (speedPlaceholder == null) {
                break missingId;
            }

            id = R.id.speedTitle;
            TextView speedTitle = ViewBindings.findChildViewById(rootView, id);
            if (speedTitle == null) {
                break missingId;
            }

            id = R.id.speedUnits;
            TextView speedUnits = ViewBindings.findChildViewById(rootView, id);
            if (speedUnits == null) {
                break missingId;
            }

            id = R.id.verticalSpeedText;
            TextView verticalSpeedText = ViewBindings.findChildViewById(rootView, id);
            if (verticalSpeedText == null) {
                break missingId;
            }

            id = R.id.vrtLabel;
            ImageView vrtLabel = ViewBindings.findChildViewById(rootView, id);
            if (vrtLabel == null) {
                break missingId;
            }

            return new PartialTelemetrySpeedCondensedBinding((ConstraintLayout) rootView,
                    horizontalSpeedText, hrzLabel, speedHeaderBackground, speedPlaceholder,
                    speedTitle, speedUnits, verticalSpeedText, vrtLabel);
        }
        // Only a break leads here, with id holding the child that failed. getResourceName gives
        // its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
