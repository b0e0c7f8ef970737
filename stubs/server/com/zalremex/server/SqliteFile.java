/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): reads the rows of one table from a
 * SQLite database file (the shipped series.db and city.db), so that the server needs no SQLite driver.
 * Read-only; tables with a rowid (the usual kind); UTF-8 text.
 */
package com.zalremex.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SqliteFile {

    private final byte[] data;
    private final int pageSize;
    private final int usable;

    private SqliteFile(byte[] data) throws IOException {
        if (data.length < 100 || !new String(data, 0, 15, StandardCharsets.US_ASCII).equals("SQLite format 3")) {
            throw new IOException("not a SQLite database");
        }
        this.data = data;
        int size = u16(16);
        pageSize = size == 1 ? 65536 : size;
        usable = pageSize - (data[20] & 0xFF);
    }

    /** Every row of the table, each a map from column name to Long, Double, String, byte[] or null. */
    static List<Map<String, Object>> readTable(File file, String table) throws IOException {
        // Reads only the main database file, whole, into memory. Unlike a SQLite connection, it
        // does not see pages that still sit in a -wal file beside it.
        SqliteFile db = new SqliteFile(Files.readAllBytes(file.toPath()));
        List<Object[]> master = new ArrayList<Object[]>();
        db.walk(1, master);
        for (Object[] row : master) {
            // sqlite_master: type, name, tbl_name, rootpage, sql
            if ("table".equals(row[1]) && table.equalsIgnoreCase(String.valueOf(row[2]))) {
                List<String> columns = new ArrayList<String>();
                int rowidColumn = parseColumns(String.valueOf(row[5]), columns);
                List<Object[]> records = new ArrayList<Object[]>();
                db.walk(((Long) row[4]).intValue(), records);
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Object[] record : records) {
                    Map<String, Object> map = new LinkedHashMap<String, Object>();
                    for (int i = 0; i < columns.size(); i++) {
                        Object value = i + 1 < record.length ? record[i + 1] : null;
                        map.put(columns.get(i), i == rowidColumn ? record[0] : value);
                    }
                    rows.add(map);
                }
                return rows;
            }
        }
        throw new IOException("no table " + table);
    }

    /** Column names from CREATE TABLE; returns the index of an INTEGER PRIMARY KEY column (the rowid), or -1. */
    private static int parseColumns(String sql, List<String> columns) {
        String body = sql.substring(sql.indexOf('(') + 1, sql.lastIndexOf(')'));
        List<String> defs = new ArrayList<String>();
        int depth = 0;
        StringBuilder current = new StringBuilder();
        for (char c : body.toCharArray()) {
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            }
            if (c == ',' && depth == 0) {
                defs.add(current.toString().trim());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        defs.add(current.toString().trim());
        int rowid = -1;
        for (String def : defs) {
            String upper = def.toUpperCase();
            if (upper.startsWith("PRIMARY ") || upper.startsWith("UNIQUE") || upper.startsWith("CHECK")
                    || upper.startsWith("FOREIGN ") || upper.startsWith("CONSTRAINT ")) {
                continue;
            }
            String name = def.split("\\s+")[0].replaceAll("[\"`\\[\\]']", "");
            // In SQLite, a column declared INTEGER PRIMARY KEY is stored as the rowid, and the
            // record holds null in its place, so readTable takes that column's value from
            // record[0]. Here the type must be exactly INTEGER, directly after the name; the
            // table-level PRIMARY KEY(col) form is not treated as the rowid.
            if (upper.matches("\\S+\\s+INTEGER\\s+PRIMARY\\s+KEY.*")) {
                rowid = columns.size();
            }
            columns.add(name);
        }
        return rowid;
    }

    /** Collects {rowid, values...} of every cell in the table b-tree rooted at this page. */
    private void walk(int page, List<Object[]> out) {
        int base = (page - 1) * pageSize;
        int header = page == 1 ? 100 : 0;
        int type = data[base + header] & 0xFF;
        int cells = u16(base + header + 3);
        int pointers = base + header + (type == 13 ? 8 : 12);
        for (int i = 0; i < cells; i++) {
            int cell = base + u16(pointers + 2 * i);
            // Only table b-tree pages give rows: 5 is an interior page whose cells point to child
            // pages, and 13 is a leaf that holds records. Index pages (types 2 and 10 in the
            // SQLite format) add nothing.
            if (type == 5) {
                walk((int) u32(cell), out);
            } else if (type == 13) {
                long[] payload = varint(cell);
                long[] rowid = varint(cell + (int) payload[1]);
                int start = cell + (int) payload[1] + (int) rowid[1];
                out.add(record(payload(start, (int) payload[0]), rowid[0]));
            }
        }
        if (type == 5) {
            walk((int) u32(base + header + 8), out);
        }
    }

    /** The whole payload of a cell, following overflow pages. */
    private byte[] payload(int start, int length) {
        int max = usable - 35;
        if (length <= max) {
            return java.util.Arrays.copyOfRange(data, start, start + length);
        }
        int min = (usable - 12) * 32 / 255 - 23;
        int local = min + (length - min) % (usable - 4);
        if (local > max) {
            local = min;
        }
        byte[] result = new byte[length];
        System.arraycopy(data, start, result, 0, local);
        int done = local;
        long next = u32(start + local);
        while (done < length && next != 0) {
            int base = (int) (next - 1) * pageSize;
            int n = Math.min(usable - 4, length - done);
            System.arraycopy(data, base + 4, result, done, n);
            done += n;
            next = u32(base);
        }
        return result;
    }

    private static Object[] record(byte[] payload, long rowid) {
        long[] headerSize = varint(payload, 0);
        List<Long> types = new ArrayList<Long>();
        int at = (int) headerSize[1];
        while (at < headerSize[0]) {
            long[] type = varint(payload, at);
            types.add(type[0]);
            at += (int) type[1];
        }
        Object[] values = new Object[types.size() + 1];
        values[0] = rowid;
        int body = (int) headerSize[0];
        for (int i = 0; i < types.size(); i++) {
            long type = types.get(i);
            int length;
            Object value;
            if (type == 0) {
                length = 0;
                value = null;
            } else if (type >= 1 && type <= 6) {
                length = type == 5 ? 6 : type == 6 ? 8 : (int) type;
                long v = payload[body];
                for (int k = 1; k < length; k++) {
                    v = (v << 8) | (payload[body + k] & 0xFF);
                }
                value = v;
            } else if (type == 7) {
                length = 8;
                long bits = 0;
                for (int k = 0; k < 8; k++) {
                    bits = (bits << 8) | (payload[body + k] & 0xFF);
                }
                value = Double.longBitsToDouble(bits);
            } else if (type == 8 || type == 9) {
                length = 0;
                value = type == 8 ? 0L : 1L;
            } else if (type % 2 == 0) {
                length = (int) (type - 12) / 2;
                value = java.util.Arrays.copyOfRange(payload, body, body + length);
            } else {
                length = (int) (type - 13) / 2;
                value = new String(payload, body, length, StandardCharsets.UTF_8);
            }
            values[i + 1] = value;
            body += length;
        }
        return values;
    }

    private long[] varint(int at) {
        return varint(data, at);
    }

    /** {value, bytes used} */
    private static long[] varint(byte[] bytes, int at) {
        long value = 0;
        for (int i = 0; i < 9; i++) {
            int b = bytes[at + i] & 0xFF;
            if (i == 8) {
                return new long[]{(value << 8) | b, 9};
            }
            value = (value << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                return new long[]{value, i + 1};
            }
        }
        return new long[]{value, 9};
    }

    private int u16(int at) {
        return ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF);
    }

    private long u32(int at) {
        return ((long) (data[at] & 0xFF) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
    }
}
