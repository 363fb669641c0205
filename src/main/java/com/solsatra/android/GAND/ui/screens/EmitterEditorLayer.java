/*
 * Lets a user tune particle-emitter settings with paired -/+ buttons, preview the chosen sprite
 * animation and launch a ParticleEmitter built from those settings. The settings live in int
 * fields: resetDefaults or loadPreset fills them, clampSelection keeps the animation range inside
 * the chosen sprite, refreshValues copies them into the text areas and rebuilds the preview, and
 * applyToEmitter pushes them into the emitter. onPress records which value button is held, and
 * updateHoldRepeat, called from onHide, steps that value until onClick clears the focus. onInit
 * must run before onPause or onHide, because it creates the emitter that both use.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.particles.ParticleEmitter;
import com.solsatra.android.GAND.ui.EmitterWidget;
import com.solsatra.android.GAND.ui.GuiElement;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.font.SpritePlayer;

/**
 * Each setting uses four consecutive element ids (label area, minus button, value area, plus
 * button), for example 14 to 17 for total time; getInstance fetches this layer from LayerManager
 * under id 43.
 */
public class EmitterEditorLayer extends GuiLayer
{
	//attributes
	private ParticleEmitter emitter;
	
	//values
	private int		totalTime;					private int		numParticles;
	/**
	 * Editable settings; loadPreset reads each one from a column of database table 6, and
	 * applyToEmitter passes them on to the emitter.
	 */
	private int		width;						private int		height;
	private int		speedXMin;					private int		speedXMax;
	private int		speedYMin;					private int		speedYMax;		
	private int		accelX;						private int		accelY;
	private int		maxSpeedX;					private int		maxSpeedY;	
	private int		attractAreaX;				private int		attractAreaY;
	private int		attractAreaWidth;			private int		attractAreaHeight;
	private int		attractFactorMin;			private int		attractFactorMax;
	
	/**
	 * animIndexMin and animIndexMax bound the animations of the sprite at spriteIndex;
	 * clampSelection sets both to -1 when that sprite has no animations.
	 */
	private int		spriteIndex;				private int		animIndexMin;				private int		animIndexMax;							
	private int		particleLoops;
	/**
	 * Row of the emitter table that the Reset button loads; the preset buttons keep it between 0
	 * and the row count minus one.
	 */
	private int		preset;
	
	//temporary values
	private int		stepMultiplier = 0;
	/**
	 * -1 means no button is held; otherwise it is the id of the -/+ button whose value
	 * updateHoldRepeat keeps stepping.
	 */
	private int		focusedItem = -1;
	/**
	 * Frame time accumulated toward the next repeat step; stepMultiplier counts the steps taken
	 * during the current hold.
	 */
	private int		holdTimer = 0;
	/**
	 * Rebuilt on every refreshValues call, drawn in onPause and advanced in onHide.
	 */
	private SpritePlayer		previewEmitter = null;
	/**
	 * Flipped by the Guide button; it only gates drawing in onPause, so onHide still advances the
	 * preview while it is hidden.
	 */
	private boolean	previewVisible = true;
	
	/**
	 * Element texts and setting values stay unset until onInit runs buildLabels and resetDefaults.
	 */
	public EmitterEditorLayer(int index, short[][] data)
	{
		super(index, data);
	}	
	
	/**
	 * Value areas start empty until refreshValues fills them; buttons 94 to 98 are the action
	 * buttons that onClick handles.
	 */
	private void buildLabels()
	{
		getTextArea(14).setString("Total time");
		getButton(15).setText("-");
		getTextArea(16).setString("");
		getButton(17).setText("+");
		getTextArea(18).setString("Num particles");
		getButton(19).setText("-");
		getTextArea(20).setString("");
		getButton(21).setText("+");
		getTextArea(22).setString("Width");
		getButton(23).setText("-");
		getTextArea(24).setString("");
		getButton(25).setText("+");
		getTextArea(26).setString("Height");
		getButton(27).setText("-");
		getTextArea(28).setString("");
		getButton(29).setText("+");
		getTextArea(30).setString("Speed X Min");
		getButton(31).setText("-");
		getTextArea(32).setString("");
		getButton(33).setText("+");
		getTextArea(34).setString("Speed X Max");
		getButton(35).setText("-");
		getTextArea(36).setString("");
		getButton(37).setText("+");
		getTextArea(38).setString("Speed Y Min");
		getButton(39).setText("-");
		getTextArea(40).setString("");
		getButton(41).setText("+");
		getTextArea(42).setString("Speed Y Max");
		getButton(43).setText("-");
		getTextArea(44).setString("");
		getButton(45).setText("+");
		getTextArea(70).setString("Accel X");
		getButton(71).setText("-");
		getTextArea(72).setString("");
		getButton(73).setText("+");
		getTextArea(74).setString("Accel Y");
		getButton(75).setText("-");
		getTextArea(76).setString("");
		getButton(77).setText("+");
		getTextArea(78).setString("Max Speed X");
		getButton(79).setText("-");
		getTextArea(80).setString("");
		getButton(81).setText("+");
		getTextArea(82).setString("Max Speed Y");
		getButton(83).setText("-");
		getTextArea(84).setString("");
		getButton(85).setText("+");		
		getTextArea(46).setString("Attract Area X");
		getButton(47).setText("-");
		getTextArea(48).setString("");
		getButton(49).setText("+");		
		getTextArea(50).setString("Attract Area Y");
		getButton(51).setText("-");
		getTextArea(52).setString("");
		getButton(53).setText("+");
		getTextArea(54).setString("Attract Area Width");
		getButton(55).setText("-");
		getTextArea(56).setString("");
		getButton(57).setText("+");
		getTextArea(58).setString("Attract Area Height");
		getButton(59).setText("-");
		getTextArea(60).setString("");
		getButton(61).setText("+");
		getTextArea(62).setString("Attract Factor Min");
		getButton(63).setText("-");
		getTextArea(64).setString("");
		getButton(65).setText("+");		
		getTextArea(66).setString("Attract Factor Max");
		getButton(67).setText("-");
		getTextArea(68).setString("");
		getButton(69).setText("+");
		
		getTextArea(6).setString("Anim Index Min");
		getButton(7).setText("-");
		getTextArea(8).setString("");
		getButton(9).setText("+");		
		getTextArea(10).setString("Anim Index Max");
		getButton(11).setText("-");
		getTextArea(12).setString("");
		getButton(13).setText("+");
		
		getTextArea(6).setString("Anim Index Min");
		getButton(7).setText("-");
		getTextArea(8).setString("");
		getButton(9).setText("+");

		getTextArea(2).setString("Sprite Index");
		getButton(3).setText("-");
		getTextArea(4).setString("");
		getButton(5).setText("+");

		getTextArea(86).setString("Particle Loops");
		getButton(87).setText("-");
		getTextArea(88).setString("");
		getButton(89).setText("+");

		getTextArea(90).setString("Preset");
		getButton(91).setText("-");
		getTextArea(92).setString("");
		getButton(93).setText("+");		

		getButton(98).setText("X");
		getButton(97).setText("GO!");
		getButton(96).setText("Reset");
		getButton(95).setText("Toggle");
		getButton(94).setText("Guide");
	}
	

	
	/**
	 * Writes each setting as decimal text and then recreates the preview player, so every
	 * hold-repeat step also allocates a new SpritePlayer.
	 */
	private void refreshValues()
	{
		getTextArea(16).setString(""+ totalTime);
		getTextArea(20).setString(""+ numParticles);
		getTextArea(24).setString(""+ width);
		getTextArea(28).setString(""+ height);		
		getTextArea(32).setString(""+ speedXMin);
		getTextArea(36).setString(""+ speedXMax);
		getTextArea(40).setString(""+ speedYMin);
		getTextArea(44).setString(""+ speedYMax);
		getTextArea(72).setString(""+ accelX);
		getTextArea(76).setString(""+ accelY);

		getTextArea(80).setString(""+ maxSpeedX);
		getTextArea(84).setString(""+ maxSpeedY);		
		getTextArea(48).setString(""+ attractAreaX);
		getTextArea(52).setString(""+ attractAreaY);
		getTextArea(56).setString(""+ attractAreaWidth);
		getTextArea(60).setString(""+ attractAreaHeight);
		getTextArea(64).setString(""+ attractFactorMin);
		getTextArea(68).setString(""+ attractFactorMax);
		
		getTextArea(4).setString(""+ spriteIndex);
		getTextArea(8).setString(""+ animIndexMin);
		//mark an invalid animation index
		if(animIndexMin == -1)
			getTextArea(8).setMaxSize(2);
		else
			getTextArea(8).setMaxSize(0);
		
		getTextArea(12).setString(""+ animIndexMax);
		if(animIndexMax == -1)
			getTextArea(12).setMaxSize(2);
		else
			getTextArea(12).setMaxSize(0);
		
		getTextArea(88).setString(""+ particleLoops);

		getTextArea(92).setString(""+ preset);
		
		// Graph item 1 receives the same sprite and first animation but is hidden; the visible
		// preview is drawn through previewEmitter instead.
		getGraphItem(1).setSpriteId(spriteIndex);
		getGraphItem(1).setAnimation(animIndexMin, -1);
		getGraphItem(1).setVisible(false);
		// The preview is centred at half the screen width and height and restarts from
		// animIndexMin on each refresh.
		previewEmitter = new SpritePlayer(SpriteManager.getSprite(spriteIndex, 3), GLLib.getScreenWidth()*1/2, GLLib.getScreenHeight()/2);
		previewEmitter.playAnim(animIndexMin, -1);
	}

	//clamp animIndexMin & animIndexMax to existing values	
	private void clampSelection()
	{
		MiscUtils.logMessage("Check Sprite before! sprite: " + spriteIndex + ", anim: " + animIndexMin);
		
		// Only the upper end is clamped. With 3 animations, min 4 and max 5 become max 2 and then
		// min 2. With 0 animations both become -1, which refreshValues marks and onPause and
		// onHide treat as having no preview.
		int numAnims = SpriteManager.getSprite(spriteIndex, 3).getAnimCount() ;
		
		if(animIndexMax >= numAnims) 
			animIndexMax = numAnims - 1;
		if(animIndexMin > animIndexMax)
			animIndexMin = animIndexMax;
		
		MiscUtils.logMessage("Check Sprite! sprite: " + spriteIndex + ", anim: " + animIndexMin);
	}
	
	private void resetDefaults()
	{
		//reset all settings values to default
		totalTime = 5000;
		numParticles = 100;
		width = 1;
		height = 1;
		speedXMin = -100;
		speedXMax = 100;
		speedYMin = -100;
		speedYMax = 100;
		accelX = 0;
		accelY = 0;
		maxSpeedX = 2000;
		maxSpeedY = 2000;
		attractAreaX = 0;
		attractAreaY = 0;
		attractAreaWidth = 1;
		attractAreaHeight = 1;
		attractFactorMin = 0;
		attractFactorMax = 0;		
		
		animIndexMin = 0;
		animIndexMax = 0;
		spriteIndex = 0;	
		particleLoops = 1;
		
		preset = 0;

		// Clamping here matters when sprite 0 has no animations, since the default range 0..0
		// would then be out of range.
		clampSelection();
	}
	
	//read the settings of the current preset from the emitter table
	private void loadPreset()
	{
		// Column mapping in the preset row: 0 is the sprite, 1 and 2 the animation range, 3 to 20
		// the numeric settings in field order, and 21 the particle loops; the preset field itself
		// is not changed.
		totalTime = DatabaseManager.getValue(6, 3, preset);
		numParticles = DatabaseManager.getValue(6, 4, preset);
		width = DatabaseManager.getValue(6, 5, preset);
		height = DatabaseManager.getValue(6, 6, preset);
		speedXMin = DatabaseManager.getValue(6, 7, preset);
		speedXMax = DatabaseManager.getValue(6, 8, preset);
		speedYMin = DatabaseManager.getValue(6, 9, preset);
		speedYMax = DatabaseManager.getValue(6, 10, preset);
		accelX = DatabaseManager.getValue(6, 11, preset);
		accelY = DatabaseManager.getValue(6, 12, preset);
		maxSpeedX = DatabaseManager.getValue(6, 13, preset);
		maxSpeedY = DatabaseManager.getValue(6, 14, preset);
		attractAreaX = DatabaseManager.getValue(6, 15, preset);
		attractAreaY = DatabaseManager.getValue(6, 16, preset);
		attractAreaWidth = DatabaseManager.getValue(6, 17, preset);
		attractAreaHeight = DatabaseManager.getValue(6, 18, preset);
		attractFactorMin = DatabaseManager.getValue(6, 19, preset);
		attractFactorMax = DatabaseManager.getValue(6, 20, preset);
		animIndexMin = DatabaseManager.getValue(6, 1, preset);
		animIndexMax = DatabaseManager.getValue(6, 2, preset);
		spriteIndex = DatabaseManager.getValue(6, 0, preset);
		particleLoops = DatabaseManager.getValue(6, 21, preset);
		
		// Stored animation indices may exceed the animations the sprite actually has, so they are
		// clamped again after loading.
		clampSelection();
	}
	
	public static EmitterEditorLayer getInstance()
	{
		// The cast assumes the layer registered under id 43 is this class.
		return (EmitterEditorLayer) LayerManager.getLayer(43);
	}
	
	private void applyToEmitter()
	{
		// The particle pool is resized to numParticles before the frames, ranges and area are set.
		emitter.allocateParticles(numParticles);
		MiscUtils.logMessage("Setting EmitterEditor Emitter");
		
		Sprite s = SpriteManager.getSprite(spriteIndex, 3);
			
		// The emitter rectangle is centred on (getScreenWidth()/2, getScreenHeight()/2). Integer halving gives an offset of
		// 0 for width 1 and 2 for width 5.
		emitter.setEmitterBounds(GLLib.getScreenWidth()/2 - width/2, GLLib.getScreenHeight()/2 - height/2, width, height);
		// Particles play the animations from animIndexMin to animIndexMax of sprite s,
		// particleLoops times each.
		emitter.setFrames(s, animIndexMin, animIndexMax, particleLoops, true);
		emitter.setDelay(1);
		emitter.setPositionRange(speedXMin, speedYMin, speedXMax, speedYMax);
		emitter.setAccelerationRange(accelX, accelY, maxSpeedX, maxSpeedY);
		// The attract area is passed as its top-left corner by subtracting half its size: x 10
		// with width 5 gives 10 - 2 = 8.
		emitter.setEmitterArea(attractAreaX-(attractAreaWidth/2), attractAreaY-(attractAreaHeight/2), attractAreaWidth, attractAreaHeight, attractFactorMin, attractFactorMax);		
		emitter.setInterval(-1);
		// totalTime is passed as the frame cycle length.
		emitter.setFrameCycle(totalTime, false);
	}
	
	//Redefined GuiLayer Events
	@Override
	public void onSelect(int itemId)
	{
	}
	
	@Override
	public void onDeselect(int itemId) 
	{

	}
	
	//OnUp
	@Override
	public void onClick(int itemId)
	{
		// onClick fires on release for any item, so clearing focusedItem, stepMultiplier and
		// holdTimer here ends any hold-repeat before the click itself is handled.
		MiscUtils.logMessage("Lost focus: " + itemId);
		focusedItem = -1;
		stepMultiplier = 0;
		holdTimer = 0;
		
		switch(itemId)
		{
			case -1:	// no item
				break;
				
			case 94:	// Guide
				// Guide only flips previewVisible, which onPause reads.
				previewVisible = !previewVisible;
				MiscUtils.logMessage("Toggle visibility! " + previewVisible);
			break;
				
			case 95:	// Toggle
				// Toggle flips the visibility of emitter widget 100 on this layer.
				EmitterWidget e = getInstance().getEmitter(100);
				
				e.setVisible(!e.isVisible());
				MiscUtils.logMessage("Toggle visibility! " + e.isVisible());
			break;
			
			case 96:	// Reset
				// Reset reloads the currently selected preset row, not the resetDefaults values,
				// and then displays it.
				loadPreset();
				refreshValues();
			break;
				
			case 97:	// GO!
				// Edits reach the emitter only here, just before launch; changing values alone
				// does not alter a running emitter.
				applyToEmitter();
				
				MiscUtils.logMessage("Launching Emitter");
				emitter.launch(false);
			break;
				
			case 98:	// X
				// X hides this layer.
				applyVisibility(false, false);
			break;
				
			case 99:
				// Button 99 flips every other widget, see toggleAllWidgets.
				toggleAllWidgets();
			break;
		};		
	}
	//OnDown
	@Override
	public void onPress(int itemId) 
	{
		//the timed increments are done in updateHoldRepeat
		
		switch(itemId)
		{
			case 3:		// sprite index -
			case 5:		// sprite index +
				
			case 91:	// preset -
			case 93:	// preset +
				
			case 7:		// anim index min -
			case 9:		// anim index min +

			case 11:	// anim index max -
			case 13:	// anim index max +
				
			case 87:	// particle loops -
			case 89:	// particle loops +
				
			case 15:	// total time -
			case 17:	// total time +
				
			case 19:	// num particles -
			case 21:	// num particles +
				
			case 23:	// width -
			case 25:	// width +
				
			case 27:	// height -
			case 29:	// height +
				
			case 31:	// speed x min -
			case 33:	// speed x min +
				
			case 35:	// speed x max -
			case 37:	// speed x max +

			case 39:	// speed y min -
			case 41:	// speed y min +
				
			case 43:	// speed y max -
			case 45:	// speed y max +
				
			case 47:	// attract area x -
			case 49:	// attract area x +
				
			case 51:	// attract area y -
			case 53:	// attract area y +
				
			case 55:	// attract area width -
			case 57:	// attract area width +
				
			case 59:	// attract area height -
			case 61:	// attract area height +
				
			case 63:	// attract factor min -
			case 65:	// attract factor min +
				
			case 67:	// attract factor max -
			case 69:	// attract factor max +

			case 71:	// accel x -
			case 73:	// accel x +

			case 75:	// accel y -
			case 77:	// accel y +

			case 79:	// max speed x -
			case 81:	// max speed x +

			case 83:	// max speed y -
			case 85:	// max speed y +

				// Every -/+ button shares this path. Starting holdTimer at 200 means the first
				// updateHoldRepeat call with a non-negative frame duration already takes one step
				// with multiplier 1, and pressing a different button moves the focus to it.
				MiscUtils.logMessage("Get focus: " + itemId);
				focusedItem = itemId;
				stepMultiplier = 0;
				holdTimer = 200;
				
				break;
				
			default:
				//ItemId not handled.
				break;
		};	
	}
		
	@Override
	public void onRelease(int itemId) 
	{		
	}

	
	//GuiLayer Events
	@Override
	public void onInit()
	{
		// Labels, defaults and displayed values are set before the emitter exists; this works
		// because refreshValues never touches the emitter, but applyToEmitter has to wait until it
		// is created.
		buildLabels();
		resetDefaults();
		refreshValues();
		MiscUtils.logMessage("Init EmitterEditor Layer");
		//create a Particle Emitter instance for applying settings
		emitter = new ParticleEmitter();
		applyToEmitter();
	}
	
	@Override
	public void onPause()
	{
		// The attract area is drawn only when a factor is non-zero, offset from the screen centre
		// by attractAreaX and attractAreaY, with a cross marking its centre.
		if(attractFactorMin != 0 || attractFactorMax != 0)
		{
			GLLib.setColor(0x8000FF00);
			MiscUtils.drawCross(GLLib.getScreenWidth()/2 + attractAreaX, GLLib.getScreenHeight()/2 + attractAreaY, 8.0f);
			MiscUtils.fillRect(GLLib.getScreenWidth()/2 + attractAreaX - attractAreaWidth/2, GLLib.getScreenHeight()/2 + attractAreaY - attractAreaHeight/2, attractAreaWidth, attractAreaHeight);
		}
		
		GLLib.setColor(0x80FF00FF);
		
		MiscUtils.drawCross(GLLib.getScreenWidth()/2, GLLib.getScreenHeight()/2, 15.0f);
		
		// The emitter rectangle is centred by halving the spare space: on an 800-wide screen,
		// width 5 gives x = (800 - 5) / 2 = 397.
		MiscUtils.fillRect((GLLib.getScreenWidth() - width)/2, (GLLib.getScreenHeight() - height)/2, width, height);
		
		//render preview sprite with correct animation
		if(spriteIndex > -1 && animIndexMin > -1 && previewEmitter != null && previewVisible)
		{
			previewEmitter.render2();
		}
		
		// The emitter is refreshed after the overlays and the preview have been drawn.
		emitter.refresh();
	}
	
	@Override
	public void onUpdate()
	{
	}
	
	@Override
	public void onShow()
	{
		
	}
	
	@Override
	public void onHide()
	{
		// Hold-repeat runs first, so a stepped value and its rebuilt preview are advanced in the
		// same call.
		updateHoldRepeat();
		
		//calculate preview sprite with correct animation
		if(spriteIndex > -1 && animIndexMin > -1 && previewEmitter != null)
		{
			previewEmitter.update(GLLib.frameDuration);
		}
		
		emitter.update();
	}
	
	@Override
	public void onResume()
	{
		
	}
	
	@Override
	public void onDispose()
	{
		
	}
	
	/**
	 * The method flips each element instead of setting it, so two calls restore every element to
	 * its earlier state; element 99 is the button that triggers it.
	 */
	public void toggleAllWidgets()
	{
		for(int i = 0 ; i < getElementCount() ; i++)
		{
			GuiElement e = getElement(i);
			
			if(i != 99 && i != 1) //must always be visible
				e.setVisible(!e.isVisible());
		}
		
	}
	
	/**
	 * Runs the hold-to-repeat stepping for the button focused in onPress. One step fires per 200
	 * units of accumulated GLLib.frameDuration, and stepMultiplier grows by one each step, so numeric fields
	 * speed up while held: steps of 1, 2, 3, 4, 5 add 15 in total after five steps. Sprite, anim,
	 * loop and preset fields always move by exactly one.
	 */
	public void updateHoldRepeat()
	{
		//do our timed increments
		boolean incStep = false;

		if(focusedItem != -1)
		{
			// At most one step fires per call, and the remainder is carried over. With a frame
			// duration of 50, the press value 200 becomes 250 and steps, leaving 50, and the next
			// step comes three calls later.
			holdTimer += GLLib.frameDuration;
			if(holdTimer >= 200)
			{
				holdTimer -= 200;
				stepMultiplier++;
				
				incStep = true;
			}
		}
		
		if(incStep)
		{
			switch(focusedItem)
			{
				
				// Changing the sprite resets the animation range to 0..0 and then clamps it to the
				// new sprite's animation count.
				case 3:		// sprite index -
					spriteIndex--;
					if(spriteIndex < 0)
						spriteIndex = 0;
					
					animIndexMin = 0;
					animIndexMax = 0;
					clampSelection();		
					refreshValues();
				break;
					
				case 5:		// sprite index +
					spriteIndex++;
					// The upper bound comes from the sprite count; the value never goes past the
					// last sprite.
					if(spriteIndex >= SpriteManager.getSpriteCount(3))
						spriteIndex = SpriteManager.getSpriteCount(3) - 1;
					
					animIndexMin = 0;
					animIndexMax = 0;
					clampSelection();		
					refreshValues();
				break;
				
				case 7:		// anim index min -
					animIndexMin--;
					if(animIndexMin < 0)
						animIndexMin = 0;
					
					clampSelection();		
					refreshValues();
				break;
					
				// There is no separate upper bound here, because clampSelection lowers min back to
				// max, so pressing + on the minimum stops at the maximum.
				case 9:		// anim index min +
					animIndexMin++;
					clampSelection();					
					refreshValues();
				break;
				
				case 11:	// anim index max -
					animIndexMax--;
					if(animIndexMax < 0)
						animIndexMax = 0;
					
					clampSelection();		
					refreshValues();
				break;
					
				// clampSelection caps the maximum at the sprite's animation count minus one.
				case 13:	// anim index max +
					animIndexMax++;
					clampSelection();					
					refreshValues();
				break;
					
				// Total time has a floor of 0 and no upper bound.
				case 15:	// total time -
					totalTime -= stepMultiplier;
					if(totalTime < 0) totalTime = 0;
					refreshValues();
				break;

				case 17:	// total time +
					totalTime += stepMultiplier;
					refreshValues();
				break;

				case 19:	// num particles -
					numParticles -= stepMultiplier;
					if(numParticles < 0) numParticles = 0;
					refreshValues();
				break;

				case 21:	// num particles +
					numParticles += stepMultiplier;
					refreshValues();
				break;
					
				// Width and height have a floor of 1, so the emitter rectangle never becomes
				// empty.
				case 23:	// width -
					width -= stepMultiplier;
					if(width < 1) width = 1;
					refreshValues();
				break;

				case 25:	// width +
					width += stepMultiplier;
					refreshValues();
				break;
				
				case 27:	// height -
					height -= stepMultiplier;
					if(height < 1) height = 1;
					refreshValues();
				break;

				case 29:	// height +
					height += stepMultiplier;
					refreshValues();
				break;
					
				// Speed, acceleration, maximum speed, attract position and attract factor values
				// have no bounds in either direction.
				case 31:	// speed x min -
					speedXMin -= stepMultiplier;
					refreshValues();
				break;
				
				case 33:	// speed x min +
					speedXMin += stepMultiplier;
					refreshValues();
				break;
									
				case 35:	// speed x max -
					speedXMax -= stepMultiplier;
					refreshValues();
				break;
					
				case 37:	// speed x max +
					speedXMax += stepMultiplier;
					refreshValues();
				break;
					
				case 39:	// speed y min -
					speedYMin -= stepMultiplier;
					refreshValues();
				break;
				
				case 41:	// speed y min +
					speedYMin += stepMultiplier;
					refreshValues();
				break;
								
				case 43:	// speed y max -
					speedYMax -= stepMultiplier;
					refreshValues();
				break;
					
				case 45:	// speed y max +
					speedYMax += stepMultiplier;
					refreshValues();
				break;
					
				case 47:	// attract area x -
					attractAreaX -= stepMultiplier;
					refreshValues();
				break;
				
				case 49:	// attract area x +
					attractAreaX += stepMultiplier;
					refreshValues();
				break;
					
				case 51:	// attract area y -
					attractAreaY -= stepMultiplier;
					refreshValues();
				break;
						
				case 53:	// attract area y +
					attractAreaY += stepMultiplier;
					refreshValues();
				break;
					
				case 55:	// attract area width -
					attractAreaWidth -= stepMultiplier;
					if(attractAreaWidth < 1) attractAreaWidth = 1;
					refreshValues();
				break;

				case 57:	// attract area width +
					attractAreaWidth += stepMultiplier;
					refreshValues();
				break;

				case 59:	// attract area height -
					attractAreaHeight -= stepMultiplier;
					if(attractAreaHeight < 1) attractAreaHeight = 1;
					refreshValues();
				break;

				case 61:	// attract area height +
					attractAreaHeight += stepMultiplier;
					refreshValues();
				break;
				
				case 63:	// attract factor min -
					attractFactorMin -= stepMultiplier;
					refreshValues();
				break;
					
				case 65:	// attract factor min +
					attractFactorMin += stepMultiplier;
					refreshValues();
				break;
									
				case 67:	// attract factor max -
					attractFactorMax -= stepMultiplier;
					refreshValues();
				break;
					
				case 69:	// attract factor max +
					attractFactorMax += stepMultiplier;
					refreshValues();
				break;

				case 71:	// accel x -
					accelX -= stepMultiplier;
					refreshValues();
				break;

				case 73:	// accel x +
					accelX += stepMultiplier;
					refreshValues();
				break;					

				case 75:	// accel y -
					accelY -= stepMultiplier;
					refreshValues();
				break;

				case 77:	// accel y +
					accelY += stepMultiplier;
					refreshValues();
				break;					

				case 79:	// max speed x -
					maxSpeedX -= stepMultiplier;
					refreshValues();
				break;

				case 81:	// max speed x +
					maxSpeedX += stepMultiplier;
					refreshValues();
				break;					

				case 83:	// max speed y -
					maxSpeedY -= stepMultiplier;
					refreshValues();
				break;

				case 85:	// max speed y +
					maxSpeedY += stepMultiplier;
					refreshValues();
				break;					

				// Loop count moves by one regardless of stepMultiplier and has a floor of 1.
				case 87:	// particle loops -
					particleLoops--;
					if(particleLoops < 1)
						particleLoops = 1;
					
					refreshValues();
				break;
					
				case 89:	// particle loops +
					particleLoops++;
					refreshValues();
				break;
				
				// Changing the preset only updates the displayed number; loadPreset runs only when
				// Reset is clicked.
				case 91:	// preset -
					preset--;
					if(preset < 0)
						preset = 0;
					refreshValues();
				break;
					
				case 93:	// preset +
				{
					preset++;
					// If the table has no rows, preset becomes -1.
					int numTableRows = DatabaseManager.getRowCount(6);
					if(preset >= numTableRows)
						preset = numTableRows - 1;
					refreshValues();
				}
				break;
				
				default:
				break;
			}			
		
		}
				
	}
}
