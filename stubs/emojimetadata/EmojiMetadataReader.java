// Stand-in for EmojiCompat's metadata list table (a FlatBuffers table; its field 4 is the metadata version).
package emojimetadata;

import support.FlatBufferTable;

public class EmojiMetadataReader extends FlatBufferTable {
}
