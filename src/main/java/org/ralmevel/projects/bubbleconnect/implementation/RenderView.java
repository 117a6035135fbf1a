/*
 * Runs the game loop on its own thread and shows the game's off-screen frame buffer on this
 * surface. resume starts the thread, and pause stops it and waits for it to end, so the two are
 * called as a pair with resume first. Each pass updates the game, draws it only once at least 33
 * ms have built up since the last draw, and copies the frame buffer to the screen. Timing figures
 * from the latest pass are kept for showRenderProperties.
 */
package org.ralmevel.projects.bubbleconnect.implementation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class RenderView extends SurfaceView implements Runnable {
	private AndroidGame m_Game;
	private Bitmap m_FrameBuffer;
	private SurfaceHolder m_Holder;
	
	private Thread m_RenderThread = null;
	/**
	 * Volatile so that the render thread sees pause clear it and leaves its loop.
	 */
	private volatile boolean m_Running = false;
	/**
	 * The frame rate and the update and draw times in ms come from the latest pass; the render
	 * thread writes them and showRenderProperties reads them.
	 */
	private int m_FPS;
	private int m_UpdateDelta;
	private int m_DrawDelta;
   
    @SuppressWarnings("unused")
	private RenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Holder = getHolder();
	}
	
    public RenderView(AndroidGame game, Bitmap FrameBuffer) {
        super(game);
        m_Game = game;
        m_FrameBuffer = FrameBuffer;
        m_Holder = getHolder();
    }
    
    /**
     * Each call starts a new thread running run, and m_Running is set first so the loop does not
     * exit at once.
     */
    public void resume() {
        m_Running = true;
        m_RenderThread = new Thread(this);
        m_RenderThread.start();
    }  
    
    public void run() {
        Rect dstRect = new Rect();
        // Milliseconds left until the next draw. Each pass subtracts its elapsed time, and the
        // value goes back to 33 after a draw.
        int frameCapMS = 33;
        long now = System.currentTimeMillis();
        
        while(m_Running) { 
            // While the surface is invalid the loop spins without updating and now is not
            // advanced, so the first deltaTime afterwards includes the whole wait.
            if(!m_Holder.getSurface().isValid())
                continue;
            
            // Elapsed time is taken in ms for the countdown, then divided into seconds before it
            // goes to the game.
            float deltaTime = System.currentTimeMillis() - now;
            now = System.currentTimeMillis();
            frameCapMS -= deltaTime;
            deltaTime /= 1000.f;
            
            m_Game.update(deltaTime);
        	m_UpdateDelta = (int) (System.currentTimeMillis() - now);
        	
            // draw only once the frame cap time has elapsed
            if (frameCapMS <= 0) {
	        	m_Game.draw(deltaTime);			
	        	// The overshoot is added back to the 33 ms period: if frameCapMS ended at -7, FPS
	        	// is 1000 / 40 = 25.
	        	m_FPS = 1000 / (Math.abs(frameCapMS) + 33);
	        	frameCapMS = 33;
            }
        	// Time since now minus the update time gives the draw time, which is close to zero on
        	// passes that skip drawing.
        	m_DrawDelta = (int) (System.currentTimeMillis() - m_UpdateDelta - now);
        	
            // The frame buffer is copied on every pass, scaled to the canvas clip bounds, even
            // when the game did not draw into it.
            Canvas canvas = m_Holder.lockCanvas();
            canvas.getClipBounds(dstRect);
            canvas.drawBitmap(m_FrameBuffer, null, dstRect, null);
            m_Holder.unlockCanvasAndPost(canvas);     
        }
    }
    
    /**
     * Needs an earlier resume, since it joins m_RenderThread. Interruptions are swallowed and the
     * join is retried until the thread has ended.
     */
    public void pause() {
        m_Running = false;
        while(true) {
            try {
                m_RenderThread.join();
                return;
            } catch (InterruptedException e) {
            }
        }      
    }
    
    /**
     * Shows the figures from the latest pass at fixed world positions scaled by Constants.
     */
    public void showRenderProperties(Graphics g) {
		g.drawText("FPS = " + m_FPS, (int)(8.0 * Constants.getWorldScaleX()), (int) (420.0 * Constants.getWorldScaleY()), null, Color.WHITE);
		g.drawText("Update: " + m_UpdateDelta + "ms   Draw: " + m_DrawDelta + "ms", (int)(8.0 * Constants.getWorldScaleX()), (int) (450.0 * Constants.getWorldScaleY()), null, Color.WHITE);
    }
}
