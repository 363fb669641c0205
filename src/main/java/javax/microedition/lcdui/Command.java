/*
 * Command holds a type, priority and label, and equals treats two commands as equal when type and
 * priority match and both hold the same label object.
 */
package javax.microedition.lcdui;

public class Command {

	private int priority;

	private String label;

	private int type;

	public int flags;

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Command)) {
			return false;
		}
		Command cmd = (Command) obj;
		// Labels are compared with ==, so equal strings held as separate objects do not match, and
		// a null label never matches, even against itself.
		if (cmd.type == type && cmd.priority == priority && cmd.label != null
				&& cmd.label == label) {
			return true;
		} else {
			return false;
		}
	}

	public String getLabel() {
		return label;
	}

}
