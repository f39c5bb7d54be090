/*
 * Shrinks a bitmap to fit a box while keeping its aspect ratio. A bitmap already inside the box is
 * returned as the same object and is never enlarged.
 */
package com.telmetra.ceficankara.thirdparty.imagezoom;

import android.graphics.Bitmap;

public class BitmapUtils {

	public static Bitmap resizeBitmap(Bitmap input, int destW, int destH) {
		int srcW = input.getWidth();
		int srcH = input.getHeight();
		boolean needsResize = false;
		float p;
		if (srcW > destW || srcH > destH) {
			needsResize = true;
			// The smaller ratio wins. Fitting 800x400 into 200x200 gives 0.25 against 0.5, so the
			// size becomes 200x100, and the int cast truncates.
			if ((float) destW / srcW < (float) destH / srcH) {
				p = (float) destW / (float) srcW;
				destH = (int) (srcH * p);
			} else {
				p = (float) destH / (float) srcH;
				destW = (int) (srcW * p);
			}
		} else {
			destW = srcW;
			destH = srcH;
		}
		if (needsResize) {
			Bitmap output = Bitmap.createScaledBitmap(input, destW, destH, true);
			return output;
		} else {
			return input;
		}
	}

}
