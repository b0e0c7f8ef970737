/*
 * Carries a notice record of eleven fields, made of ints, strings and one kind byte, and
 * NoticeCodec serializes it field by field. write emits priority, code, title, body, expiry,
 * sender, kind, version, link, tag and footer in that order. read fills a new Notice in the same
 * order. Notice values also appear inside Account and as Batch's list elements, where they are
 * handed to the buffer's generic value and list methods.
 */
package com.zalremex.message;

import com.zalremex.protocol.Keyed;
import com.zalremex.protocol.PacketBuffer;
import com.zalremex.protocol.ValueCodec;

/**
 * Every field starts at 0 or null, and only the setters or the codec's read change it.
 */
public class Notice implements Keyed {
    private int priority;
    private int code;
    private String title;
    private String body;
    private int expiry;
    private String sender;
    private byte kind;
    private int version;
    private String link;
    private String tag;
    private String footer;

    @Override
    public short getTypeCode() {
        return 9983;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getExpiry() {
        return expiry;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public static final class NoticeCodec implements ValueCodec {
        /**
         * One stateless instance is shared by all callers.
         */
        public static final NoticeCodec INSTANCE = new NoticeCodec();

        @Override
        public void write(PacketBuffer buffer, Object value) {
            // A value of any other type throws ClassCastException here, and null throws
            // NullPointerException at the first getter.
            Notice notice = (Notice) value;
            buffer.writeInt(notice.getPriority());
            buffer.writeInt(notice.getCode());
            buffer.writeString(notice.getTitle());
            buffer.writeString(notice.getBody());
            buffer.writeInt(notice.getExpiry());
            buffer.writeString(notice.getSender());
            // kind is the only byte, and every other value here is an int or a string.
            buffer.writeByte(notice.getKind());
            buffer.writeInt(notice.getVersion());
            buffer.writeString(notice.getLink());
            buffer.writeString(notice.getTag());
            // footer is the final value, so read must end on the same field.
            buffer.writeString(notice.getFooter());
        }

        @Override
        public Object read(PacketBuffer buffer) {
            // A new instance per call, so a decoded notice shares no state with earlier ones.
            Notice notice = new Notice();
            notice.setPriority(buffer.readInt());
            notice.setCode(buffer.readInt());
            notice.setTitle(buffer.readString());
            notice.setBody(buffer.readString());
            notice.setExpiry(buffer.readInt());
            notice.setSender(buffer.readString());
            notice.setKind(buffer.readByte());
            notice.setVersion(buffer.readInt());
            notice.setLink(buffer.readString());
            notice.setTag(buffer.readString());
            notice.setFooter(buffer.readString());
            return notice;
        }
    }
}
