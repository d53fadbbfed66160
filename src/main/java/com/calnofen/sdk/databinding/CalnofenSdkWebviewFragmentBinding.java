/*
 * Binds the calnofen_sdk_webview_fragment layout to typed fields for its three camera buttons, its
 * WebView and its PreviewView. Each inflate overload routes through bind, which checks the five
 * ids in turn. It returns a binding only when every id resolves to a view; the first one that does
 * not is named in a NullPointerException.
 */
package com.calnofen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calnofen.sdk.R;

/**
 * Same view set as CalnofenSdkWebviewBinding, but for calnofen_sdk_webview_fragment, whose root
 * must be a FrameLayout.
 */
public final class CalnofenSdkWebviewFragmentBinding implements ViewBinding {
  /**
   * FrameLayout root handed out by getRoot; the public fields below are views found inside it.
   */
  @NonNull
  private final FrameLayout rootView;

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
   * Only bind calls this, after every lookup has returned non-null.
   */
  private CalnofenSdkWebviewFragmentBinding(@NonNull FrameLayout rootView,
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
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for a detached inflate with no parent.
   */
  @NonNull
  public static CalnofenSdkWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalnofenSdkWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded. The layout is inflated detached, with parent used only for
    // layout params, and then added by addView. That call needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.calnofen_sdk_webview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalnofenSdkWebviewFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checks run in declaration order. If image_capture_button and switch_camera_button are both
      // absent, only image_capture_button appears in the exception.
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

      // The unchecked cast means a root other than a FrameLayout throws ClassCastException here,
      // not the missing-view exception.
      return new CalnofenSdkWebviewFragmentBinding((FrameLayout) rootView, closeCameraButton,
          calnofenSdkWebview, imageCaptureButton, switchCameraButton, viewFinder);
    }
    // id still holds the value set just before the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
