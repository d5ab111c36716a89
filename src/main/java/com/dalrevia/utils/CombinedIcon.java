/*
 * Renders an optional icon stacked above up to two optional lines of text, each centred
 * horizontally, as one Swing Icon. The constructor stores the parts and measures them once,
 * caching pixel sizes in the int fields. getIconWidth and getIconHeight add the fixed borders to
 * those cached sizes, and paintIcon walks downward through the same sizes and gaps. Text is
 * measured and drawn in the look-and-feel label font, which the measuring step also keeps for
 * painting.
 */
package com.dalrevia.utils;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.UIManager;

public class
CombinedIcon
implements Icon
{
	/**
	 * Pixel sizes cached by CalculateMetrics; a null part has both sizes set to 0.
	 */
	private int iconHeight;
	private int iconWidth;
	private int upperTextWidth;
	private int upperTextHeight;
	private int lowerTextWidth;
	private int lowerTextHeight;
	
    /**
     * Field initialisers such as icon = null run before this body, so these assignments survive;
     * CalculateMetrics must come last because it reads all three parts.
     */
    public CombinedIcon (Icon icon, String upperText, String lowerText)
    {
        this.icon = icon;
        this.upperText = upperText;
        this.lowerText = lowerText;
        CalculateMetrics();
    }
    
    /* Numbers for various gaps in the rendering */
    private int leftBorder = 2;
    private int rightBorder = 2;
    private int topBorder = 3;
    private int bottomBorder = 5;
    private int iconBorder = 3;
    private int textBorder = 2;
    
    
    /* Icon does the hard work, so make the default very simple */
    private Icon icon = null;
    private String upperText = null;
    private String lowerText = null;
    
    public int
    getIconHeight()
    {
    	// Borders plus all parts, with a gap only between two parts that are both present; e.g. a
    	// 16-pixel icon and one 15-pixel text line give 3 + 5 + 16 + 15 + 3 = 42.
    	int result = topBorder + bottomBorder;
    	
    	result += iconHeight + upperTextHeight + lowerTextHeight;
    	
    	if (iconHeight != 0 && upperTextHeight != 0)
    	{
    		result += iconBorder;
    	}
    	
    	if (upperTextHeight != 0 && lowerTextHeight != 0)
    	{
    		result += textBorder;
    	}
    	
        return result;
    }
    
    public int
    getIconWidth()
    {
    	// Widest part plus side borders; e.g. icon 16 and text 40 wide give 2 + 2 + 40 = 44.
    	int result = leftBorder + rightBorder;
    	
    	int max = 0;
    	
    	if (iconWidth > max)
    	{
    		max = iconWidth;
    	}
    	
    	if (upperTextWidth > max)
    	{
    		max = upperTextWidth;
    	}
    	
    	if (lowerTextWidth > max)
    	{
    		max = lowerTextWidth;
    	}
        
    	result += max;

    	return result;
    }
    
    private Font font;
    
    public void
    paintIcon
    (Component c, Graphics g, int x, int y)
    {
    	int yPos = y + topBorder;
    	// Half the full width including borders, so each part starts half its own width left of
    	// the centre line; a 16-pixel icon in a 44-wide icon starts at x + 14.
    	int halfWidth = getIconWidth() / 2;
    	
        if (icon != null)
        {
            icon.paintIcon (c, g, x + halfWidth - iconWidth / 2, yPos);
            yPos += iconHeight;
        }
    	if (icon != null && upperText != null)
    	{
    		yPos += iconBorder;
    	}
        if (upperText != null)
        {
        	// drawString places the text baseline at yPos, so the line's height is added before
        	// drawing.
        	yPos += upperTextHeight;
        	g.setFont(font);
            g.drawString (upperText, x + halfWidth - upperTextWidth / 2, yPos);
        }
    	if (upperText != null && lowerText != null)
    	{
    		yPos += textBorder;
    	}
        if (lowerText != null)
        {
        	yPos += lowerTextHeight;
        	g.setFont(font);
            g.drawString (lowerText, x + halfWidth - lowerTextWidth / 2, yPos);
        }

    }
    
    private void CalculateMetrics()
    {
        if (icon == null)
        {
            iconHeight = 0;
            iconWidth = 0;
        }
        else
        {
            iconHeight = icon.getIconHeight();
            iconWidth = icon.getIconWidth();
        }
        
    	/*
    	 * Get a font render context from the screen so that the bounding
    	 * rectangle of the text can be measured
    	 */
    	GraphicsDevice screen = GraphicsEnvironment.getLocalGraphicsEnvironment()	
    										   .getDefaultScreenDevice();
    	GraphicsConfiguration screenConfig = screen.getDefaultConfiguration();
    	Rectangle screenBounds = screenConfig.getBounds();
    	// The image only supplies a Graphics2D whose render context matches the default screen.
    	BufferedImage buffer = screenConfig.createCompatibleImage(screenBounds.width, screenBounds.height);
    	Graphics2D graphics = buffer.createGraphics();
    	FontRenderContext renderContext = graphics.getFontRenderContext();
    	
    	/* Use the standard label font */
    	font = (Font) UIManager.get("Label.font");
    	
    	if (upperText == null)
    	{
            upperTextHeight = 0;
            upperTextWidth = 0;
    	}
    	else
    	{
    		Rectangle2D bounds = font.getStringBounds(upperText, renderContext);

    		// Fractional bounds are rounded up, e.g. 14.2 becomes 15, so the cached size never
    		// falls short of the measured text.
    		upperTextHeight = (int)Math.ceil(bounds.getHeight());
    		upperTextWidth = (int)Math.ceil(bounds.getWidth());
    	}

    	if (lowerText == null)
    	{
            lowerTextHeight = 0;
            lowerTextWidth = 0;
    	}
    	else
    	{
    		Rectangle2D bounds = font.getStringBounds(lowerText, renderContext);

    		lowerTextHeight = (int)Math.ceil(bounds.getHeight());
    		lowerTextWidth = (int)Math.ceil(bounds.getWidth());   
		}
    }
}
