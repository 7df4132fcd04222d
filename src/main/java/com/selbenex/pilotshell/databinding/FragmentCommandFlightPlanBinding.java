/*
 * Binds the fragment_command_flight_plan layout and gives callers typed, non-null references to
 * fifteen child views plus the root. Both inflate overloads inflate the layout and then call bind.
 * Callers that already hold an inflated tree can call bind directly. bind resolves every id in
 * field order and builds the object only when all of them are found; otherwise it throws, naming
 * the first id it could not find.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * The constructor is private, so only bind creates instances, and no public field is ever null.
 */
public final class FragmentCommandFlightPlanBinding implements ViewBinding {
  /**
   * Kept as a plain View, so bind needs no cast and accepts any root type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView actionsRecyclerView;

  @NonNull
  public final View actionsSeparator;

  @NonNull
  public final TextView batteriesLabel;

  @NonNull
  public final TextView batteriesText;

  @NonNull
  public final Button clearBtn;

  @NonNull
  public final TextView distanceLabel;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView elementsLabel;

  @NonNull
  public final TextView elementsText;

  @NonNull
  public final EditText flightPlanTitle;

  @NonNull
  public final Button loadBtn;

  @NonNull
  public final Button reorderBtn;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final TextView timeText;

  /**
   * Stores references that bind has already resolved and checks nothing itself.
   */
  private FragmentCommandFlightPlanBinding(@NonNull View rootView,
      @NonNull RecyclerView actionsRecyclerView, @NonNull View actionsSeparator,
      @NonNull TextView batteriesLabel, @NonNull TextView batteriesText, @NonNull Button clearBtn,
      @NonNull TextView distanceLabel, @NonNull TextView distanceText,
      @NonNull TextView elementsLabel, @NonNull TextView elementsText,
      @NonNull EditText flightPlanTitle, @NonNull Button loadBtn, @NonNull Button reorderBtn,
      @NonNull Button saveBtn, @NonNull TextView timeLabel, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.actionsRecyclerView = actionsRecyclerView;
    this.actionsSeparator = actionsSeparator;
    this.batteriesLabel = batteriesLabel;
    this.batteriesText = batteriesText;
    this.clearBtn = clearBtn;
    this.distanceLabel = distanceLabel;
    this.distanceText = distanceText;
    this.elementsLabel = elementsLabel;
    this.elementsText = elementsText;
    this.flightPlanTitle = flightPlanTitle;
    this.loadBtn = loadBtn;
    this.reorderBtn = reorderBtn;
    this.saveBtn = saveBtn;
    this.timeLabel = timeLabel;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentCommandFlightPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentCommandFlightPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent still supplies layout parameters, but passing false makes the inflater return the
    // layout's own root rather than the parent, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_command_flight_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if only saveBtn and timeText are absent, the first twelve lookups succeed and the
   * thirteenth breaks out. The message then names saveBtn, never timeText.
   */
  @NonNull
  public static FragmentCommandFlightPlanBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Breaking out of this labeled block skips the constructor and reaches the throw; full success
    // returns from inside the block.
    missingId: {
      // Setting id before each lookup is what lets the code after the block report which view was
      // missing.
      id = R.id.actionsRecyclerView;
      // The generic result takes the variable's type, so a view with this id but another class
      // throws ClassCastException instead of being reported as missing.
      RecyclerView actionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (actionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.actionsSeparator;
      View actionsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (actionsSeparator == null) {
        break missingId;
      }

      id = R.id.batteriesLabel;
      TextView batteriesLabel = ViewBindings.findChildViewById(rootView, id);
      if (batteriesLabel == null) {
        break missingId;
      }

      id = R.id.batteriesText;
      TextView batteriesText = ViewBindings.findChildViewById(rootView, id);
      if (batteriesText == null) {
        break missingId;
      }

      id = R.id.clearBtn;
      Button clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.distanceLabel;
      TextView distanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (distanceLabel == null) {
        break missingId;
      }

      id = R.id.distanceText;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.elementsLabel;
      TextView elementsLabel = ViewBindings.findChildViewById(rootView, id);
      if (elementsLabel == null) {
        break missingId;
      }

      id = R.id.elementsText;
      TextView elementsText = ViewBindings.findChildViewById(rootView, id);
      if (elementsText == null) {
        break missingId;
      }

      id = R.id.flightPlanTitle;
      EditText flightPlanTitle = ViewBindings.findChildViewById(rootView, id);
      if (flightPlanTitle == null) {
        break missingId;
      }

      id = R.id.loadBtn;
      Button loadBtn = ViewBindings.findChildViewById(rootView, id);
      if (loadBtn == null) {
        break missingId;
      }

      id = R.id.reorderBtn;
      Button reorderBtn = ViewBindings.findChildViewById(rootView, id);
      if (reorderBtn == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups have returned views.
      return new FragmentCommandFlightPlanBinding(rootView, actionsRecyclerView, actionsSeparator,
          batteriesLabel, batteriesText, clearBtn, distanceLabel, distanceText, elementsLabel,
          elementsText, flightPlanTitle, loadBtn, reorderBtn, saveBtn, timeLabel, timeText);
    }
    // getResourceName expands the integer id into a package:type/entry name, for instance one
    // ending in id/loadBtn, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
