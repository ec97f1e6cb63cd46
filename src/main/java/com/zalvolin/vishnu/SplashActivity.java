/*
 * Loads the shared typefaces, the image loader and the package name into Utils statics that later
 * screens read, then asks for phone-state access. Once the permission is held or the request is
 * answered, granted or not, HomeActivity opens after a three-second delay and the splash finishes.
 */
package com.zalvolin.vishnu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity
{

	private Handler handler = new Handler();
	private Typeface face = null;
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_view);

		// The Utils fonts are set here, before HomeActivity starts, because later screens apply
		// them.
		face = Typeface.createFromAsset(getAssets(), "dhurjati.ttf");
		Utils.faceDurjati = face;
		Utils.faceDays = Typeface.createFromAsset(getAssets(), "Days.otf");

		Utils.initImageLoader(this);

		Utils.packageName = getApplicationContext().getPackageName();

		((TextView) findViewById(R.id.tvSplash)).setTypeface(face);

		// When the permission is already held, the timer starts now; otherwise
		// onRequestPermissionsResult starts it.
		if (checkAndRequestPermissions(true))
		{
			callHandler();
		}
	}

	/**
	 * The delay is 3000 ms; the posted task starts HomeActivity and finishes the splash.
	 */
	private void callHandler()
	{
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
				startActivity(intent);
				finish();
			}
		}, 3000);
	}

	@Override
	protected void onDestroy()
	{
		// Leaving or rotating during the delay drops its timer, so only a live splash opens Home.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case REQUEST_ID_MULTIPLE_PERMISSIONS:
			{
				// A denial, or an empty result from a cancelled request, takes the else branch and
				// still opens Home.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					callHandler();
				}
				else
				{
					//Handle permission(s) denied
					callHandler();
				}
			}
		}
	}

	/**
	 * Returns true only when READ_PHONE_STATE is already granted. With ask true, a missing grant
	 * also triggers the system request, whose answer comes back with
	 * REQUEST_ID_MULTIPLE_PERMISSIONS.
	 */
	private boolean checkAndRequestPermissions(boolean ask)
	{
		int phoneState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
		List<String> listPermissionsNeeded = new ArrayList<String>();
		
		if (phoneState != PackageManager.PERMISSION_GRANTED)
		{
			listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
		}
		
		if (!listPermissionsNeeded.isEmpty())
		{
			if(ask)
				ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
			return false;
		}
		return true;
	}
}
