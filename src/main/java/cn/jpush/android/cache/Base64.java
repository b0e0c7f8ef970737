/*
 * Computes the exact Base64 output length for the input, has Base64Encoder write into a buffer of
 * that size, and returns the bytes as a string in a charset whose name is a masked constant. The
 * static initializer decodes that charset name when the class loads, so it is ready before encode
 * runs.
 */
package cn.jpush.android.cache;

import java.io.UnsupportedEncodingException;

public class Base64 {

    private Base64() {
    }

    // The flags argument is ignored; the encoder is always created with flags 10.
    public static String encode(byte[] input, int flags)
    {
        try
        {
            int length = input.length;
            Base64Encoder encoder = new Base64Encoder(10, null);
            // Each full 3-byte group becomes 4 output bytes; for 10 input bytes that is 3 groups
            // and 12 bytes, and the leftover byte adds 4 more with padding (16) or 2 without (14).
            int size = length / 3 * 4;
            if (encoder.doPadding) {
                if (length % 3 > 0) {
                    size += 4;
                }
            } else {
                switch (length % 3) {
                    case 1:
                        size += 2;
                        break;
                    case 2:
                        size += 3;
                        break;
                    default:
                        break;
                }
            }
            // One line break is counted per 57 input bytes, which is 76 output characters; for 58
            // bytes (58-1)/57+1 gives 2 lines, each adding 1 byte, or 2 when carriage returns are
            // on.
            if (encoder.doNewline && length > 0) {
                int lines = (length - 1) / 57 + 1;
                size += (encoder.doCarriageReturn ? 2 : 1) * lines;
            }
            encoder.output = new byte[size];
            encoder.process(input, 0, length, true);
            // Checks that the precomputed size matches what the encoder wrote; the check runs only
            // when assertions are enabled.
            assert encoder.outputLength == size;
            return new String(encoder.output, charsetName);
        }
        catch (UnsupportedEncodingException unsupportedencodingexception)
        {
            // The checked charset exception is rethrown unchecked, so callers of encode have no
            // exception to handle.
            throw new AssertionError(unsupportedencodingexception);
        }
    }

    private static final String charsetName;

    static
    {
        charsetName = decode("");
    }

    // Undoes the XOR mask applied to the string constants of this class.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int mask;
            // The mask repeats every five characters, so characters 0 and 5 are XORed with the
            // same value; XORing again with the same mask restores the original.
            switch (index % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 24;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }
}
