/*
 * Binds the item_setting_multiaction layout (a LinearLayout root holding a nested LinearLayout, an
 * ImageButton and a TextView) to typed fields. The inflate overloads inflate the layout and call
 * bind. bind looks up the three children by ID in order and throws on the first missing one.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;

public final class ItemSettingMultiactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested LinearLayout found by ID, separate from rootView. Nothing in this class adds children
   * to it.
   */
  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final ImageButton leftActionButton;

  @NonNull
  public final TextView nameText;

  private ItemSettingMultiactionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionContainer, @NonNull ImageButton leftActionButton,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.leftActionButton = leftActionButton;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingMultiactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingMultiactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind receives the layout root. A true attachToParent then adds it
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_setting_multiaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingMultiactionBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // The order is actionContainer, leftActionButton, nameText. id is set just before each lookup,
    // so a break leaves it at the first missing view. For example, it holds R.id.leftActionButton
    // when the container is found but the button is not.
    missingId: {
      id = R.id.actionContainer;
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.leftActionButton;
      ImageButton leftActionButton = ViewBindings.findChildViewById(rootView, id);
      if (leftActionButton == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ItemSettingMultiactionBinding((LinearLayout) rootView, actionContainer,
          leftActionButton, nameText);
    }
    // Converts the numeric ID into its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
