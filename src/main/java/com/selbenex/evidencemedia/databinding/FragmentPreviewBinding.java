/*
 * Gives typed access to the twelve required child views of the preview screen, under a
 * ConstraintLayout root. These include an image view, a WebRTC video renderer, playback and
 * navigation buttons, a slider, a time label, and two constraint groups that switch sets of views
 * on and off together. Both inflate overloads end in bind, which finds each view by ID in a fixed
 * order and builds the binding only when none are missing. The binding only holds references: no
 * view is set up or released here.
 */
package com.selbenex.evidencemedia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.evidencemedia.R;
import com.selbenex.pilotkit.ui.SliderView;

import org.webrtc.SurfaceViewRenderer;

public final class FragmentPreviewBinding implements ViewBinding {
  /**
   * This is the root view given to bind, after the ConstraintLayout cast; getRoot returns this
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button checkToggle;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageButton dismissButton;

  @NonNull
  public final ImageButton nextButton;

  /**
   * A ConstraintLayout Group is not drawn itself; setting its visibility sets that of the views it
   * references. That is why it is bound as a field and why it must sit under this ConstraintLayout
   * root.
   */
  @NonNull
  public final Group overlayGroup;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ImageButton previousButton;

  /**
   * bind only locates the WebRTC SurfaceViewRenderer; initialising it before frames are rendered
   * and releasing it afterwards are left to the code that uses the binding.
   */
  @NonNull
  public final SurfaceViewRenderer surfaceView;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final Group videoGroup;

  /**
   * The slider's class comes from a separate package, so the layout must declare that exact class
   * under this ID, or the typed lookup fails with a ClassCastException.
   */
  @NonNull
  public final SliderView videoSlider;

  private FragmentPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull Button checkToggle,
      @NonNull TextView descriptionText, @NonNull ImageButton dismissButton,
      @NonNull ImageButton nextButton, @NonNull Group overlayGroup, @NonNull ImageButton playButton,
      @NonNull ImageView previewImage, @NonNull ImageButton previousButton,
      @NonNull SurfaceViewRenderer surfaceView, @NonNull TextView timeText,
      @NonNull Group videoGroup, @NonNull SliderView videoSlider) {
    this.rootView = rootView;
    this.checkToggle = checkToggle;
    this.descriptionText = descriptionText;
    this.dismissButton = dismissButton;
    this.nextButton = nextButton;
    this.overlayGroup = overlayGroup;
    this.playButton = playButton;
    this.previewImage = previewImage;
    this.previousButton = previousButton;
    this.surfaceView = surfaceView;
    this.timeText = timeText;
    this.videoGroup = videoGroup;
    this.videoSlider = videoSlider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there are no container-based layout params for the root, and the caller must
    // attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while not attaching lets the inflater derive layout params; the manual
    // addView below needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order of lookups decides which ID is reported. If checkToggle through overlayGroup are
    // found but playButton is missing, id is R.id.playButton at the break, and the last six
    // lookups are skipped.
    missingId: {
      id = R.id.checkToggle;
      Button checkToggle = ViewBindings.findChildViewById(rootView, id);
      if (checkToggle == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      ImageButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.overlayGroup;
      Group overlayGroup = ViewBindings.findChildViewById(rootView, id);
      if (overlayGroup == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.previewImage;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.previousButton;
      ImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceViewRenderer surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.videoGroup;
      Group videoGroup = ViewBindings.findChildViewById(rootView, id);
      if (videoGroup == null) {
        break missingId;
      }

      id = R.id.videoSlider;
      SliderView videoSlider = ViewBindings.findChildViewById(rootView, id);
      if (videoSlider == null) {
        break missingId;
      }

      // Every one of the twelve lookups succeeded; the cast requires the root of fragment_preview
      // to be a ConstraintLayout.
      return new FragmentPreviewBinding((ConstraintLayout) rootView, checkToggle, descriptionText,
          dismissButton, nextButton, overlayGroup, playButton, previewImage, previousButton,
          surfaceView, timeText, videoGroup, videoSlider);
    }
    // The numeric ID is turned into its full resource name for the message, and the failure is
    // thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
