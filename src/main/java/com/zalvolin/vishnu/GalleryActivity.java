/*
 * Image viewer that steps one at a time through a fixed list of drawables, starting from an index
 * passed in the intent. The shown index lives in current. The next and previous buttons and
 * horizontal flings on the large image each move it by one and wrap around both ends, then load
 * that drawable through Utils and rewrite the caption as name, position and total. Titles are
 * styled with fonts held in Utils, and a banner ad is requested once on create.
 */
package com.zalvolin.vishnu;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GalleryActivity extends Activity implements View.OnClickListener{
	
	int current,first;
	TextView tv;
	int pos = 0;
	ImageView ivLargeImg = null, ivPrevious = null, ivNext = null;
	String from="";
	
	/**
	 * Gallery order. Its length, not templesName's, bounds every index and gives the total shown
	 * in the caption.
	 */
	Integer[] images={
			R.drawable.img1,
			R.drawable.img2,
			R.drawable.img3,
			R.drawable.img4,
			R.drawable.img5,
			R.drawable.img6,
			R.drawable.img7,
			R.drawable.img8,
			R.drawable.img9,
			R.drawable.img10,
			R.drawable.img11,
			R.drawable.img12,
			R.drawable.img13,
			R.drawable.img14,
			R.drawable.img15,
			R.drawable.img16,
			R.drawable.img17,
			R.drawable.img18
	};
	/**
	 * Read by the same index as images; it has more entries than images, so only the first
	 * images.length are ever used.
	 */
	String templesName[]={
			"Lord Vishnu ",
			"Lord Vishnu ",
			"Lord Vishnu ",
			"Lord Vishnu ",
			"Lord Vishnu ",
			"Lord Vishnu ",
			"Lord Vishnu ",
			"Lord Vishnu ",
			"Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu ",
            "Lord Vishnu "
	};

	/**
	 * Forwards a touch to the shared gesture detector, as the listener on ivLargeImg does.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_view);
		
		TextView tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
		TextView tvBottemTitle = (TextView) findViewById(R.id.tvBottemTitle);
		tvTopTitle.setTypeface(Utils.faceDurjati);
		tvBottemTitle.setTypeface(Utils.faceDurjati);
		
		ImageView ivBack = (ImageView) findViewById(R.id.ivBackButton);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Finishing returns to whatever screen started this one.
					GalleryActivity.this.finish();
			}
		});
		
		loadAds();
		
		// Null when the starting intent sets no such extra.
		from=getIntent().getStringExtra("from");
		// current tracks the shown index. pos must lie in 0..images.length-1, otherwise no loop
		// iteration matches and nothing is loaded.
		pos = getIntent().getIntExtra("pos", 0);
		first=pos;
		current=first;
		
		ivLargeImg = (ImageView) findViewById(R.id.ivLargeImg);
		ivPrevious = (ImageView) findViewById(R.id.ivPrevious);
		ivNext = (ImageView) findViewById(R.id.ivNext);
		tv = (TextView) findViewById(R.id.tvName);
		tv.setTypeface(Utils.faceDays);
		
		// Finds the start index and shows it; e.g. pos 4 loads images[4] with a caption ending in
		// 5/18.
		for(int i=0;i<images.length; i++){
			if(i==first){
				Utils.loadGaleryImage(this, ivLargeImg, images[first]);
				tv.setText(templesName[i]+" - "+(i+1)+"/"+images.length);
				break;
			}
		}
		
		ivPrevious.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		// Touches on the large image go to gestureDetector, so flings page through the images as
		// the buttons do.
		ivLargeImg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivNext:
			// The wrap happens inside the loop before the first comparison: from current 17, the
			// increment gives 18, which resets to 0, so i 0 matches and the caption reads 1/18.
			current++;
			for(int i=0;i<images.length; i++){
				if(current==images.length)
					current=0;
				
				if(i==current){
					Utils.loadGaleryImage(this, ivLargeImg, images[i]);
					tv.setText(templesName[i]+" - "+(i+1)+"/"+images.length);
					break;
				}
			}
			break;
		case R.id.ivPrevious:
			// Mirror of next: from 0, the decrement gives -1, which resets to 17, the last index,
			// captioned 18/18.
			current--;
			for(int i=0;i<images.length; i++){
				if(current<0)
					current=images.length-1;
				
				if(i==current){
					Utils.loadGaleryImage(this, ivLargeImg, images[i]);
					tv.setText(templesName[i]+" - "+(i+1)+"/"+images.length);
					break;
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created by a field initializer, so it exists before onCreate attaches the touch listener.
	 */
	private final GestureDetector gestureDetector = new GestureDetector(
			new GestureListener());

	private final class GestureListener extends
			GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true claims the down event, so the image view keeps receiving the moves
			// and the final up event that onFling needs.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Any exception during a step is printed and that fling is dropped.
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();

				// Only mostly horizontal flings count, and both distance and speed must exceed 100
				// (pixels and pixels per second); e.g. diffX -150, diffY 40 and velocityX -600
				// moves to the next image.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD
							&& Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							// swipe right: previous image
							current--;
							for(int i=0;i<images.length; i++){
								if(current<0)
									current=images.length-1;
								
								if(i==current){
									Utils.loadGaleryImage(GalleryActivity.this, ivLargeImg, images[i]);
									tv.setText(templesName[i]+" - "+(i+1)+"/"+images.length);
									break;
								}
							}
						} else {
							// swipe left: next image
							current++;
							for(int i=0;i<images.length; i++){
								if(current==images.length)
									current=0;
								
								if(i==current){
									Utils.loadGaleryImage(GalleryActivity.this, ivLargeImg, images[i]);
									tv.setText(templesName[i]+" - "+(i+1)+"/"+images.length);
									break;
								}
							}
						}
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// Returns false even after changing the image.
			return false;
		}
	}
	/**
	 * Requests a default ad for the layout's adView. Failures, such as a missing view, are printed
	 * so the gallery still opens.
	 */
	private void loadAds() {
		try {
			final AdView adView = (AdView) GalleryActivity.this
					.findViewById(R.id.adView);
			adView.loadAd(new AdRequest.Builder().build());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
