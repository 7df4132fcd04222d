/*
 * Binds the fragment_download_basemap layout: cancel and save MaterialButtons, two TextViews under
 * the ids slider and title, and two plain Views under the ids extentView and view. inflate and
 * bind both yield a fully populated instance, with bind doing the id lookups in the order the
 * fields are declared. The fields are final and are set once in the private constructor.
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

public final class FragmentDownloadBasemapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cancelBtn;

  /**
   * extentView and view are typed as plain View, so any view class the layout uses for these ids
   * satisfies the lookup.
   */
  @NonNull
  public final View extentView;

  @NonNull
  public final MaterialButton saveBtn;

  @NonNull
  public final TextView slider;

  @NonNull
  public final TextView title;

  @NonNull
  public final View view;

  /**
   * Only bind reaches this, after every lookup has returned non-null.
   */
  private FragmentDownloadBasemapBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cancelBtn, @NonNull View extentView, @NonNull MaterialButton saveBtn,
      @NonNull TextView slider, @NonNull TextView title, @NonNull View view) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.extentView = extentView;
    this.saveBtn = saveBtn;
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
  public static FragmentDownloadBasemapBinding inflate(@NonNull LayoutInflater inflater) {
    // The tree is returned unattached, and its root's XML layout params are not applied because
    // there is no parent to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadBasemapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can build layout params, and attaching is done by the
    // addView below.
    View root = inflater.inflate(R.layout.fragment_download_basemap, parent, false);
    // A true flag with a null parent throws on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadBasemapBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    // For a layout that has cancelBtn and extentView but no saveBtn, the third lookup fails, id is
    // left at R.id.saveBtn, and slider, title and view are never searched.
    missingId: {
      id = R.id.cancelBtn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.extentView;
      View extentView = ViewBindings.findChildViewById(rootView, id);
      if (extentView == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      MaterialButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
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

      // Requires the layout's root element to be a ConstraintLayout, or ClassCastException is
      // thrown.
      return new FragmentDownloadBasemapBinding((ConstraintLayout) rootView, cancelBtn, extentView,
          saveBtn, slider, title, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
