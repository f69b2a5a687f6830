/*
 * Starts the first main-menu entry and waits until phase 5 shows a round of four insult words over
 * a head. It then checks that fire brings different words and a different head.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class EasyPlayTest {

    @Test
    public void headBubbleAndInsultThenFireGivesTheNextOne() {
        Play.toMainMenu();
        Play.choose(0);
        Play.waitFor("insult", () -> GameCanvas.gameState == 4 && GameCanvas.phase == 5 && GameCanvas.resultReady);
        assertNotNull(Play.canvas.headSprite);
        assertEquals(4, Play.canvas.wordTable.wordCount);
        // The round's words are joined now, so the second wait can tell when fire has replaced
        // them.
        String first = String.join(" ", Play.canvas.wordsInRound);
        for (int i = 0; i < 4; i++) {
            assertNotNull(Play.canvas.wordsInRound[i]);
        }
        int head = Play.canvas.levelType;
        Play.screen();

        Play.press(Play.FIRE);
        Play.waitFor("next insult", () -> !first.equals(String.join(" ", Play.canvas.wordsInRound)));
        assertEquals(5, GameCanvas.phase);
        assertNotEquals(head, Play.canvas.levelType);
        Play.screen();
    }
}
