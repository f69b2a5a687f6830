/*
 * Drives a chapter from the menus through throws: a hit lowers the meter by a tenth, and a miss
 * fills it back up. Ten hits from full step the phase up to 5 and a win. The test then checks the
 * saved record and lets the countdown run out on the next level. Last, it wins a level set to
 * chapter 3, sub-level 3, to reach the final screen and return to the main menu.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import z.playw.InsultBox.Mid;

public class HardPlayTest {

    /**
     * These are the throw targets; the assertions below show HIT lowering the meter and MISS
     * leaving it full.
     */
    static final int[] HIT = {20, 70};
    static final int[] MISS = {30, 30};

    static void toLevel() {
        Play.waitFor("level", () -> GameCanvas.gameState == 4 && GameCanvas.phase == 0 && Play.canvas.levelLoaded);
    }

    /** Hits the head until the meter is empty; @return the phases seen after each throw. */
    static String winLevel() {
        int tenth = Play.canvas.fixedStripeHeight / 10;
        StringBuilder phases = new StringBuilder();
        for (int i = 0; i < 20 && GameCanvas.phase != 5; i++) {
            int before = Play.canvas.currentStripeHeight;
            Play.throwAt(HIT[0], HIT[1]);
            assertEquals(before - tenth, Play.canvas.currentStripeHeight);
            // After most hits the meter is still above zero and the wait passes at once; only the
            // throw that empties it waits until phase 5.
            Play.waitFor("phase", () -> Play.canvas.currentStripeHeight > 0 || GameCanvas.phase == 5);
            phases.append(GameCanvas.phase);
        }
        Play.waitFor("result", () -> GameCanvas.resultReady);
        return phases.toString();
    }

    @Test
    public void hitsMissesPhasesWinTimeOutAndTheFinalScreen() throws Exception {
        Play.toMainMenu();
        Play.choose(1);
        Play.answer(Play.SELECT);
        Play.waitFor("chapters", () -> GameCanvas.gameState == 2);
        Play.press(Play.DOWN);
        assertEquals(0, GameCanvas.chapterIndex);
        Play.press(Play.SELECT);
        Play.waitFor("levels", () -> GameCanvas.gameState == 3);
        Play.press(Play.DOWN);
        assertEquals(0, GameCanvas.subLevel);
        Play.press(Play.SELECT);
        toLevel();
        int full = Play.canvas.fixedStripeHeight;
        // A meter divisible by 10 is emptied exactly by ten equal tenths.
        assertEquals(0, full % 10);

        Play.throwAt(HIT[0], HIT[1]);
        assertEquals(1, GameCanvas.phase);
        assertEquals(full - full / 10, Play.canvas.currentStripeHeight);
        Play.throwAt(MISS[0], MISS[1]);
        assertEquals(full, Play.canvas.currentStripeHeight);
        Play.throwAt(MISS[0], MISS[1]);
        assertEquals(full, Play.canvas.currentStripeHeight);

        // Ten hits from a full meter give the phases 1, 2, 2, 3, 3, 3, 4, 4, 4 and then 5 on the
        // empty meter.
        assertEquals("1223334445", winLevel());
        Play.press(Play.FIRE);
        Play.waitFor("next level title", () -> GameCanvas.gameState == 6);
        assertEquals(1, GameCanvas.subLevel);
        byte[] records = new byte[20];
        Mid.readRecord("SAVERECORDS11").readFully(records);
        assertArrayEquals(new byte[]{1, 2, 0, 0}, java.util.Arrays.copyOf(records, 4));
        Play.screen();

        Play.press(Play.SELECT);
        toLevel();
        assertEquals(3, Play.canvas.levelType);
        Play.throwAt(MISS[0], MISS[1]);
        // A countdown of 1 makes the level time out soon instead of after the full time.
        Play.canvas.countdown = 1;
        Play.waitFor("time's up", () -> GameCanvas.phase == 5 && GameCanvas.resultReady);
        Play.press(Play.FIRE);
        Play.waitFor("try again", () -> GameCanvas.phase == 6 && GameCanvas.menuMode == 12);

        // Setting the chapter and sub-level before selecting makes the retry start that level
        // rather than the one just lost.
        GameCanvas.chapterIndex = 3;
        GameCanvas.subLevel = 3;
        Play.press(Play.SELECT);
        toLevel();
        Play.throwAt(HIT[0], HIT[1]);
        winLevel();
        Play.press(Play.FIRE);
        Play.waitFor("final screen", () -> GameCanvas.phase == 13 && Play.canvas.finalScreenShown);
        Play.screen();
        Play.press(Play.FIRE);
        // Fire keeps the final screen up; select then leads back to the main menu.
        assertEquals(13, GameCanvas.phase);
        Play.press(Play.SELECT);
        Play.waitFor("main menu", () -> GameCanvas.gameState == 1 && GameCanvas.menuMode == 0);
        assertTrue(Play.canvas.currentStripeHeight == 0);
    }
}
