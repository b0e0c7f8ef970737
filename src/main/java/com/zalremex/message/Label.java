/*
 * Pairs an int id with a text string. LabelCodec writes the id and then the text, and reads them
 * back in that order into a new Label.
 */
package com.zalremex.message;

import com.zalremex.protocol.Keyed;
import com.zalremex.protocol.PacketBuffer;
import com.zalremex.protocol.ValueCodec;

public class Label implements Keyed {
    private int labelId;
    private String text;

    @Override
    public short getTypeCode() {
        return -22673;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static final class LabelCodec implements ValueCodec {
        /**
         * Holds no state, so one instance is shared.
         */
        public static final LabelCodec INSTANCE = new LabelCodec();

        @Override
        public void write(PacketBuffer buffer, Object value) {
            // Throws ClassCastException if the value is not a Label.
            Label label = (Label) value;
            buffer.writeInt(label.getLabelId());
            buffer.writeString(label.getText());
        }

        @Override
        public Object read(PacketBuffer buffer) {
            Label label = new Label();
            // Id before text, mirroring write, so swapping the pair in one method alone misreads
            // both values.
            label.setLabelId(buffer.readInt());
            label.setText(buffer.readString());
            return label;
        }
    }
}
