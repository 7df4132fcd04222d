/*
 * Wraps the item_pill_expandable layout, whose root is a LinearLayout holding a Button and a
 * GridLayout, so callers reach those views through final fields instead of looking them up. Both
 * inflate methods end in bind, which finds each child by id, casts the root and builds the holder.
 * A missing child ends in a NullPointerException naming that id.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class ItemPillExpandableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button expandablePillButton;

  @NonNull
  public final GridLayout subPillButtonContainer;

  /**
   * Private, so instances come only from bind, after both children have been found.
   */
  private ItemPillExpandableBinding(@NonNull final LinearLayout rootView,
      @NonNull final Button expandablePillButton,
      @NonNull final GridLayout subPillButtonContainer) {
    this.rootView = rootView;
    this.expandablePillButton = expandablePillButton;
    this.subPillButtonContainer = subPillButtonContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPillExpandableBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPillExpandableBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params, and attach is false so the call returns the
    // LinearLayout root that bind needs; when attachToParent is true, parent must be non-null for
    // addView.
    final View root = inflater.inflate(R.layout.item_pill_expandable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPillExpandableBinding bind(@NonNull final View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Children are checked in this order and the first absent one is reported; if rootView is
      // not a ViewGroup, the first lookup returns null, expandablePillButton is named, and the
      // GridLayout is never searched.
      id = R.id.expandablePillButton;
      final Button expandablePillButton = ViewBindings.findChildViewById(rootView, id);
      if (expandablePillButton == null) {
        break missingId;
      }

      id = R.id.subPillButtonContainer;
      final GridLayout subPillButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (subPillButtonContainer == null) {
        break missingId;
      }

      return new ItemPillExpandableBinding((LinearLayout) rootView, expandablePillButton,
          subPillButtonContainer);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
