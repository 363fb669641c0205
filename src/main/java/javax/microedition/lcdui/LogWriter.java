/*
 * Collects characters written to it into a line buffer, leaving out newline characters; a newline,
 * flush or close empties the buffer. EglHelper hands one to GLDebugHelper when debug flag 2 is
 * set.
 */
package javax.microedition.lcdui;

import java.io.Writer;

class LogWriter
extends Writer {
    private StringBuilder buffer = new StringBuilder();

    private void flushLine() {
        if (this.buffer.length() > 0) {
            this.buffer.toString();
            this.buffer.delete(0, this.buffer.length());
        }
    }

    @Override
    public void close() {
        this.flushLine();
    }

    @Override
    public void flush() {
        this.flushLine();
    }

    @Override
    public void write(char[] cArray, int offset, int count) {
        for (int n = 0; n < count; ++n) {
            char c = cArray[offset + n];
            if (c == '\n') {
                this.flushLine();
            } else {
                this.buffer.append(c);
            }
        }
    }
}
