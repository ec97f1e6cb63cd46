/*
 * Drives the home screen's player against Robolectric's ShadowMediaPlayer, using the track length
 * Host registers (8 s unless a launch gives another). It covers the title and prayer text, the
 * time labels, play and pause, the five-second skips, seek-bar drags, pausing on a ringing call
 * depending on READ_PHONE_STATE, playback that keeps going across screens, and the ad banner
 * against connectivity. Time moves only through Host.idle, which advances the main looper and with
 * it the shadow player's position and the screen's progress updates. Each launch resets the
 * player's static state through Host.
 */
package com.zalvolin.vishnu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest
{
	/**
	 * The toast shown when a skip is tapped while the player is not running.
	 */
	private static final String NOT_RUNNING = "మ్యూజిక్ ప్లేయర్ రన్ అవ్వడంలేదు";

	@Test
	public void showsTitlePrayerTextAndTrackTimes()
	{
		HomeActivity home = (HomeActivity) Host.launch(true);

		assertEquals(home.getString(R.string.app_title), text(home, R.id.title));
		LinearLayout ll = (LinearLayout) home.findViewById(R.id.ll);
		// The ll layout has four children; only the middle two, the centred "ఓం" and Utils.data,
		// are visible.
		assertEquals(4, ll.getChildCount());
		assertEquals(View.GONE, ll.getChildAt(0).getVisibility());
		assertEquals("ఓం", ((TextView) ll.getChildAt(1)).getText().toString());
		assertEquals(Gravity.CENTER, ((TextView) ll.getChildAt(1)).getGravity());
		assertEquals(Utils.data, ((TextView) ll.getChildAt(2)).getText().toString());
		assertEquals(View.GONE, ll.getChildAt(3).getVisibility());
		assertEquals("0:00", text(home, R.id.tvStartTime));
		// The default 8000 ms track formats as "0:08", and playback starts at "0:00".
		assertEquals("0:08", text(home, R.id.tvEndTime));
	}

	@Test
	public void trackLengthShowsHoursOnlyFromAnHourUp()
	{
		// Each launch registers its own track length, so these durations reach the label through
		// Utils.milliSecondsToTimer.
		assertEquals("1:05", text(Host.launch(true, 65000), R.id.tvEndTime));
		assertEquals("1:02:05", text(Host.launch(true, 3725000), R.id.tvEndTime));
	}

	@Test
	public void playPausesAndResumesFromTheSamePosition()
	{
		HomeActivity home = (HomeActivity) Host.launch(true);
		assertIcon(home, R.drawable.play);

		tap(home, R.id.ivPlay);
		assertIcon(home, R.drawable.pause);
		Host.idle(2050);
		assertEquals("0:02", text(home, R.id.tvStartTime));
		// The 40 ms tolerance allows for progress updates that do not land exactly at 2050.
		assertEquals(2050, seekBar(home).getProgress(), 40);

		tap(home, R.id.ivPlay);
		assertIcon(home, R.drawable.play);
		// While paused, both the label and the bar stay put through two more seconds.
		int pausedAt = seekBar(home).getProgress();
		Host.idle(2000);
		assertEquals("0:02", text(home, R.id.tvStartTime));
		assertEquals(pausedAt, seekBar(home).getProgress());

		tap(home, R.id.ivPlay);
		assertIcon(home, R.drawable.pause);
		// Resuming continues from 2 s, so three more seconds give 0:05 rather than restarting from
		// zero.
		Host.idle(3000);
		assertEquals("0:05", text(home, R.id.tvStartTime));
	}

	@Test
	public void skipsFiveSecondsOnlyWithRoomAndOnlyWhilePlaying()
	{
		HomeActivity home = (HomeActivity) Host.launch(true);
		tap(home, R.id.ivForward);
		assertEquals(NOT_RUNNING, ShadowToast.getTextOfLatestToast());
		tap(home, R.id.ivRewind);
		assertEquals(NOT_RUNNING, ShadowToast.getTextOfLatestToast());

		tap(home, R.id.ivPlay);
		Host.idle(1000);
		// At 1 s a rewind would go below zero, so it is refused, and the forward skip moves to 6
		// s. At 6 s a forward skip would pass the 8 s end, so it is refused, and the rewind goes
		// back to 1 s.
		tap(home, R.id.ivRewind);
		assertEquals("వెనుకకు వెల్లుట సాధ్యం కాదు", ShadowToast.getTextOfLatestToast());
		tap(home, R.id.ivForward);
		assertEquals("5 సెకన్లు ముందుకు జరిగింది", ShadowToast.getTextOfLatestToast());
		Host.idle(100);
		assertEquals("0:06", text(home, R.id.tvStartTime));
		tap(home, R.id.ivForward);
		assertEquals("ముందుకు వెల్లుట సాధ్యం కాదు", ShadowToast.getTextOfLatestToast());
		tap(home, R.id.ivRewind);
		assertEquals("5 సెకన్లు వెనుకకు జరిగింది", ShadowToast.getTextOfLatestToast());
		Host.idle(100);
		assertEquals("0:01", text(home, R.id.tvStartTime));
	}

	@Test
	public void onlyAUserDragWhilePlayingMovesPlayback()
	{
		HomeActivity home = (HomeActivity) Host.launch(true);
		SeekBar bar = seekBar(home);
		// A user drag while stopped is ignored. So is a programmatic change while playing. Only a
		// user drag during playback seeks, here to 4000 ms.
		home.onProgressChanged(bar, 4000, true);
		Host.idle(100);
		assertEquals("0:00", text(home, R.id.tvStartTime));

		tap(home, R.id.ivPlay);
		home.onProgressChanged(bar, 4000, false);
		Host.idle(100);
		assertEquals("0:00", text(home, R.id.tvStartTime));
		home.onProgressChanged(bar, 4000, true);
		Host.idle(100);
		assertEquals("0:04", text(home, R.id.tvStartTime));
	}

	@Test
	public void aRingingCallPausesPlaybackWithThePhoneStatePermission()
	{
		HomeActivity home = (HomeActivity) Host.launch(true);
		tap(home, R.id.ivPlay);
		// The call pauses at 2 s and the position holds for two seconds. Resuming for one second
		// then reads 0:03.
		Host.idle(2050);
		ring();
		assertIcon(home, R.drawable.play);
		Host.idle(2000);
		assertEquals("0:02", text(home, R.id.tvStartTime));
		tap(home, R.id.ivPlay);
		Host.idle(1000);
		assertEquals("0:03", text(home, R.id.tvStartTime));
	}

	@Test
	public void withoutThePhoneStatePermissionACallDoesNotPause()
	{
		// launch(false) denies the permission at the prompt, so the ringing call leaves the player
		// running.
		HomeActivity home = (HomeActivity) Host.launch(false);
		tap(home, R.id.ivPlay);
		ring();
		assertIcon(home, R.drawable.pause);
		Host.idle(2050);
		assertEquals("0:02", text(home, R.id.tvStartTime));
	}

	@Test
	public void comingBackWhilePlayingKeepsThePlayerGoing()
	{
		// One second on home, one on the grid and one on the new home instance add up to 0:03,
		// because the static player survives the screen changes and the new screen shows the pause
		// icon.
		HomeActivity home = (HomeActivity) Host.launch(true);
		tap(home, R.id.ivPlay);
		Host.idle(1000);
		home.findViewById(R.id.tvSlider5).performClick();
		Activity grid = Host.follow(home);
		Host.idle(1000);
		grid.findViewById(R.id.tvSlider1).performClick();
		HomeActivity again = (HomeActivity) Host.follow(grid);

		assertIcon(again, R.drawable.pause);
		Host.idle(1000);
		assertEquals("0:03", text(again, R.id.tvStartTime));
	}

	@Test
	public void theAdBannerShowsOnlyWhenOnline()
	{
		assertEquals(View.VISIBLE, Host.launch(true).findViewById(R.id.adView).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network before the second launch hides the banner on that screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(View.GONE, Host.launch(true).findViewById(R.id.adView).getVisibility());
	}

	private static void ring()
	{
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Changing the call state notifies the registered listeners through the looper, so a short
		// idle lets that callback run.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Host.idle(10);
	}

	static String text(Activity act, int id)
	{
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static void tap(Activity act, int id)
	{
		act.findViewById(id).performClick();
	}

	private static SeekBar seekBar(Activity act)
	{
		return (SeekBar) act.findViewById(R.id.seekBar1);
	}

	private static void assertIcon(Activity act, int drawable)
	{
		// The shadow drawable records the resource it was created from, which tells the play and
		// pause icons apart.
		assertEquals(drawable, shadowOf(((ImageView) act.findViewById(R.id.ivPlay)).getDrawable()).getCreatedFromResId());
	}
}
