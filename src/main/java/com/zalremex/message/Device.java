/*
 * Describes a device by an id, model, vendor, a kind byte, a name and a slot, and DeviceCodec
 * moves it through a PacketBuffer. write emits the three ints, then the kind byte, the name string
 * and the slot int in that order. read creates a Device and assigns the same fields in the same
 * order, matching values by position alone.
 */
package com.zalremex.message;

import com.zalremex.protocol.Keyed;
import com.zalremex.protocol.PacketBuffer;
import com.zalremex.protocol.ValueCodec;

public class Device implements Keyed {
    private int deviceId;
    private int model;
    private int vendor;
    private byte kind;
    private String deviceName;
    private int slot;

    @Override
    public short getTypeCode() {
        return -318;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getVendor() {
        return vendor;
    }

    public void setVendor(int vendor) {
        this.vendor = vendor;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public static final class DeviceCodec implements ValueCodec {
        /**
         * Stateless, so one shared instance covers every device.
         */
        public static final DeviceCodec INSTANCE = new DeviceCodec();

        @Override
        public void write(PacketBuffer buffer, Object value) {
            Device device = (Device) value;
            buffer.writeInt(device.getDeviceId());
            buffer.writeInt(device.getModel());
            buffer.writeInt(device.getVendor());
            // kind is the only byte here, so it must be read with readByte at this same position
            // or the name and slot after it are misread.
            buffer.writeByte(device.getKind());
            buffer.writeString(device.getDeviceName());
            buffer.writeInt(device.getSlot());
        }

        @Override
        public Object read(PacketBuffer buffer) {
            // Each read returns a new Device, and all of its starting values are replaced.
            Device device = new Device();
            device.setDeviceId(buffer.readInt());
            device.setModel(buffer.readInt());
            device.setVendor(buffer.readInt());
            device.setKind(buffer.readByte());
            device.setDeviceName(buffer.readString());
            device.setSlot(buffer.readInt());
            return device;
        }
    }
}
