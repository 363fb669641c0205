/*
 * Holds a string id, a number, a format-string id and a placeholder character, and renders the
 * number as text. format keeps only the integer part, for example 3.7 becomes "3" and -2.5 becomes
 * "-2", since the cast truncates toward zero.
 */
package com.solsatra.android.GAND.gameplay;

public class LabelFormat {
    public static final java.text.DecimalFormat FORMAT_2DP = new java.text.DecimalFormat("#0.00");

    public final int stringId;
    public final float value;
    public final int formatId;
    public final char placeholder;

    public LabelFormat(int id, float value, int formatId, char placeholder) {
        this.stringId = id;
        this.value = value;
        this.formatId = formatId;
        this.placeholder = placeholder;
    }

    public String format() {
        String result;

        int truncated = (int)this.value;
        if (truncated == this.value) {
            result = com.solsatra.android.GAND.online.Strings.intToString(truncated);
        } else {
            result = com.solsatra.android.GAND.online.Strings.intToString(truncated);
        }

        // A negative formatId returns the bare number; otherwise the number replaces the
        // placeholder in string formatId.
        if (this.formatId >= 0) {
            return com.solsatra.android.GAND.online.Strings.formatString(com.solsatra.android.GAND.online.Strings.getString(this.formatId), this.placeholder,
                        new String[] { result });
        }

        return result;
    }
}
