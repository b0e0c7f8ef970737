/*
 * Carries a level byte, a count int and a state byte. StatusCodec writes them in that order and
 * reads them back in the same order into a new Status.
 */
package com.zalremex.message;

import com.zalremex.protocol.Keyed;
import com.zalremex.protocol.PacketBuffer;
import com.zalremex.protocol.ValueCodec;

public class Status implements Keyed {
    private byte level;
    private int count;
    private byte state;

    @Override
    public short getTypeCode() {
        return -32517;
    }

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public static final class StatusCodec implements ValueCodec {
        /**
         * Stateless, so one shared instance is enough.
         */
        public static final StatusCodec INSTANCE = new StatusCodec();

        @Override
        public void write(PacketBuffer buffer, Object value) {
            Status status = (Status) value;
            // The order is byte, int, byte, so neither byte can move without changing read to
            // match.
            buffer.writeByte(status.getLevel());
            buffer.writeInt(status.getCount());
            buffer.writeByte(status.getState());
        }

        @Override
        public Object read(PacketBuffer buffer) {
            // Every field is assigned below, so the zero defaults of a new Status never survive a
            // read.
            Status status = new Status();
            status.setLevel(buffer.readByte());
            status.setCount(buffer.readInt());
            status.setState(buffer.readByte());
            return status;
        }
    }
}
