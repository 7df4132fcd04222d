/*
 * Binds the debug dialog to typed fields. These cover a log RecyclerView, previous, current and
 * next buttons with a count text, a dismiss button, a floating scroll button, a toolbar row, and
 * an upload button, image and ViewSwitcher. An app bar that may be absent is bound as well.
 * inflate feeds the new tree to bind. bind requires eleven children and throws
 * NullPointerException naming the first one missing, while it fetches the app bar without a check,
 * so that field may stay null. The root is kept as a plain View, so bind accepts a root of any
 * class.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class DialogDebugBinding implements ViewBinding {
  /**
   * This is typed as plain View because the root is never cast, and getRoot returns it as View.
   */
  @NonNull
  private final View rootView;

  /**
   * Unlike every other field this one can be null, so code using the app bar must check it first.
   */
  @Nullable
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView countText;

  @NonNull
  public final Button currentButton;

  @NonNull
  public final ImageButton dismissButton;

  @NonNull
  public final RecyclerView logList;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button previousButton;

  @NonNull
  public final FloatingActionButton scrollButton;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final Button uploadButton;

  @NonNull
  public final ImageView uploadImage;

  /**
   * A ViewSwitcher holds at most two children and shows one at a time.
   */
  @NonNull
  public final ViewSwitcher uploadSwitcher;

  private DialogDebugBinding(@NonNull View rootView, @Nullable AppBarLayout appBarLayout,
      @NonNull TextView countText, @NonNull Button currentButton,
      @NonNull ImageButton dismissButton, @NonNull RecyclerView logList, @NonNull Button nextButton,
      @NonNull Button previousButton, @NonNull FloatingActionButton scrollButton,
      @NonNull LinearLayout toolbarLayout, @NonNull Button uploadButton,
      @NonNull ImageView uploadImage, @NonNull ViewSwitcher uploadSwitcher) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.countText = countText;
    this.currentButton = currentButton;
    this.dismissButton = dismissButton;
    this.logList = logList;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.scrollButton = scrollButton;
    this.toolbarLayout = toolbarLayout;
    this.uploadButton = uploadButton;
    this.uploadImage = uploadImage;
    this.uploadSwitcher = uploadSwitcher;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens separately below, so bind receives
    // the layout's own root.
    View root = inflater.inflate(R.layout.dialog_debug, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDebugBinding bind(@NonNull View rootView) {
    int id;
    // The app bar lookup below neither sets id nor breaks, so the app bar's ID can never appear in
    // the error message.
    missingId: {
      // The app bar is optional in this layout, so it may be null.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, R.id.appBarLayout);

      // Each required lookup sets id first, so a break reports that view. A layout without
      // scrollButton, for instance, gets from countText through previousButton and then fails
      // naming scrollButton.
      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.currentButton;
      Button currentButton = ViewBindings.findChildViewById(rootView, id);
      if (currentButton == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      ImageButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.logList;
      RecyclerView logList = ViewBindings.findChildViewById(rootView, id);
      if (logList == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      Button previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.scrollButton;
      FloatingActionButton scrollButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollButton == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.uploadButton;
      Button uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.uploadImage;
      ImageView uploadImage = ViewBindings.findChildViewById(rootView, id);
      if (uploadImage == null) {
        break missingId;
      }

      id = R.id.uploadSwitcher;
      ViewSwitcher uploadSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (uploadSwitcher == null) {
        break missingId;
      }

      // rootView goes in uncast, so no ClassCastException can come from the root here, and
      // appBarLayout may be passed as null.
      return new DialogDebugBinding(rootView, appBarLayout, countText, currentButton, dismissButton,
          logList, nextButton, previousButton, scrollButton, toolbarLayout, uploadButton,
          uploadImage, uploadSwitcher);
    }
    // This is reached only after a break from one of the eleven required lookups, so id names that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
