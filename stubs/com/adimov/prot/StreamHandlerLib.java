// Stand-in for the OBD library's stream handler: request/answer dialogue with an ELM327 over a stream pair.
package com.adimov.prot;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class StreamHandlerLib {
    /** True while the polling service may run; the app clears it before it closes the connection. */
    public static volatile boolean service = false;

    protected InputStream in;
    protected OutputStream out;

    /** Sends one command line and returns the answer up to the '>' prompt (prompt removed). */
    protected synchronized String send(String command) throws IOException {
        out.write((command + "\r").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != '>') {
            if (c < 0) throw new IOException("stream closed");
            sb.append((char) c);
        }
        return sb.toString();
    }
}
