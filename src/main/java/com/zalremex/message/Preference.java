/*
 * Stores display preferences as two ints and two bytes and encodes them with PreferenceCodec in
 * the order fontSize, theme, mode, enabled, reading them back in that same order.
 */
package com.zalremex.message;

import com.zalremex.protocol.Keyed;
import com.zalremex.protocol.PacketBuffer;
import com.zalremex.protocol.ValueCodec;

public class Preference implements Keyed {
    private int fontSize;
    private int theme;
    private byte mode;
    /**
     * Starts at 1 rather than 0, but only for instances built with new; the codec's read
     * overwrites it with whatever byte was stored.
     */
    private byte enabled = 1;

    @Override
    public short getTypeCode() {
        return -5907;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getEnabled() {
        return enabled;
    }

    public void setEnabled(byte enabled) {
        this.enabled = enabled;
    }

    public static final class PreferenceCodec implements ValueCodec {
        public static final PreferenceCodec INSTANCE = new PreferenceCodec();

        @Override
        public void write(PacketBuffer buffer, Object value) {
            Preference preference = (Preference) value;
            buffer.writeInt(preference.getFontSize());
            buffer.writeInt(preference.getTheme());
            // Two ints are followed by two single bytes, and read expects exactly this mix.
            buffer.writeByte(preference.getMode());
            buffer.writeByte(preference.getEnabled());
        }

        @Override
        public Object read(PacketBuffer buffer) {
            // The constructor's enabled default of 1 is replaced by readByte below, so a stored 0
            // survives the round trip.
            Preference preference = new Preference();
            preference.setFontSize(buffer.readInt());
            preference.setTheme(buffer.readInt());
            preference.setMode(buffer.readByte());
            preference.setEnabled(buffer.readByte());
            return preference;
        }
    }
}
