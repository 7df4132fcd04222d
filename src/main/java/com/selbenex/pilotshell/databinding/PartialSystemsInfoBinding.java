/*
 * Caches the child views of the partial_systems_info layout, whose root is a LinearLayout, in
 * public final fields so callers can reach them without looking them up again. Both inflate
 * overloads turn the layout resource into a view tree and pass its root to bind. bind resolves
 * each child by id and hands the results to the private constructor. bind can also wrap a tree
 * inflated elsewhere, provided its root is a LinearLayout. When a required child is absent,
 * binding fails instead of returning a partly filled object.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.ui.FrameLayoutButton;
import com.selbenex.pilotshell.R;

public final class PartialSystemsInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayoutButton deviceBatteryButton;

  @NonNull
  public final TextView deviceBatteryText;

  @NonNull
  public final ImageView droneBattery1Icon;

  @NonNull
  public final ImageView droneBattery2Icon;

  @NonNull
  public final FrameLayoutButton droneBatteryButton;

  @NonNull
  public final ImageView droneBatteryDroneIcon;

  @NonNull
  public final TextView droneBatteryText;

  @NonNull
  public final ImageButton droneButton;

  /**
   * Typed only as View, so only View methods are reachable without a cast; gpsButton, safetyButton
   * and sensorButton are typed the same way.
   */
  @NonNull
  public final View droneSignalButton;

  /**
   * Null whenever the bound tree has no view with this id, because bind stores whatever the lookup
   * returns and does not stop on it; gpsText, safetyText, sensorText and streamIconText follow the
   * same rule, so check them before use.
   */
  @Nullable
  public final TextView droneSignalText;

  @NonNull
  public final View gpsButton;

  @Nullable
  public final TextView gpsText;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final FrameLayoutButton pilotButton;

  @NonNull
  public final TextView pilotText;

  @NonNull
  public final FrameLayoutButton rcBatteryButton;

  @NonNull
  public final TextView rcBatteryText;

  @NonNull
  public final View safetyButton;

  @Nullable
  public final TextView safetyText;

  @NonNull
  public final View sensorButton;

  @Nullable
  public final TextView sensorText;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final LinearLayout streamButton;

  @NonNull
  public final ImageView streamIconImage;

  @Nullable
  public final TextView streamIconText;

  private PartialSystemsInfoBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayoutButton deviceBatteryButton, @NonNull TextView deviceBatteryText,
      @NonNull ImageView droneBattery1Icon, @NonNull ImageView droneBattery2Icon,
      @NonNull FrameLayoutButton droneBatteryButton, @NonNull ImageView droneBatteryDroneIcon,
      @NonNull TextView droneBatteryText, @NonNull ImageButton droneButton,
      @NonNull View droneSignalButton, @Nullable TextView droneSignalText, @NonNull View gpsButton,
      @Nullable TextView gpsText, @NonNull ImageButton menuButton,
      @NonNull FrameLayoutButton pilotButton, @NonNull TextView pilotText,
      @NonNull FrameLayoutButton rcBatteryButton, @NonNull TextView rcBatteryText,
      @NonNull View safetyButton, @Nullable TextView safetyText, @NonNull View sensorButton,
      @Nullable TextView sensorText, @NonNull ImageButton settingsButton,
      @NonNull LinearLayout streamButton, @NonNull ImageView streamIconImage,
      @Nullable TextView streamIconText) {
    this.rootView = rootView;
    this.deviceBatteryButton = deviceBatteryButton;
    this.deviceBatteryText = deviceBatteryText;
    this.droneBattery1Icon = droneBattery1Icon;
    this.droneBattery2Icon = droneBattery2Icon;
    this.droneBatteryButton = droneBatteryButton;
    this.droneBatteryDroneIcon = droneBatteryDroneIcon;
    this.droneBatteryText = droneBatteryText;
    this.droneButton = droneButton;
    this.droneSignalButton = droneSignalButton;
    this.droneSignalText = droneSignalText;
    this.gpsButton = gpsButton;
    this.gpsText = gpsText;
    this.menuButton = menuButton;
    this.pilotButton = pilotButton;
    this.pilotText = pilotText;
    this.rcBatteryButton = rcBatteryButton;
    this.rcBatteryText = rcBatteryText;
    this.safetyButton = safetyButton;
    this.safetyText = safetyText;
    this.sensorButton = sensorButton;
    this.sensorText = sensorText;
    this.settingsButton = settingsButton;
    this.streamButton = streamButton;
    this.streamIconImage = streamIconImage;
    this.streamIconText = streamIconText;
  }

  /**
   * Returns the exact view object that bind received, so its runtime type is the LinearLayout that
   * bind's cast checked.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes get no container to build layout params from,
   * and the view stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static PartialSystemsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialSystemsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so LayoutInflater can build layout params from it, but attachment is
    // left to the next step; inflating with attach set to true would return the parent, and bind
    // needs the layout's own root.
    View root = inflater.inflate(R.layout.partial_systems_info, parent, false);
    // Passing true needs a non-null parent, because addView is called on it directly with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialSystemsInfoBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing required one is reported by its id.
    // The text views next to the signal, GPS, safety, sensor and stream items are optional.
    int id;
    // Every required lookup sets id first, so a break out of this block leaves id holding the
    // failing view, and control skips the return to reach the throw below; for example, if
    // droneBattery1Icon is absent, id is R.id.droneBattery1Icon when the break runs.
    missingId: {
      id = R.id.deviceBatteryButton;
      FrameLayoutButton deviceBatteryButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceBatteryButton == null) {
        break missingId;
      }

      id = R.id.deviceBatteryText;
      TextView deviceBatteryText = ViewBindings.findChildViewById(rootView, id);
      if (deviceBatteryText == null) {
        break missingId;
      }

      id = R.id.droneBattery1Icon;
      ImageView droneBattery1Icon = ViewBindings.findChildViewById(rootView, id);
      if (droneBattery1Icon == null) {
        break missingId;
      }

      id = R.id.droneBattery2Icon;
      ImageView droneBattery2Icon = ViewBindings.findChildViewById(rootView, id);
      if (droneBattery2Icon == null) {
        break missingId;
      }

      id = R.id.droneBatteryButton;
      FrameLayoutButton droneBatteryButton = ViewBindings.findChildViewById(rootView, id);
      if (droneBatteryButton == null) {
        break missingId;
      }

      id = R.id.droneBatteryDroneIcon;
      ImageView droneBatteryDroneIcon = ViewBindings.findChildViewById(rootView, id);
      if (droneBatteryDroneIcon == null) {
        break missingId;
      }

      id = R.id.droneBatteryText;
      TextView droneBatteryText = ViewBindings.findChildViewById(rootView, id);
      if (droneBatteryText == null) {
        break missingId;
      }

      id = R.id.droneButton;
      ImageButton droneButton = ViewBindings.findChildViewById(rootView, id);
      if (droneButton == null) {
        break missingId;
      }

      id = R.id.droneSignalButton;
      View droneSignalButton = ViewBindings.findChildViewById(rootView, id);
      if (droneSignalButton == null) {
        break missingId;
      }

      // Setting id here is harmless even though this view is optional: the next required lookup
      // overwrites id before any break can happen, so an optional id is never the one reported.
      id = R.id.droneSignalText;
      TextView droneSignalText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.gpsButton;
      View gpsButton = ViewBindings.findChildViewById(rootView, id);
      if (gpsButton == null) {
        break missingId;
      }

      id = R.id.gpsText;
      TextView gpsText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.pilotButton;
      FrameLayoutButton pilotButton = ViewBindings.findChildViewById(rootView, id);
      if (pilotButton == null) {
        break missingId;
      }

      id = R.id.pilotText;
      TextView pilotText = ViewBindings.findChildViewById(rootView, id);
      if (pilotText == null) {
        break missingId;
      }

      id = R.id.rcBatteryButton;
      FrameLayoutButton rcBatteryButton = ViewBindings.findChildViewById(rootView, id);
      if (rcBatteryButton == null) {
        break missingId;
      }

      id = R.id.rcBatteryText;
      TextView rcBatteryText = ViewBindings.findChildViewById(rootView, id);
      if (rcBatteryText == null) {
        break missingId;
      }

      id = R.id.safetyButton;
      View safetyButton = ViewBindings.findChildViewById(rootView, id);
      if (safetyButton == null) {
        break missingId;
      }

      id = R.id.safetyText;
      TextView safetyText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.sensorButton;
      View sensorButton = ViewBindings.findChildViewById(rootView, id);
      if (sensorButton == null) {
        break missingId;
      }

      id = R.id.sensorText;
      TextView sensorText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.streamButton;
      LinearLayout streamButton = ViewBindings.findChildViewById(rootView, id);
      if (streamButton == null) {
        break missingId;
      }

      id = R.id.streamIconImage;
      ImageView streamIconImage = ViewBindings.findChildViewById(rootView, id);
      if (streamIconImage == null) {
        break missingId;
      }

      id = R.id.streamIconText;
      TextView streamIconText = ViewBindings.findChildViewById(rootView, id);

      // The cast requires the root passed to bind to be a LinearLayout; any other root type throws
      // ClassCastException here, after all the lookups have succeeded.
      return new PartialSystemsInfoBinding((LinearLayout) rootView, deviceBatteryButton,
          deviceBatteryText, droneBattery1Icon, droneBattery2Icon, droneBatteryButton,
          droneBatteryDroneIcon, droneBatteryText, droneButton, droneSignalButton, droneSignalText,
          gpsButton, gpsText, menuButton, pilotButton, pilotText, rcBatteryButton, rcBatteryText,
          safetyButton, safetyText, sensorButton, sensorText, settingsButton, streamButton,
          streamIconImage, streamIconText);
    }
    // getResourceName gives the full package:type/entry form, so a missing droneBattery1Icon
    // yields a message ending in ":id/droneBattery1Icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
