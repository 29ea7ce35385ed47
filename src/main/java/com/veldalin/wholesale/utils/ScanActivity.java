/*
 * Scans a barcode with the back camera. The camera opens only once both the preview surface exists
 * and camera permission is granted, whichever comes last. surfaceCreated and the permission result
 * both call openCamera, which ignores a second call. Frames arrive one at a time through one-shot
 * preview callbacks: a frame without a barcode re-arms the callback, and the first decoded text is
 * broadcast locally before the screen finishes. Destroying the surface releases the camera.
 */
package com.veldalin.wholesale.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.giusy.component.MToast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.veldalin.wholesale.R;

import java.util.List;

/**
 * Barcode scanner: shows the back camera's preview and decodes its frames one at a time. The first
 * barcode found is broadcast to ProductActivity ("scan.activity.action", extra "result") and the
 * screen closes. The activity runs in landscape, the camera's own orientation, so frames are
 * decoded as they come.
 */
public class ScanActivity extends AppCompatActivity implements Camera.PreviewCallback {

    private Context mContext;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * One reader is reused for each frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        mContext = this;
        initView();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; the answer arrives in onRequestPermissionsResult, which opens the
            // camera if the surface already exists.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private void initView() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.scan_surface);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The holder is kept so that a permission granted after the surface appears can
                // still open the camera on it.
                mHolder = holder;
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared so that a grant arriving after the surface is gone does not open a
                // camera with no display.
                mHolder = null;
                if (mCamera != null) {
                    // Stops and releases the camera; setting mCamera to null lets openCamera open
                    // it again when a new surface is created.
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as a refusal: the user is
        // told and the screen closes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mHolder != null) {
                openCamera();
            }
        } else {
            MToast.makeText(mContext, getString(R.string.scan_no_camera));
            finish();
        }
    }

    private void openCamera() {
        // Guards against opening twice when surfaceCreated and the permission grant both reach
        // here.
        if (mCamera != null) {
            return;
        }
        try {
            // open() gives null without a back camera and throws when the camera is in use.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(mHolder);
        } catch (Exception e) {
            MToast.makeText(mContext, getString(R.string.scan_no_camera));
            finish();
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is set only when the camera lists it; otherwise the camera's
        // default focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        // A one-shot callback delivers a single frame, and onPreviewFrame asks for the next one,
        // so frames never queue up while one is being decoded.
        mCamera.setOneShotPreviewCallback(this);
        mCamera.startPreview();
    }

    /** Decodes one NV21 preview frame of the camera's preview size; asks for the next if it holds no barcode. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame is read at the current preview size, and the crop rectangle covers the whole
        // frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent("scan.activity.action");
            intent.putExtra("result", result.getText());
            // A local broadcast stays inside this app; the text travels under the extra "result".
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } catch (NotFoundException e) {
            // No barcode in this frame: ask for one more frame and try again.
            camera.setOneShotPreviewCallback(this);
        }
    }
}
