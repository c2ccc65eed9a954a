/*
 * Hosts the game as a full-screen activity: it records the display size in static fields, wires
 * the SnakeView to its BubbleView, MenuView and activity, and drives an ad banner through a small
 * load-state machine. Lifecycle calls feed the game's mode: a fresh launch starts READY, pausing
 * forces PAUSE, and the game state travels through the saved-instance bundle under one key. Back
 * presses and the menu lead to confirmation and about dialogs. Other classes persist integer
 * settings through readPreference and writePreference, which store every value as a decimal string
 * in one private preferences file.
 */
package com.lannozo.android.bubble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Bubble extends Activity implements View.OnClickListener {

    public final static int BUTTON_RETURN = 1;

    public static final String PREF = "BUBBLE_PREF";
    private static String ICICLE_KEY = "bubble-view";

    /**
     * Static, so other views can read the screen size without a reference to the activity; set in
     * each onCreate before the layout is inflated.
     */
    public static int nScreenWidth;
    public static int nScreenHeight;
    public static boolean bHdpiMode = false;

    /**
     * Indexes into PREF_KEY; readPreference and writePreference take these, so any other key value
     * is out of range for the array.
     */
    public static int KEY_CLASSIC_HISCORE = 0;
    public static int KEY_ATTACK_HISCORE = 1;
    public static int KEY_PLAY_MODE = 2;
    public static int KEY_SOUND_EFFECT = 3;
    public static final String[] PREF_KEY = { "CLASSIC_HISCORE", "ATTACK_HISCORE", "PLAY_MODE", "SOUND_EFFECT" };

    private SnakeView mSnakeView;
    private MyAdView mMyAdView;

    private AdView mAdView = null;
    private AdRequest mAdRequest = null;
    private int m_nLoadAdCount = 0;
    private int m_nAdReadyCount = 0;

    /**
     * Holds one of the AdState constants; LOADING blocks further load requests until some caller
     * sets another state.
     */
    private int m_nAdState = AdState.NONE;
	public interface AdState {
		int NONE = 0;
		int OK = 1;
		int LOADING = 2;
		int ERROR = -1;
	}
	
	public void setAdState(int nState) {
		m_nAdState = nState;
	}

	/**
	 * Starts an ad load only when none is in progress and the banner exists, counting each load;
	 * returns false otherwise so callers can tell the request was dropped.
	 */
	public boolean loadAdvertising() {
	    if (m_nAdState != AdState.LOADING && mAdView != null) {
			mAdView.setVisibility(View.VISIBLE);

			setAdState(AdState.LOADING);
		    mAdView.loadAd(mAdRequest);
		    m_nLoadAdCount++;
		    return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Resetting to NONE here, rather than leaving LOADING, lets a later showAdView start a fresh
	 * load after the stopped one.
	 */
	public void hideAdView() {
		if (mAdView != null) {
			setAdState(AdState.NONE);
			mAdView.stopLoading();
			mAdView.setVisibility(View.INVISIBLE);
		}
	}

	public void showAdView() {
		if (mAdView != null) {
			mAdView.setVisibility(View.VISIBLE);
		    loadAdvertising();
		}
	}

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        nScreenWidth = metrics.widthPixels;
        nScreenHeight = metrics.heightPixels;
        
        // requestWindowFeature must run before setContentView, so both window changes come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Routes the hardware volume keys to the music stream, which is the stream the game's
        // sound plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.bubble_layout);

        mSnakeView = (SnakeView) findViewById(R.id.snake_view);
        // The SnakeView needs its activity and both companion views before any mode is set below.
        mSnakeView.setActivity(this);
        mSnakeView.setBubbleView((BubbleView) findViewById(R.id.bubble_view));
        mSnakeView.setMenuView((MenuView) findViewById(R.id.menu_view));

        mMyAdView = (MyAdView) findViewById(R.id.ad_view);
        mMyAdView.setActivity(this);

        // restore pre-existing state of the game.
        if (savedInstanceState == null) {
            // we were just launched: set up a new game
            mSnakeView.setMode(SnakeView.READY);
        } else {
            // we are being restored: resume a previous game
            Bundle state = savedInstanceState.getBundle(ICICLE_KEY);
            // A saved bundle without the game entry falls back to PAUSE, the same mode onPause
            // sets; only a fresh launch starts READY.
            if (state != null) {
                mSnakeView.restoreState(state);
            } else {
                mSnakeView.setMode(SnakeView.PAUSE);
            }
        }

        enableReturnButton(false);
        showReturnButton(false);

    	// The ad request is created once and reused by every later loadAdvertising call.
    	mAdRequest = new AdRequest();
    	mAdView = (AdView) findViewById(R.id.adView);
		showAdView();
     }

    protected void showReturnButton(boolean bShow) {
    	
    }
    
    protected void enableReturnButton(boolean bEnable) {
    	
    }
    
    public void onClick(View v) {
    	mSnakeView.onReturn();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including one from a dialog or leaving the app, stops the game so a restore
        // or resume starts paused.
        mSnakeView.setMode(SnakeView.PAUSE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Store the game state
        outState.putBundle(ICICLE_KEY, mSnakeView.saveState());
    }

    @Override
    public void onBackPressed() {
        onQueryExit();
    }

    /**
     * Invoked when the user presses the BACK button, to ask for confirmation before
     * exiting the application.
     *
     * @return true if the key was handled
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event goes to the exit dialog; held-key repeats fall through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ask for confirmation of exiting the application.
     *
     */
    protected void onQueryExit()  {
        // Not cancelable, so the dialog closes only through Yes, which finishes the activity, or
        // No.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.bubble_icon);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.textExitQuery)
                .setCancelable(false)
                .setPositiveButton(R.string.textYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.textNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
       super.onCreateOptionsMenu(menu);

       MenuInflater mi = getMenuInflater();
       mi.inflate(R.menu.bubble_menu, menu);
 
       return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Returns true for every item, including ids not listed, so the menu always counts as
    	// handled.
    	super.onOptionsItemSelected(item);
    	
    	switch (item.getItemId()) {
    	case R.id.MENU_MORE:
    		onMoreApp();
    		break;
    	case R.id.MENU_ABOUT:
    		onAppAbout();
    		break;
    	case R.id.MENU_QUIT:
        	finish();
        	break;
    	}
    	return true;
    }

    protected void onMoreApp() {
    	final Intent intent = new Intent(Intent.ACTION_VIEW);
    	String strUri = "market://search?q=Sample Studio";
    	intent.setData(Uri.parse(strUri));
    	this.startActivity(intent);
    }

    protected void onAppAbout() {
    	// Stays empty if the package lookup fails, so the about text then ends with the version
    	// label and " : ".
    	String strVersionNumber = "";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            strVersionNumber = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    	String strAboutMsg = getResources().getString(R.string.textCopyright);
    	String strVersion = getResources().getString(R.string.version);
    	strVersion += " : " + strVersionNumber;

    	strAboutMsg += "\n\n";
    	strAboutMsg += strVersion;

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.bubble_icon);
        builder.setTitle(R.string.app_name);
        builder.setMessage(strAboutMsg)
               .setCancelable(false)
               .setPositiveButton(R.string.textClose, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Values are stored as strings: a stored "250" returns 250, while a missing key or an empty
     * string returns nDefValue. A stored string that is not a decimal integer makes the Integer
     * constructor throw NumberFormatException.
     */
    public int readPreference(int nKey, int nDefValue) {
    	SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
    	String pref_string = settings.getString(PREF_KEY[nKey], "");
    	Integer nValue;
    	if (!pref_string.equals("")) {
    		nValue = new Integer(pref_string);
    	} else {
    		nValue = new Integer(nDefValue);
    	}
    	return nValue.intValue();
    }

    public void writePreference(int nKey, int nValue) {
    	SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
    	// commit writes synchronously, so a readPreference right after sees the new value.
    	settings.edit().putString(PREF_KEY[nKey], Integer.valueOf(nValue).toString()).commit();
    }

    public int readHighScore() {
    	int nHighScore = 1000;
    	return nHighScore;
    }

    public void writeHighScore(int nHighScore) {
    }
}
