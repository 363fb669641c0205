package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.screens.MpLeaderboardScreen;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;

/**
 * Scrolls one GuiLayer inside a fixed view. Each offset stays between view size minus content size
 * and its max offset, which is usually 0, so scrolling drives offsets negative. update() then
 * places the content at position plus offset.
 */
public class ScrollContainer extends Widget {

	/* Horizontal scroll offset */
	private IntBox offsetX;
	/**
	 * Both offsets are IntBox values so that TweenManager can animate them in place; update()
	 * reads them every frame.
	 */
	private IntBox offsetY;

	/**
	 * cellSpacing is the row height (contentHeight = cellSpacing * rows) and cellWidth the column
	 * width.
	 */
	private int cellSpacing;
	private int cellWidth;
	private int defaultCellSpacing, defaultCellWidth;
	private int columns;

	private int viewWidth;
	private int viewHeight;

	private boolean dragging;
	private boolean snapEnabled;
	/**
	 * touched is set by a drag and cleared by ScrollResetListener. snapping stops update() from
	 * starting a second snap tween while one is running.
	 */
	boolean touched, snapping;

	private TweenListener snapListener;

	/* Number of elements in the layer */
	private int elementCount;

	/* Layer to apply the offsets to. */
	private GuiLayer content;

	private int contentWidth;
	private int contentHeight;
	/**
	 * Upper bound of each offset. The lower bound is view size minus content size, as enforced by
	 * clampX/clampY.
	 */
	private int maxOffsetX;
	private int maxOffsetY;

	/* Scroll velocities */
	private float velocityX;
	private float velocityY;

	private ProgressIndicator indicator;
	private int layoutHeight;
	private ArrayList<Widget> elements;

	/**
	 * verticalLocked also makes updateIndicator follow the X axis instead of Y.
	 */
	private boolean verticalLocked;
	private boolean horizontalLocked;
	/**
	 * While set, handleTouch ends any drag and kills momentum on every call.
	 */
	private boolean inputLocked;

	/**
	 * Creates a new Scroll Container with specified ID, attribute buffer, and
	 * BDL LayerID
	 * 
	 * Note: the ScrollContainer will not be initialized with a scrolling layer
	 * bound to it in this function.
	 * @param id ID of the widget
	 * @param attrBuf Attributes buffer
	 * @param layerId BDL Layer Id
	 */
	public ScrollContainer(int id, short attrBuf[], int layerId) {
		super(id, attrBuf, layerId);
		// Initialize the widget
		offsetX = new IntBox(0);
		offsetY = new IntBox(0);
		velocityX = 0f;
		velocityY = 0f;
		indicator = null;
		inputLocked = false;

		reset();

		snapListener = new ScrollResetListener(this);

		content = null;
	}

	/**
	 * Calculate a new velocity towards 0 from an existing velocity
	 * 
	 * @param v
	 *            Current velocity
	 * @return Next velocity
	 */
	private float decay(float v) {
		// Linear slowdown: a fixed step is taken off each call and the result stops at 0, so the
		// sign never flips. With a step of 2.5, v = 6 goes 3.5, 1, 0.
		final float stopThresh = (25 * GLLib.frameDuration) / 1000f;

		if (v > 0) {
			v -= stopThresh;
			if (v < 0)
				v = 0;
		} else if (v < 0) {
			v += stopThresh;
			if (v > 0)
				v = 0;
		}

		return v;
	}

	/**
	 * Clamp a scroll velocity within certain bounds Prevents really fast
	 * scroll events from happening if the time delta between touch events is
	 * low Usually the case in sensitive touch situations being updated in
	 * realtime
	 * 
	 * @param v
	 *            Velocity to clamp
	 * 
	 * @return Clamped velocity
	 */
	private float clampVelocity(float v) {
		// Caps speed at 75 either way, e.g. a drag delta of -120 becomes -75.
		final float thresh = 75f;
		if (v > thresh)
			v = thresh;
		else if (v < -thresh)
			v = -thresh;
		return v;
	}

	/**
	 * Returns whether this widget is using the special layout method
	 * 
	 * @return True if so
	 */
	private boolean isSpecialLayout() {
		// Only in states 15 and 16 do TextArea elements advance by their font's line spacing
		// instead of cellSpacing.
		return 15 == Strings.getCurrentState() || 16 == Strings.getCurrentState();
	}

	/**
	 * Percent = -(offset - max) * 100 / range. With max 0, content 500 and view 200, offset -150
	 * gives 150 * 100 / 300 = 50.
	 */
	private void updateIndicator() {
		if (indicator != null) {
			if (verticalLocked) {
				int scrollRange = contentWidth - maxOffsetX - viewWidth;
				int curOffset = offsetX.getIntValue() - maxOffsetX;
				indicator.setProgressPercent(scrollRange != 0 ? -curOffset * 100 / scrollRange : 0);
			} else {
				int scrollRange = contentHeight - maxOffsetY - viewHeight;
				int curOffset = offsetY.getIntValue() - maxOffsetY;
				indicator.setProgressPercent(scrollRange != 0 ? -curOffset * 100 / scrollRange : 0);
			}
		}
	}

	/**
	 * Keeps offsetY in [viewHeight - contentHeight, maxOffsetY], e.g. [-300, 0] for content 500 in
	 * a 200 view. Content shorter than the view is pinned at maxOffsetY.
	 */
	private void clampY() {
		// Keep within a comfortable range
		if (contentHeight < viewHeight) {
			offsetY.setIntValue(maxOffsetY);
		} else if (offsetY.getIntValue() > maxOffsetY) {
			offsetY.setIntValue(maxOffsetY);
			velocityY = 0;
		} else if (contentHeight + offsetY.getIntValue() < viewHeight) {
			offsetY.setIntValue(viewHeight - contentHeight);
			velocityY = 0;
		}
	}

	/**
	 * Same rule as clampY for the X axis.
	 */
	private void clampX() {
		// Keep within a comfortable range
		if (contentWidth < viewWidth) {
			offsetX.setIntValue(maxOffsetX);
		} else if (offsetX.getIntValue() > maxOffsetX) {
			offsetX.setIntValue(maxOffsetX);
			velocityX = 0;
		} else if (contentWidth + offsetX.getIntValue() < viewWidth) {
			offsetX.setIntValue(viewWidth - contentWidth);
			velocityX = 0;
		}
	}

	/**
	 * A negative index leaves that axis alone. The callback goes on the X tween if one exists,
	 * else on the Y tween, so it fires from one tween only. Content must be bound first, since its
	 * layerId tags the tweens.
	 */
	public void tweenTo(int indexX, int indexY, int ease, int milliseconds,
			TweenListener callback) {
		/* Tween given the local index */
		IntBox offTemp = new IntBox(0);

		Tween toReturn = null;
		Tween outTwn = null;

		if (indexX >= 0) {
			offTemp.setIntValue(offsetXForIndex(indexX));
			toReturn = TweenManager.createTween(offsetX, offTemp, ease,
					milliseconds, 0f);
			toReturn.setTag(content.layerId);
		}

		if (indexY >= 0) {
			offTemp.setIntValue(offsetYForIndex(indexY));
			outTwn = TweenManager.createTween(offsetY, offTemp, ease,
					milliseconds, 0f);
			outTwn.setTag(content.layerId);
		}

		if (toReturn != null)
			toReturn.setListener(callback);
		else if (outTwn != null)
			outTwn.setListener(callback);
		else
			// Might be a programming error
			MiscUtils.logEvent((callback == null),
					"Got a listener but no tweens were created!");

	}

	/**
	 * Binds a layer holding the given number of elements as the content of
	 * this scroll container and lays it out
	 * 
	 * @param newElementCount
	 *            Number of elements in the layer
	 * @param newLayer
	 *            Layer to scroll
	 */
	public void setContent(int newElementCount, GuiLayer newLayer) {
		velocityX = 0f;
		velocityY = 0f;

		elementCount = newElementCount;
		content = newLayer;

		/* Layout graphical items */
		content.arrangeGrid(elementCount, columns, cellWidth, cellSpacing);

		/* refresh texts here to generate cached draw items */
		content.refreshTexts();

		/* Number of columns = total number of elements */
		if (columns == -1)
			columns = elementCount;

		updateContentSize();

		resetScroll();
	}

	/**
	 * Stacks w below the previous element at view width minus 15. The first element gets a 6-pixel
	 * top margin. contentHeight follows layoutHeight and every add scrolls back to the start.
	 */
	public void packColor(Widget w) {
		if (w == null) {
			MiscUtils.logEvent(w != null, "Scroll: Element is null");
		} else {
			if (elements.size() == 0)
				layoutHeight += 6;

			w.position.set(w.position.x, layoutHeight, w.position.z);
			w.setWidth(getWidth() - 15);

			if (isSpecialLayout() && w instanceof TextArea) {
				TextArea content = (TextArea) w;
				int font = content.getFontId();
				layoutHeight = w.getHeight() + layoutHeight
						+ LayerManager.getTextureSet(font).getLineSpacing();
			} else {
				layoutHeight += w.getHeight() + cellSpacing;
			}
			elements.add(w);
			contentHeight = layoutHeight;
			resetScroll();
		}
	}

	/**
	 * Like packColor, but the element is also narrowed by width, e.g. view 300 and width 40 gives
	 * 245.
	 */
	public void addElement(Widget element, int width) {
		if (element == null) {
			MiscUtils.logEvent(element != null, "Scroll: Element is null");
		} else {
			if (elements.size() == 0)
				layoutHeight += 6;

			element.setWidth(getWidth() - width - 15);
			element.position.set(element.position.x, layoutHeight,
					element.position.z);

			if (isSpecialLayout() && element instanceof TextArea) {
				TextArea content = (TextArea) element;
				int font = content.getFontId();
				layoutHeight = element.getHeight() + layoutHeight
						+ LayerManager.getTextureSet(font).getLineSpacing();
			} else {
				layoutHeight += element.getHeight() + cellSpacing;
			}
			elements.add(element);
			contentHeight = layoutHeight;
			resetScroll();
		}
	}

	/**
	 * Sets the progress indicator used for this scrollable layer.
	 */
	public void setIndicator(ProgressIndicator i) {
		indicator = i;
	}

	@Override
	public boolean draw(float x, float y) {
		/* Draw the content with the clip rect narrowed to this widget */
		if (content != null && isVisible()) {
			// Saved so the clip can be put back after the content is drawn.
			int clipx = GLLib.getClipX();
			int clipy = GLLib.getClipY();
			int clipw = GLLib.getClipWidth();
			int cliph = GLLib.getClipHeight();
			
			/* clip bounds can be specified in attributes */
			if (isAttributeSet(19))
				GLLib.setClip((int) (position.x + x), (int) (position.y + y),
						getAttribute(7), getAttribute(8));

			content.draw(x, y);
			/* Restore clip */
			GLLib.setClip(clipx, clipy, clipw, cliph);
		}
		return false;
	}

	/**
	 * Hit-tests the previous cursor against the view rectangle at position + (x, y). A release
	 * ends the drag and lifts layer input suppression.
	 */
	public boolean handleTouch(float x, float y) {
		if (content != null) {
			if (inputLocked) {
				dragging = false;
				velocityY = 0f;
				velocityX = 0f;
			} else {
				if(VirtualPad.isReleasing())
				{
					dragging = false;
					GuiLayer.setInputSuppressed(false);
				}
				else if (MiscUtils.isPointInRect(VirtualPad.getPrevCursorX(),VirtualPad.getPrevCursorY(),
						(int)(position.x+x), (int) (position.y+y), (int)(position.x+x+viewWidth),
						(int) (position.y+y+viewHeight))) 
				{
					// Once the cursor leaves its start point the gesture counts as a drag and
					// layer input is suppressed, except while MpLeaderboardScreen.friendsOnly is
					// set.
					if(!VirtualPad.isNearStart(VirtualPad.getCursorX(), VirtualPad.getCursorY()) && !MpLeaderboardScreen.friendsOnly)
						GuiLayer.setInputSuppressed(true);

					dragging = true;
					touched = true;

					/* Kill any current scrolling motion */
					velocityY = 0;
					velocityX = 0f;

					/* Offset the bounds by scroll amount, update velocity */
					if (VirtualPad.isDragging()) {
						if (!horizontalLocked) {
							offsetX.setIntValue(offsetX.getIntValue()
									+ VirtualPad.getDragDeltaX());
							clampX();
							velocityX = VirtualPad.getDragDeltaX();
							velocityX = clampVelocity(velocityX);
						}

						if (!verticalLocked) {
							offsetY.setIntValue(offsetY.getIntValue()
									+ VirtualPad.getDragDeltaY());
							clampY();
							velocityY = VirtualPad.getDragDeltaY();
							velocityY = clampVelocity(velocityY);

						}
					}
				}
				else
					dragging = false;
			}

			// The content gets input whenever the cursor is inside the view, even while
			// inputLocked.
			if (MiscUtils.isPointInRect(
					VirtualPad.getPrevCursorX(),
					VirtualPad.getPrevCursorY(), (int) (position.x + x),
					(int) (position.y + y), (int) (position.x + x
							+ viewWidth),
					(int) (position.y + y + viewHeight))) {
				content.processInput();
			}
		}
		return false;
	}

	/**
	 * Calculate the Y offset for a given element index
	 */
	public int offsetYForIndex(int n) {
		int cols = columns > 0 ? columns : 1;
		int diff = -((n / cols) * cellSpacing)
				+ (viewHeight - cellSpacing) / 2;

		if (diff > maxOffsetY)
			diff = maxOffsetY;
		else if (contentHeight + diff < viewHeight)
			diff = viewHeight - contentHeight;
		return diff;
	}

	public void setOffsetX(int value) {
		offsetX.setIntValue(value);
	}

	public void setOffsetY(int value) {
		offsetY.setIntValue(value);
	}

	/**
	 * -1 is accepted and later resolved in setContent. Lower values are logged but still stored.
	 */
	public void setColumns(int value) {
		MiscUtils.logEvent(value >= -1, "Can't set number of elements per row to < -1");
		columns = value;
	}

	/**
	 * Center a content index in this scroll
	 * 
	 * @param index
	 *            Index of the element
	 */
	public void scrollToIndex(int index) {
		int cols = columns > 0 ? columns : 1;
		int yi = index / cols;
		int xi = index % cols;
		int xOff = -yi * cellSpacing + (viewHeight - cellSpacing) / 2;
		int yOff = -xi * cellWidth + (viewWidth - cellWidth) / 2;

		offsetY.setIntValue(xOff);
		offsetX.setIntValue(yOff);
		clampY();
		clampX();
		updateIndicator();

		if (content != null) {
			content.position.x = position.x + offsetX.getIntValue();
			content.position.y = position.y + offsetY.getIntValue();
		}
	}

	/**
	 * Calculate the X offset for a given element index
	 * 
	 * @param n
	 *            Index of the element
	 * @return Offset X for the given index
	 */
	public int offsetXForIndex(int n) {
		int cols = columns > 0 ? columns : 1;
		int diff = -((n % cols) * cellWidth)
				+ (viewWidth - cellWidth) / 2;
		if (diff > maxOffsetX)
			diff = maxOffsetX;
		else if (contentWidth + diff < viewWidth)
			diff = viewWidth - contentWidth;
		return diff;
	}

	/**
	 * Animate to a given element index
	 * 
	 * @param index
	 *            Index to animate to
	 * @param ease
	 *            Ease mode to use
	 * @param millis
	 *            Duration of animation
	 */
	public void animateToIndex(int index, int ease, int millis) {
		IntBox nOffX = new IntBox(0);
		nOffX.setIntValue(offsetXForIndex(index));
		final int nOffY = offsetYForIndex(index);

		TweenManager.createTween(offsetX, nOffX, ease, millis,
				0.0f).setTag(content.layerId);
		nOffX.setIntValue(nOffY);
		TweenManager.createTween(offsetY, nOffX, ease, millis,
				0.0f).setTag(content.layerId);
	}

	/**
	 * Sets the scroll bounds for this widget
	 * 
	 * @param maxX
	 *            Maximum X Offset
	 * @param contentWidth
	 *            Content Width
	 * @param maxY
	 *            Maximum Y Offset
	 * @param contentHeight
	 *            Content Height
	 */
	public void setBounds(int maxX, int contentWidth, int maxY, int contentHeight) {
		this.maxOffsetX = maxX;
		this.contentWidth = contentWidth;

		this.maxOffsetY = maxY;
		this.contentHeight = contentHeight;

		if (this.contentWidth < viewWidth)
			this.contentWidth = viewWidth;
		if (this.contentHeight < viewHeight)
			this.contentHeight = viewHeight;
	}

	@Override
	public void layoutChildren() {
		int ease = getAttribute(18);
		if (ease < 0)
			return;

		transform.set(position.x, position.y, 0);

		position.x += getAttribute(14);
		position.y += getAttribute(15);

		int delay = getAttribute(17);
		int time = getAttribute(16);

		if (ease >= 0)
			TweenManager.createTween(position, transform, ease, time,
					(float) delay).setTag(stageId);
	}

	@Override
	public int getHeight() {
		return viewHeight;
	}

	@Override
	public int getWidth() {
		return viewWidth;
	}

	/**
	 * Rebuilds all state from attributes and recreates the element list, which packColor and
	 * addElement need. The indicator is dropped and must be set again; content stays bound.
	 */
	public void resetLayout(boolean resetWidget) {
		if (resetWidget)
			super.reset();
		elements = new ArrayList<Widget>();
		layoutHeight = 0;
		inputLocked = false;
		velocityX = 0f;
		velocityY = 0f;
		offsetX.setIntValue(0);
		offsetY.setIntValue(0);
		dragging = false;
		snapEnabled = false;
		touched = false;
		snapping = false;

		cellWidth = getAttribute(9);
		cellSpacing = getAttribute(10);
		columns = getAttribute(13);
		defaultCellWidth = cellWidth;
		defaultCellSpacing = cellSpacing;

		horizontalLocked = getAttribute(11) > 0;
		verticalLocked = getAttribute(12) > 0;
		viewWidth = getAttribute(7);
		viewHeight = getAttribute(8);
		updateContentSize();
		indicator = null;
	}

	public int getLayoutHeight() {
		return layoutHeight;
	}

	/**
	 * Also zeroes the max offsets set by setBounds. With 7 elements and 3 columns: width 3 *
	 * cellWidth, height 3 * cellSpacing.
	 */
	public void updateContentSize() {
		final int elemWidth = columns > 0 ? columns : elementCount;
		final int height = (elementCount + elemWidth - 1) / elemWidth;
		maxOffsetY = 0;
		maxOffsetX = 0;
		contentWidth = elemWidth * cellWidth;
		contentHeight = cellSpacing * height;
	}

	/**
	 * Returns to the start of the content, i.e. the max offsets.
	 */
	public void resetScroll() {
		offsetX.setIntValue(maxOffsetX);
		offsetY.setIntValue(maxOffsetY);
		updateIndicator();
	}

	public int getCellSpacing() {
		return getAttribute(10);
	}

	public int getElementCount() {
		return elementCount;
	}

	/**
	 * Uses the absolute offset, so it matches updateIndicator only when maxOffsetY is 0. A range
	 * of 0 or less reads as 0. Content 500, view 200, offset -150 gives 50.
	 */
	public int getScrollPercentY() {
		int range = contentHeight - viewHeight;
		return range > 0 ? MathUtils.abs(offsetY
				.getIntValue()) * 100 / range : 0;
	}

	public int getScrollPercentX() {
		int range = contentWidth - viewWidth;
		return range > 0 ? MathUtils.abs(offsetX
				.getIntValue()) * 100 / range : 0;
	}

	public boolean isContentSmallerY() {
		return viewHeight - contentHeight > 0;
	}

	/**
	 * @return the offsetX
	 */
	public int getScrollX() {
		return offsetX.getIntValue();
	}

	/**
	 * @return the offsetY
	 */
	public int getScrollY() {
		return offsetY.getIntValue();
	}

	/**
	 * Rounds to the nearest column: offset -260 with cellWidth 100 gives (260 + 50) / 100 = 2.
	 * cellWidth must not be 0.
	 */
	public int getCurrentIndex() {
		return (MathUtils.abs(offsetX.getIntValue()) + (cellWidth / 2))
				/ cellWidth;
	}

	public boolean isDragging() {
		return dragging;
	}

	public int getColumns() {
		return columns;
	}

	/**
	 * Binds the layer from attribute 6 with zero content size, so both clamps pin at 0 and
	 * update() adds no momentum until setBounds.
	 */
	public void init() {
		velocityX = 0f;
		velocityY = 0f;
		content = LayerManager.getLayer(getAttribute(6));

		/* refresh texts here to generate cached draw items */
		content.refreshTexts();
		maxOffsetX = 0;
		maxOffsetY = 0;
		contentWidth = 0;
		contentHeight = 0;
		resetScroll();
	}

	public void init(int numItems) {
		setContent(numItems,
				LayerManager.getLayer(getAttribute(6)));
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	/**
	 * Enables/disables scroll position snapping to the nearest index
	 * 
	 * @param value
	 *            True to enable snapping
	 */
	public void setSnapEnabled(boolean value) {
		snapEnabled = value;
	}

	@Override
	public void reset() {
		resetLayout(true);
	}

	@Override
	public void setHeight(int value) {
		viewHeight = value;
	}

	@Override
	public void setWidth(int value) {
		viewWidth = value;
	}

	/**
	 * Order per frame: momentum, snap, indicator, then content placement. Momentum runs only when
	 * not dragging and the content is larger than the view.
	 */
	public void update() {
		if (content != null) {
			/* Scroll slow */
			if (!horizontalLocked && contentWidth > viewWidth && !dragging) {
				offsetX.setIntValue((int) (offsetX.getIntValue() + velocityX));
				clampX();
				velocityX = decay(velocityX);
			}

			if (!verticalLocked && contentHeight > viewHeight && !dragging) {
				offsetY.setIntValue((int) (offsetY.getIntValue() + velocityY));
				clampY();
				velocityY = decay(velocityY);
			}

			/* Snap to nearest element */
			if (snapEnabled && !snapping && touched && !dragging
					&& MathUtils.abs(velocityX) < 7) {
				velocityX = 0;
				snapping = true;

				/* Determine how to snap to the nearest element */
				if (!isAttributeSet(19)) {
					tweenTo(getCurrentIndex(), -1, 0, 100,
							snapListener);
				}
				else {
					int tcols = columns > 0 ? columns : elementCount;
					int index = getScrollPercentX() * tcols / 100;
					tweenTo((int) StrictMath.floor(index), -1, 0,
							100, snapListener);
				}
			}

			updateIndicator();

			/* Update the graphical content */
			content.position.x = position.x + offsetX.getIntValue();
			content.position.y = position.y + offsetY.getIntValue();

			content.animateGraphItems();
			content.runCommand(2);
			content.update();
		}
	}

	public void setCellSize(int w, int h) {
		cellWidth = w;
		cellSpacing = h;
	}
	
	/**
	 * Puts content point (offsX, offsY) at the view centre: view 300 wide, x 400 gives -250, then
	 * clamped.
	 */
	public void centerOn(int offsX, int offsY) {
		int yOff = -offsY + (viewHeight / 2);
		int xOff = -offsX + (viewWidth / 2);
		
		offsetY.setIntValue(yOff);
		offsetX.setIntValue(xOff);
		MiscUtils.logMessage("soffs "+offsX+","+offsetX+","+viewWidth);
		clampY();
		clampX();
		updateIndicator();

		if (content != null) {
			content.position.x = position.x + offsetX.getIntValue();
			content.position.y = position.y + offsetY.getIntValue();
		}	
		
	}

	/**
	 * Keeps the result between -content size and -max offset. Placement and indicator wait for the
	 * next update().
	 */
	public void scrollBy(int deltaX, int deltaY) {
		final int toX = offsetX.getIntValue() + deltaX;
		final int toY = offsetY.getIntValue() + deltaY;
		final int clampedX = (int) MathUtils.clamp(toX, -contentWidth, -maxOffsetX), 
				clampedY = (int) MathUtils.clamp(toY,-contentHeight,-maxOffsetY);
		
		offsetX.setIntValue(clampedX);
		offsetY.setIntValue(clampedY);
		
	}
	
}
