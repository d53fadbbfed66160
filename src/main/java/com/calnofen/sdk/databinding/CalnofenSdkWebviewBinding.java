/*
 * Wraps the calnofen_sdk_webview layout with typed references to its close, capture and
 * switch-camera buttons, its WebView and its camera PreviewView. Both inflate overloads end in
 * bind. bind looks up each view by id in a fixed order and builds the binding only when all five
 * are found; otherwise it reports the first missing id.
 */
package com.calnofen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calnofen.sdk.R;

/**
 * Holds the views of calnofen_sdk_webview, whose root must be a ConstraintLayout; bind throws
 * rather than leave any field null.
 */
public final class CalnofenSdkWebviewBinding implements ViewBinding {
  /**
   * Root view returned by getRoot, already cast to ConstraintLayout by bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeCameraButton;

  @NonNull
  public final WebView calnofenSdkWebview;

  @NonNull
  public final ImageButton imageCaptureButton;

  @NonNull
  public final ImageButton switchCameraButton;

  @NonNull
  public final PreviewView viewFinder;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private CalnofenSdkWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeCameraButton, @NonNull WebView calnofenSdkWebview,
      @NonNull ImageButton imageCaptureButton, @NonNull ImageButton switchCameraButton,
      @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.closeCameraButton = closeCameraButton;
    this.calnofenSdkWebview = calnofenSdkWebview;
    this.imageCaptureButton = imageCaptureButton;
    this.switchCameraButton = switchCameraButton;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static CalnofenSdkWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalnofenSdkWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so that the root's layout params are generated for it. Attaching is
    // always false here and is done by addView below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.calnofen_sdk_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalnofenSdkWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order decides which id is reported. For example, with both close_camera_button
      // and viewFinder absent, the message names close_camera_button.
      id = R.id.close_camera_button;
      ImageButton closeCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (closeCameraButton == null) {
        break missingId;
      }

      id = R.id.calnofen_sdk_webview;
      WebView calnofenSdkWebview = ViewBindings.findChildViewById(rootView, id);
      if (calnofenSdkWebview == null) {
        break missingId;
      }

      id = R.id.image_capture_button;
      ImageButton imageCaptureButton = ViewBindings.findChildViewById(rootView, id);
      if (imageCaptureButton == null) {
        break missingId;
      }

      id = R.id.switch_camera_button;
      ImageButton switchCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraButton == null) {
        break missingId;
      }

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException, even after
      // all five views are found.
      return new CalnofenSdkWebviewBinding((ConstraintLayout) rootView, closeCameraButton,
          calnofenSdkWebview, imageCaptureButton, switchCameraButton, viewFinder);
    }
    // Turns the numeric id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
