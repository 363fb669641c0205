/*
 * Writes an "expected" message into buffer, followed by the current line and a caret under the
 * given 1-based column. setLine clears buffer, so it holds only reports for the current line.
 * Example: column 3 puts two spaces before the caret.
 */
package com.solsatra.parser.errors;

public class ParseErrorReporter implements ErrorListener {
	private String currentLine;
	protected StringBuffer buffer;

	public ParseErrorReporter() {
		this(new StringBuffer());
	}

	public ParseErrorReporter(StringBuffer sb) {
		buffer = sb;
	}

	private void appendIndent(final int indent, StringBuffer sb) {
		for (int i = 0; i < indent; i++) {
			sb.append(' ');
		}
	}

	@Override
	public void reportExpected(final String expected, final int column) {
		buffer.append("expected ");
		buffer.append(expected);
		buffer.append(" at column ");
		buffer.append(column);
		buffer.append("\n");
		buffer.append(currentLine);
		buffer.append("\n");
		appendIndent(column - 1, buffer);
		buffer.append('^');
	}

	@Override
	public void end() {
	}

	@Override
	public void setLine(String line) {
		currentLine = line;
		buffer.setLength(0);
	}
}
