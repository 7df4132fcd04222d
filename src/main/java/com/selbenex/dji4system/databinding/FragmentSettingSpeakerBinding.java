/*
 * Binds the speaker settings layout, whose only required child is a SpeakerPanel. inflate builds
 * the tree from the layout resource, attaches it to the parent when asked, and passes it to bind.
 * bind finds the panel by id and wraps it with the root in a new binding, or throws naming the
 * missing id.
 */
package com.selbenex.dji4system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.dji4system.R;

import dji.ux.panel.SpeakerPanel;

/**
 * View binding for the speaker settings layout
 */
public final class FragmentSettingSpeakerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SpeakerPanel speakerPanel;

  private FragmentSettingSpeakerBinding(@NonNull LinearLayout rootView,
      @NonNull SpeakerPanel speakerPanel) {
    this.rootView = rootView;
    this.speakerPanel = speakerPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingSpeakerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingSpeakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; the view is added by hand below so that bind
    // receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_setting_speaker, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingSpeakerBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id to report it
    int id;
    missingId: {
      id = R.id.speakerPanel;
      SpeakerPanel speakerPanel = ViewBindings.findChildViewById(rootView, id);
      if (speakerPanel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws.
      return new FragmentSettingSpeakerBinding((LinearLayout) rootView, speakerPanel);
    }
    // Reached only when speakerPanel was absent, so id is always R.id.speakerPanel here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
