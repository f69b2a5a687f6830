package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text with the device's own font. The font file holds one line:
 * {@code <MIDP font size> <RGB colour in hex> <line gap> <spacing>}.
 *
 * <p>Anchors are MIDP's. A vertical part of 0 places the baseline of the
 * first line at y in the line form and the top of the text at y in the box
 * form; VCENTER centres the text block on y (line form) or in the box.</p>
 */
public final class TextFont {

    /** Height of one line in pixels. */
    public int height;

    /** Pixels between two lines. */
    public int lineGap;

    /** Spacing unit used by the callers between repeated texts. */
    public int spacing;

    private final int size;
    private final int color;
    private Font deviceFont;

    /**
     * @param data   bytes of the font file.
     * @param offset where the font's line starts in {@code data}.
     * @param name   the font's name.
     */
    public TextFont(byte[] data, int offset, String name) {
        // Size must be a MIDP Font size constant. The colour is hex RGB.
        String[] values = GameCanvas.splitString(new String(data, offset, data.length - offset).trim(), ' ');
        size = Integer.parseInt(values[0]);
        color = Integer.parseInt(values[1], 16);
        lineGap = Integer.parseInt(values[2]);
        spacing = Integer.parseInt(values[3]);
        setStyle(Font.STYLE_PLAIN);
    }

    /** Selects a MIDP font style (0 plain, 1 bold). */
    public void setStyle(int style) {
        // Height is read again here because bold and plain faces may differ in height.
        deviceFont = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
        height = deviceFont.getHeight();
    }

    /** @return the width of {@code text} in pixels. */
    public int measure(char[] text) {
        return deviceFont.charsWidth(text, 0, text.length);
    }

    /** Draws {@code text}, one line per {@code '\n'}, at the anchor point (x, y). */
    public void draw(Graphics g, String text, int x, int y, int anchor) {
        // With no vertical anchor bit, y is the first line's baseline. Moving it up by the
        // baseline position turns it into the top that drawLines expects.
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.VCENTER)) == 0) {
            y -= deviceFont.getBaselinePosition();
        }
        // A width of Integer.MAX_VALUE means only '\n' breaks lines.
        drawLines(g, wrap(text, Integer.MAX_VALUE), x, y, anchor);
    }

    /** Draws {@code text} inside the box, breaking lines at {@code '\n'} and wrapping at width w. */
    public void draw(Graphics g, String text, int x, int y, int w, int h, int anchor) {
        // Moves the anchor point inside the box so drawLines aligns to it as in the line form.
        if ((anchor & Graphics.HCENTER) != 0) {
            x += w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x += w;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y += h / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y += h;
        }
        drawLines(g, wrap(text, w), x, y, anchor);
    }

    /** @return the lines of {@code text} broken at {@code '\n'} and at width w. */
    Vector wrap(String text, int w) {
        Vector lines = new Vector();
        String[] parts = GameCanvas.splitString(text, '\n');
        for (int p = 0; p < parts.length; p++) {
            // A null part becomes an empty line.
            String rest = parts[p] == null ? "" : parts[p].trim();
            while (deviceFont.stringWidth(rest) > w) {
                int end = rest.length() - 1;
                // end never drops below 1, so every wrapped line takes at least one char and the
                // loop always advances.
                while (end > 1 && deviceFont.substringWidth(rest, 0, end) > w) {
                    end--;
                }
                // Breaks at the last space at or before end; a space at index 0 is ignored. If
                // "HELLO WORLD" fits only up to "HELLO WO", the line is "HELLO" and the rest is
                // "WORLD".
                int space = rest.lastIndexOf(' ', end);
                if (space > 0) {
                    end = space;
                }
                lines.addElement(rest.substring(0, end));
                rest = rest.substring(end).trim();
            }
            lines.addElement(rest);
        }
        return lines;
    }

    private void drawLines(Graphics g, Vector lines, int x, int y, int anchor) {
        int step = height + lineGap;
        // Leaves out the gap after the last line: 3 lines of height 12 with gap 2 give 3 * 14 - 2
        // = 40.
        int blockHeight = lines.size() * step - lineGap;
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= blockHeight / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= blockHeight;
        }
        g.setColor(color);
        g.setFont(deviceFont);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int left = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                left -= deviceFont.stringWidth(line) / 2;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                left -= deviceFont.stringWidth(line);
            }
            g.drawString(line, left, y + i * step, Graphics.TOP | Graphics.LEFT);
        }
    }
}
