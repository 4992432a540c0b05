/*
 * Builds a BitmapDrawable, trying the constructor that takes Resources first and falling back to
 * the bitmap-only constructor when that path fails verification.
 */
package com.garvenix.presentationreader.compatibility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BitmapDrawable_Compatible {
	
	private static boolean use_SDK_1_6 = true; // default 

	public static BitmapDrawable getNewBitmapDrawable(Resources res,
			Bitmap bitmap) {
		BitmapDrawable bitmapDrawable;
		if (use_SDK_1_6) {
			try {
				bitmapDrawable = BitmapDrawable_SDK_1_6.getNewBitmapDrawable(
						res, bitmap);
			} catch (VerifyError e) {
				// Static, so after one VerifyError every later call goes straight to the
				// bitmap-only constructor.
				use_SDK_1_6 = false;

				bitmapDrawable = new BitmapDrawable(bitmap);
			}
		} else {

			bitmapDrawable = new BitmapDrawable(bitmap);
		}
		return bitmapDrawable;
	}
}
