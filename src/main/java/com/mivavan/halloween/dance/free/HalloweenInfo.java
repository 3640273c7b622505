/*
 * Hosts an info screen whose action-bar drop-down list switches between feedback, shop, game-about
 * and about-us fragments, or opens a store page in an external app. onCreate sets the theme, the
 * themed context and the private preferences file before it calls initGUI, because initGUI reads
 * the build type, the context and the saved hint flags to build the fragments. The launching
 * intent must carry an int extra "start", which picks the first list entry shown. The shop
 * fragment's buy clicks are routed to onBuyClick, which is empty here so a subclass can start the
 * purchase, and its close button ends the activity with RESULT_OK.
 */
package com.mivavan.halloween.dance.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.mivavan.games.BuildType;
import com.mivavan.games.GameInfo;
import com.mivavan.games.Installation;
import com.mivavan.games.MyAppUrls;
import com.mivavan.games.urls.HalloweenDanceUrlsFree;
import com.mivavan.info.RFI_About;
import com.mivavan.info.RFI_Feedback;

public class HalloweenInfo extends SherlockFragmentActivity
   implements ActionBar.OnNavigationListener
{
	/**
	 * Set in onCreate before initGUI runs; it decides which store link entry 4 opens and, in
	 * subclasses, which billing path is used.
	 */
	protected BuildType m_BuildType;
	private RFI_Feedback  m_FragFeedBack;
	private RFI_About m_FragAbout;
	private GameAboutFrag m_FragGameAbout;
	protected HalloweenShopFrag m_FragShop;
	/**
	 * Built once in initGUI and started each time the Facebook action item is chosen.
	 */
	private Intent m_FBIntent;
	protected MyAppUrls m_Urls;
	protected Context m_Context;
	protected String m_AppName;
	protected String m_AppURI;
	protected String m_AppURL;
	/**
	 * Preferences file shared with subclasses; m_Editor is one editor kept for the activity's
	 * life, so nothing written through it persists until commit is called.
	 */
	protected SharedPreferences m_Settings;
	protected SharedPreferences.Editor m_Editor;

	private void initGUI()
	{
		// The URL object depends on the build type, so m_BuildType must already be set when this
		// runs.
		m_Urls = new HalloweenDanceUrlsFree(this, m_BuildType);
		m_AppURI = m_Urls.getUri();
		m_AppURL = m_Urls.getUrl();
		m_AppName = (String) getResources().getText(R.string.app_name);

		// The intent must carry extras, since getExtras is dereferenced directly; if the "start"
		// key is absent, getInt yields 0, the Feedback entry.
		int start = getIntent().getExtras().getInt("start");

		m_FragAbout = new RFI_About();
		m_FragFeedBack = new RFI_Feedback().setup(m_AppName,
				m_AppURI, 0);
		m_FBIntent = createFacebookIntent();
		m_FragGameAbout = new GameAboutFrag();
		// The anonymous subclass binds the fragment's abstract callbacks to this activity: buy
		// clicks go to onBuyClick, and close finishes with RESULT_OK.
		m_FragShop = new HalloweenShopFrag()
		{
			@Override
			public void onBuyButtonClick(int btnID)
			{
				onBuyClick(btnID);
			}

			@Override
			public void onCloseButtonClick()
			{
				setResult(Activity.RESULT_OK, null);				
				finish();
			}
		};
		
		// Hint ownership keys are suffixed with the installation id, so flags saved under one id
		// are not read under another.
		String id = Installation.id(m_Context);

		Consts.Hint01 = m_Settings.getBoolean("halloween_hintpac001"+id, false);
		Consts.Hint02 = m_Settings.getBoolean("halloween_hintpac002"+id, false);

		// This runs before the fragment's view exists; hideHint1 and hideHint2 record the state,
		// so onCreateView later shows those buttons as owned.
		if (Consts.Hint01)
			m_FragShop.hideHint1();
		if (Consts.Hint02)
			m_FragShop.hideHint2();

		ArrayAdapter<CharSequence> list = new ArrayAdapter<CharSequence>(
				m_Context, R.layout.sherlock_spinner_item);

		// The entry order must match the switch in onNavigationItemSelected: 0 feedback, 1 shop, 2
		// game about, 3 about us, 4 store link.
		list.add("Feedback");
		list.add("Shop");
		list.add(m_AppName);
		list.add("About us");
		list.add("Find more of our Games");

		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setListNavigationCallbacks(list, this);
		getSupportActionBar().setSelectedNavigationItem(start);
	}

	/**
	 * Hook for subclasses; in this class buy clicks do nothing.
	 */
	public void onBuyClick(int ItemID)
	{
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate so that the action bar is created with it.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infobase);
		// The themed context is used for the adapter here and for dialogs and billing calls in
		// subclasses.
		m_Context = getSupportActionBar().getThemedContext();
		m_Settings = getSharedPreferences("HalloweenPrefsFile",
				Context.MODE_PRIVATE);
		m_Editor = m_Settings.edit();

		m_BuildType = GameInfo.getBuildType(m_Context);
		initGUI();
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId)
	{
		// Empties the base layout's g_main container; the fragments themselves are placed in
		// android.R.id.content.
		ViewGroup root = (ViewGroup) findViewById(R.id.g_main);
		root.removeAllViews();

		switch (itemPosition)
		{
		case 0:
		{
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, m_FragFeedBack).commit();
		}
			break;

		case 1:
		{
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, m_FragShop).commit();
		}
			break;
		case 2:
		{
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, m_FragGameAbout).commit();
		}
			break;
		case 3:
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, m_FragAbout).commit();
			break;

		// Picks the store link by build type: Amazon builds get the Amazon listing, and every
		// other type gets the general store page, which opens in whatever app handles ACTION_VIEW.
		case 4:
		{
			String storeURL = "";
			if (m_BuildType == BuildType.MARKET)
			{
			}
			if (m_BuildType == BuildType.AMAZON)
			{
				storeURL = "http://www.amazon.com/gp/mas/dl/android?p=com.mivavan.hackers&showAll=1";
			}
			if (m_BuildType != BuildType.AMAZON)
				storeURL = "https://store.example/user/samplegames";
			
			
		    Intent goToMarket = new Intent(Intent.ACTION_VIEW,
		                    Uri.parse(storeURL));

		    startActivity(goToMarket);
		}
			break;
		}

		// Returns false in every case, after the chosen entry has already been applied.
		return false;
	}

	/**
	 * Menu id given to the Facebook item in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	private final static int ID_FACEBOOK = 100;

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The up arrow enabled in initGUI closes the screen with RESULT_OK, the same result the
		// shop's close button gives.
		case android.R.id.home:
			setResult(Activity.RESULT_OK, null);

			finish();
			return true;
		case ID_FACEBOOK:	
			startActivity(m_FBIntent);
			
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, ID_FACEBOOK, Menu.NONE, "Facebook")
				.setIcon(R.drawable.facebook)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.share_action_provider, menu);

		MenuItem shareItem = menu
				.findItem(R.id.menu_item_share_action_provider_action_bar);

		// The cast assumes the share menu resource gives this item a ShareActionProvider; share
		// history is kept in its own file.
		ShareActionProvider actionProvider = (ShareActionProvider) shareItem
				.getActionProvider();

		actionProvider.setShareHistoryFileName("share_history.xml");
		actionProvider.setShareIntent(createShareIntent());

		return true;
	}

	private Intent createShareIntent()
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The text joins the app name, the device model and the app URL; for a model X it reads
		// "Playing <name> on my X, <url>".
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Playing " + Consts.APP_NAME
				+ " on my " + Build.MODEL + ", " + m_AppURL);

		return shareIntent;
	}

	/**
	 * Prefers opening the profile in the Facebook app and falls back to a web page when the
	 * package lookup throws; any exception, not only a missing package, selects the web page.
	 */
	private Intent createFacebookIntent()
	{
		Intent facebookIntent;
	
		try
		{	
			// Throws if the Facebook app is not installed
			Context c = getSupportActionBar().getThemedContext();
			PackageManager pm = c.getPackageManager();
			pm.getPackageInfo("com.facebook.katana", 0);

			facebookIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("fb://profile/000000000000000"));
		}

		catch (Exception e)
		{
			facebookIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://social.example/samplegames"));
		}

		return facebookIntent;
	}


}
