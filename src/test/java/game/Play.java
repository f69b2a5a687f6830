package game;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import z.playw.InsultBox.Mid;

/** Starts the MIDlet windowless in MicroEmulator and plays it by key. */
final class Play {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SELECT = -6, BACK = -7;

    static GameCanvas canvas;

    private Play() {
    }

    /** Starts the game as the README does, but windowless, on a screen of the given size. */
    static void start(int width, int height) {
        Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "" + width, "" + height,
                "z.playw.InsultBox.Mid", "--propertiesjad", "game.jad"});
        waitFor("canvas", () -> (canvas = (GameCanvas) Display.getDisplay(Mid.midlet).getCurrent()) != null);
    }

    /** Starts the game and takes it to the main menu in English. */
    static void toMainMenu() {
        start(128, 160);
        waitFor("language menu", () -> GameCanvas.gameState == 1 && GameCanvas.menuMode == 4);
        answer(SELECT);
        answer(SELECT);
        answer(SELECT);
        waitFor("main menu", () -> GameCanvas.currentScreen == null && GameCanvas.menuMode == 0);
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses and releases a key and waits until the game has read it. */
    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        waitFor("key read", () -> !GameCanvas.keyHandler.hasKey);
        sleep(150);
    }

    /** Moves down to the menu item {@code index} from the top and selects it. */
    static void choose(int index) {
        for (int i = 0; i < index; i++) {
            press(DOWN);
        }
        press(SELECT);
    }

    /** Waits for a dialog and answers it with a key. */
    static void answer(int keyCode) {
        waitFor("dialog", () -> GameCanvas.currentScreen != null);
        press(keyCode);
    }

    /** Paints the current screen into an image. */
    static Image screen() {
        Image image = Image.createImage(128, 160);
        canvas.paint(image.getGraphics());
        return image;
    }
}
