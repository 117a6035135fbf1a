/*
 * Runs a touch-driven connect game as a state machine over LOADING, MENU, RUNNING, PAUSED and
 * GAME_OVER. Each frame, update reads the touch paths once and acts on the current state, and draw
 * paints the background and particles, then one screen for that state. State changes made here go
 * through ChangeGameStateTo, which pauses or resumes the time bar, level and stopwatch, resets the
 * counters on a fresh start, and at game over passes the totals to ScoreLogger. Button clicks
 * outside the game loop open Games API screens or offer sign-in.
 */
package org.ralmevel.projects.bubbleconnect.implementation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.games.Games;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ralmevel.projects.bubbleconnect.R;
import org.ralmevel.projects.bubbleconnect.datatypes.Sprite;
import org.ralmevel.projects.bubbleconnect.datatypes.SpriteAnimation;
import org.ralmevel.projects.bubbleconnect.datatypes.SpriteFont;
import org.ralmevel.projects.bubbleconnect.datatypes.TouchLocation;
import org.ralmevel.projects.bubbleconnect.datatypes.TouchPath;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.gameelements.BracketButton;
import org.ralmevel.projects.bubbleconnect.gameelements.CountDown;
import org.ralmevel.projects.bubbleconnect.gameelements.Formation;
import org.ralmevel.projects.bubbleconnect.gameelements.Grid;
import org.ralmevel.projects.bubbleconnect.gameelements.Level;
import org.ralmevel.projects.bubbleconnect.gameelements.Stopwatch;
import org.ralmevel.projects.bubbleconnect.gameelements.TimeBar;
import org.ralmevel.projects.bubbleconnect.implementation.Constants.GameState;
import org.ralmevel.projects.bubbleconnect.logger.DataLogger;
import org.ralmevel.projects.bubbleconnect.logger.ScoreLogger;

public class BubbleConnect extends AndroidGame {
	
	/**
	 * Null until the first fresh start builds Level 1, so the pause and game-over screens depend
	 * on a game having been started.
	 */
	private Level m_ActiveLevel;
	private Sprite m_Background;
	/**
	 * Display centre in pixels, used as the position for both the background and the overlay
	 * sprites.
	 */
	private Vector2 m_Background_CenterPoint;
	private Sprite m_ScreenOverlay;
	private Sprite m_LabelTouchPoint;
	private SpriteAnimation m_LabelLoading;
	private Sprite m_LabelGameOver;
	private Sprite m_LabelHelpText;
	private SpriteAnimation m_LabelHurry;
	private BracketButton m_ButtonRestart;
	private BracketButton m_ButtonPause;
	private BracketButton m_ButtonResume;
	private BracketButton m_ButtonExit;
	private BracketButton m_ButtonStart;
	private BracketButton m_ButtonHelp;
	private SpriteFont m_FontHighScore;
	private SpriteFont m_FontStatusBar;
	/**
	 * Static so getTimeLeftCountDown can return it without an instance; it stays null until
	 * loadContent runs.
	 */
	private static TimeBar m_TimeBar;
	private CountDown m_LoadingScreenTimer;
	
	/**
	 * Set when under 25% of the start time is left and cleared only above 33%, so between those
	 * two values it keeps its last setting.
	 */
	private boolean m_HurryUpMode;

	// sound on game over
	private boolean m_GameOverSoundIsPlayed = false;
	
	// additional data
	private int m_ConnectedFormationCount = 0;
	/**
	 * Totals over the levels of the current game; a fresh start sets them back to zero.
	 */
	private int m_ConnectedPointCount = 0;
	/**
	 * Kept across games as the largest per-game formation total.
	 */
	private int m_HighestFinishedFormationCount = 0;
	
	// Score
	private int m_Score = 0;
	/**
	 * Sum of the scores of finished levels; m_Score adds the active level's score to it.
	 */
	private int m_ScoreLastLevels = 0;
	
	// The help text is displayed or not
	private boolean m_ShowHelpInstructions;
	
	// New High Score ?
	private boolean m_HighScoreImproved = false;
	
	// time
	Stopwatch m_Stopwatch = new Stopwatch();
		
	// Singleton instance
	private static BubbleConnect m_Instance = null;

	// Usual Game Methods
	@Override
	protected void initialize() {
		m_Instance = this;
		// Offset that centres a scaled 800x320 world in the screen, e.g. width 1280 with scale 1.2
		// gives (1280 - 960) / 2 = 160.
		Vector2 offs = new Vector2((m_Graphics.getWidth()-(800d*Constants.getWorldScaleX()))/2d,
				(m_Graphics.getHeight()-(320d*Constants.getWorldScaleY()))/2d);
		// Cell sizes are scaled per axis and truncated by the int cast.
		Grid.initInstance(
				Constants.GRID_COLUMNS_DEFAULT, 
				Constants.GRID_ROWS_DEFAULT, 
				(int)(Constants.getWorldScaleX()*Constants.FIELDSIZE_DEFAULT), 
				(int)(Constants.getWorldScaleY()*Constants.FIELDSIZE_DEFAULT), 
				offs);
		m_Background_CenterPoint = new Vector2(
				getResources().getDisplayMetrics().widthPixels / 2, 
				getResources().getDisplayMetrics().heightPixels / 2);
		m_Background = ContentManager.getInstance().getSprite("background");
		m_ScreenOverlay = ContentManager.getInstance().getSprite("overlay");
		m_LoadingScreenTimer = new CountDown(Constants.LOADING_SCREEN_MINIMUM_TIME);
		// init logger
		new ScoreLogger(this, getApiClient(), isSignedIn());
	}

	@Override
	public void onSignInSucceeded() {
		// Hides the sign-in button, then hands the now signed-in client to the logger before
		// submitting scores.
		findViewById(R.string.bSignInID).setVisibility(View.GONE);
		ScoreLogger.getInstance().setData(getApiClient(), isSignedIn());
		ScoreLogger.getInstance().submitScores();
	}

	@Override
	public void onSignInFailed() {
	}
	
	@Override
	protected void loadContent() {
		// LOADING needs no preparation in ChangeGameStateTo, so this only sets the state and
		// refreshes the UI.
		ChangeGameStateTo(GameState.LOADING);
		m_LabelLoading = ContentManager.getInstance().getAnimation("loadingLabel");
		m_LabelGameOver = ContentManager.getInstance().getSprite("gameOverLabel");
		m_LabelTouchPoint = ContentManager.getInstance().getSprite("touchEffect");
		m_LabelHurry = ContentManager.getInstance().getAnimation("hurryLabel");
		m_FontStatusBar = ContentManager.getInstance().getSpriteFont("statusBar");
		m_FontHighScore = ContentManager.getInstance().getSpriteFont("highscore");
		m_LabelHelpText = ContentManager.getInstance().getSprite("helpText");
		m_TimeBar = new TimeBar(
				Constants.getScaled(Constants.TIME_BAR_POSITION),
				(int)(Constants.TIME_BAR_LENGTH*Constants.getWorldScaleX()), 
				Constants.GAMETIME_LEFT_DEFAULT);
		// Held paused through loading and menu; the fresh-start branch of ChangeGameStateTo
		// resumes it.
		m_TimeBar.pause();
		// Start and Resume share position one, and Restart, Help and Exit share position two; each
		// appears only in its own state's screen.
		m_ButtonStart = new BracketButton(
				this, 
				Constants.getScaled(Constants.BUTTON_POSITION_ONE), 
				ContentManager.getInstance().getSprite("buttonLabelStart")
				);
		m_ButtonResume = new BracketButton(
				this, 
				Constants.getScaled(Constants.BUTTON_POSITION_ONE), 
				ContentManager.getInstance().getSprite("buttonLabelResume")
				);
		m_ButtonRestart = new BracketButton(
				this, 
				Constants.getScaled(Constants.BUTTON_POSITION_TWO), 
				ContentManager.getInstance().getSprite("buttonLabelRestart"));
		m_ButtonPause = new BracketButton(
				this, 
				Constants.getScaled(Constants.BUTTON_POSITION_PAUSE), 
				ContentManager.getInstance().getSprite("buttonLabelPause"),
				false
				);
		m_ButtonHelp = new BracketButton(
				this, 
				Constants.getScaled(Constants.BUTTON_POSITION_TWO), 
				ContentManager.getInstance().getSprite("buttonLabelHelp")
				);
		m_ButtonExit = new BracketButton(
				this,
				Constants.getScaled(Constants.BUTTON_POSITION_TWO),
				ContentManager.getInstance().getSprite("buttonLabelMenu")
				);
		
	}

	
	@Override
	protected void update(float pElapsedTime) {
		// Read once per frame and shared by every button test in the current state.
		SparseArray<TouchPath> touch = m_TouchHandler.getTouchLocations();
		switch (m_GameState) {
		case LOADING:
			m_LabelLoading.draw(pElapsedTime);
			if(m_LoadingScreenTimer.isExpired())
				ChangeGameStateTo(GameState.MENU);
			break;
		case MENU:
			if(m_ButtonStart.isTouched(touch)) {
				ChangeGameStateTo(GameState.RUNNING);
			}
			// Help is tested only while its text is hidden, and nothing in this class hides the
			// text again.
			if(!m_ShowHelpInstructions) if(m_ButtonHelp.isTouched(touch)) {
				m_ShowHelpInstructions = true;
			}
			break;
		case RUNNING:
			m_ActiveLevel.update(pElapsedTime, touch);
			// Example with a start value of 60: 14 left (0.23) turns hurry mode on, and 18 left
			// (0.30) leaves it unchanged.
			if(m_TimeBar.getTimeLeft()/m_TimeBar.getStartValue() < 0.25f) m_HurryUpMode = true;
			else if(m_TimeBar.getTimeLeft()/m_TimeBar.getStartValue() > 0.33f) m_HurryUpMode = false;
			m_LabelHurry.draw(pElapsedTime);
			m_Score = m_ScoreLastLevels + m_ActiveLevel.getScore();
			
			// Buttons
			if(m_ButtonPause.isTouched(touch)) {
				ChangeGameStateTo(GameState.PAUSED);
			}
			
			
			// The rest of this case still runs in the same frame after switching to GAME_OVER.
			if(m_TimeBar.isExpired()){
				ChangeGameStateTo(GameState.GAME_OVER);
			}
			
			// Example of the 2% cut per finished level: a start value of 60 becomes 58.8, then
			// 57.624.
			if(m_ActiveLevel.isFinished()){
				updateDataLevelOver();
				m_ActiveLevel = m_ActiveLevel.getNextLevel();
				m_TimeBar.setStartValue(m_TimeBar.getStartValue()*0.98f);
				m_TimeBar.restart();
			}
			ParticleManager.updateAll(pElapsedTime);
			TextEffectManager.updateAll(pElapsedTime);
			break;
		case PAUSED:
			if(m_ButtonResume.isTouched(touch)) {
				ChangeGameStateTo(GameState.RUNNING);
			}
			// Exiting records the game's totals just as a game over would, then resets the time
			// bar for the next start.
			if(m_ButtonExit.isTouched(touch)) {
				ChangeGameStateTo(GameState.MENU);
				updateDataGameOver();
				m_TimeBar.pause();
				m_TimeBar.reset();
			}
			break;
		case GAME_OVER:
			// The flag limits the sound and the server send to once per game; a fresh start clears
			// it.
			if(!m_GameOverSoundIsPlayed) {
				m_GameOverSoundIsPlayed = true;
				ContentManager.getInstance().getSound("gameOver").play();
				DataLogger.getInstance().sendToServer();
			}
			// The previous state is GAME_OVER, not PAUSED, so ChangeGameStateTo takes the
			// fresh-start branch.
			if(m_ButtonRestart.isTouched(touch)) {
				ChangeGameStateTo(GameState.RUNNING);
			}
			break;
		}
		
		// Runs in every state, after the state-specific work.
		CountDownManager.getInstance().updateAll(pElapsedTime);
	}

	@Override
	protected void draw(float pElapsedTime) {
		// Paints black, then the background, then particles, so each state's screen lies on top of
		// them.
		m_Graphics.drawBlack();
		m_Graphics.draw(m_Background, m_Background_CenterPoint);
		ParticleManager.drawAll(m_Graphics);
		if(m_GameState == GameState.GAME_OVER) drawGameOverScreen();
		else if(m_GameState == GameState.LOADING) drawLoading();
		else if(m_GameState == GameState.MENU) drawMenuHome();
		else if(m_GameState == GameState.PAUSED) drawMenuPause();
		else if(m_GameState == GameState.RUNNING) drawRunning();
	}
	
	// Usual Game Methods END
	
	// Helper Methods	
	private void drawRunning() {
		// Marks the newest location of each active path; each path's list must hold at least one
		// location.
		SparseArray<TouchPath> pathList = m_TouchHandler.getTouchLocations();
		
		for(int i = 0; i < pathList.size(); ++i) {			
			CopyOnWriteArrayList<TouchLocation> list = pathList.valueAt(i).getTouchList();
			TouchLocation t = list.get(list.size()-1);
			
			m_Graphics.draw(m_LabelTouchPoint, t.getPosition(), 0d, 0.5d, 0.5d, Color.WHITE, 0.75d);
		}
		m_ActiveLevel.draw(m_Graphics);
		drawStatusBar();
		TextEffectManager.drawAll(m_Graphics);
	}

	private void drawLoading() {
		m_Graphics.draw(m_ScreenOverlay, m_Background_CenterPoint);
		m_LabelLoading.draw(m_Graphics, 
				new Vector2(m_Graphics.getWidth()/2d, m_Graphics.getHeight()/2d));
	}
	
	/**
	 * The level is drawn before the overlay so it shows dimmed behind the pause buttons.
	 */
	private void drawMenuPause() {
		TextEffectManager.drawAll(m_Graphics);
		m_ActiveLevel.draw(m_Graphics);
		m_Graphics.draw(m_ScreenOverlay, m_Background_CenterPoint);
		drawStatusBar();
		m_ButtonResume.draw(m_Graphics);
		m_ButtonExit.draw(m_Graphics);
	}
	
	private void drawMenuHome() {
		m_Graphics.draw(m_ScreenOverlay, m_Background_CenterPoint);
		m_TimeBar.draw(m_Graphics);
		m_ButtonStart.draw(m_Graphics);
		if(!m_ShowHelpInstructions) m_ButtonHelp.draw(m_Graphics);
		else m_Graphics.draw(m_LabelHelpText, Constants.getScaled(Constants.LABEL_POSITION_HELP));
	}
	
	/**
	 * Shared by the running and pause screens.
	 */
	private void drawStatusBar() {
		// Bottom Drawing
		m_TimeBar.draw(m_Graphics);
		
		m_ButtonPause.draw(m_Graphics);
		
		m_Graphics.drawText(getString(R.string.score) + String.valueOf(m_Score), 
				Constants.getScaled(Constants.LABEL_POSITION_SCORE), 
				m_FontStatusBar,
				Color.WHITE
				);
		
		m_Graphics.drawText(getString(R.string.level) + String.valueOf(m_ActiveLevel.getLevelNumber()), 
				Constants.getScaled(Constants.LABEL_POSITION_LEVEL), 
				m_FontStatusBar,
				Color.WHITE);
		
		if(m_HurryUpMode) {
			// The hurry label is placed at the time bar's own position.
			m_LabelHurry.draw(m_Graphics, Constants.getScaled(Constants.TIME_BAR_POSITION));
		}
	}

	private void drawGameOverScreen() {
		m_Graphics.draw(m_ScreenOverlay, m_Background_CenterPoint);
		
		// m_HighScoreImproved was computed before this game's score reached the logger, so it
		// compares against the previous high score.
		if(m_HighScoreImproved){
			m_Graphics.drawText(getString(R.string.HIGHSCORE_IMPROVED) + String.valueOf(ScoreLogger.getInstance().getHighScore()), 
					Constants.getScaled(Constants.LABEL_POSITION_HIGHSCORE), 
					m_FontHighScore,
					Color.GREEN
					);
		}else {
			m_Graphics.drawText(getString(R.string.HIGHSCORE_DEFAULT) + 
					String.valueOf(ScoreLogger.getInstance().getHighScore()), 
					Constants.getScaled(Constants.LABEL_POSITION_HIGHSCORE), 
					m_FontHighScore,
					Color.WHITE
					);
		}
		m_Graphics.drawText(getString(R.string.score) + String.valueOf(m_Score), 
				Constants.getScaled(Constants.LABEL_POSITION_SCORE), 
				m_FontStatusBar,
				Color.WHITE
				);
		m_Graphics.drawText(getString(R.string.level) + String.valueOf(m_ActiveLevel.getLevelNumber()), 
				Constants.getScaled(Constants.LABEL_POSITION_LEVEL), 
				m_FontStatusBar,
				Color.WHITE);
		m_ButtonRestart.draw(m_Graphics);
		m_Graphics.draw(m_LabelGameOver, Constants.getScaled(Constants.LABEL_POSITION_GAME_OVER));
		
	}
	// Helper Methods END
	
	// Overide Methods
	@Override
	public void onPause() {
		super.onPause();
		// Only a running game is paused; every other state is left as it is.
		if(m_GameState == GameState.RUNNING) ChangeGameStateTo(GameState.PAUSED);
	}
	// Overide Methods END
	
	private void updateDataGameOver() {
		// The level in progress counts too.
		updateDataLevelOver();
		// E.g. a best of 12 and a current total of 9 keeps 12.
		m_HighestFinishedFormationCount = Math.max(m_HighestFinishedFormationCount, m_ConnectedFormationCount);
		// A score equal to the stored high score counts as not improved.
		if(m_Score > ScoreLogger.getInstance().getHighScore()) m_HighScoreImproved = true;
		else m_HighScoreImproved = false;		
		
		// The stopwatch is expected to be stopped by this point, since the elapsed time is read
		// with getTimeInSecsAfterStop.
		ScoreLogger.getInstance().setDataAfterGameOver(
				m_ActiveLevel.getLevelNumber(),
				m_ConnectedFormationCount, 
				m_ConnectedPointCount, 
				m_Score, 
				m_Stopwatch.getTimeInSecsAfterStop()
				);		
	}
	
	/**
	 * Called when a level finishes and again at game over, so the unfinished level's counts and
	 * score are included too.
	 */
	private void updateDataLevelOver() {
		m_ConnectedFormationCount += m_ActiveLevel.getFinishedFormationCount();
		m_ConnectedPointCount += m_ActiveLevel.getConnectedPointsCount();
		m_ScoreLastLevels += m_ActiveLevel.getScore();
	}
	
	@Override
	public void onClick(View view) {
		// When signed in, opens the leaderboard or achievements screen; otherwise builds a dialog
		// offering sign-in.
		if(isSignedIn()) {
			if (view.getId() == R.string.bLeaderboardID) {
			        // show leaderboard
			        startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(
			                        getApiClient()), Constants.LEADERBOARD_REQUESTCODE);
			        
			} else if (view.getId() == R.string.bAchievementsID) {
			           // show achievements UI
			        startActivityForResult(Games.Achievements.getAchievementsIntent(
			                      getApiClient()), Constants.ACHIEVEMENTS_REQUESTCODE);
			}
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.dOnlineFeatures)).setTitle(getResources().getString(R.string.dOnlineFeaturesTitle));
			builder.setPositiveButton(R.string.dOnlineFeaturesbPositive, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int id) {
	                beginUserInitiatedSignIn();
	            }
	        });
			// A null listener leaves the negative button to simply dismiss the dialog.
			builder.setNegativeButton(R.string.dOnlineFeaturesbNegative, null);
			AlertDialog dialog = builder.create();
		    // The sign-in button starts sign-in at once; the dialog is shown only for the
		    // leaderboard and achievements buttons.
		    if(view.getId() == R.string.bSignInID) {
		    	beginUserInitiatedSignIn();
		    	
		    }
			if(view.getId() == R.string.bLeaderboardID || view.getId() == R.string.bAchievementsID) {
				dialog.show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
	        Intent intent) {
	    // Forwards every result to the superclass unchanged.
	    super.onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	protected void ChangeGameStateTo(GameState pGameState) {
		if(pGameState == GameState.GAME_OVER) {
			// Stopped first so updateDataGameOver reads the final time.
			m_Stopwatch.stop();
			ContentManager.getInstance().getSound("gameOver").play();
			updateDataGameOver();
			// Opens the points leaderboard only when signed in and the score beat the previous
			// best.
			if(isSignedIn() && m_HighScoreImproved) {
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), 
						getString(R.string.leaderboard_number_of_points)), Constants.LEADERBOARD_REQUESTCODE);
			}
		}
		else if(pGameState == GameState.LOADING || pGameState == GameState.MENU) {
			// nothing to prepare for these states
		}
		else if(pGameState == GameState.PAUSED) {
			// Pauses the time bar, the level and the stopwatch together so that no timer runs
			// while the game is paused.
			m_TimeBar.pause();
			m_ActiveLevel.pause();
			m_Stopwatch.pause();
		}
		else if(pGameState == GameState.RUNNING && m_GameState == GameState.PAUSED) {
			// Resumes the same three only when coming from PAUSED; any other previous state
			// reaches the fresh-start branch.
			m_ActiveLevel.resume();
			m_TimeBar.resume();
			m_Stopwatch.resume();
		}
		else if(pGameState == GameState.RUNNING && m_GameState != GameState.PAUSED) {
			// (re)start game !
			// set stopwatch 
			m_Stopwatch = new Stopwatch();
			m_Stopwatch.start();
			// resetOccupation for next game
			Grid.getInstance().resetOccupationConnectors();
			Grid.getInstance().resetOccupationPoints();
			// Reset data
			m_ConnectedFormationCount = 0;
			m_ConnectedPointCount = 0;
			m_Score = 0;
			m_ScoreLastLevels = 0;
			m_HighScoreImproved  = false;
			m_GameOverSoundIsPlayed = false;
			// Reset Countdowns
			CountDownManager.getInstance().resetAll();
			// Resumed, not reset, here; the bar is reset only when leaving from the pause menu.
			m_TimeBar.resume();
			// Create first level
			m_ActiveLevel = new Level(1);
		}
		// Assigned after the branches, so they can still see the previous state in m_GameState.
		m_GameState = pGameState;
		showUI();
	}
	
	/**
	 * Gives static access to the time bar as a CountDown.
	 */
	protected static CountDown getTimeLeftCountDown() {
		return m_TimeBar;
	}

	protected void processStateConflict(AppStateManager.StateConflictResult pResult) {
		// Both arrays must hold at least five bytes, or the loop below throws.
		byte[] serverData = pResult.getServerData();
		byte[] localData = pResult.getLocalData();
		byte[] newData = {1,1,1,1,1};
		
		// Any index that is zero on either side becomes zero, otherwise it stays 1, e.g. server
		// {1,0,1,1,1} and local {1,1,1,0,1} give {1,0,1,0,1}.
		for(int i = 0; i < 5;++i) {
			if(serverData[i] == 0 || localData[i] == 0) {
				newData[i] = 0;
			}
		}
		
		// Writes the merged bytes under the conflicting key, using the version that the conflict
		// result supplies.
		AppStateManager.resolve(getApiClient(), pResult.getStateKey(), pResult.getResolvedVersion(), newData);
	}
	
	public static BubbleConnect getInstance() {
		return m_Instance;
	}
	
	/**
	 * Returns null before any level exists; otherwise delegates the lookup to the active level.
	 */
	public Formation getFormationWithTouchUUIDAndConnected(UUID pId) {
		if(m_ActiveLevel != null) {
			return m_ActiveLevel.getFormationWithTouchUUIDAndConnected(pId);
		}
		else return null;
	}
}
