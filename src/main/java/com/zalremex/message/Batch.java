/*
 * Wraps a list of Notice records and encodes it as one buffer list, with BatchCodec writing it
 * through writeList and reading it back typed as Notice.
 */
package com.zalremex.message;

import com.zalremex.protocol.Keyed;
import com.zalremex.protocol.PacketBuffer;
import com.zalremex.protocol.ValueCodec;
import java.util.List;

public class Batch implements Keyed {
    private List<Notice> items;

    @Override
    public short getTypeCode() {
        return -11651;
    }

    public List<Notice> getItems() {
        return items;
    }

    public void setItems(List<Notice> items) {
        this.items = items;
    }

    public static final class BatchCodec implements ValueCodec {
        public static final BatchCodec INSTANCE = new BatchCodec();

        @Override
        public void write(PacketBuffer buffer, Object value) {
            Batch batch = (Batch) value;
            // The whole batch is this single list, and the element encoding is left to writeList.
            buffer.writeList(batch.getItems());
        }

        @Override
        public Object read(PacketBuffer buffer) {
            Batch batch = new Batch();
            // Notice.class tells readList which element type to decode.
            batch.setItems(buffer.readList(Notice.class));
            return batch;
        }
    }
}
