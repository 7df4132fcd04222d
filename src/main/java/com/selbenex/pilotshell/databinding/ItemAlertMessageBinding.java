/*
 * Holds direct references to the message text, severity view and time text of one inflated alert
 * row, so callers skip repeated view lookups. Either inflate overload builds the row from its
 * layout resource and hands it to bind. bind can also wrap a row inflated elsewhere. It resolves
 * each child by ID in a fixed order, and the first child that is missing ends binding with an
 * exception naming that ID.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class ItemAlertMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final View severityView;

  @NonNull
  public final TextView timeText;

  private ItemAlertMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageText, @NonNull View severityView, @NonNull TextView timeText) {
    this.rootView = rootView;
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
  public static ItemAlertMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlertMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater take layout parameters from
    // it, and the row is added below only on request; parent must be non-null when attachToParent
    // is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_alert_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlertMessageBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it names the child that was not found;
    // if severityView is absent, the exception carries the resource name for R.id.severityView.
    missingId: {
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

      return new ItemAlertMessageBinding((LinearLayout) rootView, messageText, severityView,
          timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
