/*
 * Draws text and bitmaps into one frame-buffer bitmap using a single Canvas, a single Paint and
 * two reusable Matrix objects. The public drawText and draw overloads fill in defaults and pass
 * everything to private workers. Each worker sets paint state, draws, then puts back the color or
 * alpha it changed. A tinted copy of a bitmap is rendered once per bitmap and color by pointing
 * the shared canvas at an offscreen bitmap, then kept in nested SparseArrays so later draws reuse
 * it. Paint, matrices and the canvas target are shared mutable state, so each call relies on the
 * previous one having restored them.
 */
package org.ralmevel.projects.bubbleconnect.implementation;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.util.SparseArray;

import org.ralmevel.projects.bubbleconnect.datatypes.Sprite;
import org.ralmevel.projects.bubbleconnect.datatypes.SpriteFont;
import org.ralmevel.projects.bubbleconnect.datatypes.Texture2D;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;

public class Graphics {
	public final String TAG = this.getClass().getName();
		
	// Misc
	private final SparseArray<PorterDuffColorFilter> m_ColorTints = new SparseArray<PorterDuffColorFilter>();
	/**
	 * Outer key is the source bitmap's hashCode and inner key is the tint color, so the same
	 * bitmap and color pair is tinted only once.
	 */
	private final SparseArray<SparseArray<Bitmap>> m_ColoredMap = new SparseArray<SparseArray<Bitmap>>();
	
	// Our frame buffer where we render to
	private Bitmap m_FrameBuffer;
	// Canvas
	private Canvas m_Canvas;
	// Paint
	private Paint m_Paint;
	// Transformation
	private Matrix m_Transformation;
	/**
	 * Holds each scale or translate step before it is post-concatenated onto m_Transformation.
	 */
	private Matrix m_TransformationUpdate;
	
	private Typeface m_DefaultTypeface;
	
	/**
	 * Solid blur of radius 8, applied only while drawing a font that has the shining effect.
	 */
	private BlurMaskFilter m_BlurFilter;
	
	/**
	 * 
	 * 
	 * @param pFrameBuffer
	 */
	public Graphics(Bitmap pFrameBuffer) {
		m_FrameBuffer = pFrameBuffer;
		
		// Canvas
		m_Canvas = new Canvas(m_FrameBuffer);
		// Paint
		m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		m_Paint.setTextAlign(Align.LEFT);
		// Only an initial value; the private drawText sets the size again on every call.
		m_Paint.setTextSize((float)(Constants.FONTSIZE_DEFAULT*Constants.getWorldScaleX()));
		m_Paint.setColor(Color.WHITE);
		
		// Matrix for Transformation of Bitmaps
		m_Transformation = new Matrix();
		m_TransformationUpdate = new Matrix();

		m_DefaultTypeface = Typeface.create(Constants.FONT_DEFAULT, Typeface.NORMAL);
		
		m_BlurFilter = new BlurMaskFilter(8, Blur.SOLID);
	}
	public void drawText(String pString, int pX, int pY, SpriteFont pFont, int pColor) {
		drawText(pString, pX, pY, pFont, 1, pColor, 1);
	}
	public void drawText(String pString, Vector2 pPosition, SpriteFont pFont, int pColor) {
		drawText(pString,pPosition, pFont, 1, pColor, 1);
	}
	public void drawText(String pString, Vector2 pPosition, SpriteFont pFont, double pScale, int pColor) {
		drawText(pString,pPosition, pFont, pScale, pColor, 1);
	}
	public void drawText(String pString, int pX, int pY, SpriteFont pFont, double pScale, int pColor, double pOpacity) {
		// A null font falls back to the default typeface, left-aligned, at FONTSIZE_DEFAULT times
		// the scale.
		if(pFont == null) {
			drawText(pString, pX, pY, m_DefaultTypeface, Paint.Align.LEFT, Constants.FONTSIZE_DEFAULT*pScale, pColor, pOpacity);
		} else {
			if(pFont.hasShiningEffect())
				m_Paint.setMaskFilter(m_BlurFilter);
			drawText(pString, pX, pY,  pFont.getTypeFace(), pFont.getAlign(), pFont.getSize()*pScale, pColor, pOpacity);
			// Cleared right after the text is drawn so the blur does not carry over into later
			// bitmap draws through the shared paint.
			m_Paint.setMaskFilter(null);
		}
	}
	public void drawText(String pString, Vector2 pPosition, SpriteFont pFont, double pScale, int pColor, double pOpacity) {
		if(pFont == null) {
			drawText(pString, pPosition.getX(), pPosition.getY(), m_DefaultTypeface, Paint.Align.LEFT, Constants.FONTSIZE_DEFAULT*pScale, pColor, pOpacity);
		} else {
			if(pFont.hasShiningEffect())
				m_Paint.setMaskFilter(m_BlurFilter);
			drawText(pString, pPosition.getX(), pPosition.getY(),  pFont.getTypeFace(), pFont.getAlign(), pFont.getSize()*pScale, pColor, pOpacity);
			m_Paint.setMaskFilter(null);
		}
	}
	private void drawText(String pString, double pX, double pY, Typeface pFont, Paint.Align pAlign, double pSize, int pColor, double pOpacity) {
		// Opacity is clamped to [0,1] and turned into an alpha, e.g. 0.5 gives 127 and 1.7 gives
		// 255.
		pOpacity = MathHelper.getValueBounded((float)pOpacity, 0f, 1f);

		m_Paint.setTextAlign(pAlign);
		m_Paint.setTypeface(pFont);
		m_Paint.setTextSize((float)(Constants.getWorldScaleX()*pSize));
		m_Paint.setColor(pColor);
		// Must come after setColor, because setColor also replaces the alpha with the one in
		// pColor.
		m_Paint.setAlpha((int)(255*pOpacity));
		// Ascent is negative, so subtracting 0.4 of it moves the baseline down to center the text
		// on pY; e.g. an ascent of -30 puts the baseline at pY+12.
		double tQuarterHeight = m_Paint.ascent()*0.4f;
		
		m_Canvas.drawText(pString, (float)pX, (float)pY-(float)tQuarterHeight, m_Paint);
		
		// Opaque white also resets alpha to 255, while typeface, alignment and size stay as set
		// here.
		m_Paint.setColor(Color.WHITE);
	}
	
	/**
	 * 
	 * Draws a Texture2D to the given position
	 * 
	 * @param pTexture
	 * @param pPositionCenter
	 */
	public void draw(Texture2D pTexture, Vector2 pPositionCenter) {
		m_Transformation.reset();
		m_TransformationUpdate.reset();

		// The texture's top-left corner goes at this point, truncated to int; no rotation, scale,
		// tint or opacity is applied.
		m_Transformation.setTranslate((int)pPositionCenter.getX(), (int)pPositionCenter.getY());
		m_Canvas.drawBitmap(pTexture.getBitmap(), m_Transformation, m_Paint);
		
		m_Transformation.reset();
		m_TransformationUpdate.reset();
	}
	
	/**
	 * 
	 * Draws a Sprite onto the selected position
	 * 
	 * @param pSprite
	 * @param pX
	 * @param pY
	 */
	public void draw(Sprite pSprite, double pX, double pY) {
		// A color of -1 means untinted.
		draw(pSprite.getImage().getBitmap(), pX, pY , 0, 1, 1, -1, 1);
	}
	public void draw(Sprite pSprite, Vector2 pPositionCenter) {
		draw(pSprite.getImage().getBitmap(), pPositionCenter.getX(), pPositionCenter.getY(), 0, 1, 1, -1,1);
	}
	public void draw(Sprite pSprite, Vector2 pPositionCenter, double pRotation, double pScaleX, double pScaleY, int pColor, double pOpacity) {
		draw(pSprite.getImage().getBitmap(), pPositionCenter.getX(), pPositionCenter.getY(), pRotation, pScaleX, pScaleY, pColor, pOpacity);
	}
	private void draw(Bitmap pBitmap, double pX, double pY,  double pRotation, double pScaleX, double pScaleY, int pColor, double pOpacity) {
		m_Transformation.reset();
		m_TransformationUpdate.reset();
		
		// Rotation arrives in radians; it is turned about the bitmap's center before scaling.
		m_Transformation.setRotate((float)Math.toDegrees(pRotation), pBitmap.getWidth()/2, pBitmap.getHeight()/2);
		
		m_TransformationUpdate.setScale((float)pScaleX, (float)pScaleY);
		
		m_Transformation.postConcat(m_TransformationUpdate);
		
		// Shifts the bitmap so its scaled center lands on (pX, pY); e.g. width 64, scale 2 and pX
		// 100 give a left edge at 36. The half size uses integer division, so a width of 65 counts
		// as 32.
		m_TransformationUpdate.setTranslate((float)(pX - pBitmap.getWidth()/2*pScaleX), (float)(pY - pBitmap.getHeight()/2*pScaleY));

		m_Transformation.postConcat(m_TransformationUpdate);
		
		Bitmap tImage = pBitmap;
		// Alpha
		pOpacity = MathHelper.getValueBounded((float)pOpacity, 0f, 1f);
		m_Paint.setAlpha((int)(255*pOpacity));
		
		// If valid color is choosen we must add a tint
		if(pColor != -1) {
			// -1 is the same bit pattern as opaque white (0xFFFFFFFF), so white is always treated
			// as no tint.
			tImage = getTintedImage(pBitmap, pColor);
		}
		
		m_Canvas.drawBitmap(tImage, m_Transformation, m_Paint);

		// Put back so later draws that do not set alpha come out opaque.
		m_Paint.setAlpha(255);
		
		m_Transformation.reset();
		m_TransformationUpdate.reset();
	}
	
	private PorterDuffColorFilter getColorTint(int pColor, double pOpacity) {
		// With opacity 1 the alpha is 0 and the mask keeps pColor unchanged; with opacity 0 the
		// whole alpha byte is cleared. Filters are cached by the resulting color and multiply the
		// image's pixels by it.
		int alpha = (int)(255*(1-pOpacity));
		int tintColor = (~(alpha << 24)) & pColor;
		PorterDuffColorFilter filter = m_ColorTints.get(tintColor);
		if(filter == null) {
			filter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
			m_ColorTints.put(tintColor, filter);
		}
		return filter;
	}

	private Bitmap getTintedImage(Bitmap pBitmap, int pColor){
		Bitmap newImage = null;
		// A cache miss happens when either the bitmap entry or its color entry is absent.
		if(m_ColoredMap.get(pBitmap.hashCode()) == null || m_ColoredMap.get(pBitmap.hashCode()).get(pColor) == null) {
			newImage = Bitmap.createBitmap(pBitmap.getWidth(), pBitmap.getHeight(), pBitmap.getConfig());
			
			//tell the canvas to draw to our image
			m_Canvas.setBitmap(newImage);
			
			m_Paint.setColorFilter(getColorTint(pColor, 1));
			m_Canvas.drawColor(Color.TRANSPARENT);
			m_Canvas.drawBitmap(pBitmap, 0, 0, m_Paint);
			m_Paint.setColorFilter(null);
			// The canvas must be pointed back at the frame buffer here, or every later draw would
			// land in the tinted bitmap.
			m_Canvas.setBitmap(m_FrameBuffer);
			
			if(m_ColoredMap.get(pBitmap.hashCode()) == null) {
				m_ColoredMap.put(pBitmap.hashCode(), new SparseArray<Bitmap>());
			}
			if(m_ColoredMap.get(pBitmap.hashCode()) != null) {
				m_ColoredMap.get(pBitmap.hashCode()).put(pColor, newImage);
			}
		} else {
			newImage = m_ColoredMap.get(pBitmap.hashCode()).get(pColor);
		}
        			
		return newImage;
	}
	
	/**
	 * Reports the frame buffer's pixel size as a double.
	 */
	public double getWidth() {
		return m_FrameBuffer.getWidth();
	}
	public double getHeight() {
		return m_FrameBuffer.getHeight();
	}
	
	/**
	 * Fill the current frame buffer with black color
	 */
	public void drawBlack() {
		m_Canvas.drawRGB(0, 0, 0);
	}
}
