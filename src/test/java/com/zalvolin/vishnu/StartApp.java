/*
 * Host does the launching and gathers the texts; the test only prints them, one screen line
 * followed by indented text lines.
 */
package com.zalvolin.vishnu;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a launcher would, grants the phone-state prompt, lets the splash's 3 seconds
 * pass and prints the screen it lands on. Run by the README's start command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start()
	{
		Activity screen = Host.launch(true);
		// getSimpleName drops the package, so only the bare class name is printed.
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		// Each text gets its own line, indented two spaces under the screen name; an empty list
		// prints only the Screen line.
		for (String text : Host.shownTexts(screen))
			System.out.println("  " + text);
	}
}
