package game;

import javax.microedition.lcdui.Graphics;

/**
 * A vertical menu list: the selection, and the rows that fit in the list's
 * bounds, scrolled so that the selected row stays in view.
 */
public final class Selector {

    /** Left edge and width of the list. */
    public static int clipX;
    public static int clipWidth;

    /** Pixels above each row. */
    public static int itemGap;

    /** Height of each row's content. */
    public static int[] rowHeights = new int[0];

    /** Layout of the rows (0 labels, 3 scores, 4 saved insults, 5 levels). */
    public int mode;

    public int selectedIndex;

    /** Index of the first row in view. */
    public int scrollValue;

    /** Rows in view, from first to last. */
    public int firstVisible;
    public int lastVisible;

    /** Selected row when the view was last laid out, or -1 to lay it out again. */
    public int lastIndex = -1;

    /** True when the selected row is highlighted. */
    public boolean hasFocus;

    private int top;
    private int bottom;
    private int margin;

    /**
     * @param mode    row layout.
     * @param bounds  x, y, width and height of the list.
     * @param heights content height of each row.
     * @param gap     pixels above each row.
     * @param focus   highlight the selected row.
     * @param margin  pixels between the list's top and the first row's gap.
     */
    public void setup(int mode, int[] bounds, int[] heights, int gap, boolean focus, int margin) {
        this.mode = mode;
        clipX = bounds[0];
        top = bounds[1];
        clipWidth = bounds[2];
        bottom = bounds[1] + bounds[3];
        rowHeights = heights;
        itemGap = gap;
        hasFocus = focus;
        this.margin = margin;
        selectedIndex = 0;
        scrollValue = 0;
        lastIndex = -1;
        update(0L);
    }

    /** Sets up {@code count} rows of one height, restoring the selection and scroll. */
    public void setup(int mode, int[] bounds, int count, int height, int gap, boolean focus, int margin,
            int selected, int scroll) {
        int[] heights = new int[count];
        for (int i = 0; i < count; i++) {
            heights[i] = height;
        }
        setup(mode, bounds, heights, gap, focus, margin);
        selectedIndex = selected;
        scrollValue = scroll;
        lastIndex = -1;
        update(0L);
    }

    /** Up and down move the selection. */
    public void handleKey(char key, long time) {
        if ((key == '\u0005' || key == '2') && selectedIndex > 0) {
            selectedIndex--;
        } else if ((key == '\u0006' || key == '8') && selectedIndex < rowHeights.length - 1) {
            selectedIndex++;
        }
        update(time);
    }

    /** Lays the view out again when the selection changed. */
    public void update(long time) {
        if (selectedIndex == lastIndex) {
            return;
        }
        if (selectedIndex < scrollValue) {
            scrollValue = selectedIndex;
        }
        while (layout() < selectedIndex) {
            scrollValue++;
        }
        lastIndex = selectedIndex;
    }

    /** Lays the view out again on the next update. */
    public void reset() {
        lastIndex = -1;
    }

    /** @return the y of the first row in view. */
    public int firstItemY() {
        return top + margin + itemGap;
    }

    /** @return the height a row takes, its gap included. */
    public static int rowHeight(int row) {
        return rowHeights[row] + itemGap;
    }

    /** Draws the scroll marks when rows lie above or below the view. */
    public void draw(Graphics g) {
        g.setClip(clipX, top, clipWidth, bottom - top);
        g.setColor(0xFFFFFF);
        int x = clipX + clipWidth - 6;
        if (firstVisible > 0) {
            g.fillTriangle(x, top + 6, x + 6, top + 6, x + 3, top + 2);
        }
        if (lastVisible < rowHeights.length - 1) {
            g.fillTriangle(x, bottom - 6, x + 6, bottom - 6, x + 3, bottom - 2);
        }
        g.setClip(0, 0, 128, 160);
    }

    /** Sets the rows in view from {@link #scrollValue}; @return the last one. */
    private int layout() {
        firstVisible = scrollValue;
        lastVisible = scrollValue;
        int y = firstItemY() + rowHeights[scrollValue];
        while (lastVisible < rowHeights.length - 1 && y + rowHeight(lastVisible + 1) <= bottom) {
            lastVisible++;
            y += rowHeight(lastVisible);
        }
        return lastVisible;
    }
}
