/*
 * Walks the main menu, the game's save dialogs and the saved-insults list by simulated key
 * presses. All three tests share one running game, started once in the main menu with English
 * chosen. Each test starts from the main menu with the top item selected and ends there, because
 * the next test counts its moves from the top.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import z.playw.InsultBox.Mid;

/**
 * Running in name order lets the a_, b_ and c_ prefixes set the sequence, since each test depends
 * on where the previous one left the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void start() {
        Play.toMainMenu();
    }

    /**
     * Checks that BACK returns to the main menu with the item that opened the submenu still
     * selected. It then walks the selection back to the top, because choose counts its DOWN
     * presses from item 0.
     */
    static void backToMainMenu(int selected) {
        Play.press(Play.BACK);
        Play.waitFor("main menu", () -> GameCanvas.gameState == 1 && GameCanvas.menuMode == 0);
        assertEquals(selected, Play.canvas.selector.selectedIndex);
        while (Play.canvas.selector.selectedIndex > 0) {
            Play.press(Play.UP);
        }
    }

    @Test
    public void a_mainMenuItemsOpenTheirScreensAndBackRestoresTheMenu() {
        // Each pair is a main-menu item and the menu mode it must open, so item 2 must open menu
        // 14.
        int[][] submenus = {{2, 14}, {3, 4}, {5, 6}};
        for (int[] item : submenus) {
            Play.choose(item[0]);
            Play.waitFor("menu " + item[1], () -> GameCanvas.menuMode == item[1]);
            backToMainMenu(item[0]);
        }
        // Item 0 of the help submenu opens a dialog, and BACK must close it and leave the help
        // submenu open.
        Play.choose(5);
        Play.choose(0);
        Play.answer(Play.BACK);
        Play.waitFor("help menu", () -> GameCanvas.currentScreen == null && GameCanvas.menuMode == 6);
        backToMainMenu(5);

        // Item 6 opens a screen without a menu mode, and SELECT closes it. The selection stays on
        // item 6, so it is walked back up here by hand.
        Play.choose(6);
        Play.waitFor("about", () -> GameCanvas.currentScreen != null);
        Play.press(Play.SELECT);
        Play.waitFor("closed", () -> GameCanvas.currentScreen == null);
        assertEquals(6, Play.canvas.selector.selectedIndex);
        while (Play.canvas.selector.selectedIndex > 0) {
            Play.press(Play.UP);
        }

        Play.choose(4);
        Play.waitFor("info pages", () -> GameCanvas.gameState == 5);
        Play.press(Play.BACK);
        Play.waitFor("main menu", () -> GameCanvas.gameState == 1 && GameCanvas.menuMode == 0);

        Play.choose(1);
        Play.answer(Play.SELECT);
        Play.waitFor("chapters", () -> GameCanvas.gameState == 2);
        Play.press(Play.BACK);
        Play.waitFor("main menu", () -> GameCanvas.gameState == 1 && GameCanvas.menuMode == 0);
    }

    @Test
    public void b_questionsReturnTheirAnswers() throws Exception {
        // Starts an easy round and waits until its result is ready, then SELECT opens the slot
        // list.
        Play.choose(0);
        Play.waitFor("easy play", () -> GameCanvas.gameState == 4 && GameCanvas.resultReady);
        Play.press(Play.SELECT);
        Play.waitFor("slots", () -> GameCanvas.phase == 8 && GameCanvas.menuMode == 14);
        // BACK in the save dialog cancels, so slot 1 must stay empty. The next SELECT acts on the
        // slot that is still selected, and that save is confirmed.
        Play.choose(1);
        Play.answer(Play.BACK);
        Play.waitFor("closed", () -> GameCanvas.currentScreen == null);
        assertEquals("", Play.canvas.savedStrings[1]);
        Play.press(Play.SELECT);
        Play.answer(Play.SELECT);
        Play.waitFor("saved", () -> !"".equals(Play.canvas.savedStrings[1]));
        // The saved text is the round's four words, each followed by one space, so it also ends in
        // a space.
        String insult = "";
        for (int i = 0; i < 4; i++) {
            insult += Play.canvas.wordsInRound[i] + " ";
        }
        assertEquals(insult, Play.canvas.savedStrings[1]);
        // The record has two bytes before the text, so the buffer is two bytes longer than the
        // text and reading starts at offset 2.
        byte[] record = new byte[insult.getBytes().length + 2];
        Mid.readRecord("sg_box").readFully(record);
        assertEquals(insult, new String(record, 2, record.length - 2));

        Play.press(Play.BACK);
        Play.waitFor("insult", () -> GameCanvas.phase == 5);
        Play.press(Play.BACK);
        // Two BACK presses lead from the slots through the insult screen to the pause menu. Its
        // item 1 asks for confirmation, and BACK keeps the game in phase 7.
        Play.waitFor("pause", () -> GameCanvas.phase == 7 && GameCanvas.menuMode == 11);
        Play.choose(1);
        Play.answer(Play.BACK);
        Play.waitFor("closed", () -> GameCanvas.currentScreen == null);
        assertEquals(4, GameCanvas.gameState);
        assertEquals(7, GameCanvas.phase);
        Play.press(Play.SELECT);
        Play.answer(Play.SELECT);
        Play.waitFor("main menu", () -> GameCanvas.gameState == 1 && GameCanvas.menuMode == 0);
    }

    @Test
    public void c_savedInsultsScrollToTheLastSlot() {
        Play.choose(2);
        Play.waitFor("saved insults", () -> GameCanvas.menuMode == 14);
        Selector list = Play.canvas.selector;
        assertEquals(0, list.firstVisible);
        assertTrue(list.lastVisible < 19);
        for (int i = 0; i < 25; i++) {
            Play.press(Play.DOWN);
        }
        assertEquals(19, list.selectedIndex);
        assertEquals(19, list.lastVisible);
        assertTrue(list.firstVisible > 0);
        for (int i = 0; i < 19; i++) {
            Play.press(Play.UP);
        }
        assertEquals(0, list.firstVisible);
        // Painting the scrolled list after the walk back must complete without an exception.
        Play.screen();
    }
}
