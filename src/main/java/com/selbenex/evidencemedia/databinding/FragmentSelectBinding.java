/*
 * Holds typed references to the views of the fragment_select layout: the FrameLayout root and
 * nineteen required children. An instance comes only from bind, either directly on an existing
 * view or through inflate, which inflates the layout first. bind looks up each child by id in a
 * fixed order and stops at the first one that is absent, throwing a NullPointerException that
 * names that id's resource. The fields are final, so a binding describes one view tree and a new
 * tree needs a new bind.
 */
package com.selbenex.evidencemedia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.evidencemedia.R;
import com.selbenex.evidencemedia.ui.select.MediaRecyclerView;

/**
 * Binding for fragment_select: a FrameLayout root and nineteen required views.
 */
public final class FragmentSelectBinding implements ViewBinding {
  /**
   * bind casts the inflated root to FrameLayout, so the layout's root element must be a
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final View cancelView;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final ImageButton dismissButton;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final Button internalToggle;

  @NonNull
  public final ImageButton mediaButton;

  /**
   * Typed as the app's own MediaRecyclerView, so the layout must declare that class for this id.
   */
  @NonNull
  public final MediaRecyclerView mediaList;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button photoToggle;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final Button sdCardToggle;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final LinearLayout sourceLayout;

  @NonNull
  public final Button sourceToggle;

  @NonNull
  public final LinearLayout typeLayout;

  @NonNull
  public final Button typeToggle;

  @NonNull
  public final Button uploadButton;

  @NonNull
  public final Button videoToggle;

  /**
   * Private, so every instance goes through bind and all its arguments have already been checked
   * as non-null.
   */
  private FragmentSelectBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomLayout,
      @NonNull View cancelView,
      @NonNull Button clearButton,
      @NonNull ImageButton dismissButton,
      @NonNull TextView headingText,
      @NonNull Button internalToggle,
      @NonNull ImageButton mediaButton,
      @NonNull MediaRecyclerView mediaList,
      @NonNull Button nextButton,
      @NonNull Button photoToggle,
      @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull Button sdCardToggle,
      @NonNull ImageButton settingsButton,
      @NonNull LinearLayout sourceLayout,
      @NonNull Button sourceToggle,
      @NonNull LinearLayout typeLayout,
      @NonNull Button typeToggle,
      @NonNull Button uploadButton,
      @NonNull Button videoToggle) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.cancelView = cancelView;
    this.clearButton = clearButton;
    this.dismissButton = dismissButton;
    this.headingText = headingText;
    this.internalToggle = internalToggle;
    this.mediaButton = mediaButton;
    this.mediaList = mediaList;
    this.nextButton = nextButton;
    this.photoToggle = photoToggle;
    this.refreshLayout = refreshLayout;
    this.sdCardToggle = sdCardToggle;
    this.settingsButton = settingsButton;
    this.sourceLayout = sourceLayout;
    this.sourceToggle = sourceToggle;
    this.typeLayout = typeLayout;
    this.typeToggle = typeToggle;
    this.uploadButton = uploadButton;
    this.videoToggle = videoToggle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the view is created first and, only when requested, added by
    // hand. A true attachToParent needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups and the required-view checks all happen in bind.
    return bind(root);
  }

  @NonNull
  public static FragmentSelectBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // Leaving this labeled block through any break skips the return and falls through to the error
    // at the end.
    missingId: {
      id = R.id.bottomLayout;
      // findChildViewById returns null when rootView has no child with this id; its generic result
      // is cast to the declared type on assignment.
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.cancelView;
      View cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.clearButton;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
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

      id = R.id.internalToggle;
      Button internalToggle = ViewBindings.findChildViewById(rootView, id);
      if (internalToggle == null) {
        break missingId;
      }

      id = R.id.mediaButton;
      ImageButton mediaButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaButton == null) {
        break missingId;
      }

      id = R.id.mediaList;
      // A view under this id that is not a MediaRecyclerView fails the cast on assignment instead
      // of returning null.
      MediaRecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
      if (mediaList == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.photoToggle;
      Button photoToggle = ViewBindings.findChildViewById(rootView, id);
      if (photoToggle == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.sdCardToggle;
      Button sdCardToggle = ViewBindings.findChildViewById(rootView, id);
      if (sdCardToggle == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.sourceLayout;
      LinearLayout sourceLayout = ViewBindings.findChildViewById(rootView, id);
      if (sourceLayout == null) {
        break missingId;
      }

      id = R.id.sourceToggle;
      Button sourceToggle = ViewBindings.findChildViewById(rootView, id);
      if (sourceToggle == null) {
        break missingId;
      }

      id = R.id.typeLayout;
      LinearLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      id = R.id.typeToggle;
      Button typeToggle = ViewBindings.findChildViewById(rootView, id);
      if (typeToggle == null) {
        break missingId;
      }

      id = R.id.uploadButton;
      Button uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.videoToggle;
      Button videoToggle = ViewBindings.findChildViewById(rootView, id);
      if (videoToggle == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the arguments follow the constructor's
      // order, and a root that is not a FrameLayout throws a ClassCastException here.
      return new FragmentSelectBinding((FrameLayout) rootView, bottomLayout, cancelView,
          clearButton, dismissButton, headingText, internalToggle, mediaButton, mediaList,
          nextButton, photoToggle, refreshLayout, sdCardToggle, settingsButton, sourceLayout,
          sourceToggle, typeLayout, typeToggle, uploadButton, videoToggle);
    }
    // getResourceName gives the full name in package:type/entry form, for example
    // com.selbenex.evidencemedia:id/videoToggle when the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time, so a layout missing a required view cannot produce a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
