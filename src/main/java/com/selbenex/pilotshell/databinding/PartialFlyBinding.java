/*
 * Inflates the partial_fly layout, or wraps one already inflated, and gives typed access to its
 * seventeen required child views through final fields. inflate creates the view tree and hands it
 * to bind. bind finds each child by ID in a fixed order and then calls the private constructor, so
 * any binding that exists has every view filled in. If a child is missing, bind throws a
 * NullPointerException naming that child's resource ID instead of returning a partial binding. The
 * root must be a ConstraintLayout, since bind casts it to one.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class PartialFlyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier helper, not a drawn view; it takes its position from the outermost
   * edge of the views it references, and other views can be constrained to it. It is still a
   * required lookup in bind.
   */
  @NonNull
  public final Barrier buttonBarrier;

  @NonNull
  public final TextView callSignLabelText;

  /**
   * The only EditText here; bind assigns its lookup to EditText, so a plain TextView under this ID
   * throws ClassCastException rather than being reported as missing.
   */
  @NonNull
  public final EditText callSignText;

  @NonNull
  public final Button codeButton;

  @NonNull
  public final Button customButton;

  @NonNull
  public final TextView customLabelText;

  @NonNull
  public final TextView descriptionLabelText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView endLabelText;

  @NonNull
  public final TextView endText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView noteLabelText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView startLabelText;

  @NonNull
  public final TextView startText;

  @NonNull
  public final Button typeButton;

  @NonNull
  public final TextView typeLabelText;

  /**
   * Private; bind calls it only after all seventeen lookups are non-null, so the NonNull fields
   * hold without further checks.
   */
  private PartialFlyBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier buttonBarrier,
      @NonNull TextView callSignLabelText, @NonNull EditText callSignText, @NonNull Button codeButton,
      @NonNull Button customButton, @NonNull TextView customLabelText,
      @NonNull TextView descriptionLabelText, @NonNull TextView descriptionText,
      @NonNull TextView endLabelText, @NonNull TextView endText, @NonNull TextView nameText,
      @NonNull TextView noteLabelText, @NonNull TextView noteText, @NonNull TextView startLabelText,
      @NonNull TextView startText, @NonNull Button typeButton, @NonNull TextView typeLabelText) {
    this.rootView = rootView;
    this.buttonBarrier = buttonBarrier;
    this.callSignLabelText = callSignLabelText;
    this.callSignText = callSignText;
    this.codeButton = codeButton;
    this.customButton = customButton;
    this.customLabelText = customLabelText;
    this.descriptionLabelText = descriptionLabelText;
    this.descriptionText = descriptionText;
    this.endLabelText = endLabelText;
    this.endText = endText;
    this.nameText = nameText;
    this.noteLabelText = noteLabelText;
    this.noteText = noteText;
    this.startLabelText = startLabelText;
    this.startText = startText;
    this.typeButton = typeButton;
    this.typeLabelText = typeLabelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialFlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialFlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false because, if it were true, LayoutInflater would return parent
    // rather than the new root, and bind would search and cast the wrong view; parent is still
    // passed so the root's layout params are built for it.
    View root = inflater.inflate(R.layout.partial_fly, parent, false);
    if (attachToParent) {
      // When attachToParent is true, addView is called on parent directly, so a non-null parent
      // must be supplied then.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialFlyBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The first null lookup breaks out with id holding its ID, and later lookups are skipped. For
    // example, if typeButton and typeLabelText are both absent, the fifteen lookups before
    // typeButton succeed, and the message names typeButton only.
    missingId: {
      id = R.id.buttonBarrier;
      Barrier buttonBarrier = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarrier == null) {
        break missingId;
      }

      id = R.id.callSignLabelText;
      TextView callSignLabelText = ViewBindings.findChildViewById(rootView, id);
      if (callSignLabelText == null) {
        break missingId;
      }

      id = R.id.callSignText;
      EditText callSignText = ViewBindings.findChildViewById(rootView, id);
      if (callSignText == null) {
        break missingId;
      }

      id = R.id.codeButton;
      Button codeButton = ViewBindings.findChildViewById(rootView, id);
      if (codeButton == null) {
        break missingId;
      }

      id = R.id.customButton;
      Button customButton = ViewBindings.findChildViewById(rootView, id);
      if (customButton == null) {
        break missingId;
      }

      id = R.id.customLabelText;
      TextView customLabelText = ViewBindings.findChildViewById(rootView, id);
      if (customLabelText == null) {
        break missingId;
      }

      id = R.id.descriptionLabelText;
      TextView descriptionLabelText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabelText == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.endLabelText;
      TextView endLabelText = ViewBindings.findChildViewById(rootView, id);
      if (endLabelText == null) {
        break missingId;
      }

      id = R.id.endText;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.noteLabelText;
      TextView noteLabelText = ViewBindings.findChildViewById(rootView, id);
      if (noteLabelText == null) {
        break missingId;
      }

      id = R.id.noteText;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.startLabelText;
      TextView startLabelText = ViewBindings.findChildViewById(rootView, id);
      if (startLabelText == null) {
        break missingId;
      }

      id = R.id.startText;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.typeButton;
      Button typeButton = ViewBindings.findChildViewById(rootView, id);
      if (typeButton == null) {
        break missingId;
      }

      id = R.id.typeLabelText;
      TextView typeLabelText = ViewBindings.findChildViewById(rootView, id);
      if (typeLabelText == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new PartialFlyBinding((ConstraintLayout) rootView, buttonBarrier, callSignLabelText,
          callSignText, codeButton, customButton, customLabelText, descriptionLabelText,
          descriptionText, endLabelText, endText, nameText, noteLabelText, noteText,
          startLabelText, startText, typeButton, typeLabelText);
    }
    // Runs only after a break, since success returns from inside the block; getResourceName turns
    // id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
