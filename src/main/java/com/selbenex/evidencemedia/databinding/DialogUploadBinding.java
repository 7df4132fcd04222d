/*
 * Gives typed access to the eleven required child views of the upload dialog, under a
 * ConstraintLayout root. Inflation always goes through bind, which looks the children up in a
 * fixed order. bind either builds the binding with every child or throws, naming the first one it
 * could not find, so no public field is ever null. Callers show the view from getRoot and reach
 * the buttons, texts, list and progress bar through the final fields. A binding is only as current
 * as the view tree it was built from.
 */
package com.selbenex.evidencemedia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.evidencemedia.R;
import com.selbenex.evidencemedia.ui.DoubleProgressBar;

public final class DialogUploadBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, kept after the ConstraintLayout cast and
   * exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageButton dismissButton;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final Button mediaButton;

  @NonNull
  public final RecyclerView mediaList;

  /**
   * The lookup assigns to the app's DoubleProgressBar type, so a view of any other class under
   * this ID fails with a ClassCastException during the lookup, not with the missing-view error.
   */
  @NonNull
  public final DoubleProgressBar progressBar;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Button uploadButton;

  private DialogUploadBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelButton,
      @NonNull TextView descriptionText, @NonNull ImageButton dismissButton,
      @NonNull TextView headingText, @NonNull Button mediaButton, @NonNull RecyclerView mediaList,
      @NonNull DoubleProgressBar progressBar, @NonNull ImageButton settingsButton,
      @NonNull TextView sizeText, @NonNull TextView statusText, @NonNull Button uploadButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.descriptionText = descriptionText;
    this.dismissButton = dismissButton;
    this.headingText = headingText;
    this.mediaButton = mediaButton;
    this.mediaList = mediaList;
    this.progressBar = progressBar;
    this.settingsButton = settingsButton;
    this.sizeText = sizeText;
    this.statusText = statusText;
    this.uploadButton = uploadButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means layout params that depend on a container are not generated
    // for the root, and the caller must add the view to a window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without being attached by the inflater; the manual addView
    // below then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUploadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order written. For example, if cancelButton and descriptionText are found
    // but dismissButton is not, the break happens with id still equal to R.id.dismissButton, and
    // the remaining eight lookups never run.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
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

      id = R.id.mediaButton;
      Button mediaButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaButton == null) {
        break missingId;
      }

      id = R.id.mediaList;
      RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
      if (mediaList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      DoubleProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.sizeText;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.uploadButton;
      Button uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      // Reaching this point means all eleven lookups succeeded; the cast also requires the
      // layout's root to be a ConstraintLayout.
      return new DialogUploadBinding((ConstraintLayout) rootView, cancelButton, descriptionText,
          dismissButton, headingText, mediaButton, mediaList, progressBar, settingsButton, sizeText,
          statusText, uploadButton);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. The
    // failure is raised as a NullPointerException even though nothing was dereferenced, so code
    // that expects to handle a bad layout has to catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
