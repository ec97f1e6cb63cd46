/*
 * Checks the image grid and the gallery it opens. Every cell is a third of the screen wide, shows
 * a different picture and opens the gallery at its own position. The gallery steps through the
 * pictures and wraps around with the arrow buttons and with horizontal flings. Pictures are
 * compared by the top-left pixel of the bitmap that the image loader finally shows, which
 * shownColour waits for. Each test reaches the grid through the home drawer's tvSlider5 item.
 */
package com.zalvolin.vishnu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridGalleryTest
{
	@Test
	public void eachGridCellShowsItsOwnPictureAThirdOfTheScreenWideAndOpensItInTheGallery()
	{
		GridActivity grid = openGrid();
		assertEquals(View.VISIBLE, grid.findViewById(R.id.adView).getVisibility());
		GridView gView = (GridView) grid.findViewById(R.id.gridView);
		assertEquals(18, gView.getAdapter().getCount());

		// Integer division, so a 480-pixel-wide screen gives cells 160 pixels wide.
		int third = grid.getResources().getDisplayMetrics().widthPixels / 3;
		Set<Integer> colours = new HashSet<Integer>();
		for (int n = 0; n < 18; n++)
		{
			ImageView cell = (ImageView) gView.getAdapter().getView(n, null, gView).findViewById(R.id.ivImg);
			assertEquals(third, cell.getLayoutParams().width);
			colours.add(shownColour(cell));

			GalleryActivity gallery = openGallery(grid, cell);
			assertEquals("gridview", gallery.getIntent().getStringExtra("from"));
			assertEquals(n, gallery.getIntent().getIntExtra("pos", -1));
			// The caption has two spaces before the dash and counts from one, so position 0 reads
			// "1/18".
			assertEquals("Lord Vishnu  - " + (n + 1) + "/18", caption(gallery));
			assertEquals(shownColour(cell), shownColour(large(gallery)));
		}
		// Eighteen distinct top-left colours show that no two cells display the same drawable.
		assertEquals(18, colours.size());
	}

	@Test
	public void galleryStepsAndWrapsWithTheArrowsAndFlings()
	{
		GridActivity grid = openGrid();
		GridView gView = (GridView) grid.findViewById(R.id.gridView);
		GalleryActivity gallery = openGallery(grid, (ImageView) gView.getAdapter().getView(0, null, gView).findViewById(R.id.ivImg));
		int first = shownColour(large(gallery));

		// Going back from the first picture wraps to 18/18, and going forward from there wraps
		// back to 1/18 with the same bitmap as before.
		gallery.findViewById(R.id.ivPrevious).performClick();
		assertEquals("Lord Vishnu  - 18/18", caption(gallery));
		gallery.findViewById(R.id.ivNext).performClick();
		assertEquals("Lord Vishnu  - 1/18", caption(gallery));
		assertEquals(first, shownColour(large(gallery)));
		gallery.findViewById(R.id.ivNext).performClick();
		assertEquals("Lord Vishnu  - 2/18", caption(gallery));

		// A leftward drag (negative dx) moves to the next picture and a rightward drag moves to
		// the previous one.
		fling(gallery, -200, 20, 200);
		assertEquals("Lord Vishnu  - 3/18", caption(gallery));
		fling(gallery, 200, -20, 200);
		assertEquals("Lord Vishnu  - 2/18", caption(gallery));
		// A short 80-pixel drag, a slow two-second drag and a drag that moves more vertically than
		// horizontally must all leave the picture unchanged.
		fling(gallery, 80, 0, 100);
		fling(gallery, -150, 0, 2000);
		fling(gallery, 150, 200, 200);
		assertEquals("Lord Vishnu  - 2/18", caption(gallery));

		gallery.findViewById(R.id.ivBackButton).performClick();
		assertTrue(gallery.isFinishing());
	}

	private static GridActivity openGrid()
	{
		Activity home = Host.launch(true);
		home.findViewById(R.id.tvSlider5).performClick();
		return (GridActivity) Host.follow(home);
	}

	private static GalleryActivity openGallery(Activity grid, ImageView cell)
	{
		cell.performClick();
		return (GalleryActivity) Host.follow(grid);
	}

	private static ImageView large(Activity gallery)
	{
		return (ImageView) gallery.findViewById(R.id.ivLargeImg);
	}

	private static String caption(Activity gallery)
	{
		return HomeActivityTest.text(gallery, R.id.tvName);
	}

	/** A finger moving dx, dy pixels in the given time over the large image. */
	private static void fling(Activity gallery, int dx, int dy, int ms)
	{
		View view = large(gallery);
		long down = SystemClock.uptimeMillis();
		int steps = 10;
		// Eleven events are sent: DOWN at i = 0, nine MOVEs and UP at i = 10. All are interpolated
		// from (300, 300), so dx = -200 over 200 ms ends at x = 100 with 20 ms between events.
		for (int i = 0; i <= steps; i++)
		{
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + ms * i / steps, action, 300 + dx * i / steps, 300 + dy * i / steps, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** Waits for the image loader, which decodes off the main thread, to show the picture. */
	static int shownColour(ImageView iv)
	{
		// The wait is capped at five seconds of wall-clock time. If no bitmap has arrived by then,
		// the line after the loop throws instead of returning a colour.
		long until = System.currentTimeMillis() + 5000;
		while (!(iv.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < until)
		{
			// Idling runs the main-looper tasks that hand over decoded bitmaps, and yielding gives
			// the loader's worker threads time to decode.
			Host.idle(10);
			Thread.yield();
		}
		return ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(0, 0);
	}
}
