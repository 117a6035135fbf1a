package org.ralmevel.projects.bubbleconnect.datatypes;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Container class for SpriteFont reference with additional parameter.
 */
public class SpriteFont {
    /**
     * TypeFace of the sprite font.
     */
    private Typeface m_TypeFace;
    /**
     * Text size of the sprite font.
     */
    private int m_Size;
    /**
     * Defines the text align of the spritefont.
     */
    private Paint.Align m_Align;
    /**
     * Indicates weather to render a shining effect on the text.
     */
    private boolean m_Shining;

    /**
     * Constructor of the SpriteFont class. Initializes a new sprite font.
     *
     * @param pTypeface
     *            TypeFace of the sprite font
     * @param pSize
     *            Size of the sprite font.
     * @param pAlign
     *            Alignment of the text
     * @param pShining
     *            weather to render a shining effect on the text
     */
    public SpriteFont(final Typeface pTypeface, final int pSize,
            final Paint.Align pAlign, final boolean pShining) {
        // Values are stored as given; size and alignment are not checked.
        this.m_TypeFace = pTypeface;
        this.m_Size = pSize;
        this.m_Align = pAlign;
        this.m_Shining = pShining;
    }

    /**
     * Constructs a copy of this sprite font.
     *
     * @return Copy of this sprite font.
     */
    public SpriteFont getCopy() {
        // The copy shares the same Typeface instance. Size, alignment and the shining flag are
        // plain values, so changing the copy cannot affect this font.
        return new SpriteFont(m_TypeFace, m_Size, m_Align, m_Shining);
    }

    public Typeface getTypeFace() {
        return m_TypeFace;
    }

    public int getSize() {
        return m_Size;
    }

    public Paint.Align getAlign() {
        return m_Align;
    }

    public boolean hasShiningEffect() {
        return m_Shining;
    }
}
