/*
 * Holds direct references to the views of the fragment_main layout so callers can reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, which hand the new root to bind, or passes an already inflated root straight to bind.
 * bind looks up each required child by resource id in a fixed order and stops at the first one
 * that is absent, throwing with that id's resource name. Only when every lookup succeeds does it
 * call the private constructor, so an instance never holds a null view field. The root is kept
 * separately and exposed through getRoot.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * Instances cannot change after construction: every field is final and set once in the
 * constructor, and the only way to obtain one is through bind, called directly or through inflate.
 */
public final class FragmentMainBinding implements ViewBinding {
    /**
     * The root of the layout, and the same object bind received, cast to ConstraintLayout; unlike
     * the child views it is private and is reached through getRoot.
     */
    private final ConstraintLayout rootView;

    @NonNull
    public final FragmentContainerView borderContainer;
    @NonNull
    public final FragmentContainerView commandPanelContainer;
    @NonNull
    public final Guideline commandPanelGuideline;
    @NonNull
    public final FragmentContainerView controlContainer;
    @NonNull
    public final Guideline controlGuideline;
    @NonNull
    public final FragmentContainerView goNowContainer;
    @NonNull
    public final Space indicatorSpace;
    @NonNull
    public final FragmentContainerView layerManagerContainer;
    @NonNull
    public final FragmentContainerView leftPanelContainer;
    @NonNull
    public final Guideline leftPanelGuideline;
    @NonNull
    public final FragmentContainerView mapContainer;
    @NonNull
    public final FragmentContainerView mapControlContainer;
    @NonNull
    public final FragmentContainerView markerSpoiContainer;
    @NonNull
    public final ImageButton maximizeButton;
    @NonNull
    public final ImageButton minimizeButton;
    @NonNull
    public final FragmentContainerView pillBarContainer;
    @NonNull
    public final FragmentContainerView primaryContainer;
    @NonNull
    public final FragmentContainerView secondaryContainer;
    @NonNull
    public final Guideline secondaryGuideline;
    @NonNull
    public final Space secondarySpace;
    @NonNull
    public final TextView secondaryText;
    @NonNull
    public final FragmentContainerView systemContainer;
    @NonNull
    public final FragmentContainerView systemInfoContainer;
    @NonNull
    public final Guideline systemInfoGuideline;
    @NonNull
    public final FragmentContainerView telemetryContainer;
    /**
     * Barrier, Guideline and Space fields are required like the rest: removing any of them from
     * the layout makes bind throw.
     */
    @NonNull
    public final Barrier visibleFeedSpaceLeft;
    /**
     * Typed as plain View, so a caller that needs a more specific class must cast it.
     */
    @NonNull
    public final View visibleFeedSpaceOuter;

    /**
     * Private so that only bind can create an instance, after it has checked every argument for
     * null; the constructor only stores the references, in field order, and does no checking of
     * its own.
     */
    private FragmentMainBinding(@NonNull ConstraintLayout rootView, @NonNull FragmentContainerView borderContainer,
                                @NonNull FragmentContainerView commandPanelContainer, @NonNull Guideline commandPanelGuideline,
                                @NonNull FragmentContainerView controlContainer, @NonNull Guideline controlGuideline,
                                @NonNull FragmentContainerView goNowContainer, @NonNull Space indicatorSpace,
                                @NonNull FragmentContainerView layerManagerContainer, @NonNull FragmentContainerView leftPanelContainer,
                                @NonNull Guideline leftPanelGuideline, @NonNull FragmentContainerView mapContainer,
                                @NonNull FragmentContainerView mapControlContainer, @NonNull FragmentContainerView markerSpoiContainer,
                                @NonNull ImageButton maximizeButton, @NonNull ImageButton minimizeButton,
                                @NonNull FragmentContainerView pillBarContainer, @NonNull FragmentContainerView primaryContainer,
                                @NonNull FragmentContainerView secondaryContainer, @NonNull Guideline secondaryGuideline,
                                @NonNull Space secondarySpace, @NonNull TextView secondaryText, @NonNull FragmentContainerView systemContainer,
                                @NonNull FragmentContainerView systemInfoContainer, @NonNull Guideline systemInfoGuideline,
                                @NonNull FragmentContainerView telemetryContainer, @NonNull Barrier visibleFeedSpaceLeft,
                                @NonNull View visibleFeedSpaceOuter) {
        this.rootView = rootView;
        this.borderContainer = borderContainer;
        this.commandPanelContainer = commandPanelContainer;
        this.commandPanelGuideline = commandPanelGuideline;
        this.controlContainer = controlContainer;
        this.controlGuideline = controlGuideline;
        this.goNowContainer = goNowContainer;
        this.indicatorSpace = indicatorSpace;
        this.layerManagerContainer = layerManagerContainer;
        this.leftPanelContainer = leftPanelContainer;
        this.leftPanelGuideline = leftPanelGuideline;
        this.mapContainer = mapContainer;
        this.mapControlContainer = mapControlContainer;
        this.markerSpoiContainer = markerSpoiContainer;
        this.maximizeButton = maximizeButton;
        this.minimizeButton = minimizeButton;
        this.pillBarContainer = pillBarContainer;
        this.primaryContainer = primaryContainer;
        this.secondaryContainer = secondaryContainer;
        this.secondaryGuideline = secondaryGuideline;
        this.secondarySpace = secondarySpace;
        this.secondaryText = secondaryText;
        this.systemContainer = systemContainer;
        this.systemInfoContainer = systemInfoContainer;
        this.systemInfoGuideline = systemInfoGuideline;
        this.telemetryContainer = telemetryContainer;
        this.visibleFeedSpaceLeft = visibleFeedSpaceLeft;
        this.visibleFeedSpaceOuter = visibleFeedSpaceOuter;
    }

    /**
     * Returns the root passed to bind; on the inflate path this is the freshly inflated view,
     * which has been added to parent only when attachToRoot was true.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater does not turn the root's own layout attributes into
     * LayoutParams, so the caller must add the root to a container, or return it from
     * onCreateView, for it to show.
     */
    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with parent null and attachToRoot false, so the second overload never calls
        // addView on this path.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // The inflater is always told not to attach, because with attachment it would return
        // parent instead of the layout root; parent is still passed so the root gets LayoutParams
        // suited to it, and attaching is done by hand below.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        // parent must be non-null whenever attachToRoot is true, since addView is called on it
        // directly.
        if (attachToRoot) {
            parent.addView(root);
        }
        // bind runs after any attachment, so a missing view throws after the root has already been
        // added to parent.
        return bind(root);
    }

    /**
     * Accepts any root whose layout carries all the ids below, for example a view inflated
     * elsewhere from fragment_main; the root must be a ConstraintLayout or the cast at the
     * constructor call throws ClassCastException.
     */
    @NonNull
    public static FragmentMainBinding bind(@NonNull View rootView) {
        // Always holds the id of the lookup in progress, so when a lookup fails the code after the
        // block knows which view was missing.
        int id;
        // Labelled block: each failed lookup breaks out to the error path, and the only normal
        // exit is the return at its end, so the code after the block runs only when a view is
        // missing.
        missingId:
        {
            // Lookups run in field order and search the descendants of rootView, yielding null
            // when no view has the id; if both borderContainer and commandPanelContainer are
            // missing, only borderContainer is reported.
            id = R.id.borderContainer;
            FragmentContainerView borderContainer = ViewBindings.findChildViewById(rootView, id);
            if (borderContainer == null) break missingId;

            id = R.id.commandPanelContainer;
            FragmentContainerView commandPanelContainer = ViewBindings.findChildViewById(rootView, id);
            if (commandPanelContainer == null) break missingId;

            id = R.id.commandPanelGuideline;
            Guideline commandPanelGuideline = ViewBindings.findChildViewById(rootView, id);
            if (commandPanelGuideline == null) break missingId;

            id = R.id.controlContainer;
            FragmentContainerView controlContainer = ViewBindings.findChildViewById(rootView, id);
            if (controlContainer == null) break missingId;

            id = R.id.controlGuideline;
            Guideline controlGuideline = ViewBindings.findChildViewById(rootView, id);
            if (controlGuideline == null) break missingId;

            id = R.id.goNowContainer;
            FragmentContainerView goNowContainer = ViewBindings.findChildViewById(rootView, id);
            if (goNowContainer == null) break missingId;

            id = R.id.indicatorSpace;
            Space indicatorSpace = ViewBindings.findChildViewById(rootView, id);
            if (indicatorSpace == null) break missingId;

            id = R.id.layerManagerContainer;
            FragmentContainerView layerManagerContainer = ViewBindings.findChildViewById(rootView, id);
            if (layerManagerContainer == null) break missingId;

            id = R.id.leftPanelContainer;
            FragmentContainerView leftPanelContainer = ViewBindings.findChildViewById(rootView, id);
            if (leftPanelContainer == null) break missingId;

            id = R.id.leftPanelGuideline;
            Guideline leftPanelGuideline = ViewBindings.findChildViewById(rootView, id);
            if (leftPanelGuideline == null) break missingId;

            id = R.id.mapContainer;
            FragmentContainerView mapContainer = ViewBindings.findChildViewById(rootView, id);
            if (mapContainer == null) break missingId;

            id = R.id.mapControlContainer;
            FragmentContainerView mapControlContainer = ViewBindings.findChildViewById(rootView, id);
            if (mapControlContainer == null) break missingId;

            id = R.id.markerSpoiContainer;
            FragmentContainerView markerSpoiContainer = ViewBindings.findChildViewById(rootView, id);
            if (markerSpoiContainer == null) break missingId;

            id = R.id.maximizeButton;
            ImageButton maximizeButton = ViewBindings.findChildViewById(rootView, id);
            if (maximizeButton == null) break missingId;

            id = R.id.minimizeButton;
            ImageButton minimizeButton = ViewBindings.findChildViewById(rootView, id);
            if (minimizeButton == null) break missingId;

            id = R.id.pillBarContainer;
            FragmentContainerView pillBarContainer = ViewBindings.findChildViewById(rootView, id);
            if (pillBarContainer == null) break missingId;

            id = R.id.primaryContainer;
            FragmentContainerView primaryContainer = ViewBindings.findChildViewById(rootView, id);
            if (primaryContainer == null) break missingId;

            id = R.id.secondaryContainer;
            FragmentContainerView secondaryContainer = ViewBindings.findChildViewById(rootView, id);
            if (secondaryContainer == null) break missingId;

            id = R.id.secondaryGuideline;
            Guideline secondaryGuideline = ViewBindings.findChildViewById(rootView, id);
            if (secondaryGuideline == null) break missingId;

            id = R.id.secondarySpace;
            Space secondarySpace = ViewBindings.findChildViewById(rootView, id);
            if (secondarySpace == null) break missingId;

            id = R.id.secondaryText;
            TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) break missingId;

            id = R.id.systemContainer;
            FragmentContainerView systemContainer = ViewBindings.findChildViewById(rootView, id);
            if (systemContainer == null) break missingId;

            id = R.id.systemInfoContainer;
            FragmentContainerView systemInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (systemInfoContainer == null) break missingId;

            id = R.id.systemInfoGuideline;
            Guideline systemInfoGuideline = ViewBindings.findChildViewById(rootView, id);
            if (systemInfoGuideline == null) break missingId;

            id = R.id.telemetryContainer;
            FragmentContainerView telemetryContainer = ViewBindings.findChildViewById(rootView, id);
            if (telemetryContainer == null) break missingId;

            id = R.id.visibleFeedSpaceLeft;
            Barrier visibleFeedSpaceLeft = ViewBindings.findChildViewById(rootView, id);
            if (visibleFeedSpaceLeft == null) break missingId;

            id = R.id.visibleFeedSpaceOuter;
            View visibleFeedSpaceOuter = ViewBindings.findChildViewById(rootView, id);
            if (visibleFeedSpaceOuter == null) break missingId;

            // Reached only after every lookup above succeeded, so all arguments are non-null; this
            // cast is where a root that is not a ConstraintLayout fails.
            return new FragmentMainBinding((ConstraintLayout) rootView, borderContainer, commandPanelContainer, commandPanelGuideline,
                    controlContainer, controlGuideline, goNowContainer, indicatorSpace, layerManagerContainer,
                    leftPanelContainer, leftPanelGuideline, mapContainer, mapControlContainer, markerSpoiContainer,
                    maximizeButton, minimizeButton, pillBarContainer, primaryContainer, secondaryContainer,
                    secondaryGuideline, secondarySpace, secondaryText, systemContainer, systemInfoContainer,
                    systemInfoGuideline, telemetryContainer, visibleFeedSpaceLeft, visibleFeedSpaceOuter);
        }
        // getResourceName turns the numeric id into its full name of the form package:id/name; for
        // example, with no minimizeButton in the layout, id still holds R.id.minimizeButton and
        // the message ends in :id/minimizeButton.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
