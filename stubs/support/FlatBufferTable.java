// Stand-in for the FlatBuffers Table class that EmojiCompat reads its metadata with.
package support;

import java.nio.ByteBuffer;

public class FlatBufferTable {
    public ByteBuffer buffer;
    public int position;

    /** Offset of the field at vtableOffset in this table, 0 when the field is absent (or there is no buffer). */
    public int fieldOffset(int vtableOffset) {
        if (buffer == null) {
            return 0;
        }
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
