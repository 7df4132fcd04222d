/*
 * Inflates or wraps the fragment_pillbar layout and exposes its ConstraintLayout root and four
 * views as final fields: a LinearLayout, two FragmentContainerViews and a RecyclerView. Both
 * inflate overloads end in bind. bind requires all four ids and throws a NullPointerException
 * naming the first one it cannot find.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentPillbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout mainPillsLayout;

  @NonNull
  public final FragmentContainerView pillBarContainer;

  @NonNull
  public final FragmentContainerView pillBarOverlay;

  @NonNull
  public final RecyclerView pillList;

  /**
   * Private; instances come only from bind once all four views were found.
   */
  private FragmentPillbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout mainPillsLayout, @NonNull FragmentContainerView pillBarContainer,
      @NonNull FragmentContainerView pillBarOverlay, @NonNull RecyclerView pillList) {
    this.rootView = rootView;
    this.mainPillsLayout = mainPillsLayout;
    this.pillBarContainer = pillBarContainer;
    this.pillBarOverlay = pillBarOverlay;
    this.pillList = pillList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPillbarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no layout parameters from a container, so layout attributes on
    // the root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false and addView attaches instead, so the returned view is the layout root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pillbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set, for the error below.
    int id;
    missingId: {
      id = R.id.mainPillsLayout;
      LinearLayout mainPillsLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainPillsLayout == null) {
        break missingId;
      }

      id = R.id.pillBarContainer;
      FragmentContainerView pillBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (pillBarContainer == null) {
        break missingId;
      }

      id = R.id.pillBarOverlay;
      FragmentContainerView pillBarOverlay = ViewBindings.findChildViewById(rootView, id);
      if (pillBarOverlay == null) {
        break missingId;
      }

      id = R.id.pillList;
      // The RecyclerView is only located here; this binding sets no adapter or layout manager on
      // it.
      RecyclerView pillList = ViewBindings.findChildViewById(rootView, id);
      if (pillList == null) {
        break missingId;
      }

      return new FragmentPillbarBinding((ConstraintLayout) rootView, mainPillsLayout,
          pillBarContainer, pillBarOverlay, pillList);
    }
    // id still holds the failed lookup's value; with pillBarOverlay and pillList both missing, the
    // message names pillBarOverlay because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
