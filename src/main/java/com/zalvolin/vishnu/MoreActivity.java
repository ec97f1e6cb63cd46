/*
 * Fills the about screen with contact and sharing actions, shows a banner ad and applies the
 * shared fonts. The image buttons open WebViewActivity with the page address in the "url" extra.
 * The mail icon and the email text compose a message whose subject combines the app title and the
 * package name, and the share row hands off to Utils.shareText. Leaving takes two back presses
 * within one second.
 */
package com.zalvolin.vishnu;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MoreActivity extends BaseActivity
{
	private ImageView ivFacebook = null;
	private ImageView ivGmail = null;
	private ImageView ivBlogger = null;
	private ImageView ivPlaystore = null;
	private LinearLayout llShare = null;
	private LinearLayout llReview = null;
	private TextView tvOrg = null;
	private TextView tvEmail = null;
	private TextView tvShareThisApp = null;
	private TextView tv1 = null;
	private TextView tv2 = null;
	private TextView tv3 = null;
	/**
	 * Time in ms of the last back press that showed the toast; 0 until the first press.
	 */
	private long backPressed = 0;

	@Override
	public void initControls()
	{
		mContext = this;
		
		// Body
		View v = inflater.inflate(R.layout.more_view, null);
		llBody.addView(v, baseLayoutParams);
		
		loadAds();
		
		initRef();
	}
	
	private void initRef()
	{
		tvOrg = (TextView) findViewById(R.id.tvOrg);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvShareThisApp = (TextView) findViewById(R.id.tvShareThisApp);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		ivFacebook = (ImageView) findViewById(R.id.ivFacebook);
		ivGmail = (ImageView) findViewById(R.id.ivGmail);
		ivBlogger = (ImageView) findViewById(R.id.ivBlogger);
		ivPlaystore = (ImageView) findViewById(R.id.ivPlaystore);
		llShare = (LinearLayout) findViewById(R.id.llShare);
		llReview = (LinearLayout) findViewById(R.id.llReview);
		
		// These typefaces are the ones SplashActivity loads into Utils.
		tvOrg.setTypeface(Utils.faceDays);
		tvEmail.setTypeface(Utils.faceDays);
		tvShareThisApp.setTypeface(Utils.faceDays);
		tv1.setTypeface(Utils.faceDays);
		tv2.setTypeface(Utils.faceDays);
		tv3.setTypeface(Utils.faceDays);		
		((TextView) findViewById(R.id.tvBottemTitle)).setTypeface(Utils.faceDurjati);
		
		ivFacebook.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "https://www.facebook.com/ExampleApps/");
				mContext.startActivity(intent);
			}
		});
		
		ivGmail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Needs a title at least one character long, as its last character is dropped. For
				// example, a capitalized title "Abc Def." becomes the subject "Abc Def - "
				// followed by the package name.
				String appName = Utils.capitalizeEachWordFirstLetter(mContext.getString(R.string.app_title));
				appName = appName.substring(0, appName.length() - 1) + " - " + Utils.packageName;
				Utils.sendEmail(mContext, appName, "Hi Example Apps,\n\n.");
			}
		});
		
		// Builds the same subject as the mail icon; only the body differs, ending without the
		// extra line with a period.
		tvEmail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String appName = Utils.capitalizeEachWordFirstLetter(mContext.getString(R.string.app_title));
				appName = appName.substring(0, appName.length() - 1) + " - " + Utils.packageName;
				Utils.sendEmail(mContext, appName, "Hi Example Apps,\n");
			}
		});
		
		ivBlogger.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://blog.example/");
				mContext.startActivity(intent);
			}
		});
		
		ivPlaystore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "https://play.google.com/store/apps/developer?id=Example+Apps");
				mContext.startActivity(intent);
			}
		});

		
		llShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.shareText(mContext, null, "");
			}
		});
	}
	
	private void loadAds()
	{
		// If the ad view is missing or loading throws, the error is printed and the rest of the
		// screen is still built, since initRef runs after this.
		try
		{
			AdView adView = (AdView) findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Example: a press at 10,000 ms only shows the toast. A second press at 10,600 ms exits,
		// while one at 11,200 ms shows the toast again.
		if (backPressed + 1000 > System.currentTimeMillis())
		{
			super.onBackPressed();
			finish();
			return;
		}
		
		Toast.makeText(getBaseContext(), "Press back button twice to exit!", Toast.LENGTH_SHORT).show();
		backPressed = System.currentTimeMillis();
	}
}
