/*
 * Inflates the fragment_action_manual layout and exposes its thirteen named views as final fields
 * of one immutable object. Both inflate overloads end in bind, which looks up each required id
 * under the root in a fixed order. It wraps the view found at manualGroup in a nested
 * PartialActionManualBinding. It stops at the first id it cannot find and throws a
 * NullPointerException that names it. The root must be a ConstraintLayout, since bind casts it,
 * and getRoot hands that root back so a caller can attach or return it.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;

/**
 * All fields are final and set once by the private constructor, so an instance only exists after
 * bind has found every view it needs.
 */
public final class FragmentActionManualBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final FrameLayout headingLayout;

  @NonNull
  public final TextView headingText;

  /**
   * This is a nested binding rather than a view; the included view itself is not stored, only the
   * binding built from it.
   */
  @NonNull
  public final PartialActionManualBinding manualGroup;

  @NonNull
  public final ImageButton manualTab;

  @NonNull
  public final View matchParentSpacer;

  @NonNull
  public final ImageButton modeButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final Group settingGroup;

  @NonNull
  public final RecyclerView settingList;

  @NonNull
  public final ImageButton settingTab;

  @NonNull
  public final ImageButton settingToggle;

  @NonNull
  public final Button shootButton;

  private FragmentActionManualBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull FrameLayout headingLayout,
      @NonNull TextView headingText, @NonNull PartialActionManualBinding manualGroup,
      @NonNull ImageButton manualTab, @NonNull View matchParentSpacer,
      @NonNull ImageButton modeButton, @NonNull TextView nameText, @NonNull Group settingGroup,
      @NonNull RecyclerView settingList, @NonNull ImageButton settingTab,
      @NonNull ImageButton settingToggle, @NonNull Button shootButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.headingLayout = headingLayout;
    this.headingText = headingText;
    this.manualGroup = manualGroup;
    this.manualTab = manualTab;
    this.matchParentSpacer = matchParentSpacer;
    this.modeButton = modeButton;
    this.nameText = nameText;
    this.settingGroup = settingGroup;
    this.settingList = settingList;
    this.settingTab = settingTab;
    this.settingToggle = settingToggle;
    this.shootButton = shootButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no container layout params, and attachToParent is false, so the
   * null parent is never dereferenced.
   */
  @NonNull
  public static FragmentActionManualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build layout params for that container.
    // When attachToParent is true, parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_action_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionManualBinding bind(@NonNull View rootView) {
    // Set before every required lookup, so after a break it still holds the id that came back
    // null.
    int id;
    // A break leaves this labeled block and skips the constructor, landing at the exception below.
    // Lookups run in listed order, so only the first missing view is reported: if backButton and
    // nameText are both absent, the message names backButton.
    missingId: {
      id = R.id.backButton;
      // The result is assigned to a typed local, so a view at this id of another class fails with
      // ClassCastException rather than the missing-id message.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.headingLayout;
      FrameLayout headingLayout = ViewBindings.findChildViewById(rootView, id);
      if (headingLayout == null) {
        break missingId;
      }

      id = R.id.headingText;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.manualGroup;
      View manualGroup = ViewBindings.findChildViewById(rootView, id);
      if (manualGroup == null) {
        break missingId;
      }
      PartialActionManualBinding binding_manualGroup = PartialActionManualBinding.bind(manualGroup);

      id = R.id.manualTab;
      ImageButton manualTab = ViewBindings.findChildViewById(rootView, id);
      if (manualTab == null) {
        break missingId;
      }

      id = R.id.matchParentSpacer;
      View matchParentSpacer = ViewBindings.findChildViewById(rootView, id);
      if (matchParentSpacer == null) {
        break missingId;
      }

      id = R.id.modeButton;
      ImageButton modeButton = ViewBindings.findChildViewById(rootView, id);
      if (modeButton == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.settingGroup;
      Group settingGroup = ViewBindings.findChildViewById(rootView, id);
      if (settingGroup == null) {
        break missingId;
      }

      id = R.id.settingList;
      RecyclerView settingList = ViewBindings.findChildViewById(rootView, id);
      if (settingList == null) {
        break missingId;
      }

      id = R.id.settingTab;
      ImageButton settingTab = ViewBindings.findChildViewById(rootView, id);
      if (settingTab == null) {
        break missingId;
      }

      id = R.id.settingToggle;
      ImageButton settingToggle = ViewBindings.findChildViewById(rootView, id);
      if (settingToggle == null) {
        break missingId;
      }

      id = R.id.shootButton;
      Button shootButton = ViewBindings.findChildViewById(rootView, id);
      if (shootButton == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after all thirteen lookups succeed.
      return new FragmentActionManualBinding((ConstraintLayout) rootView, backButton, headingLayout,
          headingText, binding_manualGroup, manualTab, matchParentSpacer, modeButton, nameText,
          settingGroup, settingList, settingTab, settingToggle, shootButton);
    }
    // Only reached through a break. The message carries the full resource name, e.g.
    // com.selbenex.pilotkit:id/backButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
