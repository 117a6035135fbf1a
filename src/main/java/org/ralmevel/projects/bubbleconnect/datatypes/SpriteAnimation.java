package org.ralmevel.projects.bubbleconnect.datatypes;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import org.ralmevel.projects.bubbleconnect.implementation.ContentManager;
import org.ralmevel.projects.bubbleconnect.implementation.Graphics;
import org.ralmevel.projects.bubbleconnect.implementation.SpriteAnimationManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sequence of sprites forming an animation.
 */
public class SpriteAnimation {
    /**
     * List of frames of this animation.
     */
    private ArrayList<Frame> m_Frames;
    /**
     * Total duration of the animation.
     */
    private float m_TotalDuration;
    /**
     * Current animation time.
     */
    private float m_AnimationTime;
    /**
     * Index of the current frame.
     */
    private int m_CurrentFrame;
    /**
     * Current opacity of the animation.
     */
    private float m_Opacity;

    /**
     * Time and frame index start at 0 and opacity at 1, as in the list constructor. Every
     * instance, copies included, registers with the SpriteAnimationManager.
     */
    public SpriteAnimation() {
        m_Frames = new ArrayList<Frame>();
        m_TotalDuration = 0f;
        m_Opacity = 1f;
        SpriteAnimationManager.getInstance().add(this);
    }

    /**
     * Constructor of the SpriteAnimation class. Initializes a sprite
     * animation.
     *
     * @param frames    List of frames which represent the chain of sprites.
     * @param totalDuration The total duration of the sequence.
     */
    public SpriteAnimation(final ArrayList<Frame> frames,
            final float totalDuration) {
        // The list is stored as given, so later changes by the caller show up in this animation.
        m_Frames = frames;
        m_TotalDuration = totalDuration;
        m_AnimationTime = 0f;
        m_CurrentFrame = 0;
        m_Opacity = 1f;
        SpriteAnimationManager.getInstance().add(this);
    }

    /**
     * Draw the current animation on the provided position.
     *
     * @param graphics The graphics object used for the actual drawing.
     * @param position The position of the animation.
     */
    public void draw(final Graphics graphics, final Vector2 position) {
        graphics.draw(getCurrentSprite(), position, 0, 1, 1, -1,
                getCurrentOpacity());
    }

    /**
     * Draw the current animation on the provided position with a scale
     * applied.
     *
     * @param graphics The graphics object used for the actual drawing.
     * @param position The position of the animation.
     * @param scale    The scale of the animation.
     */
    public void draw(final Graphics graphics, final Vector2 position,
            final Vector2 scale) {
        graphics.draw(getCurrentSprite(), position, 0, scale.getX(),
                scale.getY(), -1, getCurrentOpacity());
    }

    /**
     * Draw the current animation on the provided position with a
     * rotation.
     *
     * @param graphics The graphics object used for the actual drawing.
     * @param position The position of the animation.
     * @param rotation The rotation which should be applied.
     */
    public void draw(final Graphics graphics, final Vector2 position,
            final float rotation) {
        graphics.draw(getCurrentSprite(), position, rotation, 1, 1, -1,
                getCurrentOpacity());
    }

    /**
     * Should be performed in the update section of the game.
     * Animates the sequence by advancing the animation time and
     * increasing the current frame if possible.
     *
     * @param delta Current time delta.
     */
    public void draw(final float delta) {
        // A single-frame animation neither advances nor changes opacity. Opacity is reset only on
        // wrap, not at each frame boundary, so it carries over between frames.
        if (m_Frames.size() > 1) {
            // Advance animation time.
            m_AnimationTime += delta;

            // Animate opacity of the current frame.
            m_Opacity += getFrame(m_CurrentFrame).getOpacityRate()
                        * delta;
            // Wrapping keeps the overshoot. With frames of 0.5 and 0.3 (end times 0.5 and 0.8), a
            // time of 0.9 becomes 0.1 and shows frame 0, and so does a time of 1.7.
            if (m_AnimationTime >= m_TotalDuration) {
                m_AnimationTime = m_AnimationTime % m_TotalDuration;
                m_CurrentFrame = 0;
                m_Opacity = getFrame(0).getOpacityStart();
            }

            // This can skip several frames in one update when delta spans more than one frame.
            while (m_AnimationTime > getFrame(m_CurrentFrame).getEndTime()) {
                m_CurrentFrame++;
            }
        }
    }

    /**
     * Adds a new Frame to the sequence. Frames are added in order of
     * the showing.
     *
     * @param sprite      Sprite which should be added to the sequence.
     * @param duration    The duration this sprite should be shown.
     * @param opacityFrom The opacity at the beginning of the frame.
     * @param opacityTo   The opacity at the end of the frame.
     */
    public void addFrame(final Sprite sprite, final float duration,
            final float opacityFrom, final float opacityTo) {
        // End times are cumulative, e.g. durations 0.5 then 0.3 give end times 0.5 and 0.8.
        m_TotalDuration += duration;
        // The rate is opacity change per time unit: going from 0 to 1 over 0.5 gives 2. This is
        // float division, so a zero duration gives an infinite or NaN rate instead of an
        // exception.
        final float opacityRate = (opacityTo - opacityFrom) / duration;
        m_Frames.add(new Frame(sprite, m_TotalDuration, opacityFrom,
                opacityRate));
    }

    /**
     * Returns the current sprite in this animation.
     *
     * @return The sprite which is currently in animation time.
     */
    public Sprite getCurrentSprite() {
        // Null when the animation has no frames.
        return m_Frames.size() == 0 ? null : getFrame(m_CurrentFrame)
                .getSprite();
    }

    /**
     * Returns the current opacity.
     *
     * @return The current opacity.
     */
    public float getCurrentOpacity() {
        return m_Opacity;
    }

    /**
     * Return the frame specified by an id.
     *
     * @param index The id of the frame (position in list).
     * @return The frame specified by the id.
     */
    private Frame getFrame(final int index) {
        // An index past the end gives null, but a negative index still makes ArrayList throw.
        return index < m_Frames.size() ? m_Frames.get(index) : null;
    }

    /**
     * Resets the animation to its first frame.
     */
    public void reset() {
        // Opacity is left as it is.
        m_AnimationTime = 0.0f;
        m_CurrentFrame = 0;
    }

    /**
     * Sets the animation to a certain frame.
     *
     * @param frame The id of the frame (position in list).
     */
    public void setFrame(final int frame) {
        // Only the index changes, not the animation time, so the next update advances from this
        // frame until its end time reaches the current time.
        m_CurrentFrame = frame;
    }

    /**
     * Creates a new copy of this animation.
     *
     * @return New copy of this animation.
     */
    public SpriteAnimation copy() {
        // The copy starts from the default constructor, so its time, frame and opacity are reset,
        // not taken from this animation.
        SpriteAnimation copy = new SpriteAnimation();
        // Set explicitly because the frames are added straight to the list, bypassing addFrame,
        // which would otherwise accumulate the duration.
        copy.setTotalDuration(getTotalDuration());
        for (Frame frame : m_Frames) {
            // Each frame is cloned, but the sprites are shared.
            copy.m_Frames.add(frame.clone());
        }
        return copy;
    }

    /**
     * Returns the duration of the complete animation.
     *
     * @return Duration of the complete animation.
     */
    public float getTotalDuration() {
        return m_TotalDuration;
    }

    /**
     * Set the duration of the complete animation.
     *
     * @param totalDuration The new duration of the animation.
     */
    public void setTotalDuration(final float totalDuration) {
        m_TotalDuration = totalDuration;
    }

    /**
     * Consumes parser events up to the first Animation end tag. Each Frame start tag adds one
     * frame whose sprite is looked up by name through ContentManager.
     */
    public static SpriteAnimation readXMLEntry(final XmlResourceParser reader)
            throws XmlPullParserException, IOException {
        SpriteAnimation newAnim = new SpriteAnimation();
        int eventType = reader.next();
        while (eventType != XmlPullParser.END_TAG
                || !reader.getName().equals("Animation")) {
            if (eventType == XmlPullParser.START_TAG && reader.getName().equals("Frame")) {
                String sprite = reader.getAttributeValue(null, "sprite");
                float animTime = 1;
                float opacityFrom = 1;
                float opacityTo = 1;
                try {
                    // Float parse first, then an int fallback. A missing animTime means a duration
                    // of 1.
                    animTime = reader.getAttributeFloatValue(null, "animTime", 1);
                } catch (Exception e) {
                    animTime = reader.getAttributeIntValue(null, "animTime", 1);
                }
                // Scans the Frame's children up to its end tag. If several Opacity tags appear,
                // the last one wins; with none, opacity stays 1 to 1, so the rate is 0.
                while (eventType != XmlPullParser.END_TAG
                        || !reader.getName().equals("Frame")) {
                    if (eventType == XmlPullParser.START_TAG
                            && reader.getName().equals("Opacity")) {
                        opacityFrom = reader.getAttributeFloatValue(null, "from", 1.0f);
                        opacityTo = reader.getAttributeFloatValue(null, "to", 1.0f);
                    }
                    eventType = reader.next();
                }
                newAnim.addFrame(ContentManager.getInstance().getSprite(sprite), animTime, opacityFrom, opacityTo);
            }
            eventType = reader.next();
        }
        return newAnim;
    }
}
