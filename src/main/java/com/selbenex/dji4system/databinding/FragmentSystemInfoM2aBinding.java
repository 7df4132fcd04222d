/*
 * Binds a layout holding two buttons, paletteButton and sceneButton, to typed fields. inflate
 * creates the view tree from its resource, optionally adds it to a parent and calls bind. bind
 * looks up both buttons by id in that order and passes them with the root to the private
 * constructor. If either button cannot be found, it throws with the resource name of the first
 * missing one.
 */
package com.selbenex.dji4system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.dji4system.R;

public final class FragmentSystemInfoM2aBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button paletteButton;

  @NonNull
  public final Button sceneButton;

  /**
   * Private so that only bind, after checking both lookups, can create an instance.
   */
  private FragmentSystemInfoM2aBinding(@NonNull LinearLayout rootView,
      @NonNull Button paletteButton, @NonNull Button sceneButton) {
    this.rootView = rootView;
    this.paletteButton = paletteButton;
    this.sceneButton = sceneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemInfoM2aBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemInfoM2aBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below so the returned root stays
    // this layout.
    View root = inflater.inflate(R.layout.fragment_system_info_m2a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemInfoM2aBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id to report it
    int id;
    missingId: {
      id = R.id.paletteButton;
      Button paletteButton = ViewBindings.findChildViewById(rootView, id);
      if (paletteButton == null) {
        break missingId;
      }

      // Checked only after paletteButton was found, so if both are missing the error names
      // paletteButton.
      id = R.id.sceneButton;
      Button sceneButton = ViewBindings.findChildViewById(rootView, id);
      if (sceneButton == null) {
        break missingId;
      }

      // The cast requires a LinearLayout as the layout's top element.
      return new FragmentSystemInfoM2aBinding((LinearLayout) rootView, paletteButton, sceneButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
