/*
 * Groups a list of Report records with a kind byte. GroupCodec writes the list first and the byte
 * after it, then reads them back in that order, decoding the list as Report elements.
 */
package com.zalremex.message;

import com.zalremex.protocol.Keyed;
import com.zalremex.protocol.PacketBuffer;
import com.zalremex.protocol.ValueCodec;
import java.util.List;

public class Group implements Keyed {
    private List<Report> reports;
    private byte kind;

    @Override
    public short getTypeCode() {
        return -9731;
    }

    public List<Report> getReports() {
        return reports;
    }

    public void setReports(List<Report> reports) {
        this.reports = reports;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public static final class GroupCodec implements ValueCodec {
        public static final GroupCodec INSTANCE = new GroupCodec();

        @Override
        public void write(PacketBuffer buffer, Object value) {
            Group group = (Group) value;
            // The list comes first, so read must decode all of it before it reaches the kind byte.
            buffer.writeList(group.getReports());
            buffer.writeByte(group.getKind());
        }

        @Override
        public Object read(PacketBuffer buffer) {
            Group group = new Group();
            // Report.class sets the element type that readList decodes.
            group.setReports(buffer.readList(Report.class));
            group.setKind(buffer.readByte());
            return group;
        }
    }
}
