/*
 * Binds the rangefinder pill-bar layout's views to typed fields so callers skip repeated ID
 * lookups. Both inflate overloads build the view tree from that layout and hand it to bind. bind
 * resolves ten required child views in a fixed order and passes them, with the root, to the
 * private constructor. A binding exists only if every lookup succeeds; otherwise bind throws and
 * names the first missing ID. The fields are final, so a new view tree needs a new inflate or
 * bind.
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

public final class FragmentPillbarRangefinderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references in the layout, so
   * showing or hiding it affects several controls at once.
   */
  @NonNull
  public final Group modeGroup;

  @NonNull
  public final Button modeToggle;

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
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentPillbarRangefinderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group modeGroup, @NonNull Button modeToggle, @NonNull Button wideToggle,
      @NonNull Button zoomButton, @NonNull Group zoomGroup, @NonNull ImageButton zoomInButton,
      @NonNull ImageButton zoomOutButton, @NonNull ImageButton zoomResetButton,
      @NonNull TextView zoomText, @NonNull Button zoomToggle) {
    this.rootView = rootView;
    this.modeGroup = modeGroup;
    this.modeToggle = modeToggle;
    this.wideToggle = wideToggle;
    this.zoomButton = zoomButton;
    this.zoomGroup = zoomGroup;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.zoomResetButton = zoomResetButton;
    this.zoomText = zoomText;
    this.zoomToggle = zoomToggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPillbarRangefinderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarRangefinderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater build layout params from parent
    // while leaving attachment to addView. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_pillbar_rangefinder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarRangefinderBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the unfound ID and
    // skips the constructor. Lookups run in the listed order, so if modeGroup and zoomText are
    // both absent, the message names modeGroup.
    missingId: {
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

      // Reached only after all ten lookups return non-null; the cast fails with ClassCastException
      // unless the given root is a ConstraintLayout.
      return new FragmentPillbarRangefinderBinding((ConstraintLayout) rootView, modeGroup,
          modeToggle, wideToggle, zoomButton, zoomGroup, zoomInButton, zoomOutButton,
          zoomResetButton, zoomText, zoomToggle);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
