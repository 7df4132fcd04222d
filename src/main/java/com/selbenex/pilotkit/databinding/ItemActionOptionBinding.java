/*
 * Wraps the item_action_option layout, whose root is one Button exposed both through getRoot and
 * as nameText. bind performs no child lookups.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotkit.R;

public final class ItemActionOptionBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  /**
   * A Button, and the same object as rootView, since bind passes one cast view for both.
   */
  @NonNull
  public final Button nameText;

  private ItemActionOptionBinding(@NonNull Button rootView, @NonNull Button nameText) {
    this.rootView = rootView;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActionOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActionOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the Button itself reaches bind. A true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.item_action_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActionOptionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the root view is not a Button.
    Button nameText = (Button) rootView;

    return new ItemActionOptionBinding((Button) rootView, nameText);
  }
}
