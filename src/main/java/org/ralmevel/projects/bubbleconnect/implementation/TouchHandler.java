package org.ralmevel.projects.bubbleconnect.implementation;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import org.ralmevel.projects.bubbleconnect.datatypes.TouchPath;
import org.ralmevel.projects.bubbleconnect.gameelements.Formation;
import org.ralmevel.projects.bubbleconnect.gameelements.Grid;
import org.ralmevel.projects.bubbleconnect.logger.DataLog;
import org.ralmevel.projects.bubbleconnect.logger.DataLogger;

/**
 * Class that handles any touches to the screen and records a touch path per pointer.
 */

public class TouchHandler implements View.OnTouchListener {
	
	/**
	 * Creates a new TouchHandler that attaches a listener to the view to monitor any touches on the view.  
	 * 
	 * @param view 
	 */
	public TouchHandler(View view) {
		// Registering as the view's listener and as the static instance means the most recently
		// constructed handler is the one getInstance returns.
		view.setOnTouchListener(this);
		
		m_Instance = this;
	}
	
	public static TouchHandler getInstance() {
		return m_Instance;
	}
	
	public final String TAG = this.getClass().getName();
	
	private static TouchHandler m_Instance = null; 
	
    /**
     * One path per pointer id, held only while that pointer is down.
     */
    private final SparseArray<TouchPath> m_TouchPathList = new SparseArray<TouchPath>();

    /**
     * Starts, extends or finishes the touch path of the pointer that caused the event.
     * 
     * @param view active view where touch event takes place
     * @param event the type of touch event detected by Android and the X, Y location on the screen where the touch event
     * was detected.
     * @return true when touch is detected. 
     */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Timestamps come from System.nanoTime at handling time, not from the event's own time.
		long eventTimeNano = System.nanoTime();
		
    	int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
            	TouchPath touchPath = new TouchPath();
                touchPath.add(event.getX(pointerIndex), event.getY(pointerIndex), eventTimeNano);
                // A new down replaces any path still stored under the same pointer id.
                m_TouchPathList.put(pointerId, touchPath);
                break;
            }
            
            case MotionEvent.ACTION_MOVE: {
            	// A move event carries every pointer that is down, and each needs an earlier down
            	// for its id, otherwise get returns null.
            	for (int i = 0; i < event.getPointerCount(); i++) {
            		TouchPath touchPath = m_TouchPathList.get(event.getPointerId(i));
            		touchPath.add(event.getX(i), event.getY(i), eventTimeNano);
            	}
            	break;
            }
            
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
            	TouchPath touchPath = m_TouchPathList.get(pointerId);
        		// The path is logged before it is removed, because logPath reads its id.
        		logPath(touchPath);
        		m_TouchPathList.remove(pointerId);
                break;
            }
        } 
        view.performClick();
        // Returning true consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

	/**
	 * Nothing is logged unless a game instance exists and has a connected formation that matches
	 * the path's id.
	 */
	public void logPath(TouchPath pTouchPath) {
		
		// get the connected formation that belongs to the touch path id
		Formation f = null;
		if(BubbleConnect.getInstance() != null) {
			f = BubbleConnect.getInstance().getFormationWithTouchUUIDAndConnected(pTouchPath.getId());
		}

		// if found add to data logger
		if(f != null) {
			DataLogger.getInstance().log(
					new DataLog(f.getLevelNumber(), f.getPointColor(), f.getPointList(), pTouchPath, Grid.getInstance().getCurrentState()));
		}
	}
	
	/**
	 * Gets the list of current touch paths.  The paths are cloned so that they are not 
	 * changed while being processed.  
	 * 
	 * @return
	 */
    public SparseArray<TouchPath> getTouchLocations() {
    	// Each path is cloned, so callers can process the copies while new touches keep changing
    	// the originals.
    	SparseArray<TouchPath> ret = new SparseArray<TouchPath>(); 
    	int key;
    	for(int i = 0; i < m_TouchPathList.size(); i ++) {
    		key = m_TouchPathList.keyAt(i);
    		ret.put(key, m_TouchPathList.get(key).clone());
    	}
    	
    	return ret;
    }
    
    public boolean getFingerOnScreen() {
    	// True while at least one pointer is down.
    	return (m_TouchPathList.size() > 0);
    }
}
