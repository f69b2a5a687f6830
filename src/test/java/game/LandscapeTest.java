/*
 * On a 160 by 128 screen, the game stays in state 0 and its drawn text's inked box starts near
 * (10, 10).
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LandscapeTest {

    @Test
    public void wideScreenShowsTheRotateMessage() throws Exception {
        Play.start(160, 128);
        Play.waitFor("texts", () -> GameCanvas.texts != null && GameCanvas.font != null);
        Play.sleep(500);
        assertEquals(0, GameCanvas.gameState);
        int[] box = TextTest.inked(Play.screen());
        assertEquals(10, box[0], 2);
        assertEquals(10, box[1], 4);
    }
}
