/*
 * Holds a flat configuration record of eight ints and five strings and serializes it with
 * ConfigCodec. write emits mode, timeout and retries as ints, then host, user, password and path
 * as strings, then port as an int, name as a string, and finally the four ints limit, offset, size
 * and flags. read rebuilds a new Config by pulling values in exactly that sequence, because no
 * field names are stored. Changing the order in one method without the other misreads every field
 * after the change.
 */
package com.zalremex.message;

import com.zalremex.protocol.Keyed;
import com.zalremex.protocol.PacketBuffer;
import com.zalremex.protocol.ValueCodec;

/**
 * Every field stays 0 or null until a setter or the codec's read assigns it.
 */
public class Config implements Keyed {
    private int mode;
    private int timeout;
    private int retries;
    private String host;
    private String user;
    private String password;
    private String path;
    private int port;
    private String name;
    private int limit;
    private int offset;
    private int size;
    private int flags;

    @Override
    public short getTypeCode() {
        return -29581;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public static final class ConfigCodec implements ValueCodec {
        /**
         * Holds no state, so the single shared instance serves every call.
         */
        public static final ConfigCodec INSTANCE = new ConfigCodec();

        @Override
        public void write(PacketBuffer buffer, Object value) {
            // Throws ClassCastException for any value that is not a Config.
            Config config = (Config) value;
            buffer.writeInt(config.getMode());
            buffer.writeInt(config.getTimeout());
            buffer.writeInt(config.getRetries());
            buffer.writeString(config.getHost());
            buffer.writeString(config.getUser());
            buffer.writeString(config.getPassword());
            buffer.writeString(config.getPath());
            // port sits between path and name rather than with the other ints, so it must keep
            // this position in both methods.
            buffer.writeInt(config.getPort());
            buffer.writeString(config.getName());
            buffer.writeInt(config.getLimit());
            buffer.writeInt(config.getOffset());
            buffer.writeInt(config.getSize());
            // flags is the last value written, so read must also end with the readInt for flags.
            buffer.writeInt(config.getFlags());
        }

        @Override
        public Object read(PacketBuffer buffer) {
            // A fresh instance on every read, and all thirteen fields are overwritten below.
            Config config = new Config();
            config.setMode(buffer.readInt());
            config.setTimeout(buffer.readInt());
            config.setRetries(buffer.readInt());
            config.setHost(buffer.readString());
            config.setUser(buffer.readString());
            config.setPassword(buffer.readString());
            config.setPath(buffer.readString());
            config.setPort(buffer.readInt());
            config.setName(buffer.readString());
            config.setLimit(buffer.readInt());
            config.setOffset(buffer.readInt());
            config.setSize(buffer.readInt());
            config.setFlags(buffer.readInt());
            return config;
        }
    }
}
