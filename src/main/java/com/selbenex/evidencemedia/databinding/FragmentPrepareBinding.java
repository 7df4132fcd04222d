/*
 * Gives typed access to the eighteen required child views of the prepare screen, under a
 * ConstraintLayout root. These include paired text-input layouts and edit fields for a title and
 * an ID, two lists, a view switcher and the usual buttons. Both inflate overloads hand the new
 * root to bind. bind searches for each ID in a fixed order and stops at the first that is missing,
 * throwing with that view's resource name. Only a complete lookup produces a binding, so callers
 * can use every field without null checks once they hold an instance.
 */
package com.selbenex.evidencemedia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.evidencemedia.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentPrepareBinding implements ViewBinding {
  /**
   * This is the root handed to bind, already cast to ConstraintLayout; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * It is typed as a plain View, so any view class declared under this ID passes the lookup.
   */
  @NonNull
  public final View cancelView;

  @NonNull
  public final TextView categoryLabel;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final Button categoryText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageButton dismissButton;

  @NonNull
  public final TextView headingText;

  /**
   * The TextInputLayout and its TextInputEditText are bound as two separate fields, each found by
   * its own ID, so the layout must give both views an ID.
   */
  @NonNull
  public final TextInputLayout idLayout;

  @NonNull
  public final TextInputEditText idText;

  @NonNull
  public final RecyclerView mediaList;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final TextInputLayout titleLayout;

  @NonNull
  public final TextInputEditText titleText;

  @NonNull
  public final Button uploadButton;

  @NonNull
  public final ImageView uploadImage;

  /**
   * Only the ViewSwitcher itself is bound; which of its two children is showing is decided by
   * calls made on it elsewhere, not by this class.
   */
  @NonNull
  public final ViewSwitcher uploadSwitcher;

  private FragmentPrepareBinding(@NonNull ConstraintLayout rootView, @NonNull Button backButton,
      @NonNull LinearLayout bottomLayout, @NonNull View cancelView,
      @NonNull TextView categoryLabel, @NonNull RecyclerView categoryList,
      @NonNull Button categoryText, @NonNull TextView descriptionText,
      @NonNull ImageButton dismissButton, @NonNull TextView headingText,
      @NonNull TextInputLayout idLayout, @NonNull TextInputEditText idText,
      @NonNull RecyclerView mediaList, @NonNull ImageButton settingsButton,
      @NonNull TextInputLayout titleLayout, @NonNull TextInputEditText titleText,
      @NonNull Button uploadButton, @NonNull ImageView uploadImage,
      @NonNull ViewSwitcher uploadSwitcher) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomLayout = bottomLayout;
    this.cancelView = cancelView;
    this.categoryLabel = categoryLabel;
    this.categoryList = categoryList;
    this.categoryText = categoryText;
    this.descriptionText = descriptionText;
    this.dismissButton = dismissButton;
    this.headingText = headingText;
    this.idLayout = idLayout;
    this.idText = idText;
    this.mediaList = mediaList;
    this.settingsButton = settingsButton;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
    this.uploadButton = uploadButton;
    this.uploadImage = uploadImage;
    this.uploadSwitcher = uploadSwitcher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrepareBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no container-based layout params are generated for the root, so the caller
    // is responsible for placing the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrepareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; the manual attach below requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_prepare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrepareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records the ID it is about to search, so the break carries that ID out of the
    // block. If the first fifteen views are found but uploadImage is missing, id is
    // R.id.uploadImage when the block exits, and uploadSwitcher is never searched.
    missingId: {
      id = R.id.backButton;
      // Each assignment checks the found view against the declared type; a view of another class
      // under this ID throws a ClassCastException here instead of reaching the missing-view error.
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.cancelView;
      View cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.categoryLabel;
      TextView categoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (categoryLabel == null) {
        break missingId;
      }

      id = R.id.categoryList;
      RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.categoryText;
      Button categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      ImageButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.headingText;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.idLayout;
      TextInputLayout idLayout = ViewBindings.findChildViewById(rootView, id);
      if (idLayout == null) {
        break missingId;
      }

      id = R.id.idText;
      TextInputEditText idText = ViewBindings.findChildViewById(rootView, id);
      if (idText == null) {
        break missingId;
      }

      id = R.id.mediaList;
      RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
      if (mediaList == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      TextInputLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextInputEditText titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.uploadButton;
      Button uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.uploadImage;
      ImageView uploadImage = ViewBindings.findChildViewById(rootView, id);
      if (uploadImage == null) {
        break missingId;
      }

      id = R.id.uploadSwitcher;
      ViewSwitcher uploadSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (uploadSwitcher == null) {
        break missingId;
      }

      // All eighteen views are now non-null; the cast requires the root of fragment_prepare to be
      // a ConstraintLayout.
      return new FragmentPrepareBinding((ConstraintLayout) rootView, backButton, bottomLayout,
          cancelView, categoryLabel, categoryList, categoryText, descriptionText, dismissButton,
          headingText, idLayout, idText, mediaList, settingsButton, titleLayout, titleText,
          uploadButton, uploadImage, uploadSwitcher);
    }
    // The resource name gives a readable ID in the message; the failure type is
    // NullPointerException, not a resources or state exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
