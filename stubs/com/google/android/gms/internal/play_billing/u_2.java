// Stand-in for the protobuf ByteString bundled in Play Billing: a fixed string of bytes.
package com.google.android.gms.internal.play_billing;

public class u_2 {
    public final byte[] bytes;

    public u_2(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Size in bytes. */
    public int k() {
        return bytes.length;
    }

    /** The byte at index i. */
    public byte c(int i) {
        return bytes[i];
    }
}
