/*
 * Holds references to the fragment_download_tiles layout: a cancel MaterialButton, two TextViews
 * with ids slider and title, and a plain View with id view. Both inflate overloads lead to bind,
 * which resolves these four ids in order and throws on the first one missing.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentDownloadTilesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cancelBtn;

  @NonNull
  public final TextView slider;

  @NonNull
  public final TextView title;

  /**
   * Typed as View, so the lookup accepts whatever view class the layout uses for this id.
   */
  @NonNull
  public final View view;

  private FragmentDownloadTilesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cancelBtn, @NonNull TextView slider, @NonNull TextView title,
      @NonNull View view) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.slider = slider;
    this.title = title;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadTilesBinding inflate(@NonNull LayoutInflater inflater) {
    // The caller must attach getRoot() itself, and root layout params from XML are dropped without
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadTilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout root, while the parent still provides
    // layout params.
    View root = inflater.inflate(R.layout.fragment_download_tiles, parent, false);
    // Requires a non-null parent, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadTilesBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    // Lookups stop at the first miss; if slider and view are both absent, the exception names
    // slider and view is never checked.
    missingId: {
      id = R.id.cancelBtn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.slider;
      TextView slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the root is a ConstraintLayout.
      return new FragmentDownloadTilesBinding((ConstraintLayout) rootView, cancelBtn, slider, title,
          view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
