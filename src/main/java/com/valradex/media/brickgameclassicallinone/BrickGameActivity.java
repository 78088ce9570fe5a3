/*
 * Runs a handheld brick-game console on one screen: it builds the control buttons and score
 * displays, loads sound samples and music, and keeps the running screen or game in the static
 * currentGame. showScreen and startGame swap currentGame between the menu screens and the five
 * games. Nearly all state is static (scores, views, sound pool, preferences), so the static
 * helpers such as addScore, playSound, gameOver and refreshScores work without an activity
 * reference. onCreate must run first, because it sets the context, preferences, views and sound
 * pool those helpers read, and then calls resetGame to play the start tune and show the splash
 * screen. High scores are stored in default shared preferences under the current screen's state
 * name.
 */
package com.valradex.media.brickgameclassicallinone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.lang.reflect.Field;

public class BrickGameActivity extends MultitouchActivity
{
	/**
	 * The one active screen or game; it is null between teardown and creation in showScreen and
	 * startGame, and after the exit dialog's yes button.
	 */
	public static GameScreen currentGame;
	/**
	 * Set when the activity pauses, back is pressed, or reset is pressed while a game other than
	 * SPLASH, GAMEOVER or CHOOSE is current; cleared by resetGame and the rate button.
	 */
	static boolean exitRequested;
	private static RelativeLayout mainLayout;
	
	static ImageButton rotateButton;
	static ImageButton upButton;
	
	static ImageButton leftButton;
	static ImageButton rightButton;
	static ImageButton downButton;
	static ImageButton pauseButton;
	static ImageButton resetButton;
	static ImageButton soundButton;
	static boolean rightHeld;
	static boolean rotateHeld;
	/**
	 * Both players are released and recreated on every resetGame; the silence track then loops
	 * whatever the sound setting.
	 */
	static MediaPlayer startMusic;
	static MediaPlayer silenceMusic;
	static boolean downHeld;
	static boolean leftHeld;
	/**
	 * Set by the first load-complete callback from any sample, so playback can be enabled before
	 * all ten samples have loaded.
	 */
	static boolean soundsLoaded = false;
	
	static int screenHeight;
	static int screenWidth;
	/**
	 * In-memory copy of the current game's stored high score; saveHiScore updates it together with
	 * preferences.
	 */
	private static int hiScore;
	private static int score;

	static TextView scoreView;
	static TextView hiScoreView;
	static TextView speedView;
	static TextView levelView;
	
	static boolean upHeld;
	/**
	 * The "sound" boolean here (default true) gates the sound effects and the start tune; high
	 * scores are kept under each screen's state name.
	 */
	public static SharedPreferences prefs;
	static boolean interstitialPending;
	static InterstitialAd interstitialAd;
	private AdView bannerAd=null;
	/**
	 * Slot 0 is unused; slots 1 to 10 hold the sample ids that onCreate loads, so a playSound id
	 * is the slot number.
	 */
	private static int[] soundIds;
	private static SoundPool soundPool;
	/**
	 * When true, onCreate never assigns bannerAd, which is why every later banner call checks for
	 * null.
	 */
	static boolean adsDisabled = false;
	static Context appContext; 
	/**
	 * Set in onCreate so the static gameOver can reach runOnUiThread.
	 */
	static BrickGameActivity instance;
	static Handler handler;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	}
	
	/**
	 * Adds to the running score and saves a new high score as soon as it is passed. With hiScore
	 * 500 and score 480, addScore(30) gives 510, which is saved under currentGame's state name.
	 * The displays only change on refreshScores.
	 */
	public static void addScore(int sc)
	{
		score=score+sc;
		
		if(score>hiScore)
			saveHiScore(score);
	}
	
	/**
	 * Volume is the music stream's current level as a fraction of its maximum, so 6 of 15 plays at
	 * 0.4 on both channels. Nothing plays until a sample has loaded, or while the sound preference
	 * is off.
	 */
	public static void playSound(int id,boolean force)
	{
		AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = actualVolume / maxVolume;
		if (soundsLoaded && prefs.getBoolean("sound",true))
			soundPool.play(soundIds[id], volume, volume, 1, 0, 1f);	
	}

	public static void showScreen(String screenName)
	{
		DisplayHelper.clearNextGrid();
		// Nulled first, as in startGame, so the new screen's timer waits until it is current.
		currentGame=null;
		
		// A name that matches none of the three leaves currentGame null.
		if(screenName=="CHOOSE")
			currentGame=new GameChooser();
		else if(screenName=="SPLASH")
			currentGame=new SplashScreen(10, 20);
		else if(screenName=="GAMEOVER")
			currentGame=new GameOverScreen(10, 20);
	}
	

	public void onClick(View v) 
	{
	
	}
	
	/**
	 * Stops and drops the old game, pauses the start tune if it is playing, then builds the chosen
	 * game on a 10 by 20 grid; an unknown name leaves currentGame null.
	 */
	public static void startGame(String game,int startLevel,int startSpeed)
	{
		DisplayHelper.clearNextGrid();
		
		if(currentGame!=null)
		{
			currentGame.stop();
			currentGame=null;
		}
		
		if(startMusic!=null)
		{
			if(startMusic.isPlaying())
				startMusic.pause();
		}
		
		if(game=="TETRIS")
			currentGame = new TetrisGame(10, 20, startLevel,startSpeed);
		else if(game=="RACING")
			currentGame = new RacingScreen(10, 20,startLevel,startSpeed);
		else if(game=="SNAKE")
			currentGame = new SnakeScreen(10, 20,startLevel,startSpeed);
		else if(game=="ARKANOID")
			currentGame = new ArkanoidGame(10, 20,startLevel,startSpeed);
		else if(game=="FROGGER")
			currentGame = new FroggerGame(10, 20,startLevel,startSpeed);
	}
	
	public static void setExitRequested(boolean requested)
	{
		if(requested)
			exitRequested=true;
		else
			exitRequested=false;
	}
	
	/**
	 * Resets and stops the game, queues the interstitial check on the UI thread, zeroes the score
	 * and shows the GAMEOVER screen; the queued check may run after the screen has been swapped.
	 */
	public static void gameOver()
	{
		if(currentGame!=null)
		{
			currentGame.reset();
			currentGame.stop();
		}
		
		instance.runOnUiThread(new Runnable()
		{

			@Override
			public void run() 
			{
				if(interstitialAd.a())
					interstitialAd.b();
			}
			
		});
		score=0;
		showScreen("GAMEOVER");
	}
	
	/**
	 * Replaces the score instead of adding to it; setScore(0) saves nothing unless the high score
	 * is below zero.
	 */
	public static void setScore(int sc)
	{
		score= sc;
		
		if(score>hiScore)
		saveHiScore(score);
	}

	/**
	 * saveHiScore writes under currentGame.getStateName(), so the same name has to be passed here
	 * to read it back; a missing key gives 0.
	 */
	public static void loadHiScore(String name)
	{
		hiScore=prefs.getInt(name, 0);
	}
	
	public static void toggleExitRequested()
	{
		if(exitRequested)
			exitRequested=false;
		else
			exitRequested=true;
	}
	
   /**
    * Needs currentGame to be non-null for the key; commit writes to storage before returning.
    */
   public static void saveHiScore(int newHiScore)
    {
		SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt(BrickGameActivity.currentGame.getStateName(), newHiScore); 
    	editor.commit();
    	hiScore=newHiScore;
    }
	
	/**
	 * Pads both scores to six digits using digitCount: 42 has 2 digits, gets "0000" in front and
	 * shows as 000042. A count of 0, which covers 0 and negative values, falls to the default and
	 * shows 000000.
	 */
	static void refreshScores()
	{
		switch (digitCount(score)) 
		{
			case 6: scoreView.setText(""+score);
					break;
			case 5: scoreView.setText("0"+score);
					break;
			case 4: scoreView.setText("00"+score);
					break;
			case 3: scoreView.setText("000"+score);
					break;
			case 2: scoreView.setText("0000"+score);
					break;
			case 1: scoreView.setText("00000"+score);
					break;
			// Seven means one million or more, which is shown as a fixed 999900.
			case 7: scoreView.setText("999900");
					break;
			default: scoreView.setText("000000");
		}
		
		switch (digitCount(hiScore)) 
		{
			case 6: hiScoreView.setText(""+hiScore);
					break;
			case 5: hiScoreView.setText("0"+hiScore);
					break;
			case 4: hiScoreView.setText("00"+hiScore);
					break;
			case 3: hiScoreView.setText("000"+hiScore);
					break;
			case 2: hiScoreView.setText("0000"+hiScore);
					break;
			case 1: hiScoreView.setText("00000"+hiScore);
					break;
			case 7: hiScoreView.setText("999900");
					break;
			default: hiScoreView.setText("000000");
		}
		
		// Level and speed come from the game's own fields, so they are left unchanged while no
		// game exists.
		if(BrickGameActivity.currentGame!=null)
		{
			levelView.setText(""+BrickGameActivity.currentGame.level);
			speedView.setText(""+BrickGameActivity.currentGame.speed);
		}
	}
	
	/**
	 * Changes only the text; a later refreshScores overwrites it with currentGame.level.
	 */
	public static void setLevel(int level)
	{
		levelView.setText(""+level);
	}
	
	/**
	 * Replaces both music players, plays the start tune once if sound is on, loops the silence
	 * track, zeroes the counters and shows the splash screen.
	 */
	private void resetGame() 
	{
		if(startMusic!=null)
			startMusic.release();
		
		if(silenceMusic!=null)
			silenceMusic.release();
		
		startMusic = MediaPlayer.create(BrickGameActivity.this, R.raw.start);
		try 
		{
			startMusic.prepare();
			startMusic.setLooping(false);
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		if(prefs.getBoolean("sound",true))
			startMusic.start();

		silenceMusic = MediaPlayer.create(BrickGameActivity.this, R.raw.silence);
		try 
		{
			silenceMusic.prepare();
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		silenceMusic.setLooping(true);
		silenceMusic.start();

		BrickGameActivity.setExitRequested(false);
		BrickGameActivity.score = 0;
		BrickGameActivity.setScore(0);
		BrickGameActivity.setLevel(0);
		BrickGameActivity.setSpeed(0);
		DisplayHelper.clearNextGrid();
		
		if(currentGame!=null)
		{
			// The shared start level goes back to 3 before the old game is reset and stopped.
			GameScreen.startLevel=3;
			currentGame.reset();
			currentGame.stop();
		}
		
		showScreen("SPLASH");
		
		// currentGame is now the splash screen, so level and speed are read from it.
		refreshScores();
	}
	
	public static void setSpeed(int speed)
	{
		speedView.setText(""+speed);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) 
	{
		appContext=getBaseContext();
		instance=this;

		// Window features have to be requested before the content view is set, so this runs before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		prefs=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		 // On API 16 and later, with no hardware menu key, the FLAG_NEEDS_MENU_KEY field is looked
		 // up by name at runtime and added to the window; if the field does not exist, this step
		 // is skipped without a message.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
			{
	            if (!ViewConfiguration.get(this).hasPermanentMenuKey()) 
	            {
	                try 
	                {   
	                    Field flag = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");

	                    getWindow().addFlags(flag.getInt(null));
	                } 
	                catch (NoSuchFieldException e) 
	                {        
	                } 
	                catch (IllegalAccessException e) 
	                {  
	                    Log.w("Optionmenus", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
	                }
	            }
	        }
		 
		 
		mainLayout = (RelativeLayout) findViewById(R.id.relative);
		if(!adsDisabled)
		{
			bannerAd=(AdView) findViewById(R.id.adView);
			bannerAd.loadAd(new AdRequest.Builder().build());
			bannerAd.setVisibility(View.VISIBLE);
		}
		
		// hiScore stays 0 until loadHiScore reads a stored value.
		hiScore=0;
		score=0;
		
		// At most two samples can sound at the same time.
		soundPool= new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new LoadCompleteListener());
		// Eleven slots, so each sample's index equals the id passed to playSound.
		soundIds=new int[11];
		
		//SOUNDS
		soundIds[1]=soundPool.load(this, R.raw.change, 1);
		soundIds[2]=soundPool.load(this, R.raw.change2, 1);
		soundIds[3]=soundPool.load(this, R.raw.pause, 1);
		soundIds[4]=soundPool.load(this, R.raw.sndon, 1);
		soundIds[5]=soundPool.load(this, R.raw.sndoff, 1);
		soundIds[6]=soundPool.load(this, R.raw.bigboom, 1);
		soundIds[7]=soundPool.load(this, R.raw.delete, 1);
		soundIds[8]=soundPool.load(this, R.raw.add, 1);
		soundIds[9]=soundPool.load(this, R.raw.wall, 1);
		soundIds[10]=soundPool.load(this, R.raw.next, 1);
		
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth= display.getWidth();
		screenHeight= display.getHeight();
		
		BrickGameActivity.exitRequested=false;

		scoreView=(TextView) findViewById(R.id.scores);
		Typeface myTypeface =  Typeface.createFromAsset(getAssets(), "fonts/4fun.ttf");
		scoreView.setTypeface(myTypeface);

		hiScoreView=(TextView) findViewById(R.id.hiscore);
		hiScoreView.setTypeface(myTypeface);
		
		speedView=(TextView) findViewById(R.id.speed);
		speedView.setTypeface(myTypeface);
		
		levelView=(TextView) findViewById(R.id.level);
		levelView.setTypeface(myTypeface);
		
		// The direction and rotate buttons report to this activity as their touch listener, while
		// pause, sound and reset each have their own listener.
		leftButton=(ImageButton) findViewById(R.id.leftButton);
		leftButton.setOnTouchListener(this);
		
		upButton=(ImageButton) findViewById(R.id.upButton);
		upButton.setOnTouchListener(this);
		
		rightButton=(ImageButton) findViewById(R.id.rightButton);
		rightButton.setOnTouchListener(this);
		
		downButton=(ImageButton) findViewById(R.id.downButton);
		downButton.setOnTouchListener(this);
		
		rotateButton=(ImageButton) findViewById(R.id.rotateButton);
		rotateButton.setOnTouchListener(this);
		
		pauseButton=(ImageButton) findViewById(R.id.pauseButton);
		pauseButton.setOnTouchListener(new PauseTouchListener());
		
		soundButton=(ImageButton) findViewById(R.id.soundButton);
		soundButton.setOnTouchListener(new SoundTouchListener());
		
		resetButton=(ImageButton) findViewById(R.id.resetButton);
		resetButton.setOnTouchListener(new ResetTouchListener());
		
		// resetGame has to follow the view and preference setup, since it writes the score, level
		// and speed views and reads the sound setting.
		handler = new Handler();
		resetGame();
		
		interstitialAd = new InterstitialAd(this); 
		interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id)); 
		requestAd(); 
		// A new interstitial is requested each time the listener's a() callback runs.
		interstitialAd.setAdListener(new AdListener() { @Override public void a() { requestAd();}});
	}

	
	/**
	 * On press, shows the pressed image, passes the press to the current game and plays sample 3.
	 * On release, restores the image. Any other action returns false, so it is not consumed.
	 * currentGame must be non-null here.
	 */
	class PauseTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			boolean ret=true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
			    pauseButton.setImageResource(R.drawable.pausebutton_up);
			    BrickGameActivity.currentGame.onStartPressed();
			    BrickGameActivity.playSound(3, true);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) 
			{
			    pauseButton.setImageResource(R.drawable.pausebutton);
			} 
			else
				ret=false;	
			
			return ret;
		}
	}
	
	class ResetTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			boolean ret=true;
			// The pressed image is set for every event, before the action is checked.
			resetButton.setImageResource(R.drawable.resetbutton_up);
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Only an interruption during play counts as an exit request; the menu, splash and
				// game-over screens do not.
				if(BrickGameActivity.currentGame!=null)
				{
					if(BrickGameActivity.currentGame.getStateName()!="SPLASH" && BrickGameActivity.currentGame.getStateName()!="GAMEOVER" && BrickGameActivity.currentGame.getStateName()!="CHOOSE")
						BrickGameActivity.setExitRequested(true);
				}
				
				BrickGameActivity.setScore(0);
				BrickGameActivity.setLevel(0);
				
				if(BrickGameActivity.currentGame!=null)
				{
					GameScreen.startLevel=3;
					BrickGameActivity.currentGame.stop();
					BrickGameActivity.currentGame.reset();
					// currentGame is nulled here, so resetGame skips its own reset-and-stop block.
					BrickGameActivity.currentGame=null;
				}
				
				resetGame();
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) 
				resetButton.setImageResource(R.drawable.resetbutton);
			else
				ret=false;	
			
			return ret;
		}
	}
	
	/**
	 * Toggles the "sound" preference. When turning sound off, sample 5 plays before the flag is
	 * written, because playSound would stay silent afterwards. When turning sound on, the flag is
	 * written first so that sample 4 can play.
	 */
	class SoundTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			boolean ret=true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				soundButton.setImageResource(R.drawable.soundbutton_up);
				if(prefs.getBoolean("sound",true))
				{
				    playSound(5, true);
				    
				    SharedPreferences.Editor editor = prefs.edit();
			    	editor.putBoolean("sound", false); 
			    	editor.commit();
			    	
			    	if(startMusic!=null)
						if(startMusic.isPlaying())
							startMusic.pause();
				}
				else
				{
					SharedPreferences.Editor editor = prefs.edit();
			    	editor.putBoolean("sound", true); 
			    	editor.commit();
					playSound(4, true);
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
				soundButton.setImageResource(R.drawable.soundbutton);
			else
				ret=false;	
			
			return ret;
		}		
	}
	
	
	
	//UTILITY
	private static int digitCount(int x) 
	{
		// A number of a million or more is below none of 10^0..10^6 and counts as 7 digits.
		int digit=7;
		// Returns the smallest i with x below 10 to the power i: 999 is not below 1, 10 or 100 but
		// is below 1000, giving 3; 0 and negative values give 0.
		for(int i=0;i<7;i++)
			if(x<Math.pow(10,i))
			{
				digit=i;		
				break;
			}
		
		return digit;
	}

	/**
	 * Only id 1 builds a dialog. Yes stops the game, stops and releases both players and finishes
	 * the activity. Rate opens the store listing, falling back to a web page if no app handles the
	 * market link, then clears the exit request and closes the dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		switch (id) 
		{
		case 1:
			       AlertDialog.Builder builder = new AlertDialog.Builder(this);
			       builder.setMessage(R.string.exit_q)
			              .setTitle(R.string.app_name)
			              .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() 
			              {
			                   public void onClick(DialogInterface dialog, int id) 
			           		   {
			                	   	if(BrickGameActivity.currentGame!=null)
									{
										BrickGameActivity.currentGame.stop();
										BrickGameActivity.currentGame=null;
									}
			                	   	
									if(startMusic!=null)
									{
										startMusic.stop();
										startMusic.release();
									}
									
									if(silenceMusic!=null)
									{
										silenceMusic.stop();
										silenceMusic.release();
									}
									
									BrickGameActivity.this.finish();
			                	   	
			                   }
			              })
			              .setNegativeButton(R.string.rate, new DialogInterface.OnClickListener() 
			              {
			                   public void onClick(DialogInterface dialog, int id) 
			                   {
			                	   final Uri uri = Uri.parse("market://details?id=com.example.brickgame");
			                	   final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
			                	   
			                	   	try {
			                	   	    BrickGameActivity.this.startActivity(rateAppIntent);
			                	   	} catch (ActivityNotFoundException e) 
			                	   	{
			                	   	    BrickGameActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
			                	   	            Uri.parse("http://play.google.com/store/apps/details?id=com.example.brickgame")));
			                	   	}
			                	   
			           			   BrickGameActivity.setExitRequested(false);
			                       dialog.cancel();
			                   }
			              })
			              .setCancelable(true);
			       return builder.create();
			    
		default:
		     return null;
		   }
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// A single item, so any selection in onOptionsItemSelected opens Settings.
		menu.add(R.string.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		startActivity(new Intent(this, Settings.class));
		return true;
	}

	/**
	 * Marks an exit request only during play, then always shows the exit dialog.
	 */
	@Override
	public void onBackPressed() 
	{
		if(currentGame!=null)
		{
			if(currentGame.getStateName()!="SPLASH" && currentGame.getStateName()!="GAMEOVER" && currentGame.getStateName()!="CHOOSE")
				BrickGameActivity.setExitRequested(true);
		}
		
		showDialog(1);
	}
	
	@Override
	public void onDestroy ()
	{
		if(bannerAd!=null)
			bannerAd.c();
		
		// The sound pool is released before the base class tears the activity down.
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public void onPause() 
	{
		if(currentGame!=null)
		{
			if(currentGame.getStateName()!="SPLASH" && currentGame.getStateName()!="GAMEOVER" && currentGame.getStateName()!="CHOOSE")
				BrickGameActivity.setExitRequested(true);
		}
			
		if(bannerAd!=null)
			bannerAd.b();
		
		// Any exception from pausing the start tune is swallowed, so onPause still reaches
		// super.onPause.
		try
		{
			if(startMusic!=null)
			{
				if(startMusic.isPlaying())
					startMusic.pause();
			}
		}
		catch(Exception e)
		{
			
		}
		
		super.onPause();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		if(bannerAd!=null)
		bannerAd.a();
	}
	
	class LoadCompleteListener implements android.media.SoundPool.OnLoadCompleteListener
	{
		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId,int status) 
		{
			// Any single completed sample sets the flag; later callbacks just set it again.
			soundsLoaded=true;
		}		
	}
	
	/**
	 * Builds a new request each time; it is called once in onCreate and again from the ad
	 * listener.
	 */
	void requestAd()
	{
		AdRequest request = new AdRequest.Builder().build();
		interstitialAd.loadAd(request);
	}
}
