/*
 * Holds the views of the fragment_fly layout as final fields, so callers reach each required child
 * directly instead of looking it up. Both inflate overloads inflate the layout and pass its root
 * to bind. bind finds eleven children by id in a fixed order and calls the private constructor
 * only once all are found. If any id is absent, bind throws a NullPointerException naming the
 * first missing one, so a returned instance never has a null field. The child with id detailLayout
 * is kept as a PartialFlyBinding rather than as a plain view.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentFlyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addButton;

  /**
   * Binding for the child with id detailLayout, produced by PartialFlyBinding.bind, so its inner
   * views are reached through this object rather than through a View.
   */
  @NonNull
  public final PartialFlyBinding detailLayout;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final Button joinButton;

  @NonNull
  public final ImageView joinImage;

  @NonNull
  public final ViewSwitcher joinSwitcher;

  @NonNull
  public final CoordinatorLayout listLayout;

  @NonNull
  public final RecyclerView missionList;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final ImageButton sortButton;

  /**
   * Private, so bind is the only way to build an instance; it receives views that bind has already
   * checked for null.
   */
  private FragmentFlyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton addButton,
      @NonNull PartialFlyBinding detailLayout, @NonNull TextView headingText,
      @NonNull Button joinButton, @NonNull ImageView joinImage, @NonNull ViewSwitcher joinSwitcher,
      @NonNull CoordinatorLayout listLayout, @NonNull RecyclerView missionList,
      @NonNull ScrollView scrollView, @NonNull EditText searchText,
      @NonNull ImageButton sortButton) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.detailLayout = detailLayout;
    this.headingText = headingText;
    this.joinButton = joinButton;
    this.joinImage = joinImage;
    this.joinSwitcher = joinSwitcher;
    this.listLayout = listLayout;
    this.missionList = missionList;
    this.scrollView = scrollView;
    this.searchText = searchText;
    this.sortButton = sortButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false keeps it
    // detached until the check below; attachToParent true needs a non-null parent because addView
    // is called on it.
    View root = inflater.inflate(R.layout.fragment_fly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in field order, and each writes its id before searching, so when several views
    // are missing only the first is reported, such as addButton ahead of sortButton.
    missingId: {
      id = R.id.addButton;
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.detailLayout;
      View detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }
      // Wrapped before the remaining lookups, so the constructor receives the nested binding; an
      // exception from PartialFlyBinding.bind would end bind before headingText is checked.
      PartialFlyBinding binding_detailLayout = PartialFlyBinding.bind(detailLayout);

      id = R.id.headingText;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.joinButton;
      Button joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.joinImage;
      ImageView joinImage = ViewBindings.findChildViewById(rootView, id);
      if (joinImage == null) {
        break missingId;
      }

      id = R.id.joinSwitcher;
      ViewSwitcher joinSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (joinSwitcher == null) {
        break missingId;
      }

      id = R.id.listLayout;
      CoordinatorLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.missionList;
      RecyclerView missionList = ViewBindings.findChildViewById(rootView, id);
      if (missionList == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.searchText;
      EditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.sortButton;
      ImageButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here even though every lookup succeeded.
      return new FragmentFlyBinding((ConstraintLayout) rootView, addButton, binding_detailLayout,
          headingText, joinButton, joinImage, joinSwitcher, listLayout, missionList, scrollView,
          searchText, sortButton);
    }
    // Reached only through a break; getResourceName gives the full package:type/entry name, so a
    // missing headingText yields a message ending in id/headingText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
