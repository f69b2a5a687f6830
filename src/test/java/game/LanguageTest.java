/*
 * Checks that a language picked from the language menu is saved and read back when the game starts
 * again. The first run keeps its storage in files under a fresh temporary home folder and picks
 * item 2. The second run clears the loaded language and texts, then checks that the game reaches
 * the main menu with item 2's language and that language's texts loaded.
 */
package game;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import z.playw.InsultBox.Mid;

public class LanguageTest {

    @Test
    public void chosenLanguageIsReadBackAtTheNextStart() throws Exception {
        File home = Files.createTempDirectory("rms").toFile();
        // Pointing the home folder at an empty temporary folder gives each run of this test empty
        // file storage, so the language menu appears on the first start.
        System.setProperty("user.home", home.getPath());
        Play.start(128, 160, "--rms", "file");
        Play.waitFor("language menu", () -> GameCanvas.gameState == 1 && GameCanvas.menuMode == 4);
        Play.choose(2);
        Play.answer(Play.SELECT);
        Play.answer(Play.SELECT);
        Play.waitFor("main menu", () -> GameCanvas.currentScreen == null && GameCanvas.menuMode == 0);
        assertEquals("DEUTSCH", Mid.languageNames[Mid.languageIndex]);
        Mid.midlet.exit();

        // Clearing these static fields proves that the second start loads the language from
        // storage rather than keeping it from the first run in the same JVM.
        Mid.languageIndex = -1;
        GameCanvas.texts = null;
        Play.start(128, 160, "--rms", "file");
        Play.waitFor("main menu", () -> GameCanvas.gameState == 1 && GameCanvas.texts != null);
        assertEquals(0, GameCanvas.menuMode);
        // The second start skips the language menu and opens the main menu directly with the
        // stored choice.
        assertEquals(2, Mid.languageIndex);
        assertEquals(Play.texts("de")[1], GameCanvas.texts[1]);
    }
}
