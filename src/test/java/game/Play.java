package game;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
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
    static void start(int width, int height, String... more) {
        String[] args = {"--usesystemclassloader", "--resizableDevice", "" + width, "" + height,
                "z.playw.InsultBox.Mid", "--propertiesjad", "game.jad"};
        String[] all = new String[args.length + more.length];
        System.arraycopy(more, 0, all, 0, more.length);
        System.arraycopy(args, 0, all, more.length, args.length);
        Headless.main(all);
        waitFor("canvas", () -> (canvas = (GameCanvas) Display.getDisplay(Mid.midlet).getCurrent()) != null);
    }

    /** Starts the game and takes it to the main menu in English. */
    static void toMainMenu() {
        start(128, 160);
        waitFor("language menu", () -> GameCanvas.gameState == 1 && GameCanvas.menuMode == 4);
        press(SELECT);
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

    /** Sets the target on (x, y), throws an egg and waits until it has landed. */
    static void throwAt(int x, int y) {
        canvas.frameCounter = 0;
        GameCanvas.targetX = x;
        GameCanvas.targetY = y;
        press(FIRE);
        waitFor("throw", () -> !canvas.throwing && canvas.eggIndex == 0 || GameCanvas.phase == 5);
    }

    /** @return the texts of {@code lang<code>.dat}, one per line. */
    static String[] texts(String code) throws Exception {
        String file = new String(Files.readAllBytes(Paths.get("src/main/resources/lang" + code + ".dat")), "UTF-8");
        return file.replace('^', '\n').split("\r\n", -1);
    }

    /** Paints the current screen into an image. */
    static Image screen() {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        return image;
    }
}
