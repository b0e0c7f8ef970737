/*
 * Holds session data as four ints, two strings and three bytes, and SessionCodec writes them in
 * the order sessionId, startTime, endTime, lastSeen, mode, token, agent, level, spare. read
 * creates a new Session and pulls the values back in that same order, since it passes no field
 * names. Bytes appear both before and after the strings, so the two methods must agree on every
 * position.
 */
package com.zalremex.message;

import com.zalremex.protocol.Keyed;
import com.zalremex.protocol.PacketBuffer;
import com.zalremex.protocol.ValueCodec;

public class Session implements Keyed {
    private int sessionId;
    /**
     * startTime, endTime and lastSeen are plain ints with no ordering check between them; the
     * codec copies them exactly as given.
     */
    private int startTime;
    private int endTime;
    private int lastSeen;
    private byte mode;
    private String token;
    private String agent;
    private byte level;
    /**
     * Encoded like the other bytes, as the final value of the record.
     */
    private byte spare;

    @Override
    public short getTypeCode() {
        return -129;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(int lastSeen) {
        this.lastSeen = lastSeen;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public byte getSpare() {
        return spare;
    }

    public void setSpare(byte spare) {
        this.spare = spare;
    }

    public static final class SessionCodec implements ValueCodec {
        /**
         * Holds no fields, so one instance serves every call.
         */
        public static final SessionCodec INSTANCE = new SessionCodec();

        @Override
        public void write(PacketBuffer buffer, Object value) {
            // Throws ClassCastException for any value that is not a Session.
            Session session = (Session) value;
            buffer.writeInt(session.getSessionId());
            buffer.writeInt(session.getStartTime());
            buffer.writeInt(session.getEndTime());
            buffer.writeInt(session.getLastSeen());
            // mode is a byte between the ints and the strings, so read must use readByte at this
            // point too.
            buffer.writeByte(session.getMode());
            buffer.writeString(session.getToken());
            buffer.writeString(session.getAgent());
            buffer.writeByte(session.getLevel());
            buffer.writeByte(session.getSpare());
        }

        @Override
        public Object read(PacketBuffer buffer) {
            // A fresh Session per read, and all of its default values are replaced.
            Session session = new Session();
            session.setSessionId(buffer.readInt());
            session.setStartTime(buffer.readInt());
            session.setEndTime(buffer.readInt());
            session.setLastSeen(buffer.readInt());
            session.setMode(buffer.readByte());
            session.setToken(buffer.readString());
            session.setAgent(buffer.readString());
            session.setLevel(buffer.readByte());
            session.setSpare(buffer.readByte());
            return session;
        }
    }
}
