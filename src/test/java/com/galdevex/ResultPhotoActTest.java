/*
 * Checks ResultPhotoAct on a 40 by 30 red image placed in Utility.tempImage before the activity
 * starts. The tests cover showing that same bitmap, saving it as a PNG and then opening ImageList,
 * reporting a failed save, sharing a PNG with text naming the app, and clearing the image on edit.
 * Save and share report back later, so those tests wait with DisplaySecondEditorTest.await.
 */
package com.galdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.vintexsoftware.tajmahalphotoframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultPhotoActTest {

	private ResultPhotoAct result;

	@Before
	public void finishPhoto() {
		// Set before setup, so the image is already there when onCreate runs.
		Utility.tempImage = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		Utility.tempImage.eraseColor(Color.RED);
		result = Robolectric.buildActivity(ResultPhotoAct.class).setup().get();
	}

	@Test
	public void showsFinishedPhoto() {
		// assertSame shows the view holds this exact bitmap object, not a copy.
		assertSame(Utility.tempImage, ((BitmapDrawable) ((ImageView) result
				.findViewById(R.id.ivBackgroundFrameForDisplayFinalPhoto)).getDrawable()).getBitmap());
	}

	@Test
	public void saveWritesPngAndOpensSavedPhotos() throws Exception {
		result.findViewById(R.id.ibtnSaveForResultEditor).performClick();
		DisplaySecondEditorTest.await(() -> shadowOf(result).peekNextStartedActivity() != null);
		assertEquals(ImageList.class.getName(),
				shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
		// The saved file lands in the cache directory in this run. Exactly one entry there shows
		// that the save wrote a single file.
		File[] saved = result.getCacheDir().listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		// (39, 29) is the bottom-right corner of the 40 by 30 image, and it should still be red
		// after the PNG round trip.
		assertEquals(Color.RED, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(39, 29));
	}

	@Test
	public void saveToUnwritableFolderSaysNotSaved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain file is created at the app-named path under mounted external storage, so no
		// folder can exist there. The save must then report failure and start nothing.
		new File(Environment.getExternalStorageDirectory(), result.getString(R.string.app_name)).createNewFile();
		result.findViewById(R.id.ibtnSaveForResultEditor).performClick();
		DisplaySecondEditorTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Image not Saved", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void shareOffersPngWithStoreLink() throws Exception {
		result.findViewById(R.id.ibtnShareForResultEditor).performClick();
		DisplaySecondEditorTest.await(() -> shadowOf(result).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The send intent has to carry a stream Uri for the PNG, plus text containing the app's
		// name.
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(result.getString(R.string.app_name)));
	}

	@Test
	public void editClearsPhotoAndGoesBack() {
		result.findViewById(R.id.ibtnEditForResultEditor).performClick();
		// Edit drops the finished image and finishes, which leads back to the editor.
		assertNull(Utility.tempImage);
		assertTrue(result.isFinishing());
	}
}
