/*
 * Holds an account record of six strings, two bytes, an int and a nested Notice, and turns it to
 * and from a PacketBuffer through the nested AccountCodec. The codec's write walks the getters in
 * one fixed order, and its read builds a fresh Account and fills it through the setters in that
 * same order. Reads pass no field names, so values come back purely by position. Any field added,
 * removed or reordered must change both methods together.
 */
package com.zalremex.message;

import com.zalremex.protocol.Keyed;
import com.zalremex.protocol.PacketBuffer;
import com.zalremex.protocol.ValueCodec;

public class Account implements Keyed {
    private String username;
    private String email;
    private String phone;
    private String city;
    private String street;
    private String zip;
    private byte role;
    private byte status;
    private int rank;
    /**
     * Nested Notice whose bytes come from the buffer's generic writeValue, not from field-by-field
     * calls in this codec.
     */
    private Notice notice;

    @Override
    public short getTypeCode() {
        return 10479;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public byte getRole() {
        return role;
    }

    public void setRole(byte role) {
        this.role = role;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public static final class AccountCodec implements ValueCodec {
        /**
         * Holds no fields, so one shared instance serves every account.
         */
        public static final AccountCodec INSTANCE = new AccountCodec();

        @Override
        public void write(PacketBuffer buffer, Object value) {
            // A value that is not an Account throws ClassCastException here, and a null one throws
            // NullPointerException at the first getter.
            Account account = (Account) value;
            buffer.writeString(account.getUsername());
            buffer.writeString(account.getEmail());
            buffer.writeString(account.getPhone());
            buffer.writeString(account.getCity());
            buffer.writeString(account.getStreet());
            buffer.writeString(account.getZip());
            buffer.writeByte(account.getRole());
            buffer.writeByte(account.getStatus());
            buffer.writeInt(account.getRank());
            // The notice is the one field whose encoding this codec does not spell out itself; it
            // is handed to writeValue whole.
            buffer.writeValue(account.getNotice());
        }

        @Override
        public Object read(PacketBuffer buffer) {
            // Starts from a new Account, and every field is overwritten below.
            Account account = new Account();
            account.setUsername(buffer.readString());
            account.setEmail(buffer.readString());
            account.setPhone(buffer.readString());
            account.setCity(buffer.readString());
            account.setStreet(buffer.readString());
            account.setZip(buffer.readString());
            account.setRole(buffer.readByte());
            account.setStatus(buffer.readByte());
            account.setRank(buffer.readInt());
            // readValue returns Object, and the cast throws ClassCastException if that slot holds
            // anything but a Notice.
            account.setNotice((Notice) buffer.readValue());
            return account;
        }
    }
}
