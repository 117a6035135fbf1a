/*
 * Keeps one lazily created shared instance and a static list of sprite animations. updateAll
 * passes the elapsed time to the draw method of each animation, in the order they were added.
 */
package org.ralmevel.projects.bubbleconnect.implementation;

import java.util.ArrayList;

import org.ralmevel.projects.bubbleconnect.datatypes.SpriteAnimation;

public class SpriteAnimationManager {

	private static SpriteAnimationManager m_Instance = null;
	
	private static final ArrayList<SpriteAnimation> SpriteAnimations = new ArrayList<SpriteAnimation>();
	
	public static SpriteAnimationManager getInstance() {
		if(m_Instance == null) {
			m_Instance = new SpriteAnimationManager();
		}
		return m_Instance;
	}
	
	public void add(SpriteAnimation pSpriteAnimation) {
		SpriteAnimations.add(pSpriteAnimation);
	}
	
	public void updateAll(float deltaTime) {	
		for(SpriteAnimation sa : SpriteAnimations) {
			sa.draw(deltaTime);
		}
	}
}
