package game;

import javax.microedition.lcdui.Graphics;

/**
 * A message or question drawn over the whole screen. {@link #show} waits on
 * the game loop's thread until it is answered.
 */
public final class Dialog {

    /** Answer of the open dialog: 0 none yet, 1 yes, 2 no; -1 after the canvas was hidden or shown. */
    public static int state;

    private final int style;
    private final String text;
    private final String title;
    private final TextFont font;
    private final int softKeys;

    private Dialog(int style, char[] text, char[] title, TextFont font, int softKeys) {
        this.style = style;
        this.text = new String(text);
        this.title = title == null ? null : new String(title);
        this.font = font;
        this.softKeys = softKeys;
    }

    /**
     * Shows a dialog and waits for its answer.
     *
     * @param type     kind of dialog (1 question, 0 and 8 messages, 6 press a key).
     * @param style    1 puts the text under the title from the top, otherwise it is centred.
     * @param softKeys soft-key mask for {@link GameCanvas#drawSoftKeys}; -1 shows none and any key closes.
     * @return 1 for select (yes), 2 for back (no).
     */
    public static int show(int type, int style, char[] text, char[] title, TextFont font,
            GameCanvas canvas, int softKeys) {
        GameCanvas.currentScreen = new Dialog(style, text, title, font, softKeys);
        KeyHandler keys = GameCanvas.keyHandler;
        state = 0;
        while (state < 1) {
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e1) {
                break;
            }
            while (keys.hasKey && state < 1) {
                char key = keys.nextChar();
                if (keys.state != 0) {
                    continue;
                }
                if (softKeys == -1 || key == '\0' || key == '\u0002' || key == '5') {
                    state = 1;
                } else if (key == '\u0001') {
                    state = 2;
                }
            }
        }
        GameCanvas.currentScreen = null;
        return state;
    }

    /** Draws the title, the text and the soft keys. */
    public void draw(Graphics g) {
        g.setClip(0, 0, 128, 160);
        GameCanvas.clearScreen(g);
        int y = 6;
        if (title != null) {
            font.setStyle(1);
            font.draw(g, title, 64, y, Graphics.HCENTER | Graphics.TOP);
            font.setStyle(0);
            y += font.height + 6;
        }
        font.draw(g, text, 4, y, 120, 144 - y, style == 1 ? Graphics.HCENTER | Graphics.TOP
                : Graphics.HCENTER | Graphics.VCENTER);
        GameCanvas.drawSoftKeys(g, softKeys);
    }
}
