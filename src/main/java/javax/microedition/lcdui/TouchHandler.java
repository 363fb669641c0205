/*
 * Translates Android MotionEvents into pointer press, drag and release calls on a GameCanvas. Each
 * position is turned into canvas coordinates by subtracting GameCanvas.offsetX/offsetY and
 * dividing by scaleX/scaleY. Before each callback the reflected pointerHandler is invoked with the
 * pointer id, telling the owner which pointer the following call concerns. On the first event,
 * per-pointer arrays sized to GameCanvas.maxPointers are created to track last position and state.
 * Ids at or above maxPointers are ignored, and releases report the last recorded position, or (-1,
 * -1) when the owner lacks focus.
 */
package javax.microedition.lcdui;

import android.view.MotionEvent;

import com.solsatra.android.wrapper.DeviceInfo;

import java.lang.reflect.Method;

class TouchHandler implements PointerListener {

	final GameCanvas owner;
	Method pointerHandler;
	private float lastX[];
	private float lastY[];
	/**
	 * Per-pointer state: 0 pressed, 1 released, 2 dragged.
	 */
	private int pointerState[];

	// UP =1 DOWN = 0 DRAG = 2

	public TouchHandler(GameCanvas owner, Method pointerHandler) {
		this.owner = owner;

		this.pointerHandler = pointerHandler;

	}

	public void notifyPointer(int pid) {
		try {
			// Invoked on the owner with the id boxed as an Integer; any exception is swallowed, so
			// the pointer callbacks still run.
			pointerHandler.invoke(owner, new Integer(pid));

		} catch (Exception ex) {

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// doNotify is true here, so every guarded branch runs.
		boolean doNotify = true;
		int i;
		// Arrays are created on the first event; every pointer starts released, at -1, -1.
		if (lastX == null) {
			lastX = new float[GameCanvas.maxPointers];
			lastY = new float[GameCanvas.maxPointers];
			pointerState = new int[GameCanvas.maxPointers];

			for (i = 0; i < GameCanvas.maxPointers; i++) {
				lastX[i] = -1;
				lastY[i] = -1;
				pointerState[i] = 1; // release

			}
		}
		int action = event.getActionMasked();
		int actionIndex = event.getActionIndex();
		int pointerId = event.getPointerId(actionIndex);
		int numPointers = event.getPointerCount();
		// Example: raw x 240 with offsetX 40 and scaleX 2.0 gives (240 - 40) / 2 = 100.
		float tempX = (event.getX(actionIndex) - GameCanvas.offsetX) * 1.0f
				/ GameCanvas.scaleX;
		float tempY = (event.getY(actionIndex) - GameCanvas.offsetY) * 1.0f
				/ GameCanvas.scaleY;

		switch (action) {

		// Presses the acting pointer, then presses any other pointers the event carries, at their
		// current positions.
		case MotionEvent.ACTION_DOWN: {
			if (doNotify) {
				if (pointerId < GameCanvas.maxPointers) {
					notifyPointer(pointerId);
					owner.onPointerPressed((int) tempX, (int) tempY);
					lastX[pointerId] = tempX;
					lastY[pointerId] = tempY;
					pointerState[pointerId] = 0;
				}

				if (numPointers > 1) {
					for (i = 0; i < numPointers; i++) {
						if (i != actionIndex) {
							pointerId = event.getPointerId(i);
							tempX = (event.getX(i) - GameCanvas.offsetX) * 1.0f
									/ GameCanvas.scaleX;
							tempY = (event.getY(i) - GameCanvas.offsetY) * 1.0f
									/ GameCanvas.scaleY;
							if (pointerId < GameCanvas.maxPointers) {
								notifyPointer(pointerId);
								owner.onPointerPressed((int) tempX,
										(int) tempY);
								lastX[pointerId] = tempX;
								lastY[pointerId] = tempY;
								pointerState[pointerId] = 0;
							}
						}
					}
				}

			}

		}

			break;

		// Releases use the stored last position rather than this event's coordinates.
		case MotionEvent.ACTION_UP: {
			if (doNotify) {
				if (pointerId < GameCanvas.maxPointers) {
					notifyPointer(pointerId);
					if (owner.hasFocus)
						owner.onPointerReleased((int) lastX[pointerId],
								(int) lastY[pointerId]);
					else
						owner.onPointerReleased(-1, -1);

					pointerState[pointerId] = 1;
				}

				if (numPointers > 1) {
					// Here i is a pointer id, not an event index, so every tracked slot still not
					// released is released too.
					for (i = 0; i < GameCanvas.maxPointers; i++) {
						if (i != pointerId) {
							if (pointerState[i] != 1) {
								notifyPointer(i);
								if (owner.hasFocus)
									owner.onPointerReleased((int) lastX[i],
											(int) lastY[i]);
								else
									owner.onPointerReleased(-1, -1);

								pointerState[i] = 1;
							}
						}
					}
				}

			}

		}

			break;

		// Drags the acting pointer, then every other pointer in the event, storing each new
		// position.
		case MotionEvent.ACTION_MOVE: {
			if (doNotify) {
				if (pointerId < GameCanvas.maxPointers) {
					notifyPointer(pointerId);
					owner.onPointerDragged((int) tempX, (int) tempY);
					lastX[pointerId] = tempX;
					lastY[pointerId] = tempY;
					pointerState[pointerId] = 2;
				}
				if (numPointers > 1) {
					for (i = 0; i < numPointers; i++) {
						if (i != actionIndex) {
							pointerId = event.getPointerId(i);
							tempX = (event.getX(i) - GameCanvas.offsetX) * 1.0f
									/ GameCanvas.scaleX;
							tempY = (event.getY(i) - GameCanvas.offsetY) * 1.0f
									/ GameCanvas.scaleY;
							if (pointerId < GameCanvas.maxPointers) {
								notifyPointer(pointerId);
								owner.onPointerDragged((int) tempX, (int) tempY);
								lastX[pointerId] = tempX;
								lastY[pointerId] = tempY;
								pointerState[pointerId] = 2;
							}
						}
					}
				}

				// A pending forced release turns this move into a release
				if (DeviceInfo.isForceRelease()
						&& pointerId < GameCanvas.maxPointers) {
					// pointerId here is the last id set by the loop above, or the acting pointer
					// when only one is present, and the force flag is cleared after this one
					// release.
					if (owner.hasFocus)
						owner.onPointerReleased((int) lastX[pointerId],
								(int) lastY[pointerId]);
					else
						owner.onPointerReleased(-1, -1);
					pointerState[pointerId] = 1;
					DeviceInfo.setForceRelease(false);
				}

			}

		}
			break;

		// A newly added pointer is pressed, while the pointers already down are reported as drags
		// at their current positions.
		case MotionEvent.ACTION_POINTER_DOWN:
		{
			if (doNotify) {
				if (pointerId < GameCanvas.maxPointers) {
					notifyPointer(pointerId);
					owner.onPointerPressed((int) tempX, (int) tempY);
					lastX[pointerId] = tempX;
					lastY[pointerId] = tempY;
					pointerState[pointerId] = 0;
				}

				for (i = 0; i < numPointers; i++) {
					if (i != actionIndex) {
						pointerId = event.getPointerId(i);
						tempX = (event.getX(i) - GameCanvas.offsetX) * 1.0f
								/ GameCanvas.scaleX;
						tempY = (event.getY(i) - GameCanvas.offsetY) * 1.0f
								/ GameCanvas.scaleY;
						if (pointerId < GameCanvas.maxPointers) {
							notifyPointer(pointerId);
							owner.onPointerDragged((int) tempX, (int) tempY);
							lastX[pointerId] = tempX;
							lastY[pointerId] = tempY;
							pointerState[pointerId] = 2;
						}
					}
				}
			}
		}

			break;

		// The lifted pointer is released at its last position, and the pointers still down are
		// reported as drags.
		case MotionEvent.ACTION_POINTER_UP:
		{
			if (doNotify) {
				if (pointerId < GameCanvas.maxPointers) {
					notifyPointer(pointerId);
					if (owner.hasFocus)
						owner.onPointerReleased((int) lastX[pointerId],
								(int) lastY[pointerId]);
					else
						owner.onPointerReleased(-1, -1);
					pointerState[pointerId] = 1;
				}

				for (i = 0; i < numPointers; i++) {
					if (i != actionIndex) {
						pointerId = event.getPointerId(i);
						tempX = (event.getX(i) - GameCanvas.offsetX) * 1.0f
								/ GameCanvas.scaleX;
						tempY = (event.getY(i) - GameCanvas.offsetY) * 1.0f
								/ GameCanvas.scaleY;
						if (pointerId < GameCanvas.maxPointers) {
							notifyPointer(pointerId);
							owner.onPointerDragged((int) tempX, (int) tempY);
							lastX[pointerId] = tempX;
							lastY[pointerId] = tempY;
							pointerState[pointerId] = 2;
						}
					}
				}

			}
		}

			break;

		// Cancel releases the acting pointer and, with several pointers, every unreleased slot,
		// always at (-1, -1) whatever the focus.
		case MotionEvent.ACTION_CANCEL: {
			String str = "Canvas FroyoMotionHandler cancel " + pointerId
					+ " numPointers:" + numPointers;
			if (pointerId < GameCanvas.maxPointers) {
				notifyPointer(pointerId);
				owner.onPointerReleased(-1, -1);
				pointerState[pointerId] = 1;
			}
			if (numPointers > 1) {
				for (i = 0; i < GameCanvas.maxPointers; i++) {
					if (i != pointerId) {
						if (pointerState[i] != 1) {
							notifyPointer(i);
							owner.onPointerReleased(-1, -1);
							pointerState[i] = 1;
						}
					}
				}
			}
			// Only a cancel returns false from this method.
			return false;

		}

		}
		// Every other action, including unlisted ones, is reported as handled.
		return true;
	} // end of onTouchEvent
}
