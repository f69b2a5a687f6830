package game;

/**
 * Turns the canvas's key events into the chars that the game reads:
 * {@code '\0'} left soft key, {@code '\u0001'} right soft key,
 * {@code '\u0002'} fire, {@code '\u0003'}..{@code '\u0006'} left, right, up, down,
 * and for the keypad keys the last char of their entry in the key map.
 */
public final class KeyHandler {

    /** True while events wait to be read. */
    public volatile boolean hasKey;

    /** Kind of the event last read by {@link #nextChar()}: 0 pressed, 1 soft key released. */
    public int state;

    /** Keypad entries, {@code '^'}-separated: 0..9, then * and #. */
    private final String[] keys;

    private final char[] chars = new char[16];
    private final int[] kinds = new int[16];
    private int head;
    private int count;

    public KeyHandler(String keyMap) {
        keys = GameCanvas.splitString(keyMap, '^');
    }

    /** Queues the press of a key. */
    public synchronized void press(int keyCode) {
        int c = toChar(keyCode);
        if (c >= 0) {
            add((char) c, 0);
        }
    }

    /** Queues the release of a soft key; other releases are not read. */
    public synchronized void release(int keyCode) {
        if (keyCode == -6 || keyCode == -7) {
            add((char) toChar(keyCode), 1);
        }
    }

    /** @return the next queued char; {@link #state} tells the kind of event. */
    public synchronized char nextChar() {
        char c = chars[head];
        state = kinds[head];
        head = (head + 1) % chars.length;
        count--;
        hasKey = count > 0;
        return c;
    }

    /** Drops all queued events. */
    public synchronized void clear() {
        count = 0;
        hasKey = false;
    }

    private void add(char c, int kind) {
        if (count == chars.length) {
            return;
        }
        int tail = (head + count) % chars.length;
        chars[tail] = c;
        kinds[tail] = kind;
        count++;
        hasKey = true;
    }

    private int toChar(int keyCode) {
        switch (keyCode) {
            case -6:
                return '\0';
            case -7:
                return '\u0001';
            case -5:
                return '\u0002';
            case -3:
                return '\u0003';
            case -4:
                return '\u0004';
            case -1:
                return '\u0005';
            case -2:
                return '\u0006';
            case '*':
                return lastChar(10);
            case '#':
                return lastChar(11);
            default:
                if (keyCode >= '0' && keyCode <= '9') {
                    return lastChar(keyCode - '0');
                }
                return -1;
        }
    }

    private char lastChar(int entry) {
        return keys[entry].charAt(keys[entry].length() - 1);
    }
}
