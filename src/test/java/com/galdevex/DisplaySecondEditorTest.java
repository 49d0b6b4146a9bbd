/*
 * Drives DisplaySecondEditor through Robolectric with native graphics, so drawn pixels are real
 * and can be compared. Each test starts from the intent MainActivity sends when the first frame is
 * tapped. The tests then check what the pager draws, how a camera or gallery photo is scaled, how
 * touches pinch and drag the photo, and what the done and change-frame buttons do. Several checks
 * read shared static state: Utility.tempPhoto, Utility.tempImage, and DisplaySecondEditor's static
 * frameBitmap and multiTouchView.
 */
package com.galdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.vintexsoftware.tajmahalphotoframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplaySecondEditorTest {

	private Intent frameIntent;

	@Before
	public void pickFirstFrame() {
		// Cleared so that a photo left by an earlier test cannot take the place of the default
		// photo this test expects.
		Utility.tempPhoto = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((android.widget.GridView) main.findViewById(R.id.gvDisplayFrameForActivityMain))
				.performItemClick(null, 0, 0);
		// Robolectric records the intent instead of launching it, so each test opens the editor
		// itself with open.
		frameIntent = shadowOf(main).getNextStartedActivity();
	}

	/** Runs the main looper until a background thread's report has arrived. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps, about five seconds in all, and drains the main
		// looper each round so that posted results run. On timeout it returns quietly, and the
		// assertion that follows reports the failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static Bitmap draw(View view) {
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static int centre(Bitmap bitmap) {
		// Samples the middle pixel, for example (25, 25) in a 50 by 50 bitmap, where the photo
		// under the frame shows through.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static File writePhoto(File file, int size, Bitmap.CompressFormat format) throws Exception {
		Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// A solid red image lets a pixel read back from the decoded file be compared with
		// Color.RED. JPEG may shift colours, so the camera check compares centres with tempPhoto
		// instead.
		photo.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(format, 100, out);
		}
		return file;
	}

	private DisplaySecondEditor open(Intent intent) {
		return Robolectric.buildActivity(DisplaySecondEditor.class, intent).setup().get();
	}

	@Test
	public void showsFrameOverDefaultPhoto() throws Exception {
		DisplaySecondEditor editor = open(frameIntent);
		Bitmap frame = BitmapFactory.decodeResource(editor.getResources(), R.drawable.s1);
		Bitmap shown = draw(editor.findViewById(R.id.viewpager));
		// The pager's pixel (2, 2) matches the frame's top-left pixel, so the frame lies on top at
		// the edge, while the centre shows the default_user photo.
		assertEquals(frame.getPixel(0, 0), shown.getPixel(2, 2));
		assertEquals(centre(BitmapFactory.decodeResource(editor.getResources(), R.drawable.default_user)),
				centre(shown));

		File picture = writePhoto(new File(editor.getCacheDir(), "picked.png"), 50, Bitmap.CompressFormat.PNG);
		// With from=gallery and a path, the editor uses that file as the frame. The 50 px PNG
		// stays 50 wide, and its red covers the pager's corner.
		editor = open(new Intent().putExtra("from", "gallery").putExtra("path", picture.getPath()));
		assertEquals(50, DisplaySecondEditor.frameBitmap.getWidth());
		assertEquals(Color.RED, draw(editor.findViewById(R.id.viewpager)).getPixel(2, 2));
	}

	@Test
	public void getPhotoFromCameraOrGalleryIsScaledAndShown() throws Exception {
		// Registers the fake media store so that the editor's calls to MediaStore.AUTHORITY reach
		// MainActivityTest.Gallery.
		Robolectric.setupContentProvider(MainActivityTest.Gallery.class, MediaStore.AUTHORITY);
		DisplaySecondEditor editor = open(frameIntent);
		editor.findViewById(R.id.ibtnGetPhotoForDisplayFinalPhoto).performClick();
		// Item 0 of the chooser dialog leads to the camera and item 1 to the gallery, as the two
		// halves of this test show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera's result is simulated by writing a 1400 px JPEG to the Uri the editor handed
		// over. The editor's copy is asserted to be 350 wide, a quarter, and the 800 px gallery
		// PNG below comes out 400 wide, a half.
		writePhoto(new File(output.getPath()), 1400, Bitmap.CompressFormat.JPEG);
		shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(350, Utility.tempPhoto.getWidth());
		// The photo view shows that scaled photo, which the test checks by matching centre pixels.
		assertEquals(centre(Utility.tempPhoto), centre(draw(DisplaySecondEditor.multiTouchView)));

		Utility.tempPhoto = null;
		editor.findViewById(R.id.ibtnGetPhotoForDisplayFinalPhoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		File picked = writePhoto(new File(editor.getCacheDir(), "picked.png"), 800, Bitmap.CompressFormat.PNG);
		shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		assertEquals(400, Utility.tempPhoto.getWidth());
	}

	/**
	 * Builds one pointer for each x, y pair, with ids 0, 1 and so on in order. For example,
	 * touch(ACTION_MOVE, 10, 20, 30, 40) gives pointers at (10, 20) and (30, 40).
	 */
	private static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Bounds of the photo's drawn pixels. */
	private static Rect photoBounds() {
		Bitmap drawn = draw(DisplaySecondEditor.multiTouchView);
		// Starts inverted, with left at the width and right at 0, so the first union sets all four
		// edges to that pixel. If no pixel is opaque, the rect stays inverted.
		Rect bounds = new Rect(drawn.getWidth(), drawn.getHeight(), 0, 0);
		for (int y = 0; y < drawn.getHeight(); y++) {
			for (int x = 0; x < drawn.getWidth(); x++) {
				if (Color.alpha(drawn.getPixel(x, y)) != 0) {
					bounds.union(x, y);
				}
			}
		}
		return bounds;
	}

	@Test
	public void photoPinchesAndDrags() {
		View pager = open(frameIntent).findViewById(R.id.viewpager);
		Rect fitted = photoBounds();
		float x = fitted.exactCenterX(), y = fitted.exactCenterY();
		// Puts pointer index 1 into the action's index bits, which marks the second finger as the
		// one going down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// Events go to the pager rather than the photo view, so they pass through the pager's
		// interception just as real touches do.
		pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 100, y));
		pager.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, x - 100, y, x + 100, y));
		// The fingers move from 200 px apart to 100 px, so the photo scales by 100 / 200 = 0.5
		// around their midpoint. That halves its drawn width, within 2 px.
		pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 50, y, x + 50, y));
		pager.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, x - 50, y, x + 50, y));
		pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 50, y));
		Rect pinched = photoBounds();
		assertEquals(fitted.width() / 2f, pinched.width(), 2);

		pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		// A one-finger move of (60, 20) shifts the photo by that amount, so its left and top edges
		// move by 60 and 20, within 1 px.
		pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 60, y + 20));
		pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 60, y + 20));
		Rect dragged = photoBounds();
		assertEquals(pinched.left + 60, dragged.left, 1);
		assertEquals(pinched.top + 20, dragged.top, 1);
	}

	@Test
	public void doneCapturesFrameOverPhotoForResult() throws Exception {
		final DisplaySecondEditor editor = open(frameIntent);
		Bitmap shown = draw(editor.findViewById(R.id.viewpager));
		editor.findViewById(R.id.ibtnDoneForDisplayFinalPhoto).performClick();
		// The capture reports back later, so the looper is pumped until ResultPhotoAct has been
		// started.
		await(() -> shadowOf(editor).peekNextStartedActivity() != null);
		assertEquals(ResultPhotoAct.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		// tempImage holds the captured pager, so its corner and centre pixels match what draw
		// produced.
		assertEquals(shown.getPixel(2, 2), Utility.tempImage.getPixel(2, 2));
		assertEquals(centre(shown), centre(Utility.tempImage));
	}

	@Test
	public void doneWithNothingDrawnSaysSo() throws Exception {
		// The activity is never made visible, so its views are not laid out and have nothing
		// drawn. Pressing done then ends in the failure toast instead of opening ResultPhotoAct.
		DisplaySecondEditor editor = Robolectric.buildActivity(DisplaySecondEditor.class, frameIntent)
				.create().start().resume().get();
		editor.findViewById(R.id.ibtnDoneForDisplayFinalPhoto).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Photo not Edit Successfully!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeFrameGoesBackToChooser() {
		DisplaySecondEditor editor = open(frameIntent);
		editor.findViewById(R.id.ibtnChangeFrameForDisplayFinalPhoto).performClick();
		// Change frame only finishes the editor, which returns to the chooser beneath it.
		assertTrue(editor.isFinishing());
	}
}
