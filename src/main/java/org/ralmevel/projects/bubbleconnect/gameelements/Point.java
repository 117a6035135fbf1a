/*
 * A numbered, coloured dot on the grid that a touch can claim. initialize must run before draw or
 * isTouched, since it loads the sprites and font and sets the touchable size. setScale sets the
 * draw scale, which stays 0 until called. Drawing uses the glow sprite while the point is touched
 * and enabled, then draws the number over it. setTouchedAndEnabled records the UUID of the
 * claiming touch, and resetTouchedAndEnabled clears both the flag and the UUID.
 */
package org.ralmevel.projects.bubbleconnect.gameelements;

import android.graphics.Color;

import java.io.Serializable;
import java.util.UUID;

import org.ralmevel.projects.bubbleconnect.datatypes.Sprite;
import org.ralmevel.projects.bubbleconnect.datatypes.SpriteFont;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.implementation.Constants;
import org.ralmevel.projects.bubbleconnect.implementation.ContentManager;
import org.ralmevel.projects.bubbleconnect.implementation.Graphics;

public class Point extends GameObject implements Cloneable, Serializable {

    private static final long serialVersionUID = 6881356103112096086L;
    /**
     * Transient, so it comes back null after deserialization; a new Point starts with its own
     * random UUID until a touch claims it.
     */
    protected transient UUID m_TouchID = UUID.randomUUID();
    protected boolean m_TouchedAndEnabled;
    protected double m_ScaleX, m_ScaleY;
    protected double m_TouchableWidth, m_TouchableHeight;
    protected int m_Color, m_TextColor;
    protected String m_Number;
    protected Vector2 m_NumberPosition;
    protected Sprite m_ImageTouched;
    protected SpriteFont m_NumberFont;

    /**
     * Used only by clone, which then copies the fields one by one instead of going through the
     * GameObject constructor.
     */
    private Point() {
    }

    public Point(Vector2 pGridPosition, int pColor, String pNumber) {
        super(pGridPosition);
        m_Color = pColor;
        m_TextColor = Color.BLACK;
        m_Number = pNumber;
        // Computed once from the pixel position set by GameObject, shifted 2 units up, without
        // world scaling.
        m_NumberPosition = Vector2.add(m_PositionPixel, new Vector2(0.0, -2.0));
    }

    @Override
    public Point clone() {
        Point p = new Point();
        p.m_Color = m_Color;
        p.m_DefaultImage = m_DefaultImage;
        p.m_PositionGrid = m_PositionGrid;
        p.m_Id = m_Id;

        //In addition:
        p.m_ImageTouched = m_ImageTouched;
        p.m_Number = m_Number;
        p.m_NumberFont = m_NumberFont;
        p.m_NumberPosition = m_NumberPosition;
        p.m_Opacity = m_Opacity;
        // Pixel position and velocity are cloned, while grid position, number position, sprites
        // and the id stay shared with the original.
        p.m_PositionPixel = m_PositionPixel.clone();
        p.m_Rotation = m_Rotation;
        p.m_ScaleX = m_ScaleX;
        p.m_ScaleY = m_ScaleY;
        p.m_Spin = m_Spin;
        p.m_TextColor = m_TextColor;
        p.m_TouchableHeight = m_TouchableHeight;
        p.m_TouchableWidth = m_TouchableWidth;
        p.m_TouchedAndEnabled = m_TouchedAndEnabled;
        p.m_TouchID = m_TouchID;
        p.m_Velocity = m_Velocity.clone();

        return p;
    }


    @Override
    public void initialize() {
        // The touch area follows the world scale, not m_ScaleX or m_ScaleY, so resizing the drawn
        // dot does not change what counts as a hit.
        m_TouchableWidth = Constants.FIELDSIZE_DEFAULT * Constants.getWorldScaleX();
        m_TouchableHeight = Constants.FIELDSIZE_DEFAULT * Constants.getWorldScaleY();

        m_DefaultImage = ContentManager.getInstance().getSprite("dot");
        m_ImageTouched = ContentManager.getInstance().getSprite("dotTouchedFieldGlow");
        m_NumberFont = ContentManager.getInstance().getSpriteFont("PointNumbers");
    }

    @Override
    public void draw(Graphics g) {
        if (m_TouchedAndEnabled)
            g.draw(m_ImageTouched, m_PositionPixel, 0.0, m_ScaleX, m_ScaleY, m_Color, m_Opacity);
        else
            g.draw(m_DefaultImage, m_PositionPixel, 0.0, m_ScaleX, m_ScaleY, m_Color, m_Opacity);

        // Text uses only the x scale and keeps the point's opacity.
        g.drawText(m_Number, m_NumberPosition, m_NumberFont, m_ScaleX, m_TextColor, m_Opacity);
    }

    @Override
    public void update(double delta) {

    }

    /**
     * Edges count as hits: with the centre at x 100 and a touchable width of 40, any x from 80 to
     * 120 inclusive passes.
     */
    public boolean isTouched(Vector2 touchPosition) {
        // The touchable area is a rectangle centered on the point
        if ((touchPosition.getX() < m_PositionPixel.getX() - m_TouchableWidth / 2) ||
                (touchPosition.getX() > (m_PositionPixel.getX() + m_TouchableWidth / 2)) ||
                (touchPosition.getY() < m_PositionPixel.getY() - m_TouchableHeight / 2) ||
                (touchPosition.getY() > (m_PositionPixel.getY() + m_TouchableHeight / 2)))

            return false;
        else
            return true;
    }

    public void setTouchedAndEnabled(UUID touchID) {
        m_TouchedAndEnabled = true;
        m_TouchID = touchID;
    }

    public void resetTouchedAndEnabled() {
        m_TouchedAndEnabled = false;
        // The touch ID becomes null here, unlike a fresh Point, which holds a random one.
        m_TouchID = null;
    }

    public boolean isTouchedAndEnabled() {
        return m_TouchedAndEnabled;
    }

    public UUID getTouchID() {
        return m_TouchID;
    }

    public int getColor() {
        return m_Color;
    }

    public void setScale(float pPointScaleX, float pPointScaleY) {
        m_ScaleX = pPointScaleX;
        m_ScaleY = pPointScaleY;
    }
}
