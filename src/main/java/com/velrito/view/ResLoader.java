package com.velrito.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name, so the SDK needs no R class of its own.
 */
public class ResLoader {

	private static int getId(Context context, String name, String defType) {
		// getIdentifier gives 0 when no resource has the name, and looking up id 0 throws
		// Resources.NotFoundException.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	public static String getString(Context context, String name) {
		return context.getString(getId(context, name, "string"));
	}

	public static int getColor(Context context, String name) {
		// Context.getColor needs API 23, and Context.getDrawable needs API 21.
		return context.getColor(getId(context, name, "color"));
	}

	public static Drawable getDrawable(Context context, String name) {
		return context.getDrawable(getId(context, name, "drawable"));
	}
}
