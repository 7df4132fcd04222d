/*
 * Gives typed access to the four border views of fragment_border. All four are held as plain View,
 * so only View members such as background or visibility are reachable without a cast. inflate
 * builds the layout and hands the root to bind. bind resolves the borders as bottom, left, right,
 * top and returns the binding only if all four exist. Otherwise it throws NullPointerException
 * with the first missing id's name.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * Binding for fragment_border: the four coloured screen borders.
 */
public final class FragmentBorderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View bottomBorder;

  @NonNull
  public final View leftBorder;

  @NonNull
  public final View rightBorder;

  @NonNull
  public final View topBorder;

  private FragmentBorderBinding(@NonNull View rootView, @NonNull View bottomBorder,
      @NonNull View leftBorder, @NonNull View rightBorder, @NonNull View topBorder) {
    this.rootView = rootView;
    this.bottomBorder = bottomBorder;
    this.leftBorder = leftBorder;
    this.rightBorder = rightBorder;
    this.topBorder = topBorder;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view that bind was given. On the inflate paths this is the inflated
    // fragment_border root, not the parent.
    return rootView;
  }

  @NonNull
  public static FragmentBorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_border, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBorderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups go alphabetically by field, not by screen position. That order decides which
      // missing border is reported when several are absent.
      id = R.id.bottomBorder;
      View bottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorder == null) {
        break missingId;
      }
      id = R.id.leftBorder;
      View leftBorder = ViewBindings.findChildViewById(rootView, id);
      if (leftBorder == null) {
        break missingId;
      }
      id = R.id.rightBorder;
      View rightBorder = ViewBindings.findChildViewById(rootView, id);
      if (rightBorder == null) {
        break missingId;
      }
      id = R.id.topBorder;
      View topBorder = ViewBindings.findChildViewById(rootView, id);
      if (topBorder == null) {
        break missingId;
      }
      return new FragmentBorderBinding(rootView, bottomBorder, leftBorder, rightBorder, topBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
