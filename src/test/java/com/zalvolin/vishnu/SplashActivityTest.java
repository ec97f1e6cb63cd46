/*
 * Tests the splash screen's three-second hand-off to HomeActivity: with the phone-state permission
 * granted before launch, when it is denied at the prompt, and when the screen is left or recreated
 * during the wait.
 */
package com.zalvolin.vishnu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
	@Test
	public void opensHomeAfterThreeSecondsWithThePermissionGrantedAtLaunch()
	{
		// Granting before launch means the splash never prompts, which the next assertion checks.
		Host.grantPhoneState();
		SplashActivity splash = Host.splash(null, Host.TRACK_MS);
		assertNull(shadowOf(splash).getLastRequestedPermission());
		assertOpensHomeAfterThreeSeconds(splash);
	}

	@Test
	public void opensHomeAfterThreeSecondsWhenThePromptIsDenied()
	{
		SplashActivity splash = Host.splash(false, Host.TRACK_MS);
		assertOpensHomeAfterThreeSeconds(splash);
	}

	@Test
	public void leavingDuringTheDelayOpensNoHomeAndRotatingOpensOne()
	{
		Host.grantPhoneState();
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		ActivityController<SplashActivity> rotated = Robolectric.buildActivity(SplashActivity.class).setup();
		Host.idle(1000);
		// The recreate happens one second into the delay. Three more seconds then yield exactly
		// one HomeActivity start, and the second poll returning null shows there is no duplicate.
		rotated.recreate();
		Host.idle(3000);
		Intent next = shadowOf(rotated.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(rotated.get()).getNextStartedActivity());
	}

	private void assertOpensHomeAfterThreeSeconds(SplashActivity splash)
	{
		// At 2.9 s nothing has started. The next 100 ms reaches the three-second mark.
		Host.idle(2900);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());

		Host.idle(100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
