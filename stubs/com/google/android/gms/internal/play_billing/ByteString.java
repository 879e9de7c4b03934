// Stand-in for the protobuf ByteString bundled in Play Billing: a fixed string of bytes.
package com.google.android.gms.internal.play_billing;

public class ByteString {
    public final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public int size() {
        return bytes.length;
    }

    public byte byteAt(int i) {
        return bytes[i];
    }
}
