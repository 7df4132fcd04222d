/*
 * Wraps the views of the fragment_pillbar_mini4 layout: a LinearLayout root with a track toggle
 * and five zoom controls, and no Groups. inflate builds the tree and passes its root to bind,
 * which looks up the six children in order and either constructs the binding or throws a
 * NullPointerException naming the first missing id.
 */
package com.selbenex.dji5system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.dji5system.R;

public final class FragmentPillbarMini4Binding implements ViewBinding {
  /**
   * Layout root; bind casts the supplied view to LinearLayout, so any other root type fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button trackToggle;

  @NonNull
  public final Button zoomButton;

  @NonNull
  public final ImageButton zoomInButton;

  @NonNull
  public final ImageButton zoomOutButton;

  @NonNull
  public final ImageButton zoomResetButton;

  @NonNull
  public final TextView zoomText;

  /**
   * Private, so an instance exists only after bind has found all six children.
   */
  private FragmentPillbarMini4Binding(@NonNull LinearLayout rootView, @NonNull Button trackToggle,
      @NonNull Button zoomButton, @NonNull ImageButton zoomInButton,
      @NonNull ImageButton zoomOutButton, @NonNull ImageButton zoomResetButton,
      @NonNull TextView zoomText) {
    this.rootView = rootView;
    this.trackToggle = trackToggle;
    this.zoomButton = zoomButton;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.zoomResetButton = zoomResetButton;
    this.zoomText = zoomText;
  }

  /**
   * Narrows the return type to LinearLayout for callers.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent from which to build layout parameters.
   */
  @NonNull
  public static FragmentPillbarMini4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarMini4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's root is returned; attaching is done by hand below, and
    // it needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_pillbar_mini4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarMini4Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its id.
    int id;
    // A failed lookup breaks here to the throw below, with id naming that view; if zoomButton is
    // missing, for example, the four lookups after it never run.
    missingId: {
      id = R.id.trackToggle;
      Button trackToggle = ViewBindings.findChildViewById(rootView, id);
      if (trackToggle == null) {
        break missingId;
      }

      id = R.id.zoomButton;
      Button zoomButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomButton == null) {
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

      // Reached only when all six views were found; the cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new FragmentPillbarMini4Binding((LinearLayout) rootView, trackToggle, zoomButton,
          zoomInButton, zoomOutButton, zoomResetButton, zoomText);
    }
    // Builds the message from the full package:type/entry name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
