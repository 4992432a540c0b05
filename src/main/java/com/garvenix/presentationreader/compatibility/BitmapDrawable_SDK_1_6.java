/*
 * Calls the BitmapDrawable constructor that takes Resources, kept apart so
 * BitmapDrawable_Compatible can catch a VerifyError.
 */
package com.garvenix.presentationreader.compatibility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BitmapDrawable_SDK_1_6 {
	public static BitmapDrawable getNewBitmapDrawable(Resources res, Bitmap bitmap) {
		return new BitmapDrawable(res, bitmap);
	}
}
