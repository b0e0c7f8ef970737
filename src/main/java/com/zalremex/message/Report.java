/*
 * Models a report of twelve fields made of ints, strings, three single bytes and a long timestamp,
 * and ReportCodec serializes it. write emits reportId, pageCount, total, title, format, author,
 * summary, revision, priority, severity, url and timestamp in that order. read builds a new Report
 * and sets the same fields in the same sequence. Reports also travel as the element type of
 * Group's list. Values are matched by position only, so any new field must go into both methods at
 * the same point.
 */
package com.zalremex.message;

import com.zalremex.protocol.Keyed;
import com.zalremex.protocol.PacketBuffer;
import com.zalremex.protocol.ValueCodec;

public class Report implements Keyed {
    private int reportId;
    private int pageCount;
    private int total;
    private String title;
    private byte format;
    private String author;
    private String summary;
    private int revision;
    private byte priority;
    private byte severity;
    private String url;
    /**
     * The only long in this record; it is written with writeLong and read with readLong, so
     * changing its type means changing both ends.
     */
    private long timestamp;

    @Override
    public short getTypeCode() {
        return -6915;
    }

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public byte getFormat() {
        return format;
    }

    public void setFormat(byte format) {
        this.format = format;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public byte getPriority() {
        return priority;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public byte getSeverity() {
        return severity;
    }

    public void setSeverity(byte severity) {
        this.severity = severity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static final class ReportCodec implements ValueCodec {
        /**
         * Stateless, so one instance is shared.
         */
        public static final ReportCodec INSTANCE = new ReportCodec();

        @Override
        public void write(PacketBuffer buffer, Object value) {
            Report report = (Report) value;
            buffer.writeInt(report.getReportId());
            buffer.writeInt(report.getPageCount());
            buffer.writeInt(report.getTotal());
            buffer.writeString(report.getTitle());
            // format is a single byte between two strings, so it has to be read with readByte at
            // the same position.
            buffer.writeByte(report.getFormat());
            buffer.writeString(report.getAuthor());
            buffer.writeString(report.getSummary());
            buffer.writeInt(report.getRevision());
            // priority and severity are adjacent bytes, so swapping them in only one method would
            // exchange their values without any error.
            buffer.writeByte(report.getPriority());
            buffer.writeByte(report.getSeverity());
            buffer.writeString(report.getUrl());
            buffer.writeLong(report.getTimestamp());
        }

        @Override
        public Object read(PacketBuffer buffer) {
            // A fresh Report per read, and all twelve fields are assigned below.
            Report report = new Report();
            report.setReportId(buffer.readInt());
            report.setPageCount(buffer.readInt());
            report.setTotal(buffer.readInt());
            report.setTitle(buffer.readString());
            report.setFormat(buffer.readByte());
            report.setAuthor(buffer.readString());
            report.setSummary(buffer.readString());
            report.setRevision(buffer.readInt());
            report.setPriority(buffer.readByte());
            report.setSeverity(buffer.readByte());
            report.setUrl(buffer.readString());
            // The last value read, mirroring the writeLong at the end of write.
            report.setTimestamp(buffer.readLong());
            return report;
        }
    }
}
