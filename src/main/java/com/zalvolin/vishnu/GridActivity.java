/*
 * Builds the image grid screen in the inherited body container, shows a banner ad and fills the
 * GridView from GridAdapter. Leaving takes two back presses within one second.
 */
package com.zalvolin.vishnu;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GridActivity extends BaseActivity
{
	private long backPressed = 0;

	@Override
	public void initControls()
	{
		mContext = this;
		
		// Body
		View v = inflater.inflate(R.layout.grid_view, null);
		llBody.addView(v, baseLayoutParams);
		
		loadAds();
		
		initRef();
	}
	
	private void initRef()
	{
		TextView tvBottem = (TextView) findViewById(R.id.tvBottem);
		tvBottem.setTypeface(Utils.faceDurjati);
		
		GridView gView = (GridView) findViewById(R.id.gridView);
		GridAdapter adapter = new GridAdapter(mContext);
		gView.setAdapter(adapter);
	}
	
	private void loadAds()
	{
		// If the ad view is missing or loading fails, the error is printed and the grid is still
		// built.
		try
		{
			AdView adView = (AdView) findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Example: a press at 10,000 ms only shows the toast. Another press at 10,600 ms exits,
		// while one at 11,200 ms shows the toast again and starts a new window.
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
