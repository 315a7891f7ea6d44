/*
 * Passes each frame's interpolated time to an optional listener, then builds the frame's matrix
 * from a Camera Y rotation about the view's center. initialize must run before
 * applyTransformation, since it sets the center and creates the Camera.
 */
package com.dalnetix.egeanpedometer.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴的三维翻转：前半程转到 90 度，后半程从 -90 度转回正面，
 * 每帧把插值时间报给 InterpolatedTimeListener（过半时可换图）。
 */
public class RotateAnimation extends Animation {

	private static final long DURATION = 600;

	private Camera mCamera;
	private float mCenterX;
	private float mCenterY;
	private InterpolatedTimeListener mListener;

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	public RotateAnimation() {
		setDuration(DURATION);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		mListener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCenterX = width / 2f;
		mCenterY = height / 2f;
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (mListener != null) {
			mListener.interpolatedTime(interpolatedTime);
		}
		float degrees = 180 * interpolatedTime;
		// Past halfway the angle jumps from 90 to -90, so the face turns back toward the viewer;
		// time 0.75 gives 135 - 180 = -45 degrees.
		if (interpolatedTime > 0.5f) {
			degrees -= 180;
		}
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// The pre and post translations move the rotation pivot from the origin to the view's
		// center.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
