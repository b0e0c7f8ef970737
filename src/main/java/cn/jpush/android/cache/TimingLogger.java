/*
 * Measures wall-clock intervals while PushService.debugEnabled is set. The constructor records the
 * start time, and each logElapsed call builds a message with the elapsed milliseconds, then
 * restarts the clock unless paused is set. The flag is checked separately in both places, so if
 * debugging is off at construction and on later, startTime stays 0 and the elapsed value equals
 * the current epoch milliseconds.
 */
package cn.jpush.android.cache;

import cn.jpush.android.service.PushService;

public final class TimingLogger {

    /**
     * When false, logElapsed restarts the clock after each message.
     */
    private boolean paused;
    private String tag;
    private String message;
    private long startTime;

    public TimingLogger(String tag, String message) {
        paused = false;
        if (PushService.debugEnabled) {
            this.tag = tag;
            this.message = message;
            startTime = System.currentTimeMillis();
        }
    }

    public final void logElapsed() {
        if (PushService.debugEnabled) {
            StringBuilder stringbuilder = new StringBuilder(strings[1]);
            // The elapsed value is now minus the last start; starting at 1000 ms and logging at
            // 1250 ms gives 250.
            stringbuilder.append(message).append(strings[0]).append(System.currentTimeMillis() - startTime).append(strings[2]);
            Logger.debug();
            // Restarting makes each call measure the time since the previous call, not since
            // construction.
            if (!paused)
                startTime = System.currentTimeMillis();
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    // Undoes the XOR mask applied to the string constants of this class.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 106;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }
}
