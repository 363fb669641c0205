/*
 * Base UI element built from a short attribute array, where index 1 is the group, 2 and 3 the
 * position and 4 the origin mode for screen offsets; subclasses read higher indices. The
 * constructor keeps a working copy and a default copy, and reset copies the defaults back and
 * reapplies position and offset. create picks the subclass by typeId and adds the offset. copy
 * rebuilds through create, carrying only alpha, visibility, the alternate flag and scale.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.tween.ColorF;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class Widget extends GuiElement
{
	public final int				groupId;
	protected int					stageId;
	public final int				typeId;
	protected short[]				attributes;
	/**
	 * Snapshot restored by reset and used by copy(true); setDefaultAttribute changes what those
	 * restore.
	 */
	protected short[]				defaultAttributes;
	protected boolean				enabled				= true;
	protected boolean				finished			= false;
	public IntBox					alpha				= new IntBox( 255 );
	public Vector2					scale				= new Vector2( 100.0F, 100.0F );
	public ColorF					color				= new ColorF( 255.0F, 255.0F, 255.0F, 255.0F );
	protected static final ColorF	overlayColor		= new ColorF( 255.0F, 255.0F, 255.0F, 96.0F );
	protected boolean				pressed				= false;
	protected int					lastRect[]			= new int[4];
	protected int					hitRect[]			= new int[4];
	protected int sizeIndex = 1;
	protected int[]				boundsRect			= new int[ 4 ];
	protected boolean				visible				= true;
	protected Vector3				transform			= new Vector3();
	protected Vector3				savedTransform		= new Vector3();
	
	public Widget(final int typeId, final short[] attributes, final int stageId)
	{
		this.typeId = typeId;
		// Keeping a private copy means setAttribute never alters the caller's array.
		this.attributes = new short[attributes.length];
		System.arraycopy( attributes, 0, this.attributes, 0, attributes.length ); // give ourself a copy
		
		this.stageId = stageId;
		
		// copy to default attributes array
		defaultAttributes = new short[this.attributes.length];
		for ( int i = 0; i < this.attributes.length; ++i )
		{
			defaultAttributes[i] = this.attributes[i];
		}
		
		groupId = this.attributes[1];
		
		// The constructor stores the raw position without the origin offset; create adds the
		// offset afterwards, and reset recomputes it.
		position.x = this.attributes[2];
		position.y = this.attributes[3];
	}
	
	public static int packColor(ColorF color)
	{
		return packArgb( (int) color.red, (int) color.green, (int) color.blue, (int) color.alpha );
	}
	
	public static Widget create(final int typeId, final short[] attributes, final int stageId)
	{
		Widget instance;
		
		// Unknown type ids get a plain Widget, which draws nothing and reports zero size.
		switch( typeId )
		{
			case 1:
			case 3:
				instance = new SpriteItem( typeId, attributes, stageId );
				break;
			
			case 2:
				instance = new TextArea( typeId, attributes, stageId );
				break;
			
			case 4:
				instance = new Slider( typeId, attributes, stageId );
				break;
			
			case 5:
				instance = new RadarChart( typeId, attributes, stageId );
				break;
			
			case 6:
			case 9:
				instance = new ButtonWidget( typeId, attributes, stageId );
				break;
			
			case 7:
				instance = new SpriteButton( typeId, attributes, stageId );
				break;
			
			case 8:
				instance = new MissionSlot( typeId, attributes, stageId );
				break;
			
			case 10:
				instance = new Rectangle( typeId, attributes, stageId );
				break;
			
			case 11:
				instance = new GraphImageItem( typeId, attributes, stageId );
				break;
			
			case 12:
				instance = new ScrollContainer( typeId, attributes, stageId );
				break;
			
			case 14:
				instance = new EmitterWidget( typeId, attributes, stageId );
				break;
			
			case 15:
				instance = new CircleWidget( typeId, attributes, stageId );
				break;
			
			case 16:
				instance = new DotScrollBar( typeId, attributes, stageId );
				break;
			
			case 17:
				instance = new Spacer( typeId, attributes, stageId );
				break;
			
			case 403:
				instance = new FacebookAvatarItem( typeId, attributes, stageId );
				break;
			
			case 405:
				instance = new ProgressIndicator( typeId, attributes, stageId );
				break;
			
			case 406:
				instance = new ProgressBar( typeId, attributes, stageId );
				break;
			
			default:
				instance = new Widget( typeId, attributes, stageId );
				break;
		}
		
		// translate item by offset
		instance.position.x += instance.getOffsetX();
		instance.position.y += instance.getOffsetY();
		
		return instance;
		
	}
	
	public static int packArgb(int red, int green, int blue, int alpha)
	{
		// Nothing is masked, so each argument must already lie in 0 to 255. For example,
		// (255,128,0,255) packs to 0xFFFF8000. packColor casts its floats without clamping.
		return ( alpha << 24 ) | ( red << 16 ) | ( green << 8 ) | blue;
	}
	
	public void setAlpha(IntBox alpha)
	{
		// The IntBox is shared rather than copied, so copy gives both widgets the same box, while
		// color.alpha only takes the value at this moment.
		this.alpha = alpha;
		color.alpha = alpha.getIntValue();
	}
	
	public void getBounds(int[] rect)
	{
		// The base bounds have zero size at the current position.
		MiscUtils.logEvent( rect.length == 4, "Rect length must be 4" );
		rect[0] = (int) position.x;
		rect[1] = (int) position.y;
		rect[2] = 0;
		rect[3] = 0;
	}
	
	@Override
	public boolean draw(float x, float y)
	{
		return false;
	}
	
	public short getAttribute(int index)
	{
		return attributes[index];
	}
	
	public short getDefaultAttribute(int index)
	{
		return defaultAttributes[index];
	}
	
	protected boolean isAttributeSet(int index)
	{
		// Only the exact value 1 counts as set.
		return attributes[index] == 1 ? true : false;
	}
	
	public void setSizeIndex(int sizeIndex)
	{
		this.sizeIndex = sizeIndex;
	}
	
	public void setX(float x)
	{
		position.x = x;
	}
	
	public void drawColorRect(ColorF col)
	{
		com.solsatra.gllib.batch.SpriteBatch.setBlendMode( 0 );
		com.solsatra.gllib.batch.SpriteBatch.setTint( (int) col.red, (int) col.green, (int) col.blue, (int) col.alpha );
		
	}
	
	public void getBoundsAt(int[] rect, int x, int y)
	{
		MiscUtils.logEvent( rect.length == 4, "Rect length must be 4" );
		rect[0] = (int) position.x;
		rect[1] = (int) position.y;
		rect[2] = 0;
		rect[3] = 0;
	}
	
	@Override
	public void layoutChildren()
	{
	}
	
	public boolean isFinished()
	{
		return finished;
	}
	
	protected boolean isTinted()
	{
		// Tinted when either the boxed alpha or the color alpha is below 255.
		return alpha.getIntValue() < 255 || color.alpha < 255;
	}
	
	public int getHeight()
	{
		return 0;
	}
	
	@Override
	public int getWidth()
	{
		return 0;
	}
	
	public int getSizeIndex()
	{
		return sizeIndex;
	}
	
	// horizontal shift for the origin mode: the extra screen width beyond 1280, or half of it
	public int getOffsetX()
	{
		// Example: mode 10 with GLLib.getScreenWidth() returning 1920 gives (1920 - 1280) >> 1 = 320. A
		// smaller value gives a negative shift, and >> 1 rounds it down: -3 becomes -2.
		int offsetX = attributes[4];
		int targetX = GLLib.getScreenWidth() - 1280;
		switch ( offsetX )
		{
			case 5:
			case 6:
			case 7:
			case 8:
				return targetX;
				
			case 10:
			case 12:
			case 13:
				return targetX >> 1;
		}
		
		return 0;
	}
	
	// vertical shift for the origin mode: the extra screen height beyond 720, or half of it
	public int getOffsetY()
	{
		
		int offsetY = attributes[4];
		
		// Taken with getOffsetX: mode 8 shifts both axes fully and 13 shifts both by half, 7
		// shifts x fully and y by half, and 12 the reverse. Modes 4 and 11 shift y only.
		int targetY = GLLib.getScreenHeight() - 720;
		switch ( offsetY )
		{
			case 4:
			case 8:
			case 11:
			case 12:
				return targetY;
				
			case 3:
			case 7:
			case 13:
				return targetY >> 1;		
		}
		return 0;
	}
	
	public float getX()
	{
		return position.x;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public boolean isPressed()
	{
		return pressed;
	}
	
	@Override
	public boolean isVisible()
	{
		return visible;
	}
	
	@Override
	public GuiElement copy(boolean copyOriginal)
	{
		// Subclass state, such as the dots of a scroll bar, is not carried over, because the new
		// widget is built from attributes alone.
		Widget widget = create( typeId, copyOriginal == true ? defaultAttributes : attributes, stageId );
		widget.setAlpha(alpha);
		widget.setVisible(isVisible());
		widget.setUseAlternate(useAlternate);
		widget.setScale(scale.x, scale.y);
		
		return widget;
	}
	
	public void setUseAlternate( boolean alternate )
	{
		useAlternate = alternate;
	}
	
	public void setDefaultAttribute(int index, int value)
	{
		defaultAttributes[index] = (short) value;
	}
	
	public void setAttribute(int index, int value)
	{
		// The value is cast to short and touches only the working copy, which reset overwrites
		// from the defaults.
		attributes[index] = (short) value;
	}
	
	public void setPosition(int x, int y)
	{
		// These raw values exclude the origin offset, and reset overwrites them from the defaults
		// unless setDefaultAttribute is also used.
		attributes[2] = (short) x;
		attributes[3] = (short) y;
		
		position.x = x;
		position.y = y;
	}
	
	@Override
	public void reset()
	{
		for ( int i = 0; i < attributes.length; ++i )
		{
			attributes[i] = defaultAttributes[i];
		}
		
		// Reset clears only the alternate flag; visibility, alpha, scale and enabled stay as they
		// were.
		setUseAlternate( false );
		
		position.x = attributes[2];
		position.y = attributes[3];
		
		// translated by offset
		position.x += getOffsetX();
		position.y += getOffsetY();
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public void setHeight(int height)
	{
	}
	
	protected boolean	useAlternate	= false;
	
	public void setPressed(boolean enabled)
	{
		pressed = enabled;
	}
	
	public void setScale(float x, float y)
	{
		scale.setXY( x, y );
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	@Override
	public void setWidth(int width)
	{
	}
}
