/*
 * Makes a motion sensor a Connection, with no members of its own.
 */
package javax.microedition.sensor;

import javax.microedition.common.Connection;

public interface MotionSensor
extends Connection {}
