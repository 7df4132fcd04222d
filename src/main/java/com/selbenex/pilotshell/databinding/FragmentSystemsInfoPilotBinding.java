/*
 * Binds the fragment_systems_info_pilot layout, a ConstraintLayout root, to seventeen typed final
 * fields. The fields cover four rows (call sign, first, pilot, type), each with a clickable View
 * and a text view, plus three separators. Three of the rows also have a label and a
 * ConstraintLayout Group. inflate builds the tree and passes its root to bind. bind checks every
 * id in alphabetical field order, so the error always names the earliest missing one in that
 * order, and no binding is made unless all seventeen are present.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentSystemsInfoPilotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as View, not Button, so only View methods such as setOnClickListener are available
   * without a cast.
   */
  @NonNull
  public final View callSignButton;

  /**
   * A ConstraintLayout Group: setting its visibility applies that visibility to every view it
   * references in the layout. The pilot row has no Group field.
   */
  @NonNull
  public final Group callSignGroup;

  @NonNull
  public final TextView callSignLabel;

  @NonNull
  public final TextView callSignText;

  @NonNull
  public final View firstButton;

  @NonNull
  public final Group firstGroup;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView firstText;

  /**
   * Like the other row buttons, this is held as a plain View.
   */
  @NonNull
  public final View pilotButton;

  @NonNull
  public final TextView pilotText;

  @NonNull
  public final View separator1View;

  @NonNull
  public final View separator2View;

  @NonNull
  public final View separator3View;

  @NonNull
  public final View typeButton;

  @NonNull
  public final Group typeGroup;

  @NonNull
  public final TextView typeLabel;

  @NonNull
  public final TextView typeText;

  /**
   * Private; the seventeen non-null views arrive only through bind.
   */
  private FragmentSystemsInfoPilotBinding(@NonNull ConstraintLayout rootView,
      @NonNull View callSignButton, @NonNull Group callSignGroup, @NonNull TextView callSignLabel,
      @NonNull TextView callSignText, @NonNull View firstButton, @NonNull Group firstGroup,
      @NonNull TextView firstLabel, @NonNull TextView firstText, @NonNull View pilotButton,
      @NonNull TextView pilotText, @NonNull View separator1View, @NonNull View separator2View,
      @NonNull View separator3View, @NonNull View typeButton, @NonNull Group typeGroup,
      @NonNull TextView typeLabel, @NonNull TextView typeText) {
    this.rootView = rootView;
    this.callSignButton = callSignButton;
    this.callSignGroup = callSignGroup;
    this.callSignLabel = callSignLabel;
    this.callSignText = callSignText;
    this.firstButton = firstButton;
    this.firstGroup = firstGroup;
    this.firstLabel = firstLabel;
    this.firstText = firstText;
    this.pilotButton = pilotButton;
    this.pilotText = pilotText;
    this.separator1View = separator1View;
    this.separator2View = separator2View;
    this.separator3View = separator3View;
    this.typeButton = typeButton;
    this.typeGroup = typeGroup;
    this.typeLabel = typeLabel;
    this.typeText = typeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemsInfoPilotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_* attributes get no parent LayoutParams and
    // the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemsInfoPilotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the inflated root, which bind needs.
    // The parent, if given, only supplies LayoutParams here.
    View root = inflater.inflate(R.layout.fragment_systems_info_pilot, parent, false);
    // Passing true with a null parent calls addView on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemsInfoPilotBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // Lookups run in field order. If callSignGroup and firstGroup are both absent, the loop breaks
    // at callSignGroup, so id holds R.id.callSignGroup and the firstGroup absence is not reported.
    missingId: {
      id = R.id.callSignButton;
      View callSignButton = ViewBindings.findChildViewById(rootView, id);
      if (callSignButton == null) {
        break missingId;
      }

      id = R.id.callSignGroup;
      // The generic lookup is assigned to Group, so a view of another class under this id throws
      // ClassCastException rather than breaking out.
      Group callSignGroup = ViewBindings.findChildViewById(rootView, id);
      if (callSignGroup == null) {
        break missingId;
      }

      id = R.id.callSignLabel;
      TextView callSignLabel = ViewBindings.findChildViewById(rootView, id);
      if (callSignLabel == null) {
        break missingId;
      }

      id = R.id.callSignText;
      TextView callSignText = ViewBindings.findChildViewById(rootView, id);
      if (callSignText == null) {
        break missingId;
      }

      id = R.id.firstButton;
      View firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.firstGroup;
      Group firstGroup = ViewBindings.findChildViewById(rootView, id);
      if (firstGroup == null) {
        break missingId;
      }

      id = R.id.firstLabel;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.firstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.pilotButton;
      View pilotButton = ViewBindings.findChildViewById(rootView, id);
      if (pilotButton == null) {
        break missingId;
      }

      id = R.id.pilotText;
      TextView pilotText = ViewBindings.findChildViewById(rootView, id);
      if (pilotText == null) {
        break missingId;
      }

      id = R.id.separator1View;
      View separator1View = ViewBindings.findChildViewById(rootView, id);
      if (separator1View == null) {
        break missingId;
      }

      id = R.id.separator2View;
      View separator2View = ViewBindings.findChildViewById(rootView, id);
      if (separator2View == null) {
        break missingId;
      }

      id = R.id.separator3View;
      View separator3View = ViewBindings.findChildViewById(rootView, id);
      if (separator3View == null) {
        break missingId;
      }

      id = R.id.typeButton;
      View typeButton = ViewBindings.findChildViewById(rootView, id);
      if (typeButton == null) {
        break missingId;
      }

      id = R.id.typeGroup;
      Group typeGroup = ViewBindings.findChildViewById(rootView, id);
      if (typeGroup == null) {
        break missingId;
      }

      id = R.id.typeLabel;
      TextView typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      id = R.id.typeText;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout, or a ClassCastException is thrown.
      return new FragmentSystemsInfoPilotBinding((ConstraintLayout) rootView, callSignButton,
          callSignGroup, callSignLabel, callSignText, firstButton, firstGroup, firstLabel, firstText,
          pilotButton, pilotText, separator1View, separator2View, separator3View, typeButton,
          typeGroup, typeLabel, typeText);
    }
    // The missing id is turned into its full package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
