/*
 * Binds the fragment_telemetry_condensed layout, a ConstraintLayout root, to typed final fields.
 * Two of those fields are nested bindings for included condensed altitude and speed layouts; the
 * others are a label, an image button, two placeholder text views and a Group. inflate builds the
 * tree and passes its root to bind. bind checks each id in field order, binds each include as soon
 * as its root is found, and throws naming the first missing top-level id.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentTelemetryCondensedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding built from the include's root view by
   * PartialTelemetryAltitudeCondensedBinding.bind.
   */
  @NonNull
  public final PartialTelemetryAltitudeCondensedBinding altitudePartial;

  @NonNull
  public final AppCompatTextView plaLabel;

  /**
   * A ConstraintLayout Group; setting its visibility changes the visibility of each view it
   * references in the layout.
   */
  @NonNull
  public final Group placeholder;

  @NonNull
  public final TextView placeholder1;

  @NonNull
  public final TextView placeholder2;

  @NonNull
  public final PartialTelemetrySpeedCondensedBinding speedPartial;

  /**
   * Must be an ImageButton under this id, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageButton telemetryButton;

  private FragmentTelemetryCondensedBinding(@NonNull ConstraintLayout rootView,
      @NonNull PartialTelemetryAltitudeCondensedBinding altitudePartial,
      @NonNull AppCompatTextView plaLabel, @NonNull Group placeholder,
      @NonNull TextView placeholder1, @NonNull TextView placeholder2,
      @NonNull PartialTelemetrySpeedCondensedBinding speedPartial,
      @NonNull ImageButton telemetryButton) {
    this.rootView = rootView;
    this.altitudePartial = altitudePartial;
    this.plaLabel = plaLabel;
    this.placeholder = placeholder;
    this.placeholder1 = placeholder1;
    this.placeholder2 = placeholder2;
    this.speedPartial = speedPartial;
    this.telemetryButton = telemetryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTelemetryCondensedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached, with no parent LayoutParams for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTelemetryCondensedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false so that the call returns the inflated view. That view is added to the
    // parent by hand when requested.
    View root = inflater.inflate(R.layout.fragment_telemetry_condensed, parent, false);
    // Requires a non-null parent when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTelemetryCondensedBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // For example, if the altitude include is present but placeholder2 is missing, the altitude
    // binding is built, and then id stops at R.id.placeholder2.
    missingId: {
      id = R.id.altitudePartial;
      View altitudePartial = ViewBindings.findChildViewById(rootView, id);
      if (altitudePartial == null) {
        break missingId;
      }
      // Binding the include here can throw from the partial's own bind before plaLabel and the
      // later views are checked.
      PartialTelemetryAltitudeCondensedBinding binding_altitudePartial = PartialTelemetryAltitudeCondensedBinding.bind(altitudePartial);

      id = R.id.plaLabel;
      AppCompatTextView plaLabel = ViewBindings.findChildViewById(rootView, id);
      if (plaLabel == null) {
        break missingId;
      }

      id = R.id.placeholder;
      Group placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.placeholder1;
      TextView placeholder1 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder1 == null) {
        break missingId;
      }

      id = R.id.placeholder2;
      TextView placeholder2 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder2 == null) {
        break missingId;
      }

      id = R.id.speedPartial;
      View speedPartial = ViewBindings.findChildViewById(rootView, id);
      if (speedPartial == null) {
        break missingId;
      }
      PartialTelemetrySpeedCondensedBinding binding_speedPartial = PartialTelemetrySpeedCondensedBinding.bind(speedPartial);

      id = R.id.telemetryButton;
      ImageButton telemetryButton = ViewBindings.findChildViewById(rootView, id);
      if (telemetryButton == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; the two partial fields get the nested bindings,
      // not the include views.
      return new FragmentTelemetryCondensedBinding((ConstraintLayout) rootView, binding_altitudePartial,
          plaLabel, placeholder, placeholder1, placeholder2, binding_speedPartial, telemetryButton);
    }
    // The resource name of the failing id, in package:type/entry form, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
