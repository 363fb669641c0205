/*
 * Hosts a particle emitter whose settings come from row emitterId of database table 6, with
 * attribute 6 as that id and attribute 7 as the emitter delay. reset and each change of visibility
 * discard the current emitter and, only while visible, build, configure and launch a fresh one, so
 * a hidden widget holds no emitter. updateEmitter advances it and latches finished, while draw
 * only offsets the particles. Bounds and sizes are derived through drawItem from a sprite frame,
 * not from the particles.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.particles.ParticleEmitter;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.font.Sprite;

public class EmitterWidget extends Widget
{
	
	
	/**
	 * Set once the emitter reports it is finished; only reset clears it.
	 */
	private boolean finished = false;
	
	private int emitterId = 0;
	
	private float accumulator = 0.0F;
	private int elapsed;
	
	private Vector2 emitterScale = new Vector2( 100.0F, 100.0F );
	
	private int spriteIndex = -1;
	
	private ParticleEmitter emitter = null;
	
	/**
	 * Passed to the emitter as its delay and copied into emitterActive, whose being nonzero makes
	 * drawItem measure frames instead of drawing them.
	 */
	private int emitterSpeed = 1;
	
	private int emitterActive = 0;
	
	EmitterWidget(int typeId, short[] attributes, int stageId)
	{
		super( typeId, attributes, stageId );
		reset();
	}
	
	// reads the emitter's settings from table 6 of the database
	private void configureEmitter()
	{
		if ( emitter != null )
		{
			emitter.allocateParticles( DatabaseManager.getValue( 6, 4, emitterId ) );
			
			MiscUtils.logMessage( "Setting GUI Emitter. Id: " + emitterId );
			
			Sprite emitterSpr = SpriteManager.getSprite( DatabaseManager.getValue( 6, 0, emitterId ), 3 );
			
			// Columns 5 and 6 act as width and height, centred on the widget position at
			// configuration time. For example, width 64 at x 200 gives left 168.
			emitter.setEmitterBounds( (int) position.x - DatabaseManager.getValue( 6, 5, emitterId ) / 2, (int) position.y - DatabaseManager.getValue( 6, 6, emitterId ) / 2, DatabaseManager.getValue( 6, 5, emitterId ), DatabaseManager.getValue( 6, 6, emitterId ) );
			
			emitter.setFrames( emitterSpr, DatabaseManager.getValue( 6, 1, emitterId ), DatabaseManager.getValue( 6, 2, emitterId ), DatabaseManager.getValue( 6, 21, emitterId ), true );
			
			emitter.setDelay( emitterSpeed );
			
			emitter.setPositionRange( DatabaseManager.getValue( 6, 7, emitterId ), DatabaseManager.getValue( 6, 9, emitterId ), DatabaseManager.getValue( 6, 8, emitterId ), DatabaseManager.getValue( 6, 10, emitterId ) );
			
			emitter.setAccelerationRange( DatabaseManager.getValue( 6, 11, emitterId ), DatabaseManager.getValue( 6, 12, emitterId ), DatabaseManager.getValue( 6, 13, emitterId ), DatabaseManager.getValue( 6, 14, emitterId ) );
			
			// Columns 15 and 16 act as a centre and 17 and 18 as a size, so half the size is
			// subtracted to get the corner.
			emitter.setEmitterArea( DatabaseManager.getValue( 6, 15, emitterId ) - DatabaseManager.getValue( 6, 17, emitterId ) / 2, DatabaseManager.getValue( 6, 16, emitterId ) - DatabaseManager.getValue( 6, 18, emitterId ) / 2, DatabaseManager.getValue( 6, 17, emitterId ), DatabaseManager.getValue( 6, 18, emitterId ), DatabaseManager.getValue( 6, 19, emitterId ), DatabaseManager.getValue( 6, 20, emitterId ) );
			
			emitter.setInterval( 0xFFFFFFFF );
			
			emitter.setFrameCycle( DatabaseManager.getValue( 6, 3, emitterId ), false );
		}
	}
	
	private void refreshEmitter()
	{
		// The old emitter's particles are released before its reference is dropped; a new one is
		// made only while visible, so update and draw do nothing for a hidden widget.
		emitterActive = emitterSpeed;
		
		if ( emitter != null )
		{
			emitter.releaseParticles();
			emitter = null;
		}
		if ( isVisible() )
		{
			emitter = new ParticleEmitter();
			configureEmitter();
			emitter.launch( false );
		}
	}
	
	@Override
	public void getBounds(int[] rect)
	{
		// Both bounds methods fill rect through drawItem, so they follow its two modes.
		drawItem( rect, 0, 0 );
	}
	
	@Override
	public boolean draw(float px, float py)
	{
		if ( emitter != null )
		{
			emitter.offsetParticles( px, py );
		}
		
		return false;
	}
	
	@Override
	public void getBoundsAt(int[] rect, int x, int y)
	{
		drawItem( rect, x, y );
	}
	
	public void updateEmitter(int frameDelay)
	{
		if ( emitter != null )
		{
			emitter.update();
			
			if ( emitter.isFinished() )
			{
				finished = true;
			}
		}
	}
	
	/**
	 * The private field stays -1 in this class, so the LayerManager image at the current sizeIndex
	 * is the branch taken.
	 */
	public Sprite getSprite(int spriteIndex)
	{
		Sprite s = null;
		if ( this.spriteIndex >= 0 )
		{
			s = SpriteManager.getSprite( spriteIndex, this.spriteIndex );
		}
		else
		{
			s = LayerManager.getImage( sizeIndex, spriteIndex );
		}
		return s;
	}
	
	public void drawItem(int rect[], int x, int y)
	{
		boolean success = false;
		
		short spriteId = getAttribute( 6 );
		short graphic = getAttribute( 7 );
		short graphicSet = getAttribute( 8 );
		
		Sprite s = getSprite( spriteId );
		
		if ( s == null )
		{
			// A null sprite is logged and rect is left exactly as the caller passed it.
			MiscUtils.logEvent( s != null ? true : success, " Sprite used for this item is null." );
			return;
		}
		
		// The frame rect of attribute 7's graphic in set attribute 8 is shifted to the widget
		// position, and its width and height become right and bottom edges. For example,
		// (-5,-5,10,10) at (100,50) gives (95,45,105,55).
		if ( emitterActive != 0 )
		{
			s.getAnimFrameRect( graphicSet, graphic, 0, rect, false );
			rect[0] += ( position.x + x );
			rect[1] += ( position.y + y );
			rect[2] += rect[0];
			rect[3] += rect[1];
		}
		else
		{
			MiscUtils.drawSpriteSimple( rect, s, graphic, (int) position.x + x, (int) position.y + y, 0, false );
		}
	}
	
	@Override
	public int getHeight()
	{
		// Bounds are rebuilt into the shared boundsRect on each call.
		getBounds( boundsRect );
		
		return boundsRect[3] - boundsRect[1];
	}
	
	@Override
	public int getWidth()
	{
		getBounds( boundsRect );
		
		return boundsRect[2] - boundsRect[0];
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		finished = false;
		elapsed = 0;
		
		// The id and delay are reread from the restored attributes before the visibility change,
		// so any refresh it triggers uses the new values.
		emitterId = getAttribute( 6 );
		emitterSpeed = getAttribute( 7 );
		
		setVisible( isAttributeSet( 8 ) );
		
		refreshEmitter();
	}
	
	@Override
	public void setVisible(boolean vis)
	{
		// Only a real change of visibility rebuilds the emitter; setting the same value just
		// stores it.
		if ( visible == false && vis == true )
		{
			visible = vis;
			refreshEmitter();
		}
		else if ( visible == true && vis == false )
		{
			visible = vis;
			refreshEmitter();
		}
		else
		{
			visible = vis;
		}
	}
}
