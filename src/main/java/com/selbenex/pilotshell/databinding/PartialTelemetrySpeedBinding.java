/*
 * Binds the speed telemetry layout, a GridLayout holding four TextViews, to typed fields. inflate
 * loads R.layout.partial_telemetry_speed, attaches it on request, and delegates to bind. bind
 * finds each required child by id and fails on the first one that is absent. The binding itself
 * holds only references and sets no values.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * A view binding class for the telemetry speed element layout {@code partial_telemetry_speed.xml}.
 */
public final class PartialTelemetrySpeedBinding implements ViewBinding {
    /**
     * Typed as GridLayout because bind casts the root to that class. Inflating a layout with
     * another root type throws ClassCastException.
     */
    @NonNull
    private final GridLayout rootView;

    @NonNull
    public final TextView horizontalSpeedText;

    @NonNull
    public final TextView speedScale1Text;

    @NonNull
    public final TextView speedScale2Text;

    @NonNull
    public final TextView verticalSpeedText;

    /**
     * Private. Only bind calls it, after every lookup has returned non-null.
     */
    private PartialTelemetrySpeedBinding(@NonNull GridLayout rootView,
            @NonNull TextView horizontalSpeedText, @NonNull TextView speedScale1Text,
            @NonNull TextView speedScale2Text, @NonNull TextView verticalSpeedText) {
        this.rootView = rootView;
        this.horizontalSpeedText = horizontalSpeedText;
        this.speedScale1Text = speedScale1Text;
        this.speedScale2Text = speedScale2Text;
        this.verticalSpeedText = verticalSpeedText;
    }

    @Override
    @NonNull
    public GridLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PartialTelemetrySpeedBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root gets no layout params from a container, and the caller
        // attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartialTelemetrySpeedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater only borrows the parent for layout params. Adding
        // to the parent happens below, and only when attachToParent is true. That needs a non-null
        // parent, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.partial_telemetry_speed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PartialTelemetrySpeedBinding bind(@NonNull View rootView) {
        // Any missing child breaks out of the block with its id kept for the error message.
        int id;
        // id is assigned just before each lookup, so at a break it names the child that failed.
        // For example, if speedScale2Text is absent but the two before it exist, the error reports
        // speedScale2Text.
        missingId: {
            id = R.id.horizontalSpeedText;
            // Searches the children of the root and their descendants, not the root itself. It
            // returns null when the id is absent.
            TextView horizontalSpeedText = ViewBindings.findChildViewById(rootView, id);
            if (horizontalSpeedText == null) {
                break missingId;
            }

            id = R.id.speedScale1Text;
            TextView speedScale1Text = ViewBindings.findChildViewById(rootView, id);
            if (speedScale1Text == null) {
                break missingId;
            }

            id = R.id.speedScale2Text;
            TextView speedScale2Text = ViewBindings.findChildViewById(rootView, id);
            if (speedScale2Text == null) {
                break missingId;
            }

            id = R.id.verticalSpeedText;
            TextView verticalSpeedText = ViewBindings.findChildViewById(rootView, id);
            if (verticalSpeedText == null) {
                break missingId;
            }

            return new PartialTelemetrySpeedBinding((GridLayout) rootView, horizontalSpeedText,
                    speedScale1Text, speedScale2Text, verticalSpeedText);
        }
        // Reached only by a break. It turns the failing id into its package:type/entry name for
        // the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
