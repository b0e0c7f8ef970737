/*
 * Converts between raw bytes and standard Base64 text using the A–Z, a–z, 0–9, + and / alphabet.
 * decode strips trailing whitespace and padding, folds each character into a running bit buffer,
 * emits three bytes per four characters, then writes one or two extra bytes for a padded final
 * group. encodeToString reads three bytes at a time into four characters, inserts a newline every
 * 76 characters and pads the last group with '='. The two static methods share only the alphabet
 * table and keep no state.
 */
package com.zalremex.chejia.net.codec;

import java.io.UnsupportedEncodingException;

public class Base64 {

    /**
     * The index is the 6-bit value and the entry is its output character; encodeToString looks up
     * every character here, while decode maps characters back with range arithmetic instead.
     */
    private static final byte[] alphabet = {
            (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G', (byte)'H', (byte)'I',
            (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O', (byte)'P', (byte)'Q', (byte)'R',
            (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z', (byte)'a',
            (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i', (byte)'j',
            (byte)'k', (byte)'l', (byte)'m', (byte)'n', (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s',
            (byte)'t', (byte)'u', (byte)'v', (byte)'w', (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1',
            (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'+',
            (byte)'/'
    };

    public static byte[] decode(byte[] data) {
        return decode(data, data.length);
    }

    /**
     * Only the first len bytes are read. Returns null when a character is neither whitespace nor
     * in the alphabet, which includes an '=' that is not part of the trailing padding.
     */
    public static byte[] decode(byte[] data, int len) {
        // Capacity comes from the length before stripping, so it is an upper bound: 8 characters
        // give room for 6 bytes, and the result is trimmed at the end. Fewer than four input bytes
        // yield an empty array.
        int elen = (len / 4) * 3;

        if(elen == 0) {
            return new byte[0];
        }

        byte[] out = new byte[elen];

        int charCount = 0;
        int bits = 0;
        // number of trailing = signs
        int eqsRead = 0;
        int outOffset = 0;

        // strip trailing whitespace and padding, counting the = signs
        while(true) {
            // Walks backwards from the end; each '=' removed adds to eqsRead, which later decides
            // whether the final group gives one or two bytes.
            byte last = data[len - 1];
            if(last == '\n' || last == '\r' || last == ' ' || last == '\t') {
                len--;
                continue;
            }
            if(last == '=') {
                eqsRead++;
                len--;
                continue;
            }
            break;
        }

        for(int i = 0; i < len; i++) {
            int b = data[i];

            if(b == '\n' || b == '\r' || b == ' ' || b == '\t') {
                continue;
            }

            if(b >= 'A' && b <= 'Z') {
                b -= 'A';
            } else if(b >= 'a' && b <= 'z') {
                // Subtracting ('a' - 26) maps 'a' to 26 and 'z' to 51; the digit branch in the
                // same way maps '0' to 52 and '9' to 61.
                b -= 'a' - 26;
            } else if(b >= '0' && b <= '9') {
                b -= '0' - 52;
            } else if(b == '+') {
                b = 62;
            } else if(b == '/') {
                b = 63;
            } else {
                return null;
            }

            // assert b is 0..63
            bits = (bits << 6) | ((byte) b);
            // Every fourth non-whitespace character completes 24 bits, which are written as three
            // bytes; bits from earlier groups, shifted above bit 23, are dropped by the masks.
            if(charCount % 4 == 3) {

                out[outOffset++] = (byte)(  ((bits&0xFF0000)>>16)  );
                out[outOffset++] =  (byte)( ((bits&0x00FF00) >> 8));
                out[outOffset++] =  (byte) (((bits&0x0000FF)));

            }
            charCount++;
        }

        // Example "TWE=": after stripping, T, W and E give 19, 22 and 4, so bits = 79236 and no
        // full group is written in the loop; shifting by 6 gives 0x4D6100, yielding bytes 0x4D and
        // 0x61. With two '=' only the top byte is kept.
        if(eqsRead > 0) {
            // we had NN== or NNN=
            bits = (bits << (6 * (eqsRead)));
            out[outOffset++] = (byte) ((bits & 0xff0000) >> 16);
            if(eqsRead == 1) {
                out[outOffset++] = (byte) ((bits & 0xff00) >> 8);
            }

        }

        // Copies only the bytes actually written, since out was sized before whitespace and
        // padding were removed.
        byte[] rv = new byte[outOffset];
        System.arraycopy(out, 0, rv, 0, outOffset);
        return rv;


    }


    /**
     * encoding names the charset used to turn the ASCII buffer into a String; an unknown name
     * throws UnsupportedEncodingException.
     */
    public static String encodeToString(byte[] bytes, String encoding) throws UnsupportedEncodingException {
        // Room for four characters per three bytes, plus one padded group and one newline per 76
        // characters.
        final byte[] buffer = new byte[bytes.length * 4 / 3 + 3 + ((bytes.length * 4 / 3) / 76)];
        // number of line breaks written so far
        int lineBreaks = 0;

        // mainlength is the largest multiple of three not above the length; 5 bytes, for example,
        // give one full group here and a two-byte tail below.
        int mainlength = bytes.length - bytes.length%3;
        int writepos = 0;
        for (int i = 0; i < mainlength; i += 3) {
            buffer[writepos++] = alphabet[((bytes[i] & 0xFF) >> 2)];
            buffer[writepos++] = alphabet[((bytes[i] & 0x03) << 4) | ((bytes[i + 1] & 0xFF) >> 4)];
            buffer[writepos++] = alphabet[((bytes[i + 1] & 0x0F) << 2) | ((bytes[i + 2] & 0xFF) >> 6)];
            buffer[writepos++] = alphabet[(bytes[i + 2] & 0xFF) & 0x3F];

            // Subtracting lineBreaks counts only Base64 characters, so a newline follows every 19
            // groups; the padded tail group is never followed by one.
            if ((writepos-lineBreaks)%76==0 && writepos!=0) {
                buffer[writepos++] = '\n';
                lineBreaks++;
            }
        }

        // One leftover byte gives two characters plus "=="; two leftover bytes give three
        // characters plus "=".
        switch (bytes.length % 3) {
            case 1:

                buffer[writepos++] = alphabet[(bytes[mainlength] & 0xFF) >> 2];
                buffer[writepos++] = alphabet[(bytes[mainlength] & 0x03) << 4];
                buffer[writepos++] = '=';
                buffer[writepos++] = '=';
                break;

            case 2:

                buffer[writepos++] = alphabet[(bytes[mainlength] & 0xFF) >> 2];
                buffer[writepos++] = alphabet[((bytes[mainlength] & 0x03) << 4) | ((bytes[mainlength + 1] & 0xFF) >> 4)];
                buffer[writepos++] = alphabet[((bytes[mainlength + 1] & 0x0F) << 2)];
                buffer[writepos++] = '=';
                break;

        }

        return new String(buffer, 0, writepos, encoding);
    }

}
