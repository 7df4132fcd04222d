/*
 * Binds the terrain-following telemetry layout, a LinearLayout with an altitude text and a label,
 * to typed fields. inflate loads R.layout.partial_telemetry_terrain_following and delegates to
 * bind. bind takes the header from the root itself, then looks up the two TextViews by id, failing
 * on the first one that is absent.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * A view binding class for the telemetry terrain following element layout {@code partial_telemetry_terrain_following.xml}.
 */
public final class PartialTelemetryTerrainFollowingBinding implements ViewBinding
{
    @NonNull
    private final LinearLayout rootView;

    /**
     * bind sets this to the root view, so headerView and rootView refer to the same LinearLayout
     * object.
     */
    @NonNull
    public final LinearLayout headerView;

    @NonNull
    public final TextView terrainAltitude;

    @NonNull
    public final TextView terrainFollowingLabel;

    /**
     * Private. Only bind calls it, after both TextView lookups have succeeded.
     */
    private PartialTelemetryTerrainFollowingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headerView, @NonNull TextView terrainAltitude, @NonNull TextView terrainFollowingLabel)
    {
        this.rootView = rootView;
        this.headerView = headerView;
        this.terrainAltitude = terrainAltitude;
        this.terrainFollowingLabel = terrainFollowingLabel;
    }

    @NonNull
    @Override
    public LinearLayout getRoot()
    {
        return rootView;
    }

    @NonNull
    public static PartialTelemetryTerrainFollowingBinding inflate(@NonNull LayoutInflater inflater)
    {
        // No parent, so the view is neither attached nor given parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartialTelemetryTerrainFollowingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
    {
        // The parent supplies layout params only; attaching waits for the attachToParent flag.
        // That flag needs a non-null parent, or addView throws.
        View root = inflater.inflate(R.layout.partial_telemetry_terrain_following, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PartialTelemetryTerrainFollowingBinding bind(@NonNull View rootView)
    {
        // Any missing child breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            // This is a cast of the root, not a lookup, so it never breaks out. A root that is not
            // a LinearLayout throws ClassCastException here, before any child is checked.
            LinearLayout headerView = (LinearLayout) rootView;

            // First id-based check. If both TextViews are absent, the error names terrainAltitude.
            id = R.id.terrainAltitude;
            TextView terrainAltitude = ViewBindings.findChildViewById(rootView, id);
            if (terrainAltitude == null) {
                break missingId;
            }

            id = R.id.terrainFollowingLabel;
            TextView terrainFollowingLabel = ViewBindings.findChildViewById(rootView, id);
            if (terrainFollowingLabel == null) {
                break missingId;
            }

            return new PartialTelemetryTerrainFollowingBinding((LinearLayout) rootView, headerView,
                    terrainAltitude, terrainFollowingLabel);
        }
        // Reached only after a break. The id of the child that failed is turned into its resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
