package z.playw.InsultBox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import game.GameCanvas;
import game.Resources;

/**
 * The MIDlet: starts the game canvas and its loop, keeps the records and
 * reads the settings from the application properties.
 */
public final class Mid extends MIDlet implements Runnable {

    /** The running MIDlet. */
    public static Mid midlet;

    /** Codes of the language files {@code lang<code>.dat}. */
    public static String[] languageCodes = {"en", "fr", "de", "it", "es"};

    /** Names shown in the language menu. */
    public static String[] languageNames = {"ENGLISH", "FRAN\u00c7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00d1OL"};

    /** Items of the language menu: indexes into {@link #languageNames}. */
    public static short[] languageItems = {0, 1, 2, 3, 4};

    /** Chosen language, or -1 until one is chosen. */
    public static int languageIndex = -1;

    public static String gameUrl;
    public static String version;
    public static boolean introEnabled;
    public static boolean creditsEnabled;
    public static boolean arrowsEnabled;
    public static boolean cheatEnabled;
    public static boolean fullInfo;
    public static String infoFlag;
    public static boolean infoSkipped;

    /** Number of info pages set in the properties. */
    public static int infoPageCount;

    /** The game canvas, created once. */
    private GameCanvas canvas;

    /**
     * Reads the settings and the chosen language, then starts the game loop.
     */
    protected void startApp() {
        // startApp runs again when the MIDlet resumes after pauseApp; only the first call builds
        // the canvas and starts the loop.
        if (canvas != null) {
            return;
        }
        midlet = this;
        gameUrl = getAppProperty("GMG-URL");
        version = getAppProperty("MIDlet-Version");
        introEnabled = isOn("GMG-Intro");
        creditsEnabled = isOn("GMG-Credits");
        arrowsEnabled = isOn("GMG-Arrows");
        cheatEnabled = isOn("GMG-Cheat");
        fullInfo = isOn("GMG-FullInfo");
        // String.valueOf turns a missing property into the text "null" rather than null.
        infoFlag = String.valueOf(getAppProperty("GMG-InfoFlag"));
        infoSkipped = isOn("GMG-InfoSkipped");
        // GMG-Chapters must be set and be a number, or startApp throws.
        infoPageCount = Integer.parseInt(getAppProperty("GMG-Chapters").trim());
        try {
            // With no stored record, readRecord returns null and readByte throws, so the language
            // stays unchosen.
            languageIndex = readRecord("language").readByte();
        } catch (Exception e1) {
            languageIndex = -1;
        }
        canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(this).start();
    }

    private boolean isOn(String key) {
        // Only the exact value "true" turns a setting on; a missing property is off.
        return "true".equals(getAppProperty(key));
    }

    /** Runs the game loop and ends the MIDlet when it returns. */
    public void run() {
        canvas.gameLoop();
        // Reached once the game loop returns.
        exit();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Clearing this flag is what stops the game loop.
        GameCanvas.running = false;
    }

    /** Ends the MIDlet. */
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /** Keeps the chosen language for the next start. */
    public static void saveLanguage() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the low byte is written, so -1 is stored as 0xFF and readByte gives back -1.
        out.write(languageIndex);
        writeRecord("language", out);
    }

    /**
     * Builds info page {@code i} from the properties
     * {@code GMG-Info-<i+1>-Title}, {@code -Text} and the optional {@code -Image}.
     */
    public static GameCanvas.InfoPage loadInfoPage(int i) {
        // Properties number pages from 1: page 0 reads GMG-Info-1-Title.
        String key = "GMG-Info-" + (i + 1) + "-";
        GameCanvas.InfoPage info = new GameCanvas.InfoPage();
        info.title = midlet.getAppProperty(key + "Title");
        info.body = midlet.getAppProperty(key + "Text");
        info.footer = gameUrl;
        String image = midlet.getAppProperty(key + "Image");
        if (image != null) {
            info.image = Resources.loadImage(image.trim());
        }
        return info;
    }

    /**
     * @return the record kept under {@code name}, or {@code null} when nothing is stored.
     */
    public static DataInputStream readRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                if (store.getNumRecords() > 0) {
                    // Only record ID 1 is used; the first addRecord in a new store gets ID 1.
                    return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                }
            } finally {
                // Runs on the return above as well, so the store is always closed once opened.
                store.closeRecordStore();
            }
        } catch (Exception e1) {
            System.out.println("no record " + name);
        }
        return null;
    }

    /** Stores {@code out} as the record kept under {@code name}. */
    public static void writeRecord(String name, ByteArrayOutputStream out) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = out.toByteArray();
            if (store.getNumRecords() > 0) {
                // Overwrites the existing record so the store keeps a single record.
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
