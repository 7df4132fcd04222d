/*
 * Wraps the item_pill layout, whose root is a single Button. pillButton and rootView point to the
 * same object, so bind performs no child lookups: it rejects a null root and casts it to Button.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotshell.R;

/**
 * This class implements {@link ViewBinding} for the layout file
 * {@code item_pill.xml}.
 */
public final class ItemPillBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button pillButton;

  private ItemPillBinding(@NonNull Button rootView, @NonNull Button pillButton) {
    this.rootView = rootView;
    this.pillButton = pillButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPillBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // If attachToParent is true, parent must not be null, because addView below is called on it.
    View root = inflater.inflate(R.layout.item_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPillBinding bind(@NonNull View rootView) {
    // A null root is rejected explicitly, since the cast below would let null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the root is not a Button; the same reference
    // serves as both root and pillButton.
    Button button = (Button) rootView;

    return new ItemPillBinding((Button) rootView, button);
  }
}
