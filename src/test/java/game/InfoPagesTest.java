/*
 * Opens the info pages from the main menu and checks the three pages read from the properties. It
 * turns them with left and right up to both ends. Then it checks that select opens the URL and
 * ends the MIDlet.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

import z.playw.InsultBox.Mid;

public class InfoPagesTest {

    @Test
    public void pagesTurnByKeyAndSelectOpensTheUrlAndEnds() throws Exception {
        Vector<String> messages = new Vector<String>();
        // The opened URL shows up in a message text, so all message texts are collected here for
        // the wait at the end.
        Message.addListener((level, title, text, error) -> messages.add(text));
        Play.toMainMenu();
        Play.choose(4);
        Play.waitFor("info pages", () -> GameCanvas.gameState == 5 && !GameCanvas.loading);
        assertEquals(3, GameCanvas.infoPages.length);
        assertEquals("New games", GameCanvas.infoPages[0].title);
        assertTrue(GameCanvas.infoPages[0].image != null);
        // Left on the first page and right on the last leave the page index unchanged.
        Play.press(Play.LEFT);
        assertEquals(0, GameCanvas.infoPageIndex);
        Play.press(Play.RIGHT);
        assertEquals(1, GameCanvas.infoPageIndex);
        Play.press(Play.RIGHT);
        assertEquals(2, GameCanvas.infoPageIndex);
        assertTrue(GameCanvas.infoPages[2].body.contains("http://localhost:8080/"));
        Play.screen();
        Play.press(Play.RIGHT);
        assertEquals(2, GameCanvas.infoPageIndex);
        Play.press(Play.LEFT);
        assertEquals(1, GameCanvas.infoPageIndex);

        Play.press(Play.SELECT);
        Play.waitFor("url", () -> messages.toString().contains("http://localhost:8080/"));
        Play.waitFor("end", () -> StartTest.ended());
    }
}
