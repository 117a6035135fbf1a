/*
 * Keeps one static list of live particle groups for the whole app. newInstance looks up a named
 * effect in ContentManager and appends a group at an integer position with an optional tint, where
 * -1 means none. updateAll advances living groups and drops dead ones, and drawAll renders
 * whatever the list holds. readXMLEntry turns one ParticleEffect XML element into a
 * ParticleEffectDefintion, reading its sprite before its child elements.
 */
package org.ralmevel.projects.bubbleconnect.implementation;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ralmevel.projects.bubbleconnect.datatypes.MinMax;
import org.ralmevel.projects.bubbleconnect.datatypes.Sprite;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.gameelements.ParticleEffectDefintion;
import org.ralmevel.projects.bubbleconnect.gameelements.ParticleGroup;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParticleManager {
	private static final List<ParticleGroup> InstanceList = new ArrayList<ParticleGroup>();


	/**
	 * Private so that no instances are made; all state and behavior is static.
	 */
	private ParticleManager() {
		
	}
	

	
	public static void newInstance(String pName, Vector2 pPos) {
		// Vector2 coordinates are truncated to int.
		newInstance(pName, (int)pPos.getX(), (int)pPos.getY(), -1);
	}
	public static void newInstance(String pName, Vector2 pPos, int pColorTint) {
		newInstance(pName, (int)pPos.getX(), (int)pPos.getY(), pColorTint);
	}
	public static void newInstance(String pName, int pX, int pY) {
		newInstance(pName, pX, pY, -1);
	}
	public static void newInstance(String pName, int pX, int pY, int pColorTint) {
		// Groups are appended, so drawAll paints later groups over earlier ones.
		InstanceList.add(new ParticleGroup(ContentManager.getInstance().getParticleEffect(pName), pX,pY, pColorTint));
	}

	
	public static void drawAll(Graphics g) {
		// A group that died since the last updateAll is still drawn until updateAll removes it.
		for(ParticleGroup e : InstanceList) {
			e.draw(g);
		}
	}
	public static void updateAll(float delta) {
		// Indexed loop because items are removed while it runs; i-- after a removal stops the
		// element that shifts into slot i from being skipped. A dead group is removed without a
		// final update.
		for(int i = 0; i < InstanceList.size(); i++) {
			ParticleGroup e = InstanceList.get(i);
			if(e.isAlive()) {
			e.update(delta);
			} else {
				InstanceList.remove(e);
				i--;
			}
		}
	}

	/**
	 * The parser must sit on the ParticleEffect start tag, since the sprite attribute is read from
	 * it. Unknown child tags are ignored, and any element not present leaves its value null or 0.
	 */
	public static ParticleEffectDefintion readXMLEntry(XmlResourceParser pXmlResourceParser) throws XmlPullParserException, IOException {
		MinMax Count = null;
		MinMax Lifetime = null;
		MinMax SpawnRadius = null;
		MinMax Size = null;
		MinMax VelX = null;
		MinMax VelY = null;
		float DampingSpin = 0;
		float DampingVelocity = 0;
		float DampingSize = 0;
		Vector2 drift = null;
		MinMax spin = null;
		float fadeInProportion = 0;
		float fadeOutProportion = 0;
		MinMax sizeRate = null;
		
		
		// Read before the children because the Size conversion divides by this sprite's width.
		Sprite tTexture2D = ContentManager.getInstance().getSprite(pXmlResourceParser.getAttributeValue(null, "sprite")); 
		
		int eventType = pXmlResourceParser.next();
		// Stops at the closing ParticleEffect tag.
		while(!(eventType == XmlPullParser.END_TAG && pXmlResourceParser.getName().equals("ParticleEffect"))) {
			if(eventType == XmlPullParser.START_TAG) {
				if(pXmlResourceParser.getName().equals("FadeInProportion")) {
					// next() moves onto the text event that holds the number; text that is not a
					// number throws NumberFormatException.
					pXmlResourceParser.next();
					fadeInProportion = Float.parseFloat(pXmlResourceParser.getText());
				} else if(pXmlResourceParser.getName().equals("FadeOutProportion")) {
					pXmlResourceParser.next();
					fadeOutProportion = Float.parseFloat(pXmlResourceParser.getText());
				} else if(pXmlResourceParser.getName().equals("Count"))	{
					Count = MinMax.readXMLEntry(pXmlResourceParser);
				} else if(pXmlResourceParser.getName().equals("Lifetime")) {
					Lifetime = MinMax.readXMLEntry(pXmlResourceParser);
				} else if(pXmlResourceParser.getName().equals("SpawnRadius")) {
					SpawnRadius = MinMax.readXMLEntry(pXmlResourceParser);
				} else if(pXmlResourceParser.getName().equals("Size")) {
					// Min and max are integer pixel sizes, defaulting to 1, and become scale
					// factors; e.g. 16 and 32 on a 64px-wide sprite give 0.25 and 0.5. Both are
					// divided by width, not height.
					float sizeX = pXmlResourceParser.getAttributeIntValue(null, "min", 1);
					float sizeY = pXmlResourceParser.getAttributeIntValue(null, "max", 1);
					
					sizeX = sizeX / tTexture2D.getImage().getWidth();
					sizeY = sizeY / tTexture2D.getImage().getWidth();

					Size = new MinMax(sizeX, sizeY);
				} else if(pXmlResourceParser.getName().equals("xVel")) {
					VelX = MinMax.readXMLEntry(pXmlResourceParser);
				} else if(pXmlResourceParser.getName().equals("yVel")) {
					VelY = MinMax.readXMLEntry(pXmlResourceParser);
				} else if(pXmlResourceParser.getName().equals("Drift")) {
					// A missing x or y attribute defaults to 0.
					float x = pXmlResourceParser.getAttributeFloatValue(null, "x", 0);
					float y = pXmlResourceParser.getAttributeFloatValue(null, "y", 0);
					drift = new Vector2(x, y);
				} else if(pXmlResourceParser.getName().equals("Spin")) {
					spin = MinMax.readXMLEntry(pXmlResourceParser);
				} else if(pXmlResourceParser.getName().equals("SizeRate")) {
					sizeRate = MinMax.readXMLEntry(pXmlResourceParser);
				} else if(pXmlResourceParser.getName().equals("VelocityDamping")) {
					pXmlResourceParser.next();
					// Damping is clamped to [-1,1], so 1.5 is stored as 1.
					DampingVelocity = MathHelper.getValueBounded(Float.parseFloat(pXmlResourceParser.getText()), -1, 1);
				} else if(pXmlResourceParser.getName().equals("SpinDamping")) {
					pXmlResourceParser.next();
					DampingSpin = MathHelper.getValueBounded(Float.parseFloat(pXmlResourceParser.getText()), -1, 1);
				} else if(pXmlResourceParser.getName().equals("SizeDamping")) {
					pXmlResourceParser.next();
					DampingSize = MathHelper.getValueBounded(Float.parseFloat(pXmlResourceParser.getText()), -1, 1);
				}
				
			}
			eventType = pXmlResourceParser.next();
		}
		// Values never found are passed on as null or 0.
		return new ParticleEffectDefintion(Count, Lifetime, SpawnRadius, Size, VelX, VelY, tTexture2D, DampingSpin, DampingVelocity, DampingSize, drift, spin, fadeInProportion, fadeOutProportion, sizeRate);
	}
	
}
