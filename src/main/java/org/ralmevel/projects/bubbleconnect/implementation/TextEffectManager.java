package org.ralmevel.projects.bubbleconnect.implementation;

import java.util.ArrayList;
import java.util.List;

import org.ralmevel.projects.bubbleconnect.datatypes.SpriteFont;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.gameelements.TextEffect;
import org.ralmevel.projects.bubbleconnect.gameelements.TextEffectDefinition;

/**
 * All state is static: every effect lives in one shared list for the whole process.
 */
public class TextEffectManager {

	private static final List<TextEffect> InstanceList = new ArrayList<TextEffect>();
	
	/**
	 * Preset with zero velocity, size rate 5 and no damping, and fade-in and fade-out proportions
	 * of 0.5 each.
	 */
	public final static TextEffectDefinition SETTING_GROWING_OUTWARD = TextEffectManager.newSetting(
			Vector2.ZERO, 0f, 5f, 0f, 0.5f, 0.5f);
				
	/**
	 * Adds a new text effect to the manager's list.
	 */
	public static void newInstance(String text, SpriteFont font, 
			Vector2 position, float duration, int color, TextEffectDefinition setting) {
		InstanceList.add(new TextEffect(text, font, position, duration, color, setting));
	}
	
	/**
	 * Returns a new text effect definition built from the given parameters.
	 */
	public static TextEffectDefinition newSetting(
			Vector2 velocity, float velocityDamping, 
			float sizeRate, float sizeDamping, 
			float fadeInProportion, float fadeOutProportion) {
		return new TextEffectDefinition(velocity, velocityDamping, sizeRate, sizeDamping, fadeInProportion, fadeOutProportion);
	}

	/**
	 * Draws all text effects in the manager's list.
	 * 
	 * @param g graphics engine
	 */
	public static void drawAll(Graphics g) {
		for(TextEffect te : InstanceList) {
			te.draw(g);
		}
	}
	
	/**
	 * Updates all living text effects and removes the ones that are no longer alive.
	 * 
	 * @param deltaTime interval of time since the last game loop iteration, measured in seconds.
	 * @see #drawAll(Graphics)
	 */
	public static void updateAll(float deltaTime) {	
		
		// Effects are updated only while alive, and dead ones are removed when they are reached. A
		// removal shifts the next effect into index i, so i steps back to visit it in this call.
		for(int i = 0; i < InstanceList.size(); i++) {
			TextEffect pe = InstanceList.get(i);	
			if(pe.isAlive()) {
				pe.update(deltaTime);
			} else {
				InstanceList.remove(pe);
				i--;
			}
		}
	}
}
