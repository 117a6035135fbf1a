package org.ralmevel.projects.bubbleconnect.implementation;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.common.SignInButton;
import com.google.example.games.basegameutils.BaseGameActivity;

import org.ralmevel.projects.bubbleconnect.R;
import org.ralmevel.projects.bubbleconnect.implementation.Constants.GameState;
import org.ralmevel.projects.bubbleconnect.logger.DataLogger;

/**
 * Android implementation of the game
 * 
 * 
 */
public abstract class AndroidGame extends BaseGameActivity implements View.OnClickListener {

    /**
     * Creates the Android's view, with it a framebuffer and attach it to the
     * given Android's SurfaceView.
     */
    protected RenderView m_RenderView;
    /** Reference of framebuffer graphics */
    protected Graphics m_Graphics;
    /** Reference of touch handler */
    protected TouchHandler m_TouchHandler;
    /** TAG to represent the class name in LogCat */
    public final String TAG = this.getClass().getName();
    /** Reference of the current state of the game */
    protected GameState m_GameState = GameState.LOADING;
    
    /**
     * Called when the activity is first created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Request the game service clients
        setRequestedClients(5);
        // Android requires window features to be requested before any content is set, so this must
        // stay ahead of setContentView in initLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initialize world scale information!
        Constants.setWorldScale(
                getResources().getDisplayMetrics().widthPixels / Constants.SCREEN_WIDTH_DEFAULT,
                getResources().getDisplayMetrics().heightPixels / Constants.SCREEN_HEIGHT_DEFAULT);

        // Create framebuffer as a bitmap
        Bitmap frameBuffer = Bitmap.createBitmap(getResources()
                .getDisplayMetrics().widthPixels, getResources()
                .getDisplayMetrics().heightPixels, Bitmap.Config.RGB_565);
        // With zero attempts no automatic sign-in happens. Signing in goes through the sign-in
        // button.
        getGameHelper().setMaxAutoSignInAttempts(0);
        // The RenderView, Graphics and TouchHandler all share the one framebuffer bitmap. The
        // TouchHandler needs the RenderView, so it is created after it.
        m_RenderView = new RenderView(this, frameBuffer);
        m_Graphics = new Graphics(frameBuffer);
        m_TouchHandler = new TouchHandler(m_RenderView);
        
        // The first getInstance call passes the activity. It must precede the no-argument
        // getInstance() below.
        ContentManager.getInstance(this);
        // Load the content of the game
        // Loading the content must be after the creation of the RenderView!
        ContentManager.getInstance().loadContent();
        
        // Initialize the layout ids, set onClick methods and also draw last
        // children
        initLayout();
        // Make the volume buttons control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Leave the initialization of the game and load content for the
        // implementation of each game
        initialize();
        // Both hooks run after content loading and after the layout exists, so implementations can
        // use the loaded content and the button ids.
        loadContent();
        
        // Post device data to DataLogger
        DataLogger logger = new DataLogger(this);
        // A fresh start passes through both onCreate and onResume, so device data is posted from
        // each.
        logger.postDeviceData();
    }
    
    /**
     * Initializes the layout needed for the leaderboard, achievements and
     * sign in buttons
     */
    private void initLayout() {
        // Create the root view that wil hold all the elements of the game
        FrameLayout root = new FrameLayout(this);
        
        // Create relativelayout that will hold buttons!
        RelativeLayout buttonLayout = new RelativeLayout(this);
        
        // Create the signIn button
        RelativeLayout.LayoutParams bSignInParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bSignInParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bSignInParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Margins and size of the sign in button
        bSignInParams.topMargin = (int) (2 * Constants.FIELDSIZE_DEFAULT * Constants.getWorldScaleY());
        bSignInParams.height = (int) (1 * Constants.FIELDSIZE_DEFAULT * Constants.getWorldScaleY());
        bSignInParams.width = (int) (2 * Constants.FIELDSIZE_DEFAULT * Constants.getWorldScaleX());
        
        SignInButton bSignIn = new SignInButton(this);
        bSignIn.setLayoutParams(bSignInParams);
        // The view ids come from R.string values. showUI and onClick implementations look the
        // buttons up by these same ids.
        bSignIn.setId(R.string.bSignInID);
        bSignIn.setOnClickListener(this);
        // Every button starts hidden. showUI decides their visibility.
        bSignIn.setVisibility(View.GONE);
        buttonLayout.addView(bSignIn);
        
        // Create leaderboards button
        RelativeLayout.LayoutParams bLeaderboardParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bLeaderboardParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bLeaderboardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Achievements sit at 120 and leaderboards at 240, both 80 high, leaving a gap of 40
        // reference units.
        bLeaderboardParams.topMargin = Constants.scaleGlobalY(240);
        bLeaderboardParams.height = Constants.scaleGlobalY(80);
        bLeaderboardParams.width = Constants.scaleGlobalX(80);
        bLeaderboardParams.rightMargin = Constants.scaleGlobalX(40);
        
        Button bLeaderboard = new Button(this);
        bLeaderboard.setBackgroundResource(R.drawable.games_leaderboards_white_shadow);

        // This listener swaps the pressed image. Every ACTION_UP counts as a click, wherever the
        // finger is released.
        bLeaderboard.setOnTouchListener(
                new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// If just pressed down change image
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setBackgroundResource(R.drawable.games_leaderboards_white_pressed);
						// If touched call performClick
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							v.performClick();
							v.setBackgroundResource(R.drawable.games_leaderboards_white_shadow);

						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							v.setBackgroundResource(R.drawable.games_leaderboards_white_shadow);
						}
						// Returning true consumes every event, so the button's own click detection
						// never fires. performClick is the only path to onClick.
						return true;
						}
				});
        
        bLeaderboard.setId(R.string.bLeaderboardID);
        bLeaderboard.setVisibility(View.GONE);
        bLeaderboard.setLayoutParams(bLeaderboardParams);
        bLeaderboard.setOnClickListener(this);
        buttonLayout.addView(bLeaderboard);
        
        // Create achievement button
        RelativeLayout.LayoutParams bAchievementsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bAchievementsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bAchievementsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bAchievementsParams.topMargin = Constants.scaleGlobalY(120);
        bAchievementsParams.height = Constants.scaleGlobalY(80);
        bAchievementsParams.width = Constants.scaleGlobalX(80);
        bAchievementsParams.rightMargin = Constants.scaleGlobalX(40);

        Button bAchievements = new Button(this);
        bAchievements.setBackgroundResource(R.drawable.games_achievements_white_shadow);
        
        bAchievements.setOnTouchListener(
                new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// If just pressed down change image
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setBackgroundResource(R.drawable.games_achievements_white_pressed);
						// If touched call performClick
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							v.performClick();
							v.setBackgroundResource(R.drawable.games_achievements_white_shadow);

						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							v.setBackgroundResource(R.drawable.games_achievements_white_shadow);
						}
						return true;
						}
				});
        
        bAchievements.setId(R.string.bAchievementsID);
        bAchievements.setVisibility(View.GONE);
        bAchievements.setLayoutParams(bAchievementsParams);
        bAchievements.setOnClickListener(this);
        buttonLayout.addView(bAchievements);
        
        // FrameLayout draws children in order added, so the buttons are drawn over the render
        // view.
        root.addView(m_RenderView);
        root.addView(buttonLayout);
        // Set the view of the current context to the created root
        setContentView(root);
    }

    /**
     * Called when activity is resumed
     */
    @Override
    public void onResume() {
        super.onResume();
        // The render view resumes only after the activity itself has resumed.
        m_RenderView.resume();
        // Post device data to DataLogger
        DataLogger logger = new DataLogger(this);
        logger.postDeviceData();
    }

    /**
     * Called when activity is paused
     */
    @Override
    public void onPause() {
        super.onPause();
        // The render view is paused after the activity's own pause.
        m_RenderView.pause();
    }

    /**
     * Gets framebuffer graphics
     * 
     * @return Framebuffer graphics
     */
    public Graphics getGraphics() {
        return m_Graphics;
    }
    
    /**
     * Shows the necessary buttons of the games' layout depending on the given
     * state
     */
    protected void showUI() {
        // Views may only be changed on the UI thread. m_GameState is read when the runnable runs,
        // not when showUI is called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                
                // In these states leaderboards and achievements are shown. When signed in, the
                // sign-in button keeps whatever visibility it had.
                if (m_GameState == GameState.MENU || m_GameState == GameState.PAUSED
                        || m_GameState == GameState.GAME_OVER) {
                    // XML ids should be defined by the use of R class
                    findViewById(R.string.bLeaderboardID).setVisibility(View.VISIBLE);
                    findViewById(R.string.bAchievementsID).setVisibility(View.VISIBLE);
                    // In case user is not signed in show the sign in button
                    if (!isSignedIn()) {
                        findViewById(R.string.bSignInID).setVisibility(View.VISIBLE);
                    }
                } else {
                    // In every other state all three buttons are hidden.
                    findViewById(R.string.bLeaderboardID).setVisibility(View.GONE);
                    findViewById(R.string.bAchievementsID).setVisibility(View.GONE);
                    findViewById(R.string.bSignInID).setVisibility(View.GONE);
                }
            }
        });
    }
    
    /**
     * Used to handle button clicks. To be implemented in the individual game 
     * activities.
     */
    @Override
    public abstract void onClick(View v);

    /**
     * Initialize the implemented game
     */
    protected abstract void initialize();

    /**
     * Load the content inside the implemented game
     */
    protected abstract void loadContent();
    
    /**
     * Updates the game when it is running the GameLoopThread.
     * @param pDelta (time since last update)
     */
    protected abstract void update(float pDelta);
    
    /**
     * Draw the graphics in screen when the game is running the GameLoopThread.
     * @param pDelta (time since last update)
     */
    protected abstract void draw(float pDelta);
    
    /**
     * Change the state of the game.
     * @param pNewGameState
     */
    protected abstract void ChangeGameStateTo(GameState pNewGameState);
}
