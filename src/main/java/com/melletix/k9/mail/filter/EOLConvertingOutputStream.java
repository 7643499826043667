/*
 * Turns every line end into CRLF while writing: a lone LF gets a CR before it, a lone CR gets an
 * LF after it, and CRLF passes through.
 */
package com.melletix.k9.mail.filter;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes every line end as CRLF. */
public class EOLConvertingOutputStream extends FilterOutputStream {
    private int lastChar;

    public EOLConvertingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int oneByte) throws IOException {
        if (oneByte == '\n' && lastChar != '\r') {
            super.write('\r');
        } else if (lastChar == '\r' && oneByte != '\n') {
            super.write('\n');
        }
        super.write(oneByte);
        lastChar = oneByte;
    }

    @Override
    public void flush() throws IOException {
        // A trailing CR is finished with LF on flush, since no later byte may come to show whether
        // one follows.
        if (lastChar == '\r') {
            super.write('\n');
            lastChar = '\n';
        }
        super.flush();
    }
}
