package com.solsatra.parser.errors;

/**
 * Strict JSON syntax check (RFC 8259: one value, surrounding blanks allowed). Unlike org.json it
 * accepts no unquoted words, so plain text and a message cut in half are both refused. The first
 * fault is reported to the listener, if one is given.
 */
public class JsonValidator {

	private final String text;
	private final ErrorListener listener;
	private int pos;

	private JsonValidator(String text, ErrorListener listener) {
		this.text = text;
		this.listener = listener;
	}

	public static boolean isValidJson(String text) {
		return isValidJson(text, null);
	}

	public static boolean isValidJson(String text, ErrorListener listener) {
		if (text == null) {
			return false;
		}
		JsonValidator v = new JsonValidator(text, listener);
		if (listener != null) {
			listener.setLine(text);
		}
		boolean ok = v.value() && v.end();
		if (listener != null) {
			listener.end();
		}
		return ok;
	}

	private boolean fail(String expected) {
		if (listener != null) {
			listener.reportExpected(expected, pos + 1);
		}
		return false;
	}

	private void blanks() {
		while (pos < text.length() && " \t\r\n".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
	}

	private boolean end() {
		blanks();
		return pos == text.length() || fail("end of input");
	}

	private boolean take(char c) {
		blanks();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private boolean value() {
		blanks();
		if (pos >= text.length()) {
			return fail("value");
		}
		char c = text.charAt(pos);
		if (c == '{') {
			pos++;
			if (take('}')) {
				return true;
			}
			do {
				blanks();
				if (pos >= text.length() || text.charAt(pos) != '"') {
					return fail("string");
				}
				if (!string() || !(take(':') || fail("':'")) || !value()) {
					return false;
				}
			} while (take(','));
			return take('}') || fail("'}'");
		}
		if (c == '[') {
			pos++;
			if (take(']')) {
				return true;
			}
			do {
				if (!value()) {
					return false;
				}
			} while (take(','));
			return take(']') || fail("']'");
		}
		if (c == '"') {
			return string();
		}
		if (c == '-' || (c >= '0' && c <= '9')) {
			return number();
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (text.startsWith(word, pos)) {
				pos += word.length();
				return true;
			}
		}
		return fail("value");
	}

	private boolean string() {
		pos++;
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			if (c == '"') {
				return true;
			}
			if (c < 0x20) {
				pos--;
				return fail("'\"'");
			}
			if (c == '\\') {
				if (pos >= text.length()) {
					break;
				}
				char e = text.charAt(pos++);
				if (e == 'u') {
					for (int i = 0; i < 4; i++, pos++) {
						if (pos >= text.length() || Character.digit(text.charAt(pos), 16) < 0) {
							return fail("hex digit");
						}
					}
				} else if ("\"\\/bfnrt".indexOf(e) < 0) {
					pos--;
					return fail("escape");
				}
			}
		}
		return fail("'\"'");
	}

	private boolean digits() {
		int start = pos;
		while (pos < text.length() && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
			pos++;
		}
		return pos > start || fail("digit");
	}

	private boolean number() {
		if (text.charAt(pos) == '-') {
			pos++;
		}
		if (pos < text.length() && text.charAt(pos) == '0') {
			pos++;
		} else if (!digits()) {
			return false;
		}
		if (pos < text.length() && text.charAt(pos) == '.') {
			pos++;
			if (!digits()) {
				return false;
			}
		}
		if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
			pos++;
			if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
				pos++;
			}
			return digits();
		}
		return true;
	}
}
