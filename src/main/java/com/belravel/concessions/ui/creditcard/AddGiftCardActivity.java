/*
 * Card-number entry screen with an optional barcode scanner; the bypass stored-value screen
 * extends it and uses the protected views it binds. onActivityCreated binds the views, makes Scan
 * show the camera preview and build a camera source, and keeps Done enabled only while the field
 * has text. The preview's surface callback starts the camera once the surface exists.
 * startCameraSource requests the camera permission when it is missing, and
 * onRequestPermissionsResult starts the camera after a grant. A detected barcode fills the field,
 * and hiding the preview tears the camera down.
 */
package com.belravel.concessions.ui.creditcard;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.ui.base.BaseActivityFragment;
import com.belravel.concessions.ui.view.ProgressSpinnerView;

import java.io.IOException;

public class AddGiftCardActivity extends BaseActivityFragment {
    /**
     * Request code kept separate from RC_CAMERA_PERMISSION; the card screens use the same value
     * for the payment form.
     */
    protected static final int RC = 9796;
    /**
     * Code sent with the camera permission request in requestCameraPermission.
     */
    private static final int RC_CAMERA_PERMISSION = 2;

    protected ProgressSpinnerView progressSpinnerView;

    protected EditText cardNumberEditText;
    protected Button doneButton;
    protected Button cancelButton;
    protected ImageView scanButton;
    private SurfaceView cameraView;
    private CameraSource cameraSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_add_gift_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views are bound once here, and subclasses use the fields after calling super.
        progressSpinnerView = getView().findViewById(R.id.concessions_progress_bar);
        cardNumberEditText = getView().findViewById(R.id.card_number);
        doneButton = getView().findViewById(R.id.done);
        cancelButton = getView().findViewById(R.id.cancel);
        scanButton = getView().findViewById(R.id.scan_button);
        cameraView = getView().findViewById(R.id.camera_view);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // Making the view visible creates its surface, and the surface callback added in
                // createCameraSource then starts the camera.
                cameraView.setVisibility(View.VISIBLE);
                // A source already made for the preview keeps it
                if (cameraSource == null) {
                    createCameraSource();
                }
            }
        });

        cardNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "1" enables Done in black, and deleting back to "" disables
                // it in gray.
                if (s.length() > 0) {
                    doneButton.setTextColor(Color.BLACK);
                    doneButton.setEnabled(true);
                } else {
                    doneButton.setTextColor(Color.GRAY);
                    doneButton.setEnabled(false);
                }

            }
        });

    }

    private void requestCameraPermission() {
        final String[] permission = new String[]{Manifest.permission.CAMERA};
        // This is true when the user declined an earlier request without blocking further ones.
        // The reason is then shown first, and the request is sent only after OK.
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.com_belravel_concessions_ui_camera_permissions)
                    .setMessage(R.string.com_belravel_concessions_ui_scan_camera_permission_message)
                    .setPositiveButton(R.string.com_belravel_concessions_ui_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestPermissions(permission, RC_CAMERA_PERMISSION);
                        }
                    })
                    .setNegativeButton(R.string.com_belravel_concessions_ui_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        else {
            requestPermissions(permission, RC_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was interrupted, and nothing happens. Only the first
        // entry is read, since a single permission is asked for.
        if (grantResults.length != 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraSource();
            }
            else {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hiding the preview also destroys its surface, which lets
                        // surfaceDestroyed release the source.
                        cameraView.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                };
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.com_belravel_concessions_ui_error)
                        .setMessage(R.string.com_belravel_concessions_ui_no_camera_permission)
                        .setPositiveButton(R.string.com_belravel_concessions_ui_ok, listener)
                        .show();
            }
        }
    }
    private void createCameraSource() {
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getContext()).build();
        // A new detector and camera source are built each time scan is tapped without one. They use
        // a 640x480 preview with autofocus.
        cameraSource = new CameraSource.Builder(getContext(), barcodeDetector).setRequestedPreviewSize(640, 480).setAutoFocusEnabled(true).build();

        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // This runs when the preview becomes visible. Without the permission it only
                // triggers the request.
                startCameraSource();
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops and releases the camera when the surface goes away, so the camera is not
                // held after the preview is gone; a failed start has already released it. The next
                // scan makes a new source and callback.
                cameraView.setVisibility(View.GONE);
                holder.removeCallback(this);
                if (cameraSource != null) {
                    cameraSource.stop();
                    cameraSource.release();
                    cameraSource = null;
                }
            }
        });

        // Fills the card number with the first barcode found and hides the preview
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // The update is posted to the EditText so it runs on the UI thread, where views
                // may be changed.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {
                    cardNumberEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            // The entry at index 0 is taken, so with two codes in view only that
                            // one is used. Setting the preview to GONE destroys its surface, which
                            // stops and releases the camera through surfaceDestroyed.
                            cardNumberEditText.setText(barcodes.valueAt(0).displayValue);
                            cameraView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    private void startCameraSource() {
        // The source is null once it has been released, so a later call after teardown does
        // nothing.
        if (cameraSource != null) {
            try {
                // The permission is checked on every start. When it is missing, the request is
                // made, and onRequestPermissionsResult starts the camera again after a grant.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                    return;
                }
                // Binds the camera preview to the preview view's surface.
                cameraSource.start(cameraView.getHolder());

            }
            catch (IOException e) {
                cameraView.setVisibility(View.GONE);
                cameraSource.release();
                cameraSource = null;
            }

        }
    }

    @Override
    public Page getPage() {
        return null;
    }
}
