/*
 * Exercises the drawer shared by the BaseActivity screens under Robolectric. It covers toggling
 * and locking the drawer, what each item starts, the story screen's extras, the rate item's
 * fallback from the store app to the web store, and the two-press back exit. Every test starts
 * with Host.launch(true), which passes through the splash to HomeActivity, and builds each screen
 * a tap starts with Host.follow. item() taps a view and then draws and idles for about a second,
 * so the drawer's animation has settled before anything is asserted.
 */
package com.zalvolin.vishnu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest
{
	@Test
	public void theMenuButtonTogglesTheDrawerUnlessDisabled()
	{
		BaseActivity home = (BaseActivity) Host.launch(true);
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);

		menu(home);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		menu(home);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

		// Once disabled, the menu button no longer opens the drawer. lockDrawer(true) then also
		// pins it with LOCK_MODE_LOCKED_CLOSED.
		home.enableDrawer(false);
		menu(home);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

		home.lockDrawer(true);
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
		menu(home);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

		home.lockDrawer(false);
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
		// Disabling and then enabling again must leave the unlocked mode that lockDrawer(false)
		// set, or the menu tap below would not open the drawer.
		home.enableDrawer(false);
		home.enableDrawer(true);
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
		menu(home);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
	}

	@Test
	public void itemsOpenTheirScreens()
	{
		Activity home = Host.launch(true);
		menu(home);
		item(home, R.id.tvSlider1);
		// The item for the current screen starts nothing and keeps the screen running; it only
		// closes the drawer.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());
		assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));

		item(home, R.id.tvSlider5);
		Activity grid = Host.follow(home);
		assertTrue(grid instanceof GridActivity);
		// From the grid, item 8 opens MoreActivity. Tapping 8 again on that screen starts nothing,
		// and tvSlider6 on the grid also leads to MoreActivity.
		item(grid, R.id.tvSlider8);
		Activity more = Host.follow(grid);
		assertTrue(more instanceof MoreActivity);
		item(more, R.id.tvSlider8);
		assertNull(shadowOf(more).getNextStartedActivity());
		item(more, R.id.tvSlider1);
		assertTrue(Host.follow(more) instanceof HomeActivity);
		item(grid, R.id.tvSlider6);
		assertTrue(Host.follow(grid) instanceof MoreActivity);
	}

	@Test
	public void textItemsOpenTheStoryScreenWithTheirTitleAndText()
	{
		Activity home = Host.launch(true);
		// Item 2's story text is the first entry of thousand_names; items 3 and 4 use their own
		// description strings.
		String[] names = home.getResources().getStringArray(R.array.thousand_names);
		assertStory(home, R.id.tvSlider2, R.string.tv2, names[0]);
		assertStory(home, R.id.tvSlider3, R.string.tv3, home.getString(R.string.stotra_vibhagamu_desc));
		StoryView1 story = assertStory(home, R.id.tvSlider4, R.string.tv4, home.getString(R.string.uttra_pitika_desc));

		TextView desc = (TextView) story.findViewById(R.id.tvDesc);
		// The text sits two levels below a ScrollView, which is what lets long text scroll.
		assertTrue(desc.getParent().getParent() instanceof ScrollView);
		assertSame(story.faceGodavari, desc.getTypeface());
		assertSame(story.faceDurjati, ((TextView) story.findViewById(R.id.tvTitle)).getTypeface());
		menu(story);
		assertTrue(((DrawerLayout) story.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
	}

	@Test
	public void theRateItemOpensTheStoreAppThenTheWebStoreAndOfflineOnlyWarns()
	{
		Activity home = Host.launch(true);
		item(home, R.id.tvSlider7);
		// Without activity checks, the market intent is simply recorded as started.
		assertEquals("market://details?id=com.zalvolin.vishnu", shadowOf(home).getNextStartedActivity().getDataString());

		String web = "https://play.google.com/store/apps/details?id=com.zalvolin.vishnu";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// A browser is registered only for the web address. With checkActivities on, the market
		// intent has no handler, so the second tap has to fall back to the web store address.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		item(home, R.id.tvSlider7);
		assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Utils.networkStatus is false. The item then starts nothing and
		// only shows Utils.networkAlert.
		shadowOf(cm).setActiveNetworkInfo(null);
		item(home, R.id.tvSlider7);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(Utils.networkAlert, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceWithinASecondLeavesEachScreen() throws InterruptedException
	{
		Activity home = Host.launch(true);
		assertBackTwice(home);
		item(home, R.id.tvSlider5);
		Activity grid = Host.follow(home);
		assertBackTwice(grid);
		item(grid, R.id.tvSlider8);
		assertBackTwice(Host.follow(grid));
	}

	/** The screens time the presses by the wall clock, so the slow press really waits. */
	private static void assertBackTwice(Activity act) throws InterruptedException
	{
		act.onBackPressed();
		assertEquals("Press back button twice to exit!", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		// This is longer than the one-second window, so the next press counts as a new first press
		// and the screen stays open.
		Thread.sleep(1050);
		act.onBackPressed();
		assertFalse(act.isFinishing());
		// This press comes right after the previous one, inside the window, so the screen
		// finishes.
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	private static StoryView1 assertStory(Activity from, int item, int title, String desc)
	{
		item(from, item);
		Intent intent = shadowOf(from).peekNextStartedActivity();
		// "from" = "base" marks a story opened from the drawer; it is peeked so that follow can
		// still consume the intent.
		assertEquals("base", intent.getStringExtra("from"));
		StoryView1 story = (StoryView1) Host.follow(from);
		// The title is shown without the first two characters of the item's label string.
		assertEquals(from.getString(title).substring(2), HomeActivityTest.text(story, R.id.tvTitle));
		assertEquals(desc, HomeActivityTest.text(story, R.id.tvDesc));
		return story;
	}

	private static void menu(Activity act)
	{
		// llLeftMenu is the drawer's menu button.
		item(act, R.id.llLeftMenu);
	}

	/** Taps the view and draws frames until the drawer settles, as a screen would. */
	private static void item(Activity act, int id)
	{
		act.findViewById(id).performClick();
		// A 1x1 canvas is enough to run draw passes, which is where DrawerLayout advances its
		// settling. Sixty frames of 16 ms give about one second of looper time.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++)
		{
			act.getWindow().getDecorView().draw(canvas);
			Host.idle(16);
		}
	}
}
