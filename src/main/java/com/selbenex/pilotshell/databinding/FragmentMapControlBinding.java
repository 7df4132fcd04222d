/*
 * Binds the fragment_map_control layout: a ConstraintLayout root with buttons, groups, a list, a
 * ComposeView and guidelines. bind looks up each view by id and breaks to a NullPointerException
 * naming the first required view that is absent. Two guidelines are optional and stay null when
 * the layout lacks them. inflate reaches bind after inflating the layout, so both routes share the
 * same checks and the same order.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * Fields are final and set once; unlike the others, secondaryGuideline and systemInfoGuideline may
 * be null, so callers must check them before use.
 */
public final class FragmentMapControlBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Group actionGroup;
    @NonNull
    public final ImageButton actionToggle;
    @NonNull
    public final Group basemapGroup;
    @NonNull
    public final RecyclerView basemapList;
    @NonNull
    public final TextView basemapText;
    @NonNull
    public final ImageButton basemapToggle;
    @NonNull
    public final View basemapView;
    @NonNull
    public final ImageButton centerPilotButton;
    @NonNull
    public final Button clearFlightButton;
    /**
     * Found under R.id.compose_view, whose name differs from the field name; a rename of that id
     * has to be matched in bind.
     */
    @NonNull
    public final ComposeView composeView;
    @NonNull
    public final Guideline controlGuideline;
    @NonNull
    public final ImageButton droneLockButton;
    @NonNull
    public final ImageButton layerButton;
    @NonNull
    public final ImageButton searchButton;
    /**
     * May be null: bind looks this view up but does not require it, so its absence from the layout
     * leaves the field null instead of throwing.
     */
    @Nullable
    public final Guideline secondaryGuideline;
    /**
     * Nullable for the same reason as secondaryGuideline; both are fetched without a null check.
     */
    @Nullable
    public final Guideline systemInfoGuideline;
    @NonNull
    public final ImageButton zoomInButton;
    @NonNull
    public final ImageButton zoomOutButton;

    /**
     * Stores whatever bind found; every argument except the two optional guidelines was checked
     * non-null before this call.
     */
    private FragmentMapControlBinding(@NonNull ConstraintLayout rootView, @NonNull Group actionGroup,
                                      @NonNull ImageButton actionToggle, @NonNull Group basemapGroup,
                                      @NonNull RecyclerView basemapList, @NonNull TextView basemapText,
                                      @NonNull ImageButton basemapToggle, @NonNull View basemapView,
                                      @NonNull ImageButton centerPilotButton, @NonNull Button clearFlightButton,
                                      @NonNull ComposeView composeView, @NonNull Guideline controlGuideline,
                                      @NonNull ImageButton droneLockButton, @NonNull ImageButton layerButton,
                                      @NonNull ImageButton searchButton, @Nullable Guideline secondaryGuideline,
                                      @Nullable Guideline systemInfoGuideline, @NonNull ImageButton zoomInButton,
                                      @NonNull ImageButton zoomOutButton) {
        this.rootView = rootView;
        this.actionGroup = actionGroup;
        this.actionToggle = actionToggle;
        this.basemapGroup = basemapGroup;
        this.basemapList = basemapList;
        this.basemapText = basemapText;
        this.basemapToggle = basemapToggle;
        this.basemapView = basemapView;
        this.centerPilotButton = centerPilotButton;
        this.clearFlightButton = clearFlightButton;
        this.composeView = composeView;
        this.controlGuideline = controlGuideline;
        this.droneLockButton = droneLockButton;
        this.layerButton = layerButton;
        this.searchButton = searchButton;
        this.secondaryGuideline = secondaryGuideline;
        this.systemInfoGuideline = systemInfoGuideline;
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and no attachment, so the root gets no LayoutParams from a parent
     * and the caller must add it to a container.
     */
    @NonNull
    public static FragmentMapControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMapControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // Attaching is left to addView after inflation so that bind receives the inflated root
        // rather than parent; parent must be non-null when attachToRoot is true.
        View root = inflater.inflate(R.layout.fragment_map_control, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMapControlBinding bind(@NonNull View rootView) {
        int id;
        // Each required lookup sets id first, and a null result breaks out of this labelled block
        // to the error path after it.
        missingId:
        {
            id = R.id.actionGroup;
            Group actionGroup = ViewBindings.findChildViewById(rootView, id);
            if (actionGroup == null) break missingId;

            id = R.id.actionToggle;
            ImageButton actionToggle = ViewBindings.findChildViewById(rootView, id);
            if (actionToggle == null) break missingId;

            id = R.id.basemapGroup;
            Group basemapGroup = ViewBindings.findChildViewById(rootView, id);
            if (basemapGroup == null) break missingId;

            id = R.id.basemapList;
            RecyclerView basemapList = ViewBindings.findChildViewById(rootView, id);
            if (basemapList == null) break missingId;

            id = R.id.basemapText;
            TextView basemapText = ViewBindings.findChildViewById(rootView, id);
            if (basemapText == null) break missingId;

            id = R.id.basemapToggle;
            ImageButton basemapToggle = ViewBindings.findChildViewById(rootView, id);
            if (basemapToggle == null) break missingId;

            id = R.id.basemapView;
            View basemapView = ViewBindings.findChildViewById(rootView, id);
            if (basemapView == null) break missingId;

            id = R.id.centerPilotButton;
            ImageButton centerPilotButton = ViewBindings.findChildViewById(rootView, id);
            if (centerPilotButton == null) break missingId;

            id = R.id.clearFlightButton;
            Button clearFlightButton = ViewBindings.findChildViewById(rootView, id);
            if (clearFlightButton == null) break missingId;

            id = R.id.compose_view;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) break missingId;

            id = R.id.controlGuideline;
            Guideline controlGuideline = ViewBindings.findChildViewById(rootView, id);
            if (controlGuideline == null) break missingId;

            id = R.id.droneLockButton;
            ImageButton droneLockButton = ViewBindings.findChildViewById(rootView, id);
            if (droneLockButton == null) break missingId;

            id = R.id.layerButton;
            ImageButton layerButton = ViewBindings.findChildViewById(rootView, id);
            if (layerButton == null) break missingId;

            id = R.id.searchButton;
            ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
            if (searchButton == null) break missingId;

            // These guidelines are optional and may be null.
            Guideline secondaryGuideline = ViewBindings.findChildViewById(rootView, R.id.secondaryGuideline);
            // id is not updated for these two lookups, so it still holds R.id.searchButton here;
            // that causes no wrong report because neither result leads to a break, and the next
            // required lookup sets id again before it can fail.
            Guideline systemInfoGuideline = ViewBindings.findChildViewById(rootView, R.id.systemInfoGuideline);

            // First required lookup after the optional ones; because id is set again here, a
            // missing zoomInButton is reported under its own name and not under searchButton's.
            id = R.id.zoomInButton;
            ImageButton zoomInButton = ViewBindings.findChildViewById(rootView, id);
            if (zoomInButton == null) break missingId;

            id = R.id.zoomOutButton;
            ImageButton zoomOutButton = ViewBindings.findChildViewById(rootView, id);
            if (zoomOutButton == null) break missingId;

            // All required arguments were checked above; secondaryGuideline and
            // systemInfoGuideline are passed through even when null, and a root that is not a
            // ConstraintLayout throws ClassCastException at this cast.
            return new FragmentMapControlBinding((ConstraintLayout) rootView, actionGroup, actionToggle,
                    basemapGroup, basemapList, basemapText, basemapToggle, basemapView, centerPilotButton,
                    clearFlightButton, composeView, controlGuideline, droneLockButton, layerButton,
                    searchButton, secondaryGuideline, systemInfoGuideline, zoomInButton, zoomOutButton);
        }
        // Builds the message from the first failed required lookup; for example, a layout without
        // layerButton yields a message ending in :id/layerButton, and the optional guidelines can
        // never lead here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
