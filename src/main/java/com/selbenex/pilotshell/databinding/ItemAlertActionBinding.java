/*
 * Binds one item_alert_action row, a LinearLayout root, to typed final fields for an action
 * button, message and time text views, and a plain severity view. inflate builds the row and
 * passes its root to bind. bind looks up the four children in order and throws, naming the first
 * missing id, if any is absent.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class ItemAlertActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView messageText;

  /**
   * Held as a plain View, so only View methods apply unless the caller casts.
   */
  @NonNull
  public final View severityView;

  @NonNull
  public final TextView timeText;

  private ItemAlertActionBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
      @NonNull TextView messageText, @NonNull View severityView, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.messageText = messageText;
    this.severityView = severityView;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlertActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the row gets no parent LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlertActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching makes the inflater return the row itself. Passing the parent still lets it
    // build suitable LayoutParams, which matters when the row goes into a list whose parent is
    // given with attachToParent false.
    View root = inflater.inflate(R.layout.item_alert_action, parent, false);
    // Needs a non-null parent whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlertActionBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // If messageText is absent, the loop breaks with id at R.id.messageText, and severityView and
    // timeText are never looked up.
    missingId: {
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.severityView;
      View severityView = ViewBindings.findChildViewById(rootView, id);
      if (severityView == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout.
      return new ItemAlertActionBinding((LinearLayout) rootView, actionButton, messageText,
          severityView, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
