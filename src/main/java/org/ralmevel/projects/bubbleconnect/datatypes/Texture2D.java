package org.ralmevel.projects.bubbleconnect.datatypes;

import android.graphics.Bitmap;

/**
 * Contains data for a 2D image.
 */
public class Texture2D {
    /**
     * Bitmap of the image.
     */
    protected Bitmap m_Bitmap;
    /**
     * Bitmap configuration of the image.
     */
    protected Bitmap.Config m_Format;
    /**
     * Scale parameter for the width of the image.
     */
    protected float m_ScaleX;
    /**
     * Scale parameter for the height of the image.
     */
    protected float m_ScaleY;

    /**
     * Constructor of the Texture2D class. Sets the internal parameters.
     *
     * @param pBitmap The bitmap of the image.
     * @param pFormat The format of the image each pixel is stored on.
     */
    public Texture2D(final Bitmap pBitmap, final Bitmap.Config pFormat) {
        // Scale 1 means texture units equal bitmap pixels.
        this(pBitmap, pFormat, 1.0f, 1.0f);
    }

    /**
     * Constructor of the Texture2D class. Sets the internal parameters.
     *
     * @param pBitmap The bitmap of the image.
     * @param pFormat The format of the image each pixel is stored on.
     * @param pScaleX The scale parameter for the bitmap in x direction.
     * @param pScaleY The scale parameter for the bitmap in y direction.
     */
    public Texture2D(final Bitmap pBitmap, final Bitmap.Config pFormat,
            final float pScaleX, final float pScaleY) {
        this.m_Bitmap = pBitmap;
        this.m_Format = pFormat;
        this.m_ScaleX = pScaleX;
        this.m_ScaleY = pScaleY;
    }

    /**
     * Constructor of the Texture2D class. Initializes the internal
     * parameters.
     *
     * @param texture   The bitmap where the image should be cut out.
     * @param xPos      The x-position on the bitmap where the cropping starts.
     * @param yPos      The y-position on the bitmap where the cropping starts.
     * @param width     The width of the cropped area.
     * @param height    The height of the cropped area.
     */
    public Texture2D(final Texture2D texture, final int xPos, final int yPos,
            final int width, final int height) {
        // The cropped texture keeps the scale of its source.
        this.m_ScaleX = texture.getScaleX();
        this.m_ScaleY = texture.getScaleY();
        // Position and size are given in unscaled units and converted to bitmap pixels, with the
        // fraction dropped. At scale 2, x 10 and width 30 become pixel 20 and width 60.
        final int scaledX = (int) (m_ScaleX * xPos);
        final int scaledY = (int) (m_ScaleY * yPos);
        final int scaledWidth = (int) (m_ScaleX * width);
        final int scaledHeight = (int) (m_ScaleY * height);

        // Bitmap.createBitmap throws IllegalArgumentException if the scaled region reaches past
        // the source bitmap.
        this.m_Bitmap = Bitmap.createBitmap(texture.getBitmap(), scaledX,
                scaledY, scaledWidth, scaledHeight);
        // The format is taken from the source texture.
        this.m_Format = texture.getFormat();
    }

    public int getWidth() {
        // Converts bitmap pixels back to unscaled units, e.g. 60 pixels at scale 2 gives 30.
        return (int) (m_Bitmap.getWidth() / m_ScaleX);
    }

    public int getHeight() {
        return (int) (m_Bitmap.getHeight() / m_ScaleY);
    }

    public Bitmap getBitmap() {
        return m_Bitmap;
    }

    public Bitmap.Config getFormat() {
        return m_Format;
    }

    public float getScaleX() {
        return m_ScaleX;
    }

    public float getScaleY() {
        return m_ScaleY;
    }

    public void dispose() {
        // After recycle the bitmap must not be drawn or read again.
        this.m_Bitmap.recycle();
    }
}
