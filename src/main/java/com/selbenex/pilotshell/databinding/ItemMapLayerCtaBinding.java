/*
 * Wraps the item_map_layer_cta layout, whose root is a LinearLayoutCompat holding one required
 * MaterialButton. The inflate overloads inflate the layout and hand the root to bind, which either
 * returns a binding with the button found or throws.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;
import com.google.android.material.button.MaterialButton;

/**
 * This class implements {@link ViewBinding} for the layout file
 * {@code item_map_layer_cta.xml}.
 */
public final class ItemMapLayerCtaBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton moreInfoBtn;

  private ItemMapLayerCtaBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton moreInfoBtn) {
    this.rootView = rootView;
    this.moreInfoBtn = moreInfoBtn;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapLayerCtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapLayerCtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must not be null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.item_map_layer_cta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapLayerCtaBinding bind(@NonNull View rootView) {
    // With a single lookup, the label block only routes a missing button to the error below, where
    // id names it in the message.
    int id;
    missingId: {
      id = R.id.moreInfoBtn;
      MaterialButton moreInfoBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoBtn == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayoutCompat.
      return new ItemMapLayerCtaBinding((LinearLayoutCompat) rootView, moreInfoBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
