/*
 * Checks the screen that the home drawer's tvSlider8 opens. It covers its ad banner, three link
 * icons that open fixed addresses in WebViewActivity, the mail icon and the shown address that
 * both write to that address, and the share row that sends the store address. Mail and share go
 * through choosers, which chosen unwraps to reach the real intent.
 */
package com.zalvolin.vishnu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest
{
	@Test
	public void linkIconsOpenTheirAddressesInsideTheApp()
	{
		MoreActivity more = openMore();
		assertEquals(View.VISIBLE, more.findViewById(R.id.adView).getVisibility());
		assertOpensInWebView(more, R.id.ivFacebook, "https://www.facebook.com/ExampleApps/");
		assertOpensInWebView(more, R.id.ivBlogger, "http://blog.example/");
		assertOpensInWebView(more, R.id.ivPlaystore, "https://play.google.com/store/apps/developer?id=Example+Apps");
	}

	@Test
	public void gmailIconAndAddressWriteToTheShownAddressWithTheAppSubject()
	{
		MoreActivity more = openMore();
		String address = HomeActivityTest.text(more, R.id.tvEmail);

		Intent byIcon = chosen(more, R.id.ivGmail, Intent.ACTION_SENDTO);
		Intent byAddress = chosen(more, R.id.tvEmail, Intent.ACTION_SENDTO);
		for (Intent mail : new Intent[] { byIcon, byAddress })
		{
			assertEquals("mailto", mail.getData().getScheme());
			// The mailto target must be exactly the address shown in tvEmail.
			assertEquals(address, mail.getData().getSchemeSpecificPart());
			assertEquals("Vishnu Sahasranamam - com.zalvolin.vishnu", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		}
		// Both mail entries share the address and subject but start with different bodies.
		assertNotEquals(byIcon.getStringExtra(Intent.EXTRA_TEXT), byAddress.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareSendsTheStoreAddress()
	{
		Intent send = chosen(openMore(), R.id.llShare, Intent.ACTION_SEND);
		assertEquals("text/plain", send.getType());
		// The extra text is the store address alone, with nothing before it.
		assertEquals("https://play.google.com/store/apps/details?id=com.zalvolin.vishnu", send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(send.hasExtra(Intent.EXTRA_SUBJECT));
	}

	private static MoreActivity openMore()
	{
		Activity home = Host.launch(true);
		home.findViewById(R.id.tvSlider8).performClick();
		return (MoreActivity) Host.follow(home);
	}

	/** The intent inside the chooser that the tap opens. */
	private static Intent chosen(Activity more, int id, String action)
	{
		more.findViewById(id).performClick();
		Intent chooser = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real intent in EXTRA_INTENT.
		Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, inner.getAction());
		return inner;
	}

	private static void assertOpensInWebView(Activity more, int id, String url)
	{
		more.findViewById(id).performClick();
		Activity web = Host.follow(more);
		assertEquals(WebViewActivity.class, web.getClass());
		// The WebView is the first child of the content frame because the activity sets it as its
		// whole content view.
		WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		assertNotNull(view.getWebViewClient());
	}
}
