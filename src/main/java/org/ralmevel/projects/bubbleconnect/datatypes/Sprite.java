package org.ralmevel.projects.bubbleconnect.datatypes;

/**
 * Contains data for a 2D image.
 */
public class Sprite {
    /**
     * Image of this sprite.
     */
    protected Texture2D m_Image;

    /**
     * Constructor of the Sprite class. Initializes a sprite by using a
     * 2D Image.
     *
     * @param pImage
     *            Image which represents the sprite.
     */
    public Sprite(final Texture2D pImage) {
        this.m_Image = pImage;
    }

    /**
     * Constructor of the Sprite class. Initializes a sprite by using a
     * 2D Image. DOES NOT use a 2D Origin, since not supported.
     *
     * @param pImage
     *            Image which represents the sprite.
     * @param pOrigin
     *            Origin which represents the sprite.
     */
    public Sprite(final Texture2D pImage, final Vector2 pOrigin) {
        // pOrigin is ignored; only the image is stored.
        this.m_Image = pImage;
    }

    /**
     * Creates a copy of this sprite class.
     *
     * @return Copy of this sprite.
     */
    public Sprite copy() {
        // The copy shares the same Texture2D instance, and the zero origin is ignored by the
        // constructor.
        return new Sprite(m_Image, new Vector2(0, 0));
    }

    /**
     * Returns the image of this sprite.
     *
     * @return The image of this sprite.
     */
    public Texture2D getImage() {
        return m_Image;
    }
}
