/*
 * Binds a general tab item whose root is a FrameLayoutButton holding a tab image and a tab text.
 * inflate loads the layout and passes the root to bind. bind finds the image and then the text by
 * ID, stops at the first missing one with an exception naming it, and casts the root only after
 * both are found.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.ui.FrameLayoutButton;
import com.selbenex.pilotshell.R;

public final class ItemGeneralTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayoutButton rootView;

  @NonNull
  public final ImageView tabImage;

  @NonNull
  public final TextView tabText;

  private ItemGeneralTabBinding(@NonNull FrameLayoutButton rootView, @NonNull ImageView tabImage,
      @NonNull TextView tabText) {
    this.rootView = rootView;
    this.tabImage = tabImage;
    this.tabText = tabText;
  }

  @Override
  @NonNull
  public FrameLayoutButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGeneralTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGeneralTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters while the attach step happens only on request, so a
    // null parent is valid only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_general_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGeneralTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If tabImage is missing, the break leaves id at R.id.tabImage, and tabText is never looked
      // up.
      id = R.id.tabImage;
      ImageView tabImage = ViewBindings.findChildViewById(rootView, id);
      if (tabImage == null) {
        break missingId;
      }

      id = R.id.tabText;
      TextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      // A root that is not a FrameLayoutButton fails here with ClassCastException, after both
      // children have been checked.
      return new ItemGeneralTabBinding((FrameLayoutButton) rootView, tabImage, tabText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
