/*
 * Receives reports of expected input at a column of the current line.
 */
package com.solsatra.parser.errors;

public interface ErrorListener {

	public abstract void reportExpected(String expected, int column);

	public abstract void end();
	public abstract void setLine(String line);
	
}
