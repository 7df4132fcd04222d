/*
 * Inflates or wraps the fragment_operation layout and exposes twenty-four of its views as final
 * fields alongside the ConstraintLayout root. Most views come in groups sharing a prefix: an
 * image, a label text, a text and a ConstraintLayout. The last group has no image, and
 * forwardImage belongs to no group. Both inflate overloads lead to bind, which looks up every id
 * under the root in a fixed order. bind throws a NullPointerException naming the first id that is
 * absent; no field is optional, so a built instance never holds null.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentOperationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView flyImage;

  @NonNull
  public final TextView flyLabelText;

  @NonNull
  public final ConstraintLayout flyLayout;

  @NonNull
  public final TextView flyText;

  /**
   * Not part of any prefixed group, yet bind still requires it like every other field.
   */
  @NonNull
  public final ImageView forwardImage;

  @NonNull
  public final TextView lastLabelText;

  /**
   * The last group has a label, layout and text but, unlike the others, no image field.
   */
  @NonNull
  public final ConstraintLayout lastLayout;

  @NonNull
  public final TextView lastText;

  @NonNull
  public final ImageView msatImage;

  @NonNull
  public final TextView msatLabelText;

  @NonNull
  public final ConstraintLayout msatLayout;

  @NonNull
  public final TextView msatText;

  @NonNull
  public final ImageView remoteImage;

  @NonNull
  public final TextView remoteLabelText;

  @NonNull
  public final ConstraintLayout remoteLayout;

  @NonNull
  public final TextView remoteText;

  @NonNull
  public final ImageView screenshareImage;

  @NonNull
  public final TextView screenshareLabelText;

  @NonNull
  public final ConstraintLayout screenshareLayout;

  @NonNull
  public final TextView screenshareText;

  @NonNull
  public final ImageView trainingImage;

  @NonNull
  public final TextView trainingLabelText;

  @NonNull
  public final ConstraintLayout trainingLayout;

  @NonNull
  public final TextView trainingText;

  /**
   * Parameters follow field order, and several share a type, so a swapped pair in bind's call
   * would still compile; the argument list there must stay aligned with this signature.
   */
  private FragmentOperationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView flyImage, @NonNull TextView flyLabelText,
      @NonNull ConstraintLayout flyLayout, @NonNull TextView flyText,
      @NonNull ImageView forwardImage, @NonNull TextView lastLabelText,
      @NonNull ConstraintLayout lastLayout, @NonNull TextView lastText,
      @NonNull ImageView msatImage, @NonNull TextView msatLabelText,
      @NonNull ConstraintLayout msatLayout, @NonNull TextView msatText,
      @NonNull ImageView remoteImage, @NonNull TextView remoteLabelText,
      @NonNull ConstraintLayout remoteLayout, @NonNull TextView remoteText,
      @NonNull ImageView screenshareImage, @NonNull TextView screenshareLabelText,
      @NonNull ConstraintLayout screenshareLayout, @NonNull TextView screenshareText,
      @NonNull ImageView trainingImage, @NonNull TextView trainingLabelText,
      @NonNull ConstraintLayout trainingLayout, @NonNull TextView trainingText) {
    // Each field is final and assigned once, so a binding always refers to the same views it was
    // built with.
    this.rootView = rootView;
    this.flyImage = flyImage;
    this.flyLabelText = flyLabelText;
    this.flyLayout = flyLayout;
    this.flyText = flyText;
    this.forwardImage = forwardImage;
    this.lastLabelText = lastLabelText;
    this.lastLayout = lastLayout;
    this.lastText = lastText;
    this.msatImage = msatImage;
    this.msatLabelText = msatLabelText;
    this.msatLayout = msatLayout;
    this.msatText = msatText;
    this.remoteImage = remoteImage;
    this.remoteLabelText = remoteLabelText;
    this.remoteLayout = remoteLayout;
    this.remoteText = remoteText;
    this.screenshareImage = screenshareImage;
    this.screenshareLabelText = screenshareLabelText;
    this.screenshareLayout = screenshareLayout;
    this.screenshareText = screenshareText;
    this.trainingImage = trainingImage;
    this.trainingLabelText = trainingLabelText;
    this.trainingLayout = trainingLayout;
    this.trainingText = trainingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOperationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no layout parameters from a container, so layout attributes on
    // the root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true; addView below does the attaching,
    // which needs a non-null parent and keeps the returned view the layout root.
    View root = inflater.inflate(R.layout.fragment_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOperationBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set, for the error below.
    int id;
    missingId: {
      id = R.id.flyImage;
      // ViewBindings.findChildViewById searches below the root and returns null when no descendant
      // has the id; each null jumps straight to the error after the block.
      ImageView flyImage = ViewBindings.findChildViewById(rootView, id);
      if (flyImage == null) {
        break missingId;
      }

      id = R.id.flyLabelText;
      TextView flyLabelText = ViewBindings.findChildViewById(rootView, id);
      if (flyLabelText == null) {
        break missingId;
      }

      id = R.id.flyLayout;
      // The lookup's generic result is cast at this assignment, so a view with this id that is not
      // a ConstraintLayout causes a ClassCastException rather than a null.
      ConstraintLayout flyLayout = ViewBindings.findChildViewById(rootView, id);
      if (flyLayout == null) {
        break missingId;
      }

      id = R.id.flyText;
      TextView flyText = ViewBindings.findChildViewById(rootView, id);
      if (flyText == null) {
        break missingId;
      }

      // Lookups follow alphabetical id order, which puts forwardImage between the fly and last
      // groups; that order decides which id a failure reports.
      id = R.id.forwardImage;
      ImageView forwardImage = ViewBindings.findChildViewById(rootView, id);
      if (forwardImage == null) {
        break missingId;
      }

      id = R.id.lastLabelText;
      TextView lastLabelText = ViewBindings.findChildViewById(rootView, id);
      if (lastLabelText == null) {
        break missingId;
      }

      id = R.id.lastLayout;
      ConstraintLayout lastLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastLayout == null) {
        break missingId;
      }

      id = R.id.lastText;
      TextView lastText = ViewBindings.findChildViewById(rootView, id);
      if (lastText == null) {
        break missingId;
      }

      id = R.id.msatImage;
      ImageView msatImage = ViewBindings.findChildViewById(rootView, id);
      if (msatImage == null) {
        break missingId;
      }

      id = R.id.msatLabelText;
      TextView msatLabelText = ViewBindings.findChildViewById(rootView, id);
      if (msatLabelText == null) {
        break missingId;
      }

      id = R.id.msatLayout;
      ConstraintLayout msatLayout = ViewBindings.findChildViewById(rootView, id);
      if (msatLayout == null) {
        break missingId;
      }

      id = R.id.msatText;
      TextView msatText = ViewBindings.findChildViewById(rootView, id);
      if (msatText == null) {
        break missingId;
      }

      id = R.id.remoteImage;
      ImageView remoteImage = ViewBindings.findChildViewById(rootView, id);
      if (remoteImage == null) {
        break missingId;
      }

      id = R.id.remoteLabelText;
      TextView remoteLabelText = ViewBindings.findChildViewById(rootView, id);
      if (remoteLabelText == null) {
        break missingId;
      }

      id = R.id.remoteLayout;
      ConstraintLayout remoteLayout = ViewBindings.findChildViewById(rootView, id);
      if (remoteLayout == null) {
        break missingId;
      }

      id = R.id.remoteText;
      TextView remoteText = ViewBindings.findChildViewById(rootView, id);
      if (remoteText == null) {
        break missingId;
      }

      id = R.id.screenshareImage;
      ImageView screenshareImage = ViewBindings.findChildViewById(rootView, id);
      if (screenshareImage == null) {
        break missingId;
      }

      id = R.id.screenshareLabelText;
      TextView screenshareLabelText = ViewBindings.findChildViewById(rootView, id);
      if (screenshareLabelText == null) {
        break missingId;
      }

      id = R.id.screenshareLayout;
      ConstraintLayout screenshareLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenshareLayout == null) {
        break missingId;
      }

      id = R.id.screenshareText;
      TextView screenshareText = ViewBindings.findChildViewById(rootView, id);
      if (screenshareText == null) {
        break missingId;
      }

      id = R.id.trainingImage;
      ImageView trainingImage = ViewBindings.findChildViewById(rootView, id);
      if (trainingImage == null) {
        break missingId;
      }

      id = R.id.trainingLabelText;
      TextView trainingLabelText = ViewBindings.findChildViewById(rootView, id);
      if (trainingLabelText == null) {
        break missingId;
      }

      id = R.id.trainingLayout;
      ConstraintLayout trainingLayout = ViewBindings.findChildViewById(rootView, id);
      if (trainingLayout == null) {
        break missingId;
      }

      id = R.id.trainingText;
      TextView trainingText = ViewBindings.findChildViewById(rootView, id);
      if (trainingText == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded; the root cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentOperationBinding((ConstraintLayout) rootView, flyImage, flyLabelText,
          flyLayout, flyText, forwardImage, lastLabelText, lastLayout, lastText, msatImage,
          msatLabelText, msatLayout, msatText, remoteImage, remoteLabelText, remoteLayout,
          remoteText, screenshareImage, screenshareLabelText, screenshareLayout, screenshareText,
          trainingImage, trainingLabelText, trainingLayout, trainingText);
    }
    // If flyImage and trainingText are both missing, the block exits at flyImage. id then holds
    // R.id.flyImage, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
