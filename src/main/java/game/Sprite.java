package game;

import javax.microedition.lcdui.Graphics;

/**
 * An animated sprite. The sprite file holds one animation per line; a line
 * holds its frames separated by spaces, and a frame is
 * {@code dx,dy,width,height,RRGGBB,milliseconds}: a plain block drawn at
 * (x + dx, y + dy) for that time.
 */
public final class Sprite {

    /** Frames of each animation: {dx, dy, width, height, colour, milliseconds}. */
    private final int[][][] animations;

    /** Length of each animation in milliseconds. */
    private final long[] totals;

    private final boolean filled;

    /**
     * @param data   bytes of the sprite file.
     * @param offset where the sprite starts in {@code data}.
     * @param filled true to fill the blocks, false to outline them.
     */
    public Sprite(byte[] data, int offset, boolean filled) {
        this.filled = filled;
        // Takes the text from offset to the end. Trimming it keeps a trailing newline from adding
        // an empty animation.
        String[] lines = GameCanvas.splitString(new String(data, offset, data.length - offset).trim(), '\n');
        animations = new int[lines.length][][];
        totals = new long[lines.length];
        for (int a = 0; a < lines.length; a++) {
            String[] frames = GameCanvas.splitString(lines[a].trim(), ' ');
            animations[a] = new int[frames.length][];
            for (int f = 0; f < frames.length; f++) {
                String[] v = GameCanvas.splitString(frames[f], ',');
                // The colour is parsed as hex and the other fields as decimal. For example,
                // 2,-3,4,4,FF0000,100 is a red 4x4 block 2 right and 3 up from (x, y), shown for
                // 100 ms.
                animations[a][f] = new int[]{Integer.parseInt(v[0]), Integer.parseInt(v[1]),
                        Integer.parseInt(v[2]), Integer.parseInt(v[3]), Integer.parseInt(v[4], 16),
                        Integer.parseInt(v[5])};
                totals[a] += animations[a][f][5];
            }
        }
    }

    /**
     * Draws the frame of {@code animation} that is due at {@code timeMillis}.
     *
     * @param startMillis time at which the animation started.
     * @param loop        true to repeat the animation, false to stop on its last frame.
     */
    public void draw(Graphics g, int animation, long timeMillis, int x, int y, long startMillis, boolean loop) {
        int[][] frames = animations[animation];
        long t = timeMillis - startMillis;
        // Looping wraps t into the animation's length; otherwise t is capped at its last
        // millisecond so the scan ends on the last frame. With frames of 100 and 200 ms, t = 350
        // gives 50 (frame 0) when looping and 299 (frame 1) when not.
        t = loop ? t % totals[animation] : Math.min(t, totals[animation] - 1);
        int f = 0;
        while (t >= frames[f][5]) {
            t -= frames[f][5];
            f++;
        }
        int[] frame = frames[f];
        g.setColor(frame[4]);
        if (filled) {
            g.fillRect(x + frame[0], y + frame[1], frame[2], frame[3]);
        } else {
            // drawRect covers width + 1 pixels, so 1 is taken off to outline the same area
            // fillRect fills.
            g.drawRect(x + frame[0], y + frame[1], frame[2] - 1, frame[3] - 1);
        }
    }
}
