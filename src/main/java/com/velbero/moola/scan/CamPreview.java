package com.velbero.moola.scan;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Shows the camera preview on the SurfaceView of the activity's layout. It lays out no children
 * of its own.
 */
public class CamPreview extends ViewGroup implements SurfaceHolder.Callback {

	SurfaceHolder HOLDER;
	public Camera mCamera;

	public CamPreview(Context context, SurfaceView surfaceView) {
		super(context);
		HOLDER = surfaceView.getHolder();
		HOLDER.addCallback(this);
	}

	// null only forgets the camera; the activity stops and releases it
	public void setCamera(Camera camera) {
		mCamera = camera;
		showPreview();
	}

	private void showPreview() {
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(HOLDER);
				mCamera.startPreview();
			} catch (Exception ex) {
				Log.e("CamPreview", "> " + ex.getMessage());
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		showPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		showPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
