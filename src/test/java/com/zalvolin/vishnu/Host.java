/*
 * Shared by all the Robolectric tests. It resets HomeActivity's static player state, registers the
 * raw track's length with ShadowMediaPlayer, launches SplashActivity with a launcher intent and
 * answers its permission prompt. follow then builds whichever activity the current screen started,
 * which is how tests move from screen to screen. Time passes only through idle, which runs the
 * main looper for a given span, and launch chains splash, three seconds of idling and follow.
 */
package com.zalvolin.vishnu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part that Robolectric leaves to the caller: the track's duration for its media player,
 * the launch, the permission prompt and starting each screen that an activity asks for.
 */
class Host
{
	/**
	 * The default track length: 8 s, shown as "0:08".
	 */
	static final int TRACK_MS = 8000;

	/** Launches SplashActivity as the launcher would and returns the screen it lands on after 3 s. */
	static Activity launch(Boolean grantAtPrompt)
	{
		return launch(grantAtPrompt, TRACK_MS);
	}

	static Activity launch(Boolean grantAtPrompt, int trackMs)
	{
		SplashActivity splash = splash(grantAtPrompt, trackMs);
		idle(3000);
		return follow(splash);
	}

	/**
	 * Launches SplashActivity and answers its permission prompt, if it asks: granted, denied, or
	 * left unanswered when grantAtPrompt is null.
	 */
	static SplashActivity splash(Boolean grantAtPrompt, int trackMs)
	{
		// Reset comes first, so the new splash and home never pick up a player left over from an
		// earlier test in the same process.
		resetPlayer();
		// The length is registered for the exact resource URI built from the package and
		// R.raw.vishnu_srm, so the shadow player reports trackMs for it. The second argument is
		// the preparation delay, zero here.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zalvolin.vishnu/" + R.raw.vishnu_srm),
				new ShadowMediaPlayer.MediaInfo(trackMs, 0));
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		// The prompt is answered only when the splash actually asked for the permission and the
		// caller gave an answer; a null answer leaves it pending.
		if (shadowOf(splash).getLastRequestedPermission() != null && grantAtPrompt != null)
		{
			shadowOf(splash).getNextStartedActivity(); // the prompt
			if (grantAtPrompt)
				grantPhoneState();
			splash.onRequestPermissionsResult(SplashActivity.REQUEST_ID_MULTIPLE_PERMISSIONS,
					new String[] { Manifest.permission.READ_PHONE_STATE },
					new int[] { grantAtPrompt ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
		}
		return splash;
	}

	static void grantPhoneState()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** Starts the screen that the activity last asked for, or returns null when it asked for none. */
	static Activity follow(Activity from)
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			return null;
		try
		{
			// The class is taken from the intent's explicit component. A missing class fails the
			// test as an AssertionError that keeps the cause.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// setup takes the new activity through create, start and resume, as a real start
			// would.
			return Robolectric.buildActivity(cls, next).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	static void idle(long ms)
	{
		// Advances the main looper's clock by ms and runs every task that falls due in that span.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** HomeActivity keeps its player and its updater in static fields, which outlive one test here. */
	static void resetPlayer()
	{
		try
		{
			Field player = HomeActivity.class.getDeclaredField("mediaPlayer");
			player.setAccessible(true);
			// The old player is released before the field is cleared, so it is not left holding
			// its resources.
			if (player.get(null) != null)
				((MediaPlayer) player.get(null)).release();
			player.set(null, null);
			Field handler = HomeActivity.class.getDeclaredField("mHandler");
			handler.setAccessible(true);
			((Handler) handler.get(null)).removeCallbacksAndMessages(null);
			for (String name : new String[] { "pausedPos", "startTime", "endTime" })
			{
				Field f = HomeActivity.class.getDeclaredField(name);
				f.setAccessible(true);
				// Boxed as Double, which Field.set needs to store into these double fields.
				f.set(null, 0d);
			}
			Field paused = HomeActivity.class.getDeclaredField("isPaused");
			paused.setAccessible(true);
			paused.set(null, false);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** The text of each TextView that is shown on the screen. */
	static List<String> shownTexts(Activity act)
	{
		List<String> texts = new ArrayList<String>();
		collect(act.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View v, List<String> texts)
	{
		// A view that is not shown is skipped together with all of its children.
		if (!v.isShown())
			return;
		// Subclasses of TextView, such as buttons, are collected too.
		if (v instanceof TextView)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
