/*
 * Pairs an int index with a list of strings. TagsCodec writes the index and then the list, and
 * reads them back in that order, decoding the list as String elements.
 */
package com.zalremex.message;

import com.zalremex.protocol.Keyed;
import com.zalremex.protocol.PacketBuffer;
import com.zalremex.protocol.ValueCodec;
import java.util.List;

public class Tags implements Keyed {
    private int index;
    private List<String> tags;

    @Override
    public short getTypeCode() {
        return 1005;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public static final class TagsCodec implements ValueCodec {
        public static final TagsCodec INSTANCE = new TagsCodec();

        @Override
        public void write(PacketBuffer buffer, Object value) {
            Tags tags = (Tags) value;
            buffer.writeInt(tags.getIndex());
            // Element encoding is left to writeList, and this codec writes nothing else around the
            // list.
            buffer.writeList(tags.getTags());
        }

        @Override
        public Object read(PacketBuffer buffer) {
            Tags tags = new Tags();
            tags.setIndex(buffer.readInt());
            // String.class sets the element type that readList decodes.
            tags.setTags(buffer.readList(String.class));
            return tags;
        }
    }
}
