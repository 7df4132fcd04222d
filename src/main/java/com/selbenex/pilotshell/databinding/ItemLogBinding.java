/*
 * Binds a log line row whose root is itself a TextView, exposed both as the root and as lineText.
 * inflate loads the layout and passes the root to bind, which performs no child lookups.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotshell.R;

public final class ItemLogBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView lineText;

  private ItemLogBinding(@NonNull TextView rootView, @NonNull TextView lineText) {
    this.rootView = rootView;
    this.lineText = lineText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogBinding bind(@NonNull View rootView) {
    // A null root fails here with a named NullPointerException before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and lineText are one object, so setting text on lineText changes the root view
    // itself.
    TextView lineText = (TextView) rootView;
    return new ItemLogBinding(lineText, lineText);
  }
}
