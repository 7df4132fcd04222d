/*
 * Gives typed access to the load dialog layout's views: a SwipeRefreshLayout, a RecyclerView list,
 * five text views, cancel and confirm buttons, and a ViewSwitcher with an image. inflate builds
 * the tree from the layout and hands the root to bind; bind checks eleven ids in alphabetical
 * order and either returns a binding holding every view or throws a NullPointerException naming
 * the first id not found. No field is null once a binding exists.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * Binding for dialog_load: the saved flight plans, their sortable column headers and the confirm switcher.
 */
public final class DialogLoadBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View cancelButton;

  @NonNull
  public final View confirmButton;

  @NonNull
  public final ImageView confirmImage;

  @NonNull
  public final ViewSwitcher confirmSwitcher;

  @NonNull
  public final TextView creatorText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final RecyclerView flightPlanList;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView typeText;

  /**
   * Private: instances exist only through bind, after all eleven lookups succeed, which is what
   * makes every field non-null.
   */
  private DialogLoadBinding(@NonNull View rootView, @NonNull View cancelButton,
      @NonNull View confirmButton, @NonNull ImageView confirmImage,
      @NonNull ViewSwitcher confirmSwitcher, @NonNull TextView creatorText,
      @NonNull TextView dateText, @NonNull RecyclerView flightPlanList,
      @NonNull TextView headingText, @NonNull TextView nameText,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView typeText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.confirmImage = confirmImage;
    this.confirmSwitcher = confirmSwitcher;
    this.creatorText = creatorText;
    this.dateText = dateText;
    this.flightPlanList = flightPlanList;
    this.headingText = headingText;
    this.nameText = nameText;
    this.refreshLayout = refreshLayout;
    this.typeText = typeText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root gets no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root; attaching is done separately
    // below so bind always receives that root, not the parent.
    View root = inflater.inflate(R.layout.dialog_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before looking it up, so a break leaves id on the first missing
    // view; with refreshLayout absent but all earlier views present, the error names refreshLayout
    // and typeText is never looked up.
    missingId: {
      id = R.id.cancelButton;
      View cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }
      id = R.id.confirmButton;
      View confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }
      id = R.id.confirmImage;
      ImageView confirmImage = ViewBindings.findChildViewById(rootView, id);
      if (confirmImage == null) {
        break missingId;
      }
      id = R.id.confirmSwitcher;
      ViewSwitcher confirmSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (confirmSwitcher == null) {
        break missingId;
      }
      id = R.id.creatorText;
      TextView creatorText = ViewBindings.findChildViewById(rootView, id);
      if (creatorText == null) {
        break missingId;
      }
      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }
      id = R.id.flightPlanList;
      // Assigned with an implicit cast to RecyclerView; a view of another class under this id
      // raises a cast error, not the missing-view error below.
      RecyclerView flightPlanList = ViewBindings.findChildViewById(rootView, id);
      if (flightPlanList == null) {
        break missingId;
      }
      id = R.id.headingText;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }
      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }
      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }
      id = R.id.typeText;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }
      // All eleven views exist here and are passed in the constructor's parameter order.
      return new DialogLoadBinding(rootView, cancelButton, confirmButton, confirmImage,
          confirmSwitcher, creatorText, dateText, flightPlanList, headingText, nameText,
          refreshLayout, typeText);
    }
    // getResourceName gives the full package:type/name form of the missing id, which the message
    // appends after its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
