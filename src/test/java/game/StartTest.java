/*
 * Plays a fresh start through to exiting the game. The test checks the logo colour at the screen
 * centre and that the language menu appears at least three seconds after start. It then checks the
 * first-run dialogs and that the first byte of the "sgs_box" record is 1 afterwards. Exit is tried
 * twice: the first is cancelled and must leave the MIDlet running, and the second is confirmed and
 * must end it.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import z.playw.InsultBox.Mid;

public class StartTest {

    /** @return true once the MIDlet has ended. */
    static boolean ended() {
        // Reads the private "destroyed" flag of the MIDlet base class on the classpath by
        // reflection. Any reflection error fails the test.
        try {
            Field f = MIDlet.class.getDeclaredField("destroyed");
            f.setAccessible(true);
            return f.getBoolean(Mid.midlet);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking drops the alpha byte, so only the RGB value is compared.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void logoThenLanguageMenuThenFirstRunDialogsThenExit() throws Exception {
        long start = System.currentTimeMillis();
        Play.start(128, 160);
        Play.waitFor("logo", () -> GameCanvas.introStep == 1 && GameCanvas.logoImage != null);
        // Point (64, 80) is the centre of the 128 by 160 screen.
        assertEquals(0xFF9900, pixel(Play.screen(), 64, 80));
        Play.waitFor("language menu", () -> GameCanvas.gameState == 1 && GameCanvas.menuMode == 4);
        assertTrue(System.currentTimeMillis() - start >= 3000L);

        Play.press(Play.FIRE);
        // FIRE in the language menu picks English and opens a dialog, and RIGHT answers it.
        Play.waitFor("press a key", () -> GameCanvas.currentScreen != null);
        Play.press(Play.RIGHT);
        Play.waitFor("help once", () -> GameCanvas.currentScreen != null && GameCanvas.helpShown == 0);
        Play.press(Play.SELECT);
        Play.waitFor("main menu", () -> GameCanvas.currentScreen == null && GameCanvas.menuMode == 0);
        assertEquals(1, Mid.readRecord("sgs_box").readByte());

        // Item 7 asks before exiting, and BACK must cancel that without ending the MIDlet.
        Play.choose(7);
        Play.answer(Play.BACK);
        Play.waitFor("back in the menu", () -> GameCanvas.currentScreen == null);
        assertFalse(ended());
        Play.choose(7);
        Play.answer(Play.SELECT);
        Play.waitFor("end", () -> !GameCanvas.running);
        Play.waitFor("ended", StartTest::ended);
    }
}
