/*
 * Checks the texts of every language and how the game font wraps and places text. The language
 * test picks each language in turn from the language menu and compares the loaded lines with that
 * language's file. The drawing helpers paint text in white on a black 128 by 160 image and measure
 * the box that the white pixels cover. Anchor and wrapping checks use those boxes with small pixel
 * tolerances.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import z.playw.InsultBox.Mid;

public class TextTest {

    /** @return {left, top, right, bottom} of the white pixels in the image. */
    static int[] inked(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        int[] box = {w, h, -1, -1};
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF) {
                // Each pixel index is split into a column and a row. With w 128, index 300 gives x
                // 300 % 128 = 44 and y 300 / 128 = 2.
                box[0] = Math.min(box[0], i % w);
                box[1] = Math.min(box[1], i / w);
                box[2] = Math.max(box[2], i % w);
                box[3] = Math.max(box[3], i / w);
            }
        }
        return box;
    }

    static int[] drawn(TextFont font, String text, int x, int y, int w, int h, int anchor) {
        Image image = Image.createImage(128, 160);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);
        // A negative width selects the draw without a box, so h is then unused.
        if (w < 0) {
            font.draw(g, text, x, y, anchor);
        } else {
            font.draw(g, text, x, y, w, h, anchor);
        }
        return inked(image);
    }

    @BeforeClass
    public static void start() {
        Play.toMainMenu();
    }

    @Test
    public void everyLanguageLoadsAllItsLinesFromTheLanguageMenu() throws Exception {
        for (int i = 0; i < Mid.languageCodes.length; i++) {
            // Item 3 of the main menu opens the language menu. Afterwards the game returns to the
            // main menu with item 3 still selected, so three UP presses bring the selection back
            // to the top.
            Play.choose(3);
            Play.waitFor("language menu", () -> GameCanvas.menuMode == 4);
            Play.choose(i);
            Play.waitFor("main menu", () -> GameCanvas.menuMode == 0);
            assertEquals(i, Mid.languageIndex);
            assertEquals(156, GameCanvas.texts.length);
            // Only the first 156 lines of the file are compared. Arrays.copyOf cuts a longer file
            // and pads a shorter one with nulls, which would not match.
            assertArrayEquals(Arrays.copyOf(Play.texts(Mid.languageCodes[i]), 156), GameCanvas.texts);
            assertEquals(3, Play.canvas.selector.selectedIndex);
            Play.press(Play.UP);
            Play.press(Play.UP);
            Play.press(Play.UP);
        }
    }

    @Test
    public void longTextWrapsInItsBoxAndAnchorsPlaceIt() throws Exception {
        TextFont font = GameCanvas.font;
        String text = "A LONG TEXT THAT CAN NOT STAND ON ONE LINE OF SIXTY PIXELS^AND A BREAK".replace('^', '\n');
        java.util.Vector lines = font.wrap(text, 60);
        assertTrue(lines.size() > 3);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(font.measure(((String) lines.elementAt(i)).toCharArray()) <= 60);
            joined.append(i > 0 ? " " : "").append(lines.elementAt(i));
        }
        // Joining the wrapped lines with single spaces must give back the text with its break
        // turned into a space. Wrapping therefore splits only at spaces and breaks and drops only
        // those characters.
        assertEquals(text.replace('\n', ' '), joined.toString());

        // In a box from (20, 30) sized 60 by 100, centring must keep the ink between x 20 and 79.
        // The vertical centre must be 30 + 100 / 2 = 80, within 6 pixels.
        int[] box = drawn(font, text, 20, 30, 60, 100, Graphics.HCENTER | Graphics.VCENTER);
        assertTrue(box[0] >= 20 && box[2] < 80);
        assertEquals(80, (box[1] + box[3]) / 2, 6);
        box = drawn(font, "HOH", 64, 26, -1, 0, Graphics.HCENTER | Graphics.TOP);
        assertEquals(64, (box[0] + box[2]) / 2, 2);
        // With the TOP anchor, the ink must begin at y 26 or less than half a font height below
        // it.
        assertTrue(box[1] >= 26 && box[1] < 26 + font.height / 2);
        box = drawn(font, "KEY", 126, 153, -1, 0, Graphics.RIGHT | Graphics.VCENTER);
        assertTrue(box[2] <= 126 && box[2] > 120);
        assertEquals(153, (box[1] + box[3]) / 2, 3);
        box = drawn(font, "1.", 3, 50, -1, 0, Graphics.LEFT | Graphics.TOP);
        assertTrue(box[0] >= 3 && box[0] < 6 && box[1] >= 50);
        // With anchor 0, the ink must start at x 62 or to its right, and its bottom must lie
        // within four pixels above y 154.
        box = drawn(font, "1:59", 62, 154, -1, 0, 0);
        assertTrue(box[0] >= 62 && box[3] <= 154 && box[3] > 150);
    }
}
