/*
 * Wraps the views of the fragment_pillbar_m4e layout in typed fields: a denoise toggle, two
 * Groups, and track, wide, mode and zoom controls, twelve children in all. Callers create it
 * through an inflate method or bind; inflate builds the tree and delegates to bind, which looks up
 * each child and stops at the first missing id with a NullPointerException naming it. Every field
 * of a returned instance is non-null and is never reassigned.
 */
package com.selbenex.dji5system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.dji5system.R;

public final class FragmentPillbarM4eBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; bind casts the view it is given to ConstraintLayout, so any
   * other root type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button denoiseToggle;

  /**
   * A Group whose visibility is applied to all the views it references, letting those views be
   * toggled together.
   */
  @NonNull
  public final Group modeGroup;

  @NonNull
  public final Button modeToggle;

  @NonNull
  public final Button trackToggle;

  @NonNull
  public final Button wideToggle;

  @NonNull
  public final Button zoomButton;

  @NonNull
  public final Group zoomGroup;

  @NonNull
  public final ImageButton zoomInButton;

  @NonNull
  public final ImageButton zoomOutButton;

  @NonNull
  public final ImageButton zoomResetButton;

  @NonNull
  public final TextView zoomText;

  @NonNull
  public final Button zoomToggle;

  /**
   * Private and reached only from bind, once all twelve children are known to be non-null.
   */
  private FragmentPillbarM4eBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button denoiseToggle, @NonNull Group modeGroup, @NonNull Button modeToggle,
      @NonNull Button trackToggle, @NonNull Button wideToggle, @NonNull Button zoomButton,
      @NonNull Group zoomGroup, @NonNull ImageButton zoomInButton,
      @NonNull ImageButton zoomOutButton, @NonNull ImageButton zoomResetButton,
      @NonNull TextView zoomText, @NonNull Button zoomToggle) {
    this.rootView = rootView;
    this.denoiseToggle = denoiseToggle;
    this.modeGroup = modeGroup;
    this.modeToggle = modeToggle;
    this.trackToggle = trackToggle;
    this.wideToggle = wideToggle;
    this.zoomButton = zoomButton;
    this.zoomGroup = zoomGroup;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.zoomResetButton = zoomResetButton;
    this.zoomText = zoomText;
    this.zoomToggle = zoomToggle;
  }

  /**
   * Returns ConstraintLayout instead of View, sparing callers a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false, so the root is built without layout parameters from a
   * container.
   */
  @NonNull
  public static FragmentPillbarM4eBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarM4eBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root rather than the parent;
    // attachment, when asked for, is done below.
    View root = inflater.inflate(R.layout.fragment_pillbar_m4e, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarM4eBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its id.
    int id;
    // A failed lookup breaks out of this block, skipping the return, so the throw below sees id
    // set to the first id that was not found; for example, with zoomText missing, id is
    // R.id.zoomText and zoomToggle is never looked up.
    missingId: {
      id = R.id.denoiseToggle;
      Button denoiseToggle = ViewBindings.findChildViewById(rootView, id);
      if (denoiseToggle == null) {
        break missingId;
      }

      id = R.id.modeGroup;
      Group modeGroup = ViewBindings.findChildViewById(rootView, id);
      if (modeGroup == null) {
        break missingId;
      }

      id = R.id.modeToggle;
      Button modeToggle = ViewBindings.findChildViewById(rootView, id);
      if (modeToggle == null) {
        break missingId;
      }

      id = R.id.trackToggle;
      Button trackToggle = ViewBindings.findChildViewById(rootView, id);
      if (trackToggle == null) {
        break missingId;
      }

      id = R.id.wideToggle;
      Button wideToggle = ViewBindings.findChildViewById(rootView, id);
      if (wideToggle == null) {
        break missingId;
      }

      id = R.id.zoomButton;
      Button zoomButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomButton == null) {
        break missingId;
      }

      id = R.id.zoomGroup;
      Group zoomGroup = ViewBindings.findChildViewById(rootView, id);
      if (zoomGroup == null) {
        break missingId;
      }

      id = R.id.zoomInButton;
      ImageButton zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.zoomOutButton;
      ImageButton zoomOutButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutButton == null) {
        break missingId;
      }

      id = R.id.zoomResetButton;
      ImageButton zoomResetButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomResetButton == null) {
        break missingId;
      }

      id = R.id.zoomText;
      TextView zoomText = ViewBindings.findChildViewById(rootView, id);
      if (zoomText == null) {
        break missingId;
      }

      id = R.id.zoomToggle;
      Button zoomToggle = ViewBindings.findChildViewById(rootView, id);
      if (zoomToggle == null) {
        break missingId;
      }

      // Reached only when no lookup failed; the cast throws ClassCastException if rootView is not
      // a ConstraintLayout.
      return new FragmentPillbarM4eBinding((ConstraintLayout) rootView, denoiseToggle, modeGroup,
          modeToggle, trackToggle, wideToggle, zoomButton, zoomGroup, zoomInButton, zoomOutButton,
          zoomResetButton, zoomText, zoomToggle);
    }
    // getResourceName gives the full package:type/entry name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
