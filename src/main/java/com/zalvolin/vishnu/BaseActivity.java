/*
 * Base screen for the app's activities. It installs a shared layout with a title bar, a left
 * drawer of eight menu entries and a body container, then hands over to the subclass's
 * initControls. onCreate runs in a fixed order: typefaces are loaded, base views are looked up and
 * styled with them, click listeners are bound, and only then does the subclass fill llBody. Each
 * drawer entry that opens another activity of the app also finishes the current one. The menu
 * button obeys the enableDrawer flag, which enableDrawer and lockDrawer keep in step with the
 * drawer's lock mode.
 */
package com.zalvolin.vishnu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Subclasses supply initControls and receive clicks through this class's onClick; a subclass that
 * overrides onClick must call super for the drawer entries to keep working.
 */
public abstract class BaseActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Static, so it holds whichever BaseActivity ran initBaseControls last; it is set there and
	 * never cleared in this class.
	 */
	public static Context mContext = null;
	public LayoutInflater inflater = null;
	/**
	 * Body container from base_view. It is assigned before initControls runs, so subclasses can
	 * add their own views to it there.
	 */
	public LinearLayout  llBody= null;
	/**
	 * Both parameter objects fill the parent in both directions and are created in
	 * initBaseControls.
	 */
	public ViewGroup.LayoutParams baseLayoutParams = null;
	public DrawerLayout.LayoutParams drawerParams = null;
	public ImageView ivBack=null,ivSearch=null,ivMenu=null;
	/**
	 * Gates the menu button in onClick, while enableDrawer and lockDrawer also set the drawer's
	 * lock mode. It starts true, so the button opens the drawer unless a subclass changes it.
	 */
	private boolean enableDrawer=true;
	public TextView tvTopTitle=null;
	/**
	 * Each face is loaded in initTypefaces before any view is styled with it.
	 */
	public Typeface faceDurjati = null;
	public Typeface faceGodavari = null;
	public Typeface faceDays = null;

	private LinearLayout llTop= null;
	private LinearLayout llLeftMenu = null;
	private TextView tvSlider1= null;
	private TextView tvSlider2= null;
	private TextView tvSlider3= null;
	private TextView tvSlider4= null;
	private TextView tvSlider5= null;
	private TextView tvSlider6= null;
	private TextView tvSlider7= null;
	private TextView tvSlider8= null;
	private LinearLayout llGroup = null;
	private DrawerLayout dLayout = null;
	private Resources res= null;
	private Intent intent=null;
	
	/**
	 * Time in ms of the last back press that did not exit. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long backPressed=0;
	/**
	 * Set in onCreate and appended to the store URLs in shareApp and commentApp.
	 */
	private String packageName="";
	private String playMarketURL="market://details?id=";
	private String playWebURL="https://play.google.com/store/apps/details?id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, as the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_view);
		
		res=getResources();
		packageName = getPackageName();
		// Order matters: typefaces load before initBaseControls applies them, and base views and
		// listeners exist before initControls runs, so the subclass may use llBody, tvTopTitle and
		// the fonts.
		initTypefaces();
		initBaseControls();
		setBaseClickListeners();
		initControls();
	}
	/**
	 * abstract method for child class to initialize controlls
	 */
	public abstract void initControls();
	/**
	 * Initiate base controls
	 */
	private void initBaseControls() {
		// Each cast assumes base_view holds these ids with these view types. A missing id leaves
		// null, and the later setVisibility or setTypeface calls then throw.
		mContext=this;
		inflater=getLayoutInflater();
		baseLayoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		drawerParams=new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		llTop=(LinearLayout) findViewById(R.id.llTop);
		llLeftMenu=(LinearLayout) findViewById(R.id.llLeftMenu);
		ivMenu=(ImageView)findViewById(R.id.ivMenu);
		dLayout =(DrawerLayout)findViewById(R.id.drawer_layout);
		llGroup=(LinearLayout) findViewById(R.id.llGroup);
		llBody= (LinearLayout) findViewById(R.id.llBody);
		tvSlider1=(TextView) findViewById(R.id.tvSlider1);
		tvSlider2=(TextView) findViewById(R.id.tvSlider2);
		tvSlider3=(TextView) findViewById(R.id.tvSlider3);
		tvSlider4=(TextView) findViewById(R.id.tvSlider4);
		tvSlider5=(TextView) findViewById(R.id.tvSlider5);
		tvSlider6=(TextView) findViewById(R.id.tvSlider6);
		tvSlider7=(TextView) findViewById(R.id.tvSlider7);
		tvSlider8=(TextView) findViewById(R.id.tvSlider8);
		
		// Entries six and seven are hidden from the drawer.
		tvSlider6.setVisibility(View.GONE);
		tvSlider7.setVisibility(View.GONE);
		
		tvTopTitle=(TextView) findViewById(R.id.tvTopTitle);
		
		tvTopTitle.setTypeface(faceDurjati);
		tvSlider1.setTypeface(faceGodavari);
		tvSlider2.setTypeface(faceGodavari);
		tvSlider3.setTypeface(faceGodavari);
		tvSlider4.setTypeface(faceGodavari);
		tvSlider5.setTypeface(faceGodavari);
		tvSlider6.setTypeface(faceGodavari);
		tvSlider7.setTypeface(faceGodavari);
		tvSlider8.setTypeface(faceGodavari);
	}
	/**
	 * binding base controls clicks
	 */
	private void setBaseClickListeners() {
		llLeftMenu.setOnClickListener(this);
		tvSlider1.setOnClickListener(this);
		tvSlider2.setOnClickListener(this);
		tvSlider3.setOnClickListener(this);
		tvSlider4.setOnClickListener(this);
		tvSlider5.setOnClickListener(this);
		tvSlider6.setOnClickListener(this);
		tvSlider7.setOnClickListener(this);
		tvSlider8.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llLeftMenu:
			// When disabled, the tap only logs and the drawer stays as it is.
			if(enableDrawer){
				Log.e("Drawer Status", "Enabled");
				if(dLayout.isDrawerOpen(Gravity.LEFT))
					dLayout.closeDrawer(Gravity.LEFT);
				else
					dLayout.openDrawer(Gravity.LEFT);
			}else{
				Log.e("Drawer Status", "Disabled");
			}

			break;
		case R.id.tvSlider1:
			// When already on HomeActivity, the restart is skipped and only the drawer closes.
			if(!(BaseActivity.this instanceof HomeActivity)) {
				Intent it = new Intent(BaseActivity.this,HomeActivity.class);
				startActivity(it);
				finish();
			}
			dLayout.closeDrawers();
			break;
		case R.id.tvSlider2:
			// The title is the resource text without its first two characters; e.g. a
			// five-character string keeps its last three. A string shorter than two characters
			// makes substring throw.
			String t2 = res.getString(R.string.tv2);

			t2 = t2.substring(2,t2.length());

			intent = new Intent(BaseActivity.this,
					StoryView1.class);
			intent.putExtra("from","base");
			intent.putExtra("title",t2);

			// Only the first element of the array is sent as the description, so an empty array
			// would throw here.
			String[] temp_names=res.getStringArray(R.array.thousand_names);
			intent.putExtra("desc",temp_names[0]);

			// StoryView1 is started even when it is already the current screen, unlike entries
			// one, five, six and eight.
			startActivity(intent);
			finish();
			dLayout.closeDrawers();
			break;
		case R.id.tvSlider3:
			String t3 = res.getString(R.string.tv3);

			t3 = t3.substring(2,t3.length());

			intent = new Intent(BaseActivity.this,
					StoryView1.class);
			intent.putExtra("from","base");
			intent.putExtra("title",t3);
			String stotra_desc=res.getString(R.string.stotra_vibhagamu_desc);
			intent.putExtra("desc",stotra_desc);
			startActivity(intent);
			finish();
			dLayout.closeDrawers();
			break;
		case R.id.tvSlider4:
			String t4 = res.getString(R.string.tv4);

			t4 = t4.substring(2,t4.length());

			intent = new Intent(BaseActivity.this,
					StoryView1.class);
			intent.putExtra("from","base");
			intent.putExtra("title",t4);
			String uttra_pitika=res.getString(R.string.uttra_pitika_desc);
			intent.putExtra("desc",uttra_pitika);
			startActivity(intent);
			finish();
			dLayout.closeDrawers();
			break;
		case R.id.tvSlider5:
			if(!(BaseActivity.this instanceof GridActivity)) {
				Intent it = new Intent(BaseActivity.this, GridActivity.class);
				startActivity(it);
				finish();
			}
			dLayout.closeDrawers();
			break;
		case R.id.tvSlider6:
			if(!(BaseActivity.this instanceof MoreActivity)) {
				Intent it = new Intent(BaseActivity.this, MoreActivity.class);
				startActivity(it);
				finish();
			}
			dLayout.closeDrawers();
			break;
		case R.id.tvSlider7:
			// Opens the store page without finishing this screen.
			commentApp();
			dLayout.closeDrawers();
			break;
		case R.id.tvSlider8:
			// Same target and check as entry six.
			if(!(BaseActivity.this instanceof MoreActivity)) {
				Intent it = new Intent(BaseActivity.this, MoreActivity.class);
				startActivity(it);
				finish();
			}
			dLayout.closeDrawers();
			dLayout.closeDrawers();

			break;

		default:
			break;
		}
	}
	/**
	 * Initialize all the typefaces
	 */
	private void initTypefaces(){
		// Each face is loaded only while its field is unset, and on a new instance all three start
		// null.
		if(faceDurjati==null)
			faceDurjati = Typeface.createFromAsset(getAssets(), "dhurjati.ttf");
		
		if(faceGodavari==null)
			faceGodavari = Typeface.createFromAsset(getAssets(), "godavari.ttf");
		
		if(faceDays==null)
			faceDays = Typeface.createFromAsset(getAssets(), "Days.otf");
	}
	/**
	 * Sets left drawer menu enabled or disabled
	 * @param flag
	 */
	public void enableDrawer(boolean flag){
		// The flag decides what the menu button does, and the lock mode decides whether the drawer
		// can be swiped open.
		enableDrawer=flag;
		if(flag)dLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		else dLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}
	/**
	 * locks the drawer menu 
	 * @param flag
	 */
	public void lockDrawer(boolean flag){
		// Writes the enableDrawer field inverted, so lockDrawer(true) also turns the menu button off.
		enableDrawer=!flag;
		if(flag)dLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		else dLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	private void shareApp(){
		// Shares this package's web store link as plain text, with an empty subject, through a
		// system chooser.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		sendIntent.putExtra(Intent.EXTRA_TEXT,playWebURL+packageName);
		startActivity(Intent.createChooser(sendIntent, "Share App ..."));
	}
	private void commentApp(){
		// Without network it only shows Utils' custom toast. With network it tries the market URI
		// first; if no app handles it, ActivityNotFoundException switches to the web URL, and a
		// failure there is not caught.
		if(Utils.networkStatus(BaseActivity.this)){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playMarketURL+packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playWebURL+packageName)));
            }
		}else{
			Utils.showCustomToast(Utils.networkAlert, BaseActivity.this, faceGodavari);
		}
	}
	private void myMoreApps() {	
		if(Utils.networkStatus(BaseActivity.this)){
            try {
                // Same fallback as commentApp, but it searches by the publisher name in
                // Utils.devName.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Utils.devName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + Utils.devName)));
            }
			
		}else{
			Utils.showCustomToast(Utils.networkAlert, BaseActivity.this, faceGodavari);
		}
	}

	/**
	 * Exits when back is pressed twice within one second, otherwise shows a hint toast
	 */
	@Override
	public void onBackPressed() {
		// A second press within 1000 ms exits, e.g. presses at 0 and 800 ms. Any other press shows
		// the toast and restarts the window.
		if(backPressed+1000>System.currentTimeMillis()){
			super.onBackPressed();
			finish();
			return;
		}
		Toast.makeText(getBaseContext(), "Press back button twice to exit!", Toast.LENGTH_SHORT).show();
		backPressed=System.currentTimeMillis();
	}
	
}
