package com.velrito.efunfunplatformbasesdk.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from the screen's size: float arguments are fractions of the screen, int arguments
 * are pixels.
 */
public class VelritoScreenUtil {

	private final int screenWidth;
	private final int screenHeight;

	public VelritoScreenUtil(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	/** Width and height as fractions of the screen's width and height. */
	public void setViewLayoutParams(View view, float width, float height) {
		// Fractions are truncated: 0.07 of a 1920 px height gives 134, not 134.4.
		setViewLayoutParams(view, (int) (screenWidth * width), (int) (screenHeight * height));
	}

	/** Width and height in pixels. */
	public void setViewLayoutParams(View view, int width, int height) {
		// The view must already have layout params, as one inflated inside a parent does; they are
		// changed in place.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}

	/** Height as a fraction of the screen's height. */
	public void setViewLayoutHeight(View view, float height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = (int) (screenHeight * height);
		view.setLayoutParams(lp);
	}

	/**
	 * A margin as a fraction of the screen: direction 1 is the top margin (of the height), 3 the
	 * left margin (of the width).
	 */
	public void setViewLayoutMagin(View view, float margin, int direction) {
		// The parent must give margin params, or this cast throws.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		if (direction == 1) {
			lp.topMargin = (int) (screenHeight * margin);
		} else if (direction == 3) {
			lp.leftMargin = (int) (screenWidth * margin);
		}
		view.setLayoutParams(lp);
	}
}
