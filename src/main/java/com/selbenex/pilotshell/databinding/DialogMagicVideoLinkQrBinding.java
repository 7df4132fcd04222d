/*
 * Inflates or wraps the dialog_magic_video_link_qr layout and gives typed access to its close
 * button and QR image view. Both inflate overloads end in bind. bind looks up each required view
 * by id and builds the binding only when all of them are found; otherwise it throws
 * NullPointerException naming the first missing id. getRoot returns the view that bind received.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * Binding for dialog_magic_video_link_qr: the video link QR code and a close button.
 */
public final class DialogMagicVideoLinkQrBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View closeButton;

  @NonNull
  public final ImageView qrCodeImage;

  private DialogMagicVideoLinkQrBinding(@NonNull View rootView, @NonNull View closeButton,
      @NonNull ImageView qrCodeImage) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.qrCodeImage = qrCodeImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMagicVideoLinkQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMagicVideoLinkQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent, and
    // bind needs that root; a given parent only supplies layout params. Attaching is then done by
    // hand, and a true flag with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.dialog_magic_video_link_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMagicVideoLinkQrBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.qrCodeImage;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }
      return new DialogMagicVideoLinkQrBinding(rootView, closeButton, qrCodeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
