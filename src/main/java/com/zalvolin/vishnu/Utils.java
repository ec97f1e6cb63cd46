/*
 * Holds app-wide constants and static state, plus stateless helpers for showing images, formatting
 * track times, checking connectivity, showing toasts and starting mail and share choosers. The
 * image helpers use the process-wide ImageLoader singleton, so initImageLoader has to have
 * configured it before loadGridImage or loadGaleryImage runs. The static fields live as long as
 * the process, so every screen reads the same values.
 */
package com.zalvolin.vishnu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shared state and helpers. SplashActivity sets the typefaces, the package name and the image
 * loader before any other screen reads them.
 */
public class Utils
{
	public static Typeface faceDurjati = null;
	public static Typeface faceDays = null;
	public static String packageName = "";

	public static final String devName = "Example Apps";
	public static final String networkAlert = "Please check your internet connection";
	private static final String email = "exampleapps@example.com";

	public static final String[] LANGS = { "తెలుగు", "English", "हिन्दी" };

	/**
	 * HomeActivityTest expects exactly this text, line break included, in the third child of the
	 * home screen's ll layout.
	 */
	public static final String data = "శుక్లాంబరధరం విష్ణుం శశివర్ణం చతుర్భుజం ।\n"
			+ "ప్రసన్నవదనం ధ్యాయేత్ సర్వవిఘ్నోపశాంతయే ॥";

	/**
	 * In GalleryActivity's images order, since grid position n opens the gallery at n.
	 */
	public static final int[] imgs = {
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

	public static void initImageLoader(Context context)
	{
		// Returns early once configured, so a repeated call keeps the first configuration instead
		// of building a new one.
		if (ImageLoader.getInstance().isInited())
			return;

		// With the memory cache on, a bitmap that is already decoded can be served again without
		// decoding the drawable a second time.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.build();
		// The application context is used so the long-lived singleton never holds on to the
		// activity that called this method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Sizes the cell's image to width by width, e.g. a third of the screen.
	 */
	public static void loadGridImage(Context context, ImageView imageView, int id, int width)
	{
		// Changes the view's existing layout params in place, so the view must already have them,
		// as an inflated grid cell does. Setting both sides to width keeps the cell square.
		imageView.getLayoutParams().width = width;
		imageView.getLayoutParams().height = width;
		loadGaleryImage(context, imageView, id);
	}

	public static void loadGaleryImage(Context context, ImageView imageView, int id)
	{
		ImageLoader.getInstance().displayImage("drawable://" + id, imageView);
	}

	/**
	 * "m:ss", with "h:" and two-digit minutes in front from one hour up, e.g. 65000 gives "1:05"
	 * and 3725000 gives "1:02:05".
	 */
	public static String milliSecondsToTimer(long milliseconds)
	{
		// Integer division truncates at each step. Only minutes and seconds wrap at 60, and hours
		// have no limit. For example, 3725000 gives hours 3725000 / 3600000 = 1, minutes 62 % 60 =
		// 2 and seconds 3725 % 60 = 5.
		long hours = milliseconds / (1000 * 60 * 60);
		long minutes = (milliseconds / (1000 * 60)) % 60;
		long seconds = (milliseconds / 1000) % 60;

		// Below one hour the hour field is dropped and minutes are not padded, so the 8000 ms
		// track reads "0:08".
		if (hours > 0)
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		return String.format("%d:%02d", minutes, seconds);
	}

	public static boolean networkStatus(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The null check makes "no active network" return false instead of throwing. The offline
		// tests rely on this by clearing the active network.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showCustomToast(String text, Activity act, Typeface face)
	{
		// The text is passed to makeText as well as to the custom view, so the toast still carries
		// it after setView replaces the default layout.
		TextView tv = new TextView(act);
		tv.setText(text);
		tv.setTypeface(face);

		Toast toast = Toast.makeText(act, text, Toast.LENGTH_SHORT);
		toast.setView(tv);
		toast.show();
	}

	/**
	 * Each word with its first letter in upper case and one space after it, e.g. "vishnu
	 * sahasranamam" gives "Vishnu Sahasranamam ".
	 */
	public static String capitalizeEachWordFirstLetter(String text)
	{
		StringBuilder sb = new StringBuilder();
		// split(" ") yields an empty string for each doubled or leading space. These are skipped
		// below, so "a  b" gives "A B ". Empty input gives an empty result.
		for (String word : text.split(" "))
		{
			if (word.length() == 0)
				continue;
			// Only the first character changes; the rest of the word is kept as written, so
			// "vISHNU" becomes "VISHNU ".
			sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
		}
		return sb.toString();
	}

	public static void sendEmail(Context context, String subject, String body)
	{
		// ACTION_SENDTO with a mailto URI offers only apps that handle mail. MoreActivityTest
		// checks that the URI's address is the one shown on screen.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, "Send email ..."));
	}

	/**
	 * Sends the text followed by the app's store address, as BaseActivity.shareApp builds it.
	 */
	public static void shareText(Context context, String subject, String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// A null subject leaves the extra out entirely, which the share test asserts with
		// hasExtra.
		if (subject != null)
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// No separator is added, so the caller's text must already end with any space or newline
		// it wants before the address.
		intent.putExtra(Intent.EXTRA_TEXT, text + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
		context.startActivity(Intent.createChooser(intent, "Share App ..."));
	}
}
