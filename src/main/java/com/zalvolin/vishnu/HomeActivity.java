/*
 * Plays one bundled audio track with play/pause, five-second rewind and forward, and a seek bar,
 * and lays out the page text below it. The player, handler, labels and seek bar are static, so a
 * recreated screen rebinds the views in initRef and reuses a track that is still playing. While
 * the track plays, a self-reposting runnable refreshes the time labels and seek bar every 20 ms.
 * Each pause, completion or ringing call clears every pending post on the shared handler. initRef
 * must run before initPlayer, which reads the resource id and views that initRef sets.
 */
package com.zalvolin.vishnu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HomeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener
{
	private Activity act = this;

	static private class ViewHolder
	{
		TextView tv = null;
	}

	private RelativeLayout layout = null;
	/**
	 * Created once by initPlayer and kept across screen instances; later screens only rebind to
	 * it.
	 */
	private static MediaPlayer mediaPlayer = null;
	private ImageView ivPlay = null;
	/**
	 * pausedPos holds the position in ms saved at the last pause; startTime is the lower bound for
	 * rewind.
	 */
	private static double startTime = 0, pausedPos = 0;
	/**
	 * Milliseconds; used both as the jump size and as the margin that rewind and forward require.
	 */
	private static int jumpTime = 5000; // 5sec
	private static int jumpVolume = 20;
	private static double endTime = 0;
	private static TextView startTimeTv = null;
	private static TextView endTimeTv = null;
	private static TextView titleTv = null;
	private static TextView tvDesc = null;
	private static SeekBar seekBar = null;
	private static Handler mHandler = new Handler();
	private static int mediaResource = 0;
	/**
	 * Set when the user or a ringing call pauses the track; it selects the resume branch in
	 * onPlayPause.
	 */
	private static boolean isPaused = false;
	private PhoneStateListener mPhoneStateListener = null;

	private View view1 = null, view2 = null, view3 = null;
	private TextView tv1 = null, tv2 = null, tv3 = null;

	/**
	 * Each post starts a chain that reposts itself every 20 ms until
	 * removeCallbacksAndMessages(null) clears the handler.
	 */
	private static Runnable mUpdateTimeTask = new Runnable()
	{
		@Override
		public void run()
		{
			long totalDuration = mediaPlayer.getDuration();
			long currentDuration = mediaPlayer.getCurrentPosition();
			endTimeTv.setText("" + Utils.milliSecondsToTimer(totalDuration));
			startTimeTv.setText("" + Utils.milliSecondsToTimer(currentDuration));
			// The maximum is set on each tick, so the bar's progress units stay milliseconds of
			// this track.
			seekBar.setMax((int) totalDuration);
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
			mHandler.postDelayed(this, 20);
		}
	};

	@Override
	public void initControls()
	{
		mContext = this;

		// Body
		View v = inflater.inflate(R.layout.home_view, null);
		llBody.addView(v, baseLayoutParams);

		initRef();
		initPlayer();
		// The listener must exist before it is registered below.
		initMListener();

		int permissionState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
		// Without this grant no call listener is registered, so a ringing call does not pause
		// playback.
		if (permissionState == PackageManager.PERMISSION_GRANTED)
		{
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		// The banner is shown and loaded only when Utils reports network access.
		if (Utils.networkStatus(act))
		{
			findViewById(R.id.adView).setVisibility(View.VISIBLE);
			((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
		}
	}

	private void initRef()
	{
		mediaResource = R.raw.vishnu_srm;

		titleTv = (TextView) findViewById(R.id.title);
		startTimeTv = (TextView) findViewById(R.id.tvStartTime);
		endTimeTv = (TextView) findViewById(R.id.tvEndTime);

		layout = (RelativeLayout) findViewById(R.id.ll_top);
		ivPlay = (ImageView) findViewById(R.id.ivPlay);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setOnSeekBarChangeListener(this);

		setTypeface();

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// Clearing first keeps a recreated screen from stacking a second copy of the text views.
		ll.removeAllViews();
		inflate();
		tv1.setGravity(Gravity.CENTER);
		tv3.setGravity(Gravity.CENTER);
		tv3.setText("ఓం");
		tv1.setText(Utils.data);
		tv2.setVisibility(View.GONE);
		
		// Resulting order: an empty second-style view, the centered heading, the centered
		// Utils.data text, then a fresh empty second-style view; every tv2 is hidden.
		ll.addView(view2);
		ll.addView(view3);
		ll.addView(view1);

		// This call overwrites all three view fields, so afterwards only view2 of the new set is
		// attached.
		inflate();
		tv2.setVisibility(View.GONE);
		ll.addView(view2);
	}

	private void setTypeface()
	{
		titleTv.setTypeface(faceDurjati);
		startTimeTv.setTypeface(faceDurjati);
		endTimeTv.setTypeface(faceDurjati);
	}

	private void initPlayer()
	{
		// A new player starts with the play icon; an existing one that is playing gets the pause
		// icon and a restarted updater.
		if (mediaPlayer == null)
		{
			mediaPlayer = MediaPlayer.create(act, mediaResource);
			mediaPlayer.setLooping(false);
			ivPlay.setImageResource(R.drawable.play);
		}
		else if (mediaPlayer.isPlaying())
		{
			ivPlay.setImageResource(R.drawable.pause);
			mHandler.postDelayed(mUpdateTimeTask, 10);
		}

		// At the track's end the updater stops and the play icon returns, so the next tap starts
		// the track again with a single updater.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				mHandler.removeCallbacksAndMessages(null);
				ivPlay.setImageResource(R.drawable.play);
			}
		});

		long totalDuration = mediaPlayer.getDuration();
		long currentDuration = mediaPlayer.getCurrentPosition();

		// These are the bounds that onRewind and onForward check; endTime is the track length in
		// ms.
		startTime = 0;
		endTime = totalDuration;

		endTimeTv.setText("" + Utils.milliSecondsToTimer(totalDuration));
		startTimeTv.setText("" + Utils.milliSecondsToTimer(currentDuration));

		// When the track is not playing, the labels show pausedPos, which is 0 for a fresh player.
		if (mediaPlayer != null)
			if (!mediaPlayer.isPlaying())
				updateSeek((int) pausedPos);
	}

	public void onPlayPause(View v)
	{
		// Three cases: a playing track pauses and stores its position, a paused track resumes
		// where it stopped, and otherwise (fresh or finished) the player starts.
		if (mediaPlayer.isPlaying())
		{
			mHandler.removeCallbacksAndMessages(null);
			ivPlay.setImageResource(R.drawable.play);
			pausedPos = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			isPaused = true;
		}
		else if (isPaused)
		{
			isPaused = false;
			mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
			mediaPlayer.start();
			mHandler.postDelayed(mUpdateTimeTask, 20);
			ivPlay.setImageResource(R.drawable.pause);
		}
		else
		{
			mediaPlayer.start();
			mHandler.postDelayed(mUpdateTimeTask, 20);
			ivPlay.setImageResource(R.drawable.pause);
		}
	}

	public void onRewind(View v)
	{
		if (mediaPlayer.isPlaying())
		{
			// Example with startTime 0: at 12,000 ms the margin of 12,000 exceeds 5,000, so the
			// track moves to 7,000 ms. At 4,000 ms the step is refused.
			if (mediaPlayer.getCurrentPosition() - startTime > jumpTime)
			{
				mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - jumpTime);
				Utils.showCustomToast("5 సెకన్లు వెనుకకు జరిగింది", act, faceGodavari);
			}
			else
				Utils.showCustomToast("వెనుకకు వెల్లుట సాధ్యం కాదు", act, faceGodavari);
		}
		else
			Utils.showCustomToast("మ్యూజిక్ ప్లేయర్ రన్ అవ్వడంలేదు", act, faceGodavari);
	}

	public void onForward(View v)
	{
		if (mediaPlayer.isPlaying())
		{
			// Example for a 180,000 ms track: at 176,000 ms only 4,000 ms remain, which is not
			// more than 5,000, so the step is refused.
			if ((int) endTime - mediaPlayer.getCurrentPosition() > jumpTime)
			{
				mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + jumpTime);
				Utils.showCustomToast("5 సెకన్లు ముందుకు జరిగింది", act, faceGodavari);
			}
			else
				Utils.showCustomToast("ముందుకు వెల్లుట సాధ్యం కాదు", act, faceGodavari);
		}
		else
			Utils.showCustomToast("మ్యూజిక్ ప్లేయర్ రన్ అవ్వడంలేదు", act, faceGodavari);
	}

	private void updateSeek(long currentDuration)
	{
		// The labels use the given position, but the bar's progress comes from the player's
		// current position.
		long totalDuration = mediaPlayer.getDuration();		
		endTimeTv.setText("" + Utils.milliSecondsToTimer(totalDuration));
		startTimeTv.setText("" + Utils.milliSecondsToTimer(currentDuration));
		seekBar.setMax((int) totalDuration);		
		seekBar.setProgress(mediaPlayer.getCurrentPosition());
	}
	
	@Override
	public void onProgressChanged(SeekBar v, int progress, boolean fromUser)
	{
		try
		{
			// Only user drags during playback seek; the updater's own setProgress calls arrive
			// with fromUser false, so they do not seek again.
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				if (fromUser)
					mediaPlayer.seekTo(progress);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar v)
	{
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar v)
	{
		
	}

	@Override
	protected void onRestart()
	{
		setTypeface();
		super.onRestart();
	}

	/**
	 * Drops the call listener of a closed screen. While the track still plays on, it stays, as it
	 * is what pauses the track for a call.
	 */
	@Override
	protected void onDestroy()
	{
		if (!mediaPlayer.isPlaying())
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	private void initMListener()
	{
		// Only the ringing state is handled. It pauses the same way onPlayPause does, so the next
		// tap resumes through the isPaused branch; any exception is ignored.
		mPhoneStateListener = new PhoneStateListener()
		{
			@Override
			public void onCallStateChanged(int state, String incomingNumber)
			{
				switch (state)
				{
					case TelephonyManager.CALL_STATE_RINGING:
						try
						{
							if (mediaPlayer.isPlaying())
							{
								ivPlay.setImageResource(R.drawable.play);
								mHandler.removeCallbacksAndMessages(null);
								pausedPos = mediaPlayer.getCurrentPosition();
								isPaused = true;
								mediaPlayer.pause();
							}
						}
						catch (Exception e)
						{
							
						}
					break;
				}
			}
		};
	}

	/**
	 * Each call inflates a fresh set of three views and replaces the view and text fields.
	 */
	private void inflate()
	{
		// Inflate view 1
		view1 = LayoutInflater.from(this).inflate(R.layout.tv1, null);
		tv1 = (TextView) view1.findViewById(R.id.tv1);
		tv1.setTypeface(faceGodavari);

		// Inflate view 2
		view2 = LayoutInflater.from(this).inflate(R.layout.tv2, null);
		tv2 = (TextView) view2.findViewById(R.id.tv2);
		tv2.setTypeface(faceDurjati);

		// Inflate view 3
		view3 = LayoutInflater.from(this).inflate(R.layout.tv3, null);
		tv3 = (TextView) view3.findViewById(R.id.tv3);
		tv3.setTypeface(faceDurjati);
	}

	/**
	 * Builds list rows that show each entry of Utils.LANGS in the days font, recycling rows
	 * through ViewHolder.
	 */
	private class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Both branches return the array length, so an empty array gives 0.
			if (Utils.LANGS.length > 0)
				return Utils.LANGS.length;
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;

			if (convertView == null)
			{
				convertView = LayoutInflater.from(act).inflate(R.layout.list_style, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);

				convertView.setTag(viewHolder);
			}
			else
				viewHolder = (ViewHolder) convertView.getTag();

			viewHolder.tv.setTypeface(faceDays);
			viewHolder.tv.setText(Utils.LANGS[pos]);

			return convertView;
		}

		@Override
		public Object getItem(int pos)
		{
			return null;
		}

		@Override
		public long getItemId(int pos)
		{
			return 0;
		}
	}
}
