/*
 * Puts the story layout into the base screen's body and shows the intent's "title" and "desc"
 * extras in its two text views, the title in faceDurjati and the text in faceGodavari.
 */
package com.zalvolin.vishnu;

import android.view.View;
import android.widget.TextView;

/**
 * Shows the title and description that a drawer item hands over in the extras, scrollable.
 */
public class StoryView1 extends BaseActivity
{
	@Override
	public void initControls()
	{
		mContext = this;

		// Body
		View v = inflater.inflate(R.layout.story_view, null);
		llBody.addView(v, baseLayoutParams);

		// The views are looked up only after the layout has been added to llBody, because the
		// activity's findViewById searches only what is already attached.
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
		tvTitle.setTypeface(faceDurjati);
		tvDesc.setTypeface(faceGodavari);
		tvTitle.setText(getIntent().getStringExtra("title"));
		tvDesc.setText(getIntent().getStringExtra("desc"));
	}
}
