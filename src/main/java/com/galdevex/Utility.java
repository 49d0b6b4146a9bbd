/*
 * Holds app-wide constants, static bitmaps passed between screens, and helpers for bitmaps and
 * sizes. The instance methods decode drawables through the Context given to the constructor; the
 * static methods need no instance.
 */
package com.galdevex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class Utility {

	public static String DEV_ACC_NAME = "Sample Apps Studio";
	public static final String Privacy_policy = "https://privacy.example/policy";
	
	/**
	 * Static slots share bitmaps across activities; ResultPhotoAct reads tempImage and clears it
	 * when the user goes back to edit.
	 */
	public static Bitmap tempImage, tempPhoto;
	public static final int CHOOSE_FROM_GALLEY = 100;
	public static final int CHOOSE_FROM_CAMERA = 101;
	public static final String IMAGE_MIME_TYPE = "image/*";

	private Context context;

	public Utility(Context context) {
		this.context = context;
	}

	// scales the bitmap to cover the target size, then crops the centre
	public static Bitmap getResizedBitmap(Bitmap bitmap, int newHeight,
			int newWidth) {
		Bitmap dest = null;
		try {
			int sourceWidth = bitmap.getWidth();
			int sourceHeight = bitmap.getHeight();

			// Example with a 1000x500 source, newHeight 200 and newWidth 200: xScale 5 and yScale
			// 2.5, so scale 2.5; the scaled size is 400x200, left is 100 and top is 0, and the
			// crop takes 200x200 starting at x 100.
			float xScale = (float) sourceWidth / newWidth;
			float yScale = (float) sourceHeight / newHeight;
			float scale = Math.min(xScale, yScale);

			float scaledWidth = sourceWidth * (1.0f / scale);
			float scaledHeight = sourceHeight * (1.0f / scale);

			float left = (scaledWidth - newWidth) / 2;
			float top = (scaledHeight - newHeight) / 2;

			dest = Bitmap.createScaledBitmap(bitmap, Math.round(scaledWidth),
					Math.round(scaledHeight), true);

			dest = Bitmap.createBitmap(dest, (int) left, (int) top,
					newWidth, newHeight);
		} catch (Exception e) {
		}

		// If a step throws, the result is null, or the uncropped scaled bitmap when only the crop
		// failed.
		return dest;
	}

	/**
	 * Stretches to exactly width x height without keeping the aspect ratio or filtering; returns
	 * null if decoding or scaling throws.
	 */
	public Bitmap getDrawableBitmap(int drawableId, int width, int height) {
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
					context.getResources(), drawableId), width, height, false);
		} catch (Exception e) {
		}
		return bitmap;
	}

	public Bitmap getDrawableBitmap(int drawableId) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					drawableId);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Builds a new list of the names s1 through s15 on every call.
	 */
	public static List<String> getFrameNames() {
		List<String> frameNames = new ArrayList<String>();
		if (frameNames.size() == 0) {
			for (int i = 1; i <= 15; i++) {
				frameNames.add("s" + i);
			}
			return frameNames;
		}
		return frameNames;
	}

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// The result is truncated, not rounded: 16 dp at density 1.5 gives 24 px, and 15 dp gives
		// 22.
		return (int) (dp * d.density);
	}
}
