/*
 * Binds one flight-plan list row: its archive button, creator, date and name texts, an inner
 * layout and a type image, all held under a FrameLayout root. inflate loads the row layout and
 * hands the root to bind, which finds each child by ID in field order. The first absent child ends
 * binding with a NullPointerException naming its resource. The root is cast only after every child
 * has been found.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class ItemFlightPlanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView archiveButton;

  @NonNull
  public final TextView creatorText;

  @NonNull
  public final TextView dateText;

  /**
   * itemLayout is an inner LinearLayout separate from the FrameLayout root, so any view placed on
   * the root outside this layout is not part of itemLayout.
   */
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView typeImage;

  private ItemFlightPlanBinding(@NonNull FrameLayout rootView, @NonNull TextView archiveButton,
      @NonNull TextView creatorText, @NonNull TextView dateText,
      @NonNull LinearLayout itemLayout, @NonNull TextView nameText,
      @NonNull ImageView typeImage) {
    this.rootView = rootView;
    this.archiveButton = archiveButton;
    this.creatorText = creatorText;
    this.dateText = dateText;
    this.itemLayout = itemLayout;
    this.nameText = nameText;
    this.typeImage = typeImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFlightPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFlightPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false gives the row proper layout parameters;
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_flight_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFlightPlanBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break leaves id naming the missing child; with dateText
    // absent, the exception names R.id.dateText, and nameText and typeImage are never looked up.
    missingId: {
      id = R.id.archiveButton;
      TextView archiveButton = ViewBindings.findChildViewById(rootView, id);
      if (archiveButton == null) {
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

      id = R.id.itemLayout;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.typeImage;
      ImageView typeImage = ViewBindings.findChildViewById(rootView, id);
      if (typeImage == null) {
        break missingId;
      }

      // The FrameLayout cast runs last, so a missing child is reported before a root of the wrong
      // type causes a ClassCastException.
      return new ItemFlightPlanBinding((FrameLayout) rootView, archiveButton, creatorText,
          dateText, itemLayout, nameText, typeImage);
    }
    // getResourceName turns the numeric ID into its package-qualified name, which makes the
    // message identify the layout child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
