/*
 * Wraps the item_mission layout: a ConstraintLayout root with three required TextViews and one
 * required view of plain View type. inflate creates the hierarchy and forwards it to bind, and
 * bind finds the four children in declaration order. A binding is built only when all four are
 * found, so every field is non-null afterwards; otherwise a NullPointerException names the first
 * missing child.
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

/**
 * This class implements {@link ViewBinding} for the layout file
 * {@code item_mission.xml}.
 */
public final class ItemMissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final TextView name1Text;

  @NonNull
  public final TextView name2Text;

  /**
   * Declared as plain View, so its lookup accepts any view class carrying that id.
   */
  @NonNull
  public final View typeView;

  private ItemMissionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView codeText,
      @NonNull TextView name1Text, @NonNull TextView name2Text, @NonNull View typeView) {
    this.rootView = rootView;
    this.codeText = codeText;
    this.name1Text = name1Text;
    this.name2Text = name2Text;
    this.typeView = typeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here so adding to parent stays under the caller's control via
    // attachToParent.
    View root = inflater.inflate(R.layout.item_mission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMissionBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the lookup that failed, so one shared error path serves all four
    // checks.
    missingId: {
      id = R.id.codeText;
      TextView codeText = ViewBindings.findChildViewById(rootView, id);
      if (codeText == null) {
        break missingId;
      }

      id = R.id.name1Text;
      TextView name1Text = ViewBindings.findChildViewById(rootView, id);
      if (name1Text == null) {
        break missingId;
      }

      id = R.id.name2Text;
      TextView name2Text = ViewBindings.findChildViewById(rootView, id);
      if (name2Text == null) {
        break missingId;
      }

      id = R.id.typeView;
      View typeView = ViewBindings.findChildViewById(rootView, id);
      if (typeView == null) {
        break missingId;
      }

      return new ItemMissionBinding((ConstraintLayout) rootView, codeText, name1Text, name2Text,
          typeView);
    }
    // Example: if codeText and name1Text are found and name2Text is not, id equals R.id.name2Text,
    // typeView is never looked up, and the message names name2Text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
