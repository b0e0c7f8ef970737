package cn.jpush.android.cache;

/**
 * Base64 encoder behind Base64.encode. Flags: 1 no padding, 2 no line breaks, 4 CR LF line
 * breaks, 8 the URL-safe alphabet. Lines hold 76 characters and each ends with a break, the last
 * one too. The caller sizes output; process writes into it from outputLength on.
 */
final class Base64Encoder {

    private static final byte[] STANDARD =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] URL_SAFE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
    private static final int GROUPS_PER_LINE = 19;

    final boolean doPadding;
    final boolean doNewline;
    final boolean doCarriageReturn;
    byte[] output;
    int outputLength;

    private final byte[] alphabet;
    // Input bytes held back from an unfinished call, fewer than a group of three.
    private final byte[] held = new byte[2];
    private int heldLength;
    private int groupsInLine;

    Base64Encoder(int flags, byte[] output) {
        this.output = output;
        doPadding = (flags & 1) == 0;
        doNewline = (flags & 2) == 0;
        doCarriageReturn = (flags & 4) != 0;
        alphabet = (flags & 8) == 0 ? STANDARD : URL_SAFE;
    }

    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] data = new byte[heldLength + len];
        System.arraycopy(held, 0, data, 0, heldLength);
        System.arraycopy(input, offset, data, heldLength, len);
        int p = 0;
        for (; p + 3 <= data.length; p += 3) {
            int bits = (data[p] & 0xff) << 16 | (data[p + 1] & 0xff) << 8 | (data[p + 2] & 0xff);
            put(bits, 4);
            endGroup();
        }
        heldLength = data.length - p;
        System.arraycopy(data, p, held, 0, heldLength);
        if (finish) {
            if (heldLength > 0) {
                int bits = (held[0] & 0xff) << 16 | (heldLength == 2 ? (held[1] & 0xff) << 8 : 0);
                put(bits, heldLength + 1);
                if (doPadding) {
                    for (int i = heldLength + 1; i < 4; i++) {
                        output[outputLength++] = '=';
                    }
                }
                heldLength = 0;
                groupsInLine++;
            }
            if (doNewline && groupsInLine > 0) {
                newline();
            }
        }
        return true;
    }

    private void put(int bits, int chars) {
        for (int i = 0; i < chars; i++) {
            output[outputLength++] = alphabet[(bits >> (18 - 6 * i)) & 0x3f];
        }
    }

    private void endGroup() {
        if (doNewline && ++groupsInLine == GROUPS_PER_LINE) {
            newline();
        }
    }

    private void newline() {
        if (doCarriageReturn) {
            output[outputLength++] = '\r';
        }
        output[outputLength++] = '\n';
        groupsInLine = 0;
    }
}
