/*
 * Holds the item_group layout's root, a lone TextView exposed through getRoot. Inflation with or
 * without a parent flows into bind, which rejects null and casts the view, throwing
 * ClassCastException if the root is some other type.
 */
package com.selbenex.evidencemedia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.evidencemedia.R;

/**
 * Binding for item_group. The layout is a single TextView and has no children.
 */
public final class ItemGroupBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemGroupBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets it shape the layout params; addView
    // below then attaches the view, which fails if parent is null.
    View root = inflater.inflate(R.layout.item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemGroupBinding((TextView) rootView);
  }
}
