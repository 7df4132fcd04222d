/*
 * Binds the fragment_setting layout (a ConstraintLayout root with an ImageButton, a heading
 * TextView and a ComposeView) to typed fields. The inflate overloads inflate the layout and hand
 * the root view to bind. bind finds each child by ID in a fixed order and throws on the first one
 * that is missing.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;

public final class FragmentSettingBinding implements ViewBinding {
  /**
   * bind casts the given view to ConstraintLayout, so any other root type throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView headingText;

  /**
   * A Compose host placed in this view layout; nothing in this class sets its content.
   */
  @NonNull
  public final ComposeView settingContents;

  private FragmentSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull TextView headingText,
      @NonNull ComposeView settingContents) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.headingText = headingText;
    this.settingContents = settingContents;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself for bind. A true
    // attachToParent then adds it with addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // id is overwritten before each lookup, so after a break it names the missing view. With no
    // backButton, id stays R.id.backButton and the remaining lookups are skipped.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.headingText;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.settingContents;
      ComposeView settingContents = ViewBindings.findChildViewById(rootView, id);
      if (settingContents == null) {
        break missingId;
      }

      return new FragmentSettingBinding((ConstraintLayout) rootView, backButton, headingText,
          settingContents);
    }
    // The thrown message carries the full resource name rather than the numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
