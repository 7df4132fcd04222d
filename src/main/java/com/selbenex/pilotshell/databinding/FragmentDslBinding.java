/*
 * Binds the fragment_dsl layout, exposing a ContentLoadingProgressBar and a status TextView under
 * a ConstraintLayout root. inflate creates the views from the resource and passes the root to
 * bind, which finds both children and throws naming the first id it cannot find.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentDslBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ContentLoadingProgressBar offers its own show and hide methods that apply display delays, and
   * this binding only stores the reference.
   */
  @NonNull
  public final ContentLoadingProgressBar circularProgressBar;

  @NonNull
  public final TextView status;

  private FragmentDslBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentLoadingProgressBar circularProgressBar, @NonNull TextView status) {
    this.rootView = rootView;
    this.circularProgressBar = circularProgressBar;
    this.status = status;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDslBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDslBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view the layout root, and the optional
    // attach follows below.
    View root = inflater.inflate(R.layout.fragment_dsl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDslBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    // If circularProgressBar is absent, the message names it and status is never searched, even if
    // status is also absent.
    missingId: {
      id = R.id.circularProgressBar;
      ContentLoadingProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The inflated root must be a ConstraintLayout for this cast to succeed.
      return new FragmentDslBinding((ConstraintLayout) rootView, circularProgressBar, status);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
