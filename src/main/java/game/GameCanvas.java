package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.InsultBox.Mid;

/**
 * Main game canvas: asset loading, menus, gameplay drawing and key input.
 */
public final class GameCanvas extends Canvas {

    /** Active dialog, or {@code null} for direct canvas rendering. */
    public static Dialog currentScreen = null;

    /** Main state machine value (intro, menu, chapter select, game, ...). */
    public static byte gameState = 0;

    /** Menu mode identifier that controls list contents and labels. */
    public static byte menuMode = 0;

    /** Phase within the game state. */
    public static byte phase = 0;

    /** {@link #phase} value saved before entering an overlay menu. */
    public static byte savedPhase;

    // ═════════════════════════════════════════════════════════════════════
    // SPLASH ASSETS
    // ═════════════════════════════════════════════════════════════════════

    /** Logo image displayed on the intro splash screen. */
    public static Image logoImage;

    /** X draw position of the logo image (centered). */
    public static int logoX;

    /** Y draw position of the logo image (centered). */
    public static int logoY;

    /** Pixel height of the logo image. */
    public static int logoHeight;

    // ═════════════════════════════════════════════════════════════════════
    // TIMING
    // ═════════════════════════════════════════════════════════════════════

    /** Game time at which the intro step last advanced. */
    public static long introStepTime;

    /** Current step of the intro sequence. */
    public static int introStep = 0;

    // ═════════════════════════════════════════════════════════════════════
    // EGG TARGET TRACKING
    // ═════════════════════════════════════════════════════════════════════

    /** Current egg target X position on screen in pixels. */
    public static int targetX = 120;

    /** Current egg target Y position on screen in pixels. */
    public static int targetY = 160;

    /** Level countdown in ticks. */
    public int countdown = 0;

    // ═════════════════════════════════════════════════════════════════════
    // CHAPTER / LEVEL SYSTEM
    // ═════════════════════════════════════════════════════════════════════

    /** Countdown start value per chapter, in ticks. */
    public int[] levelDurations = {1200, 900, 600, 600};

    /** Minutes shown on the level clock. */
    public int minutes;

    /** Seconds shown on the level clock. */
    public int seconds;

    /** Countdown ticks per second. */
    public int ticksPerSecond = 10;

    /** Clip width of the angry meter. */
    public int stripeSpan = 50;

    /** Current height of the angry meter in pixels. */
    public int currentStripeHeight = 0;

    /** Full height of the angry meter in pixels. */
    public int fixedStripeHeight = 0;

    /** Enlarged selector images. */
    private static Image[] selectorBigImages;

    /** Selector slot array, only used for its length. */
    private static Image[] selectorSlots;

    /** Normal selector images. */
    private static Image[] selectorImages;

    /** Currently selected throw item (1-based). */
    public static int selectedItem = 1;

    /** Per-chapter state: 0 = locked, otherwise unlocked. */
    public static byte[] chapterUnlocked = {1, 0, 0, 0};

    /** Current chapter index. */
    public static short chapterIndex = 0;

    /** 4x4 chapter/sub-level state matrix (0 = locked). */
    public static byte[][] levelUnlocked = {{1, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};

    /** Current sub-level within the chapter. */
    public static byte subLevel = 0;

    // ═════════════════════════════════════════════════════════════════════
    // LANGUAGE STRINGS
    // ═════════════════════════════════════════════════════════════════════

    /** Currently loaded language string table. */
    public static String[] texts;

    /** Keyboard input handler. */
    public static KeyHandler keyHandler = new KeyHandler(
            "0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00d16^PQRS7^TUV8^WXYZ9^*^#");

    // ═════════════════════════════════════════════════════════════════════
    // FONTS & UI IMAGES
    // ═════════════════════════════════════════════════════════════════════

    /** Main font. */
    public static TextFont font;

    /** Title font. */
    public static TextFont smallFont;

    /** Font for dialogs and long texts. */
    public static TextFont menuFont;

    /** Splash image from {@code "splash1.png"}. */
    public static Image splashImage = null;

    /** Cached image, released together with the splash image. */
    public static Image cachedImage = null;

    // ═════════════════════════════════════════════════════════════════════
    // PROGRESS BAR STATE
    // ═════════════════════════════════════════════════════════════════════

    /** Number of completed progress steps during asset loading. */
    public static int progress = 0;

    /** Total number of steps in the current progress operation. */
    public static int progressMax = 0;

    /** True while assets are being loaded and the loading bar is shown. */
    public static boolean loading = false;

    /** True after the last throw hit the target. */
    public static boolean tapped = false;

    /** Current soft-key overlay mode determining which icons to show at the bottom. */
    public static byte overlayMode = 0;

    // ═════════════════════════════════════════════════════════════════════
    // MENU LAYOUTS
    // ═════════════════════════════════════════════════════════════════════

    /** Item ids of each menu, indexed by {@link #menuMode}. */
    public static short[][] menuLayouts = {{1, 2, 14, 4, 19, 6, 20, 21}, new short[0], {23, 22},
            {5, 4}, Mid.languageItems, {25, 26},
            {27, 28}, {8, 9, 10}, new short[0], new short[0], new short[0], {32, 33},
            {58, 59}, {77, 76}, {16, 17, 18}, new short[0], new short[0], new short[0]};

    /** Level list per chapter, used on the level selection screen. */
    public static short[][] levelLayouts = {{104, 104, 104, 104}, {104, 104, 104, 104}, {104, 104, 104, 104},
            {104, 104, 104, 104}};

    /** Item ids of the menu currently shown. */
    public static short[] currentLayout;

    // ═════════════════════════════════════════════════════════════════════
    // UNDO / STATE STACK
    // ═════════════════════════════════════════════════════════════════════

    /** 10-entry menu history. Each entry = 10 bytes (menuMode, overlayMode, selected index, scroll). */
    public byte[] undoBuffer = new byte[100];

    /** Current history index, or -1 if empty. */
    public int undoIndex = -1;

    /** Menu layout values passed to the selector. */
    public int[] layoutBounds = new int[4];

    /** Word list used to build the insults. */
    public WordTable wordTable;

    /** True once the menu assets are loaded. */
    public boolean assetsLoaded = false;

    /** Selector for menu navigation. */
    public Selector selector;

    /** Crosshair cursor image. */
    public Image crosshairImage;
    public Image angryBarImage;
    public Image angryMeterImage;
    public Image tableImage;
    public Image talkBubbleImage1;
    public Image talkBubbleImage2;

    /** Number of selectable throw items. */
    public static int selectorCount = 2;

    /** Lock marker drawn on locked chapters and levels. */
    private static Image lockImage;

    /** Arrow indicator sprite. */
    public static Sprite indicatorSprite = null;

    /** Background image. */
    public Image backgroundImage;

    public static Image saveIcon;
    public static Image icon2;
    public static Image backIcon;
    public static Image selectIcon;
    public static Image icon8;
    public static Image icon9;

    public Sprite headSprite;
    public Animator headAnimator;

    public Image[][] eggImages = {{null, null, null, null, null}, {null, null, null, null, null}};

    /** True once the level assets are loaded. */
    public boolean levelLoaded = false;

    /** If true, the soft-key icons survive {@link #unloadLevel()}. */
    public static boolean keepIcons = false;

    /** Random generator. */
    public Random random;

    public int randomIndex;
    public int levelType = 4;

    /** Text index shown in the opening speech bubble. */
    public int openingTextIndex;

    /** Saved insults. */
    public String[] savedStrings = new String[20];

    /** Ranking high-score list. */
    public int[] highScores;

    /** Set while the canvas is in landscape and cleared on the next portrait tick. */
    public static boolean skipFrame = false;

    /** Timestamp of the last screen paint. */
    public static long lastPaintTime = -1L;

    /** Set by the level selection screen; the game starts on the next level intro paint. */
    public boolean pendingLevelStart;

    /** True once the logo screen is drawn. */
    public boolean introReady = false;

    /** Animation counter for the blinking selector. */
    public long animTick = 0L;

    // ═════════════════════════════════════════════════════════════════════
    // GAME PLAY STATE
    // ═════════════════════════════════════════════════════════════════════

    /** True when the level has been won. */
    public static boolean levelFinished;

    /** Frames between two target moves. */
    public int hitWindow = 14;

    /** Frames since the target last moved. */
    public int frameCounter = 0;

    /** Spacing between egg animation positions. */
    public int interval = 30;

    /** Egg positions during the throw animation. */
    public int[][] eggPositions = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};

    /** Current frame of the throw animation. */
    public int eggIndex = 0;

    /** True while an egg is being thrown. */
    public boolean throwing;

    /** Hit zones: {left, top, right, bottom}. */
    public int[] hitAreaOne = {2, 54, 39, 92};
    public int[] hitAreaTwo = {12, 92, 55, 133};
    public int[] hitAreaThree = {2, 54, 39, 92};
    public int[] hitAreaFour = {12, 92, 55, 133};
    public int[] hitAreaFive = {12, 66, 52, 108};
    public int[] hitAreaSix = {0, 0, 0, 0};
    public int[] hitAreaSeven = {24, 107, 67, 135};
    public int[] hitAreaEight = {0, 0, 0, 0};
    public int[] hitAreaNine = {29, 51, 85, 127};
    public int[] hitAreaTen = {28, 127, 101, 187};
    public int[] hitAreaEleven = {102, 143, 125, 194};
    public int[] hitAreaTwelve = {21, 52, 98, 118};
    public int[] hitAreaThirteen = {48, 120, 84, 143};
    public int[] hitAreaFourteen = {39, 137, 105, 188};
    public int[] hitAreaFifteen = {107, 171, 142, 199};
    public boolean rightThrow;
    public boolean leftThrow;

    /** True while a thrown egg has not hit yet. */
    public boolean missed;

    public static InfoPage[] infoPages = null;

    /** Index of the info page shown. */
    public static int infoPageIndex = 0;

    private static final int[][] chapterLabelPositions = {{100, 65}, {100, 85}, {100, 105}, {100, 125}};

    private static final int[][] levelLockPositions = {{110, 106}, {110, 128}, {110, 128}, {110, 128}};

    /** Scroll offset of the selected saved insult. */
    public static int textScroll = 0;

    /** Names of the levels. */
    public String[] levelNames = {"LEVEL1", "LEVEL2", "LEVEL3", "LEVEL4"};

    /** X position of the insult words. */
    public int wordsX;

    /** Timestamp (ms) from which the insult words are revealed. */
    public long resultStartTime = -1L;

    public int hitCounter = 0;
    public int resultTimer = 0;

    public int waitTicks = 0;
    public static boolean bonusShown = false;
    public int waitLimit = 140;

    public int[][] flyPositions = new int[50][2];

    public int[] eggAngles = new int[50];
    public int[] eggSpeeds = new int[50];
    public byte[] eggRows = new byte[50];

    public int[] textOffsetA = new int[4];
    public int[] textOffsetB = new int[4];

    public static boolean resultReady = false;

    /** Current game time in milliseconds (incremented 80ms per tick). */
    public static long gameTime = 0L;

    /** Current chapter number (1-based). */
    public static int chapterNumber = 0;

    public static int difficultyEasy = 0;
    public static int difficultyHard = 1;

    public static int difficulty = difficultyEasy;

    public static boolean firstLaunch = true;

    public static byte helpShown = 0;
    public static byte hintShown = 0;

    public boolean undoPending = false;

    public boolean finalScreenShown = false;

    public int lastStripe = 0;

    public boolean[] tryResults = {false, false, false, false};

    /** First text index of the speech bubbles of the current level. */
    public int levelTextIndex;
    public int headIndex = 0;

    public int rollA;

    public int rollB;

    public String[] wordsInRound = new String[4];

    /** Offset added to the numbers shown in menu 16. */
    public static int chapterOffset = 0;

    public int cheatIndex = 0;

    /** True once the secret cheat code has been entered. */
    public boolean cheatUnlocked = false;

    /** Secret cheat key sequence. */
    public char[] cheatCode = {'9', '7', '1', '0', '3'};

    /** True while the game main loop is running. */
    public static boolean running = false;

    /** Set when at least one tick ran; triggers a repaint in {@link #gameLoop()}. */
    public static boolean frameDirty = false;

    // ═════════════════════════════════════════════════════════════════════
    // FRAME RATE CONTROL
    // ═════════════════════════════════════════════════════════════════════

    /** Total elapsed time measured by {@link #elapsedMillis()}. */
    public static long totalElapsed = 0L;

    /** Accumulated time not yet consumed by ticks. */
    public static int tickAccumulator;

    /** Timestamp of the last time measurement in milliseconds. */
    public static long lastTickTime;

    // ═════════════════════════════════════════════════════════════════════
    // INITIALIZATION
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Creates the game canvas in fullscreen mode, loads the chapter records
     * and starts in the intro state.
     */
    public GameCanvas() {
        setFullScreen(true);
        loadRecords();
        introStep = 0;
        phase = 0;
        gameState = 0;
        menuMode = 0;
    }

    private void setFullScreen(boolean val) {
        super.setFullScreenMode(val);
    }

    // ═════════════════════════════════════════════════════════════════════
    // CHAPTER RECORD PERSISTENCE
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Loads the chapter records from the record store {@code "SAVERECORDS11"}
     * and writes them back.
     */
    private static void loadRecords() {
        DataInputStream in = Mid.readRecord("SAVERECORDS11");
        try {
            for (int i1 = 0; i1 < 4; i1++) {
                for (int i2 = 0; i2 < 4; i2++) {
                    levelUnlocked[i1][i2] = in.readByte();
                }
            }
            for (int i1 = 0; i1 < 4; i1++) {
                chapterUnlocked[i1] = in.readByte();
            }
        } catch (Exception e1) {
            System.out.println("");
        }
        saveRecords();
    }

    /**
     * Saves the chapter records to persistent storage.
     */
    public static void saveRecords() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dOut = new DataOutputStream(out);
            for (int i1 = 0; i1 < 4; i1++) {
                for (int i2 = 0; i2 < 4; i2++) {
                    dOut.writeByte(levelUnlocked[i1][i2]);
                }
            }
            for (int i1 = 0; i1 < 4; i1++) {
                dOut.writeByte(chapterUnlocked[i1]);
            }
            Mid.writeRecord("SAVERECORDS11", out);
            dOut.close();
            out.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // LOADING + ASSET MANAGEMENT
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Repaints the loading bar and counts one progress step while loading.
     */
    private void refreshScreen() {
        if (loading) {
            repaint();
            serviceRepaints();
            progress++;
            lastPaintTime = System.currentTimeMillis();
        }
    }

    /**
     * Loads the logo for the intro.
     */
    private static void loadSplash() {
        loading = true;
        progressMax = 2;
        progress = 0;
        Resources.getInstance();
        logoImage = Resources.loadImage("zed.png");
        logoHeight = logoImage.getHeight();
        logoX = 64 - (logoImage.getWidth() >> 1);
        logoY = 80 - (logoHeight >> 1);
        loading = false;
    }

    /**
     * Releases the logo to free memory.
     */
    private static void releaseSplash() {
        logoImage = null;
        Runtime.getRuntime().gc();
    }

    /**
     * Loads saved insults, the main font, the splash image and the soft-key icons.
     */
    private void loadCoreAssets() {
        loading = true;
        progressMax = 11;
        progress = 0;
        refreshScreen();
        loadSavedStrings();
        refreshScreen();

        try {
            Resources.getInstance();
        } catch (Exception e1) {
            System.out.println(" here in catch 2 : " + e1);
        }
        refreshScreen();

        font = new TextFont(Resources.getInstance().readBytes("DDerby_mediumfont240.ajo"), 0, "DDerby_mediumfont240");
        Resources.getInstance();
        refreshScreen();

        Resources.getInstance();
        splashImage = Resources.loadImage("splash1.png");
        refreshScreen();

        Resources.getInstance();
        backIcon = Resources.loadImage("n3.png");
        refreshScreen();

        Resources.getInstance();
        selectIcon = Resources.loadImage("n4.png");
        refreshScreen();

        Resources.getInstance();
        icon9 = Resources.loadImage("n9.png");
        refreshScreen();

        random = new Random();

        progress = progressMax;
        refreshScreen();
        loading = false;
    }

    /**
     * Releases the main font.
     */
    private static void releaseMenuAssets() {
        font = null;
        Runtime.getRuntime().gc();
    }

    /**
     * Loads the lock image, the title and dialog fonts and the selector.
     */
    private void loadGameAssets() {
        try {
            if (assetsLoaded) {
                return;
            }
            loading = true;
            progressMax = 8;
            progress = 0;
            refreshScreen();

            Resources.getInstance();
            refreshScreen();

            Resources.getInstance();
            lockImage = Resources.loadImage("citymap_lock.png");
            refreshScreen();

            smallFont = new TextFont(Resources.getInstance().readBytes("DDerby_mediumfont240.ajo"), 0, "DDerby_mediumfont240");
            Resources.getInstance();
            refreshScreen();

            menuFont = new TextFont(Resources.getInstance().readBytes("DDerby_mediumfont240.ajo"), 0, "DDerby_mediumfont240");
            Resources.getInstance();
            refreshScreen();

            refreshScreen();

            selector = new Selector();

            progress = progressMax;
            refreshScreen();
            assetsLoaded = true;
            loading = false;
        } catch (Exception e1) {
            System.out.println(" here in catch bbbbbbbbbbbbbbbbbb : " + e1);
        }
    }

    /**
     * Releases the title font and the splash images.
     */
    private void releaseGameAssets() {
        smallFont = null;
        cachedImage = null;
        splashImage = null;
        Runtime.getRuntime().gc();
        assetsLoaded = false;
    }

    // ═════════════════════════════════════════════════════════════════════
    // LEVEL ASSET LOADING / UNLOADING
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Loads the level assets.
     *
     * @param restarting {@code true} to reload only the egg images and the head sprite.
     */
    private void loadLevel(boolean restarting) {
        if (levelLoaded) {
            return;
        }
        loading = true;
        progressMax = restarting ? 5 : 15;
        progress = 0;
        refreshScreen();

        if (restarting) {
            headSprite = null;
            headAnimator = null;
            System.gc();
            refreshScreen();
        }

        for (int i1 = 0; i1 < eggImages.length; i1++) {
            for (int i2 = 0; i2 < eggImages[i1].length; i2++) {
                Resources.getInstance();
                eggImages[i1][i2] = Resources.loadImage("throw_egg" + i1 + "" + i2 + ".png");
                Resources.getInstance();
            }
        }

        setupChapter();

        refreshScreen();
        byte[] spriteBytes = Resources.getInstance().readBytes("head" + levelType + ".ajo");
        headSprite = new Sprite(spriteBytes, 0, true);
        headAnimator = new Animator(headSprite);

        refreshScreen();

        if (!restarting) {
            initTable();

            refreshScreen();

            Resources.getInstance();
            backgroundImage = Resources.loadImage("BG1.png");

            Resources.getInstance();
            crosshairImage = Resources.loadImage("Crosscursor.png");

            Resources.getInstance();
            angryMeterImage = Resources.loadImage("angry_meter.png");

            if (difficulty != difficultyEasy) {
                Resources.getInstance();
                angryBarImage = Resources.loadImage("angry_bar.png");
                Resources.getInstance();
                talkBubbleImage2 = Resources.loadImage("talk2.png");
            }

            Resources.getInstance();
            tableImage = Resources.loadImage("table.png");

            Resources.getInstance();
            talkBubbleImage1 = Resources.loadImage("talk1.png");

            selectorSlots = new Image[selectorCount + 1];
            selectorImages = new Image[selectorCount + 1];
            selectorBigImages = new Image[selectorCount + 1];

            for (int i6 = 0; i6 < selectorSlots.length; i6++) {
                Resources.getInstance();
                selectorImages[i6] = Resources.loadImage("Selector" + i6 + ".png");
            }
            for (int i6 = 0; i6 < selectorSlots.length; i6++) {
                Resources.getInstance();
                selectorBigImages[i6] = Resources.loadImage("SelectorBig" + i6 + ".png");
            }

            refreshScreen();
            Resources.getInstance();
            saveIcon = Resources.loadImage("n1.png");
            refreshScreen();
            Resources.getInstance();
            icon2 = Resources.loadImage("n2.png");
            refreshScreen();
            Resources.getInstance();
            icon8 = Resources.loadImage("n8.png");
            refreshScreen();
            if (indicatorSprite == null) {
                indicatorSprite = new Sprite(Resources.getInstance()
                        .readBytes("indicator_sarrow.ajo"), 0, true);
            }

            refreshScreen();
        }

        progress = progressMax;
        refreshScreen();

        levelLoaded = true;
        loading = false;
    }

    private void initTable() {
        wordTable = new WordTable();
    }

    /**
     * Returns a random integer in {@code [0, bound)}.
     *
     * @param bound exclusive upper bound.
     * @return random integer, or -1 if the generator is not initialized.
     */
    private int randomInt(int bound) {
        if (random != null) {
            return Math.abs(random.nextInt() % bound);
        }
        return -1;
    }

    /**
     * Unloads all level-specific assets and frees memory.
     */
    private void unloadLevel() {
        if (!keepIcons) {
            saveIcon = null;
            icon2 = null;
            icon8 = null;
        }
        backgroundImage = null;
        for (int i1 = 0; i1 < selectorSlots.length; i1++) {
            selectorImages[i1] = null;
            selectorSlots[i1] = null;
            selectorBigImages[i1] = null;
        }
        crosshairImage = null;
        lockImage = null;
        angryBarImage = null;
        angryMeterImage = null;
        tableImage = null;
        talkBubbleImage1 = null;
        talkBubbleImage2 = null;
        headSprite = null;
        headAnimator = null;
        wordTable = null;

        for (int i1 = 0; i1 < 2; i1++) {
            for (int i2 = 0; i2 < 5; i2++) {
                eggImages[i1][i2] = null;
            }
        }
        Runtime.getRuntime().gc();
        levelLoaded = false;
    }

    // ═════════════════════════════════════════════════════════════════════
    // LANGUAGE LOADING
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Sets the active language and loads its string table.
     *
     * @param languageIndex index into {@link Mid#languageCodes}.
     */
    private void setLanguage(int languageIndex) {
        Mid.languageIndex = languageIndex;

        loading = true;
        progressMax = 5;
        progress = 0;
        refreshScreen();

        Mid.saveLanguage();
        refreshScreen();

        texts = readStringTable("lang" + Mid.languageCodes[Mid.languageIndex] + ".dat");
        refreshScreen();

        progress = progressMax;
        refreshScreen();
        loading = false;
    }

    /**
     * Reads a line-per-entry UTF-8 string table from a resource file.
     *
     * <p>Trailing CR/LF is stripped and {@code '^'} is replaced with {@code '\n'}.</p>
     *
     * @param resourceFile the resource filename to read.
     * @return array of strings, one per line, or {@code null} on error.
     */
    private static String[] readStringTable(String resourceFile) {
        try {
            byte[] bytes = Resources.getInstance().readBytes(resourceFile);
            Vector<String> lines = new Vector<String>();

            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream();

            int i1;
            while ((i1 = in.read()) != -1) {
                lineBuffer.write(i1);
                if (i1 == '\n') {
                    lines.addElement(new String(lineBuffer.toByteArray(), "UTF-8"));
                    lineBuffer.reset();
                }
            }
            if (lineBuffer.size() > 0) {
                lines.addElement(new String(lineBuffer.toByteArray(), "UTF-8"));
            }
            String[] strings = new String[lines.size()];
            for (int i4 = 0; i4 < lines.size(); i4++) {
                strings[i4] = lines.elementAt(i4);
                if (strings[i4].endsWith("\r\n")) {
                    strings[i4] = strings[i4].substring(0, strings[i4].length() - 2);
                }
                strings[i4] = replaceAll(strings[i4], "^", "\n");
            }
            return strings;
        } catch (Exception e1) {
            return null;
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // SAVED STRINGS
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Clears the saved insults and persists the empty state.
     */
    private void resetSavedStrings() {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buf);
            for (int i1 = 0; i1 < savedStrings.length; i1++) {
                out.writeByte(0);
                out.write("".getBytes());
                savedStrings[i1] = "";
            }
            Mid.writeRecord("sg_box", buf);
            out.close();
            buf.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads the saved insults (length byte followed by raw bytes each);
     * resets them on error.
     */
    private void loadSavedStrings() {
        DataInputStream in = Mid.readRecord("sg_box");
        try {
            for (int i1 = 0; i1 < savedStrings.length; i1++) {
                savedStrings[i1] = "";
            }
            for (int i1 = 0; i1 < savedStrings.length; i1++) {
                byte len;
                if ((len = in.readByte()) > 0) {
                    byte[] buf = new byte[len];
                    in.read(buf, 0, len);
                    savedStrings[i1] = new String(buf);
                }
            }
            in.close();
        } catch (Exception e1) {
            resetSavedStrings();
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // SETTINGS PERSISTENCE
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Loads the one-time dialog flags from the record store {@code "sgs_box"}.
     */
    private static void loadSettings() {
        DataInputStream in = Mid.readRecord("sgs_box");
        try {
            helpShown = in.readByte();
            hintShown = in.readByte();
            in.close();
        } catch (Exception e1) {
            helpShown = 0;
            hintShown = 0;
        }
    }

    /**
     * Saves the one-time dialog flags to the record store {@code "sgs_box"}.
     */
    private static void saveSettings() {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(buf)).writeByte(helpShown);
            out.writeByte(hintShown);
            Mid.writeRecord("sgs_box", buf);
            out.close();
            buf.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // SAVE / HIGH SCORE
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Asks for confirmation and stores the current insult in the given slot.
     *
     * @param slot index of the saved insult to overwrite.
     */
    private void saveInsult(int slot) {
        int ret = Dialog.show(1, 0, texts[100].toCharArray(), null, font, this, 3);
        if (ret == 2) {
            return;
        }
        savedStrings[slot] = "";
        switch (Mid.languageIndex) {
            case 0:
            case 2:
                for (int i1 = 0; i1 < 4; i1++) {
                    savedStrings[slot] = savedStrings[slot] + wordsInRound[i1] + " ";
                }
                break;
            case 1:
            case 3:
            case 4:
                savedStrings[slot] = savedStrings[slot] + wordsInRound[0]
                        + " " + wordsInRound[1] + " " + wordsInRound[2];
                break;
            default:
                break;
        }

        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(b);
            for (int i1 = 0; i1 < savedStrings.length; i1++) {
                byte[] bytes = savedStrings[i1].getBytes();
                dout.writeByte(bytes.length);
                dout.write(bytes);
            }
            Mid.writeRecord("sg_box", b);
            dout.close();
            b.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Inserts a score into the sorted high-score list stored in {@code "sr_box"}.
     *
     * @param points the score to insert.
     */
    private void updateHighScores(int points) {
        highScores = new int[5];
        try {
            DataInputStream in = Mid.readRecord("sr_box");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(b);
            if (in != null) {
                for (int i1 = 0; i1 < highScores.length; i1++) {
                    highScores[i1] = in.readInt();
                    if (points > highScores[i1]) {
                        int i2 = highScores[i1];
                        highScores[i1] = points;
                        points = i2;
                    }
                    dout.writeInt(highScores[i1]);
                }
                Mid.writeRecord("sr_box", b);
            }
            dout.close();
            b.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // CANVAS LIFECYCLE CALLBACKS
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Resets the selector and clears pending keys when the canvas becomes visible.
     */
    public final void showNotify() {
        if (selector != null) {
            selector.lastIndex = -1;
        }
        keyHandler.clear();
        Dialog.state = -1;
    }

    /**
     * Pauses a running game into the pause menu when the canvas is hidden.
     */
    public final void hideNotify() {
        if (selector != null) {
            selector.lastIndex = -1;
        }
        if (gameState == 4 && phase != 6 && phase != 7 && phase != 8) {
            savedPhase = phase;
            phase = 7;
            setScreen((byte) 11, (byte) 1, 0);
        }
        Dialog.state = -1;
        keyHandler.clear();
    }

    /**
     * @return {@code true} if width is greater than height (landscape).
     */
    public static boolean isWidthGreater(int width, int height) {
        if (width > height) {
            return true;
        }
        return false;
    }

    // ═════════════════════════════════════════════════════════════════════
    // PAINT / DRAW DISPATCH
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Paints the canvas. In landscape a rotate message is shown instead of the game.
     * After more than 5 seconds without painting, a hide/show cycle is triggered.
     */
    public final void paint(Graphics g) {
        if (isWidthGreater(getWidth(), getHeight())) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (font != null && texts != null) {
                font.draw(g, texts[43], 10, 10, getWidth() - 10, getHeight() - 10, 0);
            }
            return;
        }
        if (System.currentTimeMillis() - lastPaintTime > 5000L
                && lastPaintTime != -1L && !loading) {
            hideNotify();
            showNotify();
        }
        lastPaintTime = System.currentTimeMillis();
        drawFrame(g);
    }

    /**
     * Draws the screen for the current state.
     */
    private void drawFrame(Graphics g) {
        if (!running) {
            g.setColor(0xff000000);
            g.fillRect(0, 0, 128, 160);
            return;
        }
        if (loading) {
            drawLoadingBar(g);
            return;
        }
        if (currentScreen != null) {
            currentScreen.draw(g);
            return;
        }

        switch (gameState) {
            case 0:
                drawIntro(g);
                return;
            case 1:
                drawMenu(g);
                return;
            case 2:
                drawChapterSelect(g);
                return;
            case 3:
                pendingLevelStart = true;
                drawMenu(g);
                return;
            case 4:
                if (phase == 13) {
                    System.out.println("Now in side paintGraphics ingame_level_win");
                    finalScreenShown = true;
                    unloadLevel();
                    drawFinalScreen(g);
                    return;
                }
                drawGameScreen(g);
                return;
            case 5:
                drawInfoPage(g);
                break;
            case 6:
                if (pendingLevelStart) {
                    pendingLevelStart = false;
                    startGame();
                    return;
                }
                drawChapterTitle(g);
                return;
            default:
                break;
        }
    }

    /**
     * Draws the intro: blank screen, then the logo.
     */
    private void drawIntro(Graphics g) {
        introReady = false;
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);

        switch (introStep) {
            case 0:
                g.setColor(0x111111);
                g.fillRect(0, 0, 128, 160);
                break;
            case 1:
                g.drawImage(logoImage, logoX, logoY, 20);
                break;
            case 2:
                g.setColor(0x111111);
                g.fillRect(0, 0, 128, 160);
                break;
            default:
                break;
        }

        introReady = true;
    }

    private void drawMenu(Graphics g) {
        clearScreen(g);
        g.setClip(0, 0, 128, 160);

        if (menuMode == 4) {
            smallFont.draw(g, texts[4], 64, 26, 17);
        } else if (gameState == 3) {
            smallFont.draw(g, texts[104], 64, 26, 17);
        } else if (menuMode == 14) {
            smallFont.draw(g, texts[menuMode], 64, 6, 17);
        } else if (menuMode == 0) {
            smallFont.draw(g, texts[menuMode], 64, 36, 17);
            smallFont.draw(g, texts[155], 64, 61, 17);
        } else {
            smallFont.draw(g, texts[menuMode], 64, 36, 17);
        }

        drawList(g, selector);
        drawSoftKeys(g, overlayMode);
    }

    public static void clearScreen(Graphics graphics) {
        graphics.setColor(0x523064);
        graphics.fillRect(0, 0, 128, 160);
    }

    private void drawTable(Graphics g) {
        g.drawImage(tableImage, 0, 114, 0);
    }

    /**
     * Draws the throw item selectors; the selected one blinks large every fourth frame.
     * Chapters 0..2 only show the first 2, 3 or 4 items.
     */
    private void drawSelectors(Graphics g) {
        int offsetBig = (selectorBigImages[0].getWidth() - selectorImages[0].getWidth()) / 2;
        int theDis = selectorImages[0].getWidth() + 6;
        int startPoint = 64 - (selectorImages.length + 1) * theDis / 2 + 8;

        for (int i1 = 1; i1 < selectorImages.length; i1++) {
            if (animTick > 100L) {
                animTick = 0L;
            }
            if (chapterIndex == 0) {
                if (i1 != 1 && i1 != 2) {
                    continue;
                }
            } else if (chapterIndex == 1) {
                if (i1 != 1 && i1 != 2 && i1 != 3) {
                    continue;
                }
            } else if (chapterIndex == 2) {
                if (i1 != 1 && i1 != 2 && i1 != 3 && i1 != 4) {
                    continue;
                }
            }
            g.drawImage(selectorImages[i1], i1 * theDis + startPoint, 18, 20);
        }
        if (chapterIndex == 0) {
            if (selectedItem == 1 || selectedItem == 2) {
                if (animTick++ % 4L != 0L) {
                    g.drawImage(selectorImages[selectedItem], selectedItem * theDis + startPoint, 18, 20);
                } else {
                    g.drawImage(selectorBigImages[selectedItem], selectedItem * theDis - offsetBig + startPoint - 2, 16, 20);
                }
            }
        } else if (chapterIndex == 1) {
            if (selectedItem == 1 || selectedItem == 2 || selectedItem == 3) {
                if (animTick++ % 4L != 0L) {
                    g.drawImage(selectorImages[selectedItem], selectedItem * theDis + startPoint, 18, 20);
                } else {
                    g.drawImage(selectorBigImages[selectedItem], selectedItem * theDis - offsetBig + startPoint - 2, 16, 20);
                }
            }
        } else if (chapterIndex == 2) {
            if (selectedItem == 1 || selectedItem == 2 || selectedItem == 3 || selectedItem == 4) {
                if (animTick++ % 4L != 0L) {
                    g.drawImage(selectorImages[selectedItem], selectedItem * theDis + startPoint, 18, 20);
                } else {
                    g.drawImage(selectorBigImages[selectedItem], selectedItem * theDis - offsetBig + startPoint - 2, 16, 20);
                }
            }
        } else {
            if (animTick++ % 4L != 0L) {
                g.drawImage(selectorImages[selectedItem], selectedItem * theDis + startPoint, 18, 20);
            } else {
                g.drawImage(selectorBigImages[selectedItem], selectedItem * theDis - offsetBig + startPoint + 1, 16, 20);
            }
        }
    }

    /**
     * Decrements the level countdown; ends the level when time runs out
     * or the angry meter is empty.
     */
    private void updateCountdown() {
        if (countdown > 0) {
            countdown--;
        }
        updateClock(0);

        if (countdown == 0) {
            levelFinished = false;
            phase = 5;
        }
        if (currentStripeHeight == 0 && !levelFinished) {
            levelFinished = true;
            phase = 5;
        }
    }

    /**
     * Marks the next sub-level as reached; after the fourth sub-level moves
     * to the next chapter and saves the records.
     */
    private void advanceChapter() {
        if (subLevel < 3) {
            eggIndex = 0;
            subLevel++;
            levelUnlocked[chapterIndex][subLevel] = 2;
            return;
        }
        if (chapterIndex < 3) {
            chapterIndex++;
        }
        eggIndex = 0;
        subLevel = 0;
        chapterUnlocked[chapterIndex] = 2;
        levelUnlocked[chapterIndex][subLevel] = 2;
        saveRecords();
        System.out.println("in 4th level\tstateChaptersHistory[" + chapterIndex + "] = PASS");
    }

    /**
     * Updates {@link #minutes} and {@link #seconds} from the countdown.
     *
     * @param offset seconds subtracted from the result.
     */
    private void updateClock(int offset) {
        minutes = (countdown + ticksPerSecond) / (ticksPerSecond * 60);
        seconds = (countdown + ticksPerSecond) / ticksPerSecond - minutes * 60 - offset;
        if (seconds == 60) {
            seconds = 0;
        }
    }

    /**
     * Draws the game clock in M:SS format.
     */
    private void drawClock(Graphics g) {
        if (seconds == 60) {
            seconds = 0;
        }
        if (seconds >= 10) {
            font.draw(g, minutes + ":" + seconds, 62, 154, 0);
            return;
        }
        font.draw(g, minutes + ":0" + seconds, 62, 154, 0);
    }

    /**
     * Draws the clock background box.
     */
    private static void drawTimerBox(Graphics g) {
        g.setColor(0x0F1F3A);
        g.fillRect(60, 141, 25, 15);
    }

    /**
     * Draws the top selector board with its two arrows.
     */
    private static void drawSelectorBoard(Graphics g) {
        g.setColor(0xffff9900);
        g.fillRect(45, 14, 48, 25);
        indicatorSprite.draw(g, 3, System.currentTimeMillis(), 28, 15, 0, true);
        indicatorSprite.draw(g, 2, System.currentTimeMillis(), 93, 15, 0, true);
    }

    private void drawAngryBar(Graphics g) {
        g.drawImage(angryBarImage, 128 - angryBarImage.getWidth(), 53, 0);
    }

    /**
     * Draws the angry meter clipped to the current stripe height.
     */
    private void drawAngryMeter(Graphics g) {
        g.setClip(128 - angryBarImage.getWidth(), 53 + (fixedStripeHeight - currentStripeHeight), stripeSpan,
                fixedStripeHeight - (fixedStripeHeight - currentStripeHeight));
        g.drawImage(angryMeterImage, 128 - angryBarImage.getWidth(), 53, 0);
        g.setClip(0, 0, 128, 160);
    }

    /**
     * Moves the target, animates a thrown egg and lowers the angry meter on a hit.
     */
    private void drawEggs(Graphics g) {
        if (frameCounter > hitWindow && eggIndex == 0 && currentStripeHeight > 0) {
            targetX = random.nextInt(18) + 25;
            targetY = random.nextInt(77) + 25;
            frameCounter = 0;
        } else {
            frameCounter = frameCounter + 1;
        }

        int i1 = 0;
        switch (selectedItem) {
            case 5:
                i1 = 10;
                break;
            default:
                break;
        }
        System.currentTimeMillis();
        if (throwing && phase != 5) {
            eggPositions[4][0] = targetX - i1;
            eggPositions[4][1] = targetY - i1;
            eggPositions[3][0] = targetX;
            eggPositions[3][1] = targetY;
            eggPositions[2][0] = eggPositions[4][0] + interval;
            eggPositions[2][1] = eggPositions[4][1] + interval;
            eggPositions[1][0] = eggPositions[4][0] + 2 * interval;
            eggPositions[1][1] = eggPositions[4][1] + 2 * interval;
            eggPositions[0][0] = eggPositions[4][0] + 3 * interval;
            eggPositions[0][1] = eggPositions[4][1] + 3 * interval;

            if (throwing && phase != 5) {
                if (chapterIndex == 0) {
                    if (selectedItem == 1 || selectedItem == 2) {
                        checkHit();
                    }
                } else if (chapterIndex == 1) {
                    if (selectedItem == 1 || selectedItem == 2 || selectedItem == 3) {
                        checkHit();
                    }
                } else if (chapterIndex == 2) {
                    if (selectedItem == 1 || selectedItem == 2 || selectedItem == 3 || selectedItem == 4) {
                        checkHit();
                    }
                } else if (chapterIndex == 3) {
                    checkHit();
                }
            }

            if (eggIndex < eggImages[selectedItem - 1].length - 1) {
                if (!leftThrow && !rightThrow) {
                    g.drawImage(eggImages[selectedItem - 1][eggIndex + 1], eggPositions[eggIndex][0], eggPositions[eggIndex][1], 20);
                } else {
                    g.drawImage(eggImages[selectedItem - 1][eggIndex], eggPositions[eggIndex][0], eggPositions[eggIndex][1], 20);
                }
            }

            sleepMillis(100);
            eggIndex++;

            if (eggIndex == eggImages[selectedItem - 1].length - 1 && leftThrow) {
                currentStripeHeight -= fixedStripeHeight / 10;
            }
            if (eggIndex == eggImages[selectedItem - 1].length - 1 && rightThrow) {
                currentStripeHeight -= fixedStripeHeight / 10;
            }

            if (eggIndex > eggImages[selectedItem - 1].length - 1) {
                throwing = false;
                leftThrow = false;
                rightThrow = false;
                eggIndex = 0;
                sleepMillis(200);
            }
        }

        if (eggIndex == 0) {
            g.drawImage(crosshairImage, targetX, targetY, 0);
        }
    }

    /**
     * Sleeps the current thread for the given time.
     */
    private static void sleepMillis(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (Exception e1) {
            return;
        }
    }

    /**
     * Checks whether the target lies in one of the hit zones of the current head.
     * On a hit the throw side is set; on a miss the angry meter rises by one stripe.
     */
    private void checkHit() {
        if (levelType == 1) {
            if (targetX > hitAreaTwo[0] && targetX < hitAreaTwo[2] && targetY > hitAreaTwo[1] && targetY < hitAreaTwo[3]) {
                tapped = true;
                leftThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (targetX > hitAreaOne[0] && targetX < hitAreaOne[2] && targetY > hitAreaOne[1] && targetY < hitAreaOne[3]) {
                tapped = true;
                leftThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (targetX > hitAreaThree[0] && targetX < hitAreaThree[2] && targetY > hitAreaThree[1] && targetY < hitAreaThree[3]) {
                tapped = true;
                rightThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (targetX > hitAreaFour[0] && targetX < hitAreaFour[2] && targetY > hitAreaFour[1] && targetY < hitAreaFour[3]) {
                tapped = true;
                rightThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (leftThrow || rightThrow || currentStripeHeight > fixedStripeHeight - fixedStripeHeight / 10 || !missed) {
                return;
            }
        } else if (levelType == 3) {
            if (targetX > hitAreaFive[0] && targetX < hitAreaFive[2] && targetY > hitAreaFive[1] && targetY < hitAreaFive[3]) {
                tapped = true;
                leftThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (targetX > hitAreaSix[0] && targetX < hitAreaSix[2] && targetY > hitAreaSix[1] && targetY < hitAreaSix[3]) {
                tapped = true;
                leftThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (targetX > hitAreaSeven[0] && targetX < hitAreaSeven[2] && targetY > hitAreaSeven[1] && targetY < hitAreaSeven[3]) {
                tapped = true;
                rightThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (targetX > hitAreaEight[0] && targetX < hitAreaEight[2] && targetY > hitAreaEight[1] && targetY < hitAreaEight[3]) {
                tapped = true;
                rightThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (leftThrow || rightThrow || currentStripeHeight > fixedStripeHeight - fixedStripeHeight / 10 || !missed) {
                return;
            }
        } else if (levelType == 5) {
            if (targetX > hitAreaNine[0] && targetX < hitAreaNine[2] && targetY > hitAreaNine[1] && targetY < hitAreaNine[3]) {
                tapped = true;
                leftThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (targetX > hitAreaTen[0] && targetX < hitAreaTen[2] && targetY > hitAreaTen[1] && targetY < hitAreaTen[3]) {
                tapped = true;
                leftThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (targetX > hitAreaEleven[0] && targetX < hitAreaEleven[2] && targetY > hitAreaEleven[1] && targetY < hitAreaEleven[3]) {
                tapped = true;
                rightThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (leftThrow || rightThrow || currentStripeHeight > fixedStripeHeight - fixedStripeHeight / 10 || !missed) {
                return;
            }
        } else {
            if (levelType != 7) {
                return;
            }
            if (targetX > hitAreaFourteen[0] && targetX < hitAreaFourteen[2] && targetY > hitAreaFourteen[1] && targetY < hitAreaFourteen[3]) {
                tapped = true;
                leftThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (targetX > hitAreaFifteen[0] && targetX < hitAreaFifteen[2] && targetY > hitAreaFifteen[1] && targetY < hitAreaFifteen[3]) {
                tapped = true;
                leftThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (targetX > hitAreaTwelve[0] && targetX < hitAreaTwelve[2] && targetY > hitAreaTwelve[1] && targetY < hitAreaTwelve[3]) {
                tapped = true;
                rightThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (targetX > hitAreaThirteen[0] && targetX < hitAreaThirteen[2] && targetY > hitAreaThirteen[1] && targetY < hitAreaThirteen[3]) {
                tapped = true;
                rightThrow = true;
                waitTicks = 0;
                updateLevelPhase();
                return;
            }
            if (leftThrow || rightThrow || currentStripeHeight > fixedStripeHeight - fixedStripeHeight / 10 || !missed) {
                return;
            }
        }
        currentStripeHeight += fixedStripeHeight / 10;
        missed = false;
    }

    /**
     * Draws the current info page with title, optional image, text
     * and blinking page arrows.
     */
    private void drawInfoPage(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);

        font.draw(g, infoPages[infoPageIndex].title.toUpperCase(), 64, 16, 3);

        int textY = 16 + font.height;
        int textH = 160 - textY - 29;

        if (infoPages[infoPageIndex].image != null) {
            g.drawImage(infoPages[infoPageIndex].image, 64, 60, 3);
            textY = 96;
            textH = 48;
        }

        menuFont.draw(g, infoPages[infoPageIndex].body.toUpperCase(), 2, textY, 124, textH, 17);

        if (Mid.arrowsEnabled) {
            if (infoPageIndex > 0) {
                drawArrow(g, 10, 80, 0xFFFFFF, (byte) 1, 5);
            }
            if (infoPageIndex < infoPages.length - 1) {
                drawArrow(g, 118, 80, 0xFFFFFF, (byte) 0, 5);
            }
        }
        drawSoftKeys(g, overlayMode);
    }

    /**
     * Draws a blinking triangular arrow.
     *
     * @param g        graphics context.
     * @param x        tip X position.
     * @param y        center Y position.
     * @param color    RGB color.
     * @param pointsLeft {@code 1} for left-pointing, otherwise right-pointing.
     * @param halfH    half-height of the arrow in pixels.
     */
    private static void drawArrow(Graphics g, int x, int y, int color, byte pointsLeft, int halfH) {
        int columnHeight = (halfH << 1) - 1;
        int dx = 1;
        g.setColor(color);
        g.setClip(0, 0, 128, 160);
        if (pointsLeft == 1) {
            dx = -1;
        }
        int columnTop = y - halfH;
        if (lastTickTime % 1000L > 500L) {
            while (columnHeight > 0) {
                g.drawLine(x, columnTop, x, columnTop + columnHeight - 1);
                columnHeight -= 2;
                columnTop++;
                x += dx;
            }
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // INFO PAGE LOADING
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Loads the info pages from the settings plus the final info page.
     */
    private void loadInfoPages() {
        loading = true;
        progress = 0;
        progressMax = 5;

        int count = Mid.infoPageCount + 1;

        if (Mid.arrowsEnabled) {
            progressMax += count;
            refreshScreen();
        }

        infoPages = new InfoPage[count];

        infoPages[count - 1] = new InfoPage();
        infoPages[count - 1].title = texts[19];
        if (!Mid.fullInfo) {
            infoPages[count - 1].body = replaceAll(texts[38], "$MGINFOURL", Mid.gameUrl);
        } else {
            infoPages[count - 1].body = Mid.infoFlag.equals("off") ? texts[40] : texts[39];
            if (!Mid.infoSkipped) {
                infoPages[count - 1].body = infoPages[count - 1].body + texts[90];
            }
            infoPages[count - 1].body = infoPages[count - 1].body + texts[91];
        }
        infoPages[count - 1].footer = Mid.gameUrl;

        refreshScreen();

        for (int i1 = 0; i1 < count - 1; i1++) {
            infoPages[i1] = Mid.loadInfoPage(i1);
            refreshScreen();
        }

        infoPageIndex = 0;
        loading = false;
    }

    /**
     * Releases all info pages.
     */
    private static void releaseInfoPages() {
        infoPages = null;
        Runtime.getRuntime().gc();
    }

    /**
     * Draws the soft-key icons selected by the mode bits.
     *
     * @param mode soft-key bit mask, or -1 for none.
     */
    public static void drawSoftKeys(Graphics g, int mode) {
        if (mode == -1) {
            return;
        }
        g.setClip(0, 0, 128, 160);
        font.setStyle(Font.STYLE_PLAIN);
        if (gameState == 2) {
            g.drawImage(selectIcon, 2, 153, 6);
            g.drawImage(backIcon, 126, 153, 10);
        } else if (gameState == 6) {
            g.drawImage(selectIcon, 2, 153, 6);
        } else if (gameState == 5 && currentScreen == null) {
            g.drawImage(selectIcon, 2, 153, 6);
            g.drawImage(backIcon, 126, 153, 10);
        } else {
            if ((mode & 1) == 1) {
                g.drawImage(selectIcon, 2, 153, 6);
            } else if ((mode & 0x10) == 16) {
                g.drawImage(saveIcon, 2, 153, 6);
            }
            if ((mode & 2) == 2) {
                g.drawImage(backIcon, 126, 153, 10);
            } else if ((mode & 4) == 4) {
                g.drawImage(backIcon, 126, 153, 10);
            } else if ((mode & 8) == 8) {
                font.draw(g, texts[37], 126, 153, 10);
            } else if ((mode & 0x20) == 32) {
                g.drawImage(icon2, 126, 153, 10);
            } else if ((mode & 0x40) == 64) {
                g.drawImage(icon9, 126, 153, 10);
            }
        }
    }

    /**
     * Draws the chapter selection screen with the current chapter highlighted
     * and locks on locked chapters.
     */
    private static void drawChapterSelect(Graphics g) {
        g.setClip(0, 0, 128, 160);
        clearScreen(g);
        switch (Mid.languageIndex) {
            case 0:
                smallFont.draw(g, "CHAPTER", 64, 26, 17);
                break;
            case 1:
                smallFont.draw(g, "CHAPITRE", 64, 26, 17);
                break;
            case 2:
                smallFont.draw(g, "KAPITEL", 64, 26, 17);
                break;
            case 3:
                smallFont.draw(g, "CAPITOLO", 64, 26, 17);
                break;
            case 4:
                smallFont.draw(g, "CAP\u00cdTULO", 64, 26, 17);
                break;
            default:
                break;
        }
        if (chapterIndex == 0) {
            g.setColor(0x3C138E);
            g.fillRect(0, 60, 128, font.height);
        } else if (chapterIndex == 1) {
            g.setColor(0x3C138E);
            g.fillRect(0, 79, 128, font.height);
        } else if (chapterIndex == 2) {
            g.setColor(0x3C138E);
            g.fillRect(0, 99, 128, font.height);
        } else if (chapterIndex == 3) {
            g.setColor(0x3C138E);
            g.fillRect(0, 120, 128, font.height);
        }
        for (int i3 = 0; i3 < chapterUnlocked.length; i3++) {
            switch (Mid.languageIndex) {
                case 0:
                    font.draw(g, "CHAPTER " + (i3 + 1),
                            chapterLabelPositions[i3][0] - 40, chapterLabelPositions[i3][1], 3);
                    break;
                case 1:
                    font.draw(g, "CHAPITRE " + (i3 + 1),
                            chapterLabelPositions[i3][0] - 40, chapterLabelPositions[i3][1], 3);
                    break;
                case 2:
                    font.draw(g, "KAPITEL " + (i3 + 1),
                            chapterLabelPositions[i3][0] - 40, chapterLabelPositions[i3][1], 3);
                    break;
                case 3:
                    font.draw(g, "CAPITOLO " + (i3 + 1),
                            chapterLabelPositions[i3][0] - 40, chapterLabelPositions[i3][1], 3);
                    break;
                case 4:
                    font.draw(g, "CAP\u00cdTULO  " + (i3 + 1),
                            chapterLabelPositions[i3][0] - 40, chapterLabelPositions[i3][1], 3);
                    break;
                default:
                    break;
            }
            if (chapterUnlocked[i3] == 0) {
                g.drawImage(lockImage, chapterLabelPositions[i3][0], chapterLabelPositions[i3][1], 3);
            }
        }
        drawSoftKeys(g, overlayMode);
    }

    /**
     * Draws the loading text and progress bar.
     */
    private static void drawLoadingBar(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);
        if (font != null && texts != null) {
            font.draw(g, texts[42], 64, 80, 3);
        }
        g.setColor(0xffff9900);
        g.fillRect(4, 154, 120, 4);
        g.setColor(0xff000000);
        g.fillRect(5, 155, 118, 2);
        g.setColor(0xffff9900);
        g.fillRect(5, 155, progress * 118 / progressMax, 2);
    }

    /**
     * Draws the visible items of a selector list.
     */
    private void drawList(Graphics g, Selector list) {
        int y = list.firstItemY();
        for (int row = list.firstVisible; row <= list.lastVisible; row++) {
            if (menuMode == 0) {
                g.setClip(Selector.clipX, 90 + Selector.itemGap, Selector.clipWidth, 41 - Selector.itemGap + 3);
            } else {
                g.setClip(Selector.clipX, 40 + Selector.itemGap + 3, Selector.clipWidth, 91 - Selector.itemGap + 3);
            }
            if (gameState == 3 && levelUnlocked[chapterIndex][row] == 0) {
                g.drawImage(lockImage, levelLockPositions[row][0],
                        y + Selector.rowHeights[row] / 2, 3);
            }
            drawItem(g, row, y, list.hasFocus ? row == list.selectedIndex : false);
            y += Selector.rowHeight(row);
        }
        list.draw(g);
    }

    /**
     * Draws one list item according to the selector mode.
     */
    private void drawItem(Graphics g, int index, int y, boolean selected) {
        switch (selector.mode) {
            case 0:
                drawLabelItem(g, index, y, selected);
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                drawScoreItem(g, index, y);
                return;
            case 4:
                drawSavedItem(g, index, y, selected);
                break;
            case 5:
                drawLevelItem(g, index, y, selected);
                return;
            default:
                break;
        }
    }

    /**
     * Draws a saved insult scrolling horizontally.
     */
    private void drawScrollingEntry(Graphics g, int index, int x, int y) {
        textScroll = x + font.measure(savedStrings[index].toCharArray()) - textScroll > 0 ? textScroll + 5 : -(128 - x);
        g.setClip(x, 0, 128 - x - 15, 160);
        font.draw(g, savedStrings[index], x - textScroll, y, 20);
    }

    /**
     * Draws a saved insult entry.
     */
    private void drawSavedItem(Graphics g, int index, int y, boolean selected) {
        g.setClip(0, 0, 128, 160);
        if (selected) {
            g.setColor(0x3C138E);
            g.fillRect(0, y - 1, 128, font.height + 2 + 4);
        }
        font.draw(g, (index + 1) + ".", 3, y, 20);
        g.setClip(12, 0, 101, 160);
        if (selected && savedStrings[index] != "") {
            drawScrollingEntry(g, index, 42, y);
        } else if (savedStrings[index] != null && savedStrings[index] != "") {
            font.draw(g, savedStrings[index], 42, y, 20);
        } else {
            font.draw(g, texts[101], 42, y, 20);
        }
        g.setColor(0x11111111);
        g.drawLine(12, y + Selector.rowHeights[index] + 2, 116, y + Selector.rowHeights[index] + 2);
    }

    /**
     * Draws a level name entry.
     */
    private void drawLevelItem(Graphics g, int index, int y, boolean selected) {
        g.setClip(0, 0, 128, 160);
        if (selected) {
            g.setColor(0x3C138E);
            g.fillRect(0, y - 1, 128, font.height + 2 + 4);
        }
        switch (Mid.languageIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                levelNames[0] = "LEVEL1";
                levelNames[1] = "LEVEL2";
                levelNames[2] = "LEVEL3";
                levelNames[3] = "LEVEL4";
                break;
            default:
                break;
        }
        font.draw(g, levelNames[index], 55, y, 20);
    }

    /**
     * Draws a text menu entry.
     */
    private void drawLabelItem(Graphics g, int index, int y, boolean selected) {
        if (selected) {
            g.setColor(0x3C138E);
            g.fillRect(0, y - 1, 128, font.height + 2 + 4);
        }
        font.setStyle(Font.STYLE_BOLD);
        if (menuMode == 4) {
            font.draw(g, Mid.languageNames[currentLayout[index]], 64, y, 17);
            return;
        }
        if (menuMode == 16) {
            font.draw(g, texts[currentLayout[index]] + " " + (chapterOffset + index + 1), 64, y, 17);
            return;
        }
        font.draw(g, texts[currentLayout[index]], 64, y, 17);
    }

    /**
     * Draws a high-score entry.
     */
    private void drawScoreItem(Graphics g, int index, int y) {
        font.draw(g, (index + 1) + ".   " + highScores[index], 12, y, 20);
        g.setColor(0x11111111);
        g.drawLine(12, y + Selector.rowHeights[index] + 2, 116, y + Selector.rowHeights[index] + 2);
    }

    private static void drawBackIcon(Graphics g) {
        g.drawImage(icon8, 126, 153, 10);
    }

    // ═════════════════════════════════════════════════════════════════════
    // GAME SCREEN RENDERING
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Draws the game screen for the current {@link #phase}.
     */
    private void drawGameScreen(Graphics g) {
        switch (phase) {
            case 0:
                if (!loading) {
                    g.drawImage(backgroundImage, 0, 0, 0);
                }
                selectedItem = 1;
                currentStripeHeight = angryMeterImage.getHeight();
                drawAngryBar(g);
                drawAngryMeter(g);
                if (levelType == 3) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 23, 102, 0, true);
                } else if (levelType == 5) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 3, 84, 0, true);
                } else if (levelType == 7) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 3, 94, 0, true);
                } else {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 43, 147, 0, true);
                }
                g.drawImage(talkBubbleImage2, 0, 0, 0);
                font.draw(g, texts[openingTextIndex], 5, 0, 118, 35, 3);
                drawTable(g);
                drawTimerBox(g);
                drawBackIcon(g);
                return;
            case 1:
                if (!loading) {
                    g.drawImage(backgroundImage, 0, 0, 0);
                }
                hitCounter = 0;
                drawAngryBar(g);
                drawAngryMeter(g);
                updateCountdown();
                if (waitTicks++ < waitLimit && !throwing) {
                    if (levelType == 3) {
                        headSprite.draw(g, 0, System.currentTimeMillis(), 23, 102, 0, true);
                    } else if (levelType == 5) {
                        headSprite.draw(g, 0, System.currentTimeMillis(), 3, 84, 0, true);
                    } else if (levelType == 7) {
                        headSprite.draw(g, 0, System.currentTimeMillis(), 3, 94, 0, true);
                    } else {
                        headSprite.draw(g, 0, System.currentTimeMillis(), 43, 147, 0, true);
                    }
                } else if (levelType == 3) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 23, 102, 0, true);
                } else if (levelType == 5) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 3, 84, 0, true);
                } else if (levelType == 7) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 3, 94, 0, true);
                } else {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 43, 147, 0, true);
                }
                if (tapped && currentStripeHeight / (fixedStripeHeight / 10) == 9) {
                    bonusShown = true;
                    hitCounter++;
                }
                if (bonusShown && hitCounter == 1) {
                    if (resultTimer++ < waitLimit - 80) {
                        g.drawImage(talkBubbleImage1, 31, 17, 0);
                        font.draw(g, texts[levelTextIndex], 40, 15, 82, 140, 3);
                    }
                    bonusShown = false;
                    resultTimer = 0;
                }
                drawTable(g);
                drawTimerBox(g);
                drawClock(g);
                drawEggs(g);
                drawSelectorBoard(g);
                drawSelectors(g);
                drawBackIcon(g);
                return;
            case 2:
                hitCounter = 0;
                if (!loading) {
                    g.drawImage(backgroundImage, 0, 0, 0);
                }
                drawAngryBar(g);
                drawAngryMeter(g);
                updateCountdown();
                if (waitTicks++ < waitLimit && !throwing) {
                    if (levelType == 3) {
                        headSprite.draw(g, 1, System.currentTimeMillis(), 23, 102, 0, true);
                    } else if (levelType == 5) {
                        headSprite.draw(g, 1, System.currentTimeMillis(), 3, 84, 0, true);
                    } else if (levelType == 7) {
                        headSprite.draw(g, 1, System.currentTimeMillis(), 3, 94, 0, true);
                    } else {
                        headSprite.draw(g, 1, System.currentTimeMillis(), 43, 147, 0, true);
                    }
                } else if (levelType == 3) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 23, 102, 0, true);
                } else if (levelType == 5) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 3, 84, 0, true);
                } else if (levelType == 7) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 3, 94, 0, true);
                } else {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 43, 147, 0, true);
                }
                if (tapped && currentStripeHeight / (fixedStripeHeight / 10) == 7) {
                    bonusShown = true;
                    hitCounter++;
                }
                if (bonusShown && hitCounter == 1) {
                    if (resultTimer++ < waitLimit - 40) {
                        g.drawImage(talkBubbleImage1, 31, 17, 0);
                        font.draw(g, texts[levelTextIndex + 1], 40, 15, 82, 140, 3);
                    }
                    bonusShown = false;
                    resultTimer = 0;
                }
                drawTable(g);
                drawTimerBox(g);
                drawClock(g);
                drawEggs(g);
                drawSelectorBoard(g);
                drawSelectors(g);
                drawBackIcon(g);
                return;
            case 3:
                hitCounter = 0;
                if (!loading) {
                    g.drawImage(backgroundImage, 0, 0, 0);
                }
                drawAngryBar(g);
                drawAngryMeter(g);
                updateCountdown();
                if (waitTicks++ < waitLimit && !throwing) {
                    if (levelType == 3) {
                        headSprite.draw(g, 2, System.currentTimeMillis(), 23, 102, 0, true);
                    } else if (levelType == 5) {
                        headSprite.draw(g, 2, System.currentTimeMillis(), 3, 84, 0, true);
                    } else if (levelType == 7) {
                        headSprite.draw(g, 2, System.currentTimeMillis(), 3, 94, 0, true);
                    } else {
                        headSprite.draw(g, 2, System.currentTimeMillis(), 43, 147, 0, true);
                    }
                } else if (levelType == 3) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 23, 102, 0, true);
                } else if (levelType == 5) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 3, 84, 0, true);
                } else if (levelType == 7) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 3, 94, 0, true);
                } else {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 43, 147, 0, true);
                }
                if (tapped && currentStripeHeight / (fixedStripeHeight / 10) == 4) {
                    bonusShown = true;
                    hitCounter++;
                }
                if (bonusShown && hitCounter == 1) {
                    if (resultTimer++ < waitLimit - 40) {
                        g.drawImage(talkBubbleImage1, 31, 17, 0);
                        font.draw(g, texts[levelTextIndex + 2], 40, 15, 82, 140, 3);
                    }
                    bonusShown = false;
                    resultTimer = 0;
                }
                drawTable(g);
                drawTimerBox(g);
                drawClock(g);
                drawEggs(g);
                drawSelectorBoard(g);
                drawSelectors(g);
                drawBackIcon(g);
                return;
            case 4:
                g.drawImage(backgroundImage, 0, 0, 0);
                hitCounter = 0;
                drawAngryBar(g);
                drawAngryMeter(g);
                updateCountdown();
                if (waitTicks++ < waitLimit && !throwing) {
                    if (levelType == 3) {
                        headSprite.draw(g, 2, System.currentTimeMillis(), 23, 102, 0, true);
                    } else if (levelType == 5) {
                        headSprite.draw(g, 2, System.currentTimeMillis(), 3, 84, 0, true);
                    } else if (levelType == 7) {
                        headSprite.draw(g, 2, System.currentTimeMillis(), 3, 94, 0, true);
                    } else {
                        headSprite.draw(g, 2, System.currentTimeMillis(), 43, 147, 0, true);
                    }
                } else if (levelType == 3) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 23, 102, 0, true);
                } else if (levelType == 5) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 3, 84, 0, true);
                } else if (levelType == 7) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 3, 94, 0, true);
                } else {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 43, 147, 0, true);
                }
                drawTable(g);
                drawTimerBox(g);
                drawClock(g);
                if (tapped && currentStripeHeight / (fixedStripeHeight / 10) == 2) {
                    bonusShown = true;
                    hitCounter++;
                }
                if (bonusShown && hitCounter == 1) {
                    if (resultTimer++ < waitLimit - 80) {
                        g.drawImage(talkBubbleImage1, 31, 17, 0);
                        font.draw(g, texts[levelTextIndex + 3], 44, 15, 82, 140, 3);
                    }
                    bonusShown = false;
                    resultTimer = 0;
                }
                drawEggs(g);
                drawSelectorBoard(g);
                drawSelectors(g);
                drawBackIcon(g);
                return;
            case 5:
                if (difficulty == difficultyEasy) {
                    if (!loading) {
                        g.drawImage(backgroundImage, 0, 0, 0);
                    }
                    if (levelType == 3) {
                        headSprite.draw(g, 0, System.currentTimeMillis(), 23, 102, 0, true);
                    } else if (levelType == 5) {
                        headSprite.draw(g, 0, System.currentTimeMillis(), 3, 84, 0, true);
                    } else if (levelType == 7) {
                        headSprite.draw(g, 0, System.currentTimeMillis(), 3, 94, 0, true);
                    } else {
                        headSprite.draw(g, 0, System.currentTimeMillis(), 43, 147, 0, true);
                    }
                    g.drawImage(talkBubbleImage1, 37, 17, 0);
                    font.draw(g, texts[57], 40, 30, 90, font.height * 2 + font.lineGap * 2, 3);
                    drawTable(g);
                    drawInsultWords(g);
                    drawBackIcon(g);
                    return;
                }
                throwing = false;
                if (!loading) {
                    g.drawImage(backgroundImage, 0, 0, 0);
                }
                if (levelType == 3) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 23, 102, 0, true);
                } else if (levelType == 5) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 3, 84, 0, true);
                } else if (levelType == 7) {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 3, 94, 0, true);
                } else {
                    headSprite.draw(g, 0, System.currentTimeMillis(), 43, 147, 0, true);
                }
                if (waitTicks++ < waitLimit - 30) {
                    drawTimerBox(g);
                    drawEggs(g);
                    drawSelectorBoard(g);
                    drawSelectors(g);
                    drawAngryBar(g);
                    drawAngryMeter(g);
                    drawClock(g);
                }
                drawTable(g);
                g.drawImage(talkBubbleImage1, 27, 18, 0);
                if (countdown == 0) {
                    font.draw(g, texts[118], 36, 25, 90, font.height * 2 + font.lineGap * 2, 3);
                    if (levelType == 1) {
                        if (chapterIndex == 0) {
                            font.draw(g, texts[119], 39, 0, 82, 140, 3);
                        } else if (chapterIndex == 1) {
                            font.draw(g, texts[120], 39, 0, 82, 140, 3);
                        } else if (chapterIndex == 2) {
                            font.draw(g, texts[121], 39, 0, 82, 140, 3);
                        } else if (chapterIndex == 3) {
                            font.draw(g, texts[122], 39, 0, 82, 140, 3);
                        }
                    } else if (levelType == 3) {
                        if (chapterIndex == 0) {
                            font.draw(g, texts[123], 39, 0, 82, 140, 3);
                        } else if (chapterIndex == 1) {
                            font.draw(g, texts[124], 39, 0, 82, 140, 3);
                        } else if (chapterIndex == 2) {
                            font.draw(g, texts[125], 39, 0, 82, 140, 3);
                        } else if (chapterIndex == 3) {
                            font.draw(g, texts[126], 39, 0, 82, 140, 3);
                        }
                    } else if (levelType == 5) {
                        if (chapterIndex == 0) {
                            font.draw(g, texts[127], 39, 0, 82, 140, 3);
                        } else if (chapterIndex == 1) {
                            font.draw(g, texts[128], 39, 0, 82, 140, 3);
                        } else if (chapterIndex == 2) {
                            font.draw(g, texts[129], 39, 0, 82, 140, 3);
                        } else if (chapterIndex == 3) {
                            font.draw(g, texts[130], 39, 0, 82, 140, 3);
                        }
                    } else if (levelType == 7) {
                        if (chapterIndex == 0) {
                            font.draw(g, texts[131], 39, 0, 82, 140, 3);
                        } else if (chapterIndex == 1) {
                            font.draw(g, texts[132], 39, 0, 82, 140, 3);
                        } else if (chapterIndex == 2) {
                            font.draw(g, texts[133], 39, 0, 82, 140, 3);
                        } else if (chapterIndex == 3) {
                            font.draw(g, texts[134], 39, 0, 82, 140, 3);
                        }
                    }
                } else {
                    font.draw(g, texts[57], 36, 25, 90, font.height * 2 + font.lineGap * 2, 3);
                }
                if (countdown == 0) {
                    resultReady = true;
                    drawBlink(g);
                } else {
                    drawInsultWords(g);
                }
                drawBackIcon(g);
                return;
            case 6:
                clearScreen(g);
                font.draw(g, texts[55], 0, 0, 128, 80, 3);
                break;
            case 7:
                clearScreen(g);
                font.draw(g, texts[menuMode], 0, 22, 128, 40, 3);
                break;
            case 8:
                clearScreen(g);
                font.draw(g, texts[menuMode], 0, 22, 128, 40, 3);
                break;
            default:
                return;
        }

        drawList(g, selector);
        drawSoftKeys(g, overlayMode);
    }

    /**
     * Fills the random angles, speeds, rows and positions of the flying eggs.
     */
    private void setupFlyingEggs() {
        for (int i1 = 0; i1 < 50; i1++) {
            eggAngles[i1] = randomInt(360);
            eggSpeeds[i1] = eggAngles[i1] / 90 != 1 && eggAngles[i1] / 90 != 3 ? 50 : -50;
            eggRows[i1] = (byte) randomInt(2);
            flyPositions[i1] = Trajectory.compute(64, 120, eggAngles[i1], randomInt(50));
        }
    }

    /**
     * Draws one insult word; words wider than the bubble scroll in a loop.
     *
     * @param g   graphics context.
     * @param idx index into {@link #wordsInRound}.
     * @param x   base X position.
     * @param y   base Y position.
     */
    private void drawInsultWord(Graphics g, int idx, int x, int y) {
        int width;
        if ((width = font.measure(wordsInRound[idx].toCharArray())) > 82) {
            g.setClip(44, 10, 82, 140);

            textOffsetA[idx] = x + width + textOffsetA[idx] < 40 - width / 2 - font.spacing * 6 ? 45 : textOffsetA[idx] - 4;
            font.draw(g, wordsInRound[idx], x + textOffsetA[idx], y, 20);

            textOffsetB[idx] = x + width + textOffsetB[idx] + width + font.spacing * 6 < 40 - width / 2 - font.spacing * 6
                    ? 45 - width - font.spacing * 6 : textOffsetB[idx] - 4;
            font.draw(g, wordsInRound[idx], x + textOffsetB[idx] + width + font.spacing * 6, y, 20);
            g.setClip(0, 0, 128, 160);
            return;
        }
        font.draw(g, wordsInRound[idx], x, y, 17);
    }

    /**
     * Reveals the insult words one by one, then shows the soft key and prompt.
     */
    private void drawInsultWords(Graphics g) {
        int lineStep = font.height + font.lineGap;
        switch (Mid.languageIndex) {
            case 0:
            case 2:
                if (System.currentTimeMillis() - resultStartTime > 500L) {
                    drawInsultWord(g, 0, wordsX, 50 + lineStep);
                }
                if (System.currentTimeMillis() - resultStartTime > 1000L) {
                    drawInsultWord(g, 1, wordsX, 50 + lineStep * 2);
                }
                if (System.currentTimeMillis() - resultStartTime > 1500L) {
                    drawInsultWord(g, 2, wordsX, 50 + lineStep * 3);
                }
                if (System.currentTimeMillis() - resultStartTime > 2000L) {
                    drawInsultWord(g, 3, wordsX, 50 + lineStep * 4);
                }
                if (System.currentTimeMillis() - resultStartTime > 2500L) {
                    break;
                }
                return;
            case 1:
            case 3:
            case 4:
                if (System.currentTimeMillis() - resultStartTime > 500L) {
                    drawInsultWord(g, 0, wordsX, 50 + lineStep);
                }
                if (System.currentTimeMillis() - resultStartTime > 1000L) {
                    drawInsultWord(g, 1, wordsX, 50 + lineStep * 2);
                }
                if (System.currentTimeMillis() - resultStartTime > 1500L) {
                    drawInsultWord(g, 2, wordsX, 50 + lineStep * 3);
                }
                if (System.currentTimeMillis() - resultStartTime > 2000L) {
                    break;
                }
                return;
            default:
                return;
        }
        drawResultTail(g);
        resultReady = true;
    }

    /**
     * Draws a prompt that blinks every 500ms.
     */
    private void drawBlink(Graphics g) {
        if ((System.currentTimeMillis() - resultStartTime) % 1000L >= 500L) {
            font.draw(g, texts[45], 64, 145, 17);
        }
    }

    /**
     * Draws the soft key and the blinking prompt.
     */
    private void drawResultTail(Graphics g) {
        drawSoftKeys(g, 16);
        drawBlink(g);
    }

    /**
     * Clears the entire screen with black.
     */
    public static void clearScreenBlack(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);
    }

    // ═════════════════════════════════════════════════════════════════════
    // MAIN GAME FRAME TICK
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Processes one 80ms game tick: in landscape only ensures the texts and
     * font for the rotate message exist and pauses the game; otherwise handles
     * input and updates the intro or menu.
     */
    private void tick() {
        gameTime += 80L;

        if (isWidthGreater(getWidth(), getHeight())) {
            if (texts == null) {
                if (Mid.languageIndex == -1) {
                    Mid.languageIndex = 0;
                    setLanguage(Mid.languageIndex);
                    Mid.languageIndex = -1;
                } else {
                    setLanguage(Mid.languageIndex);
                }
            }
            if (font == null) {
                font = new TextFont(Resources.getInstance().readBytes("DDerby_mediumfont240.ajo"), 0, "DDerby_mediumfont240");
            }
            if (gameState == 4) {
                hideNotify();
            }
            if (gameState == 1 || gameState == 0) {
                skipFrame = true;
            }
            return;
        }
        processInput();

        switch (gameState) {
            case 0:
                updateIntro();
                if (skipFrame) {
                    skipFrame = false;
                    return;
                }
                break;
            case 1:
                updateMenu();
                if (skipFrame) {
                    skipFrame = false;
                    return;
                }
                break;
            case 3:
                updateMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Advances the intro step and remembers the game time of the change.
     */
    private static void advanceIntro(int steps) {
        introStepTime = gameTime;
        introStep += steps;
    }

    /**
     * Draws the level intro screen with chapter and level number.
     */
    private static void drawChapterTitle(Graphics g) {
        chapterNumber = chapterIndex + 1;
        clearScreen(g);

        switch (Mid.languageIndex) {
            case 0:
                smallFont.draw(g, "CHAPTER " + chapterNumber, 64, 26, 17);
                break;
            case 1:
                smallFont.draw(g, "CHAPITRE " + chapterNumber, 64, 26, 17);
                break;
            case 2:
                smallFont.draw(g, "KAPITEL " + chapterNumber, 64, 26, 17);
                break;
            case 3:
                smallFont.draw(g, "CAPITOLO " + chapterNumber, 64, 26, 17);
                break;
            case 4:
                smallFont.draw(g, "CAP\u00cdTULO  " + chapterNumber, 64, 26, 17);
                break;
            default:
                break;
        }

        font.draw(g, texts[104] + " " + (subLevel + 1), 64, 40, 17);

        drawSoftKeys(g, overlayMode);
    }

    /**
     * Runs the intro: loads the logo, shows it for 3 seconds, then loads the
     * assets and language and opens the first screen.
     */
    private void updateIntro() {
        switch (introStep) {
            case 0:
                loadSplash();
                advanceIntro(1);
                return;
            case 1:
                if (introReady && gameTime - introStepTime > 3000L) {
                    advanceIntro(1);
                    return;
                }
                break;
            case 2:
                releaseSplash();
                loadCoreAssets();
                loadGameAssets();

                if (Mid.languageIndex != -1) {
                    setLanguage(Mid.languageIndex);
                    if (Mid.introEnabled) {
                        gameState = 5;
                        loadInfoPages();
                        return;
                    }
                    gameState = 1;
                    setScreen((byte) 0, (byte) 1, 0);
                    showFirstRun();
                    return;
                }
                Mid.languageIndex = 0;
                setLanguage(Mid.languageIndex);
                setScreen((byte) 4, (byte) 1, 0);
                gameState = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Updates the selector animation.
     */
    private void updateMenu() {
        selector.update(gameTime);
    }

    // ═════════════════════════════════════════════════════════════════════
    // STATE TRANSITIONS
    // ═════════════════════════════════════════════════════════════════════

    private static void setGameState(byte newState) {
        gameState = newState;
    }

    private void setPhase(byte newPhase, long currentTime) {
        phase = newPhase;
    }

    // ═════════════════════════════════════════════════════════════════════
    // SCREEN NAVIGATION
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Switches to a menu, saving the current one in the history when the
     * overlay has the back bit set.
     */
    private void setScreen(byte menu, byte overlay, int layout) {
        setScreenFull(menu, overlay, layout, false);
    }

    /**
     * Switches to a menu and sets up the selector.
     *
     * @param menu     the menu mode to switch to.
     * @param overlay  the soft-key overlay mode.
     * @param layout   selector layout variant (4 shows 20 items).
     * @param forceSave if {@code true}, the current menu is always saved.
     */
    private void setScreenFull(byte menu, byte overlay, int layout, boolean forceSave) {
        if (menu == 0) {
            undoIndex = -1;
        }

        if (!forceSave) {
            if (menu != menuMode && (overlay & 4) == 4) {
                if (gameState == 4 && (menu == 11 || menu == 14 || menu == 12)) {
                    saveUndo();
                } else {
                    saveUndo();
                }
            }
        } else {
            saveUndo();
        }

        menuMode = menu;
        overlayMode = overlay;

        int count;
        if (layout == 4) {
            setupMenuLayout();
            count = 20;
        } else {
            setupMenuLayout();
            count = currentLayout.length;
        }

        int spacing = font.height;
        int[] itemHeights = new int[count];

        for (int i4 = 0; i4 < count; i4++) {
            if (i4 == 5 && count == 7 && layout == 1) {
                itemHeights[i4] = spacing / 4;
            } else {
                itemHeights[i4] = spacing;
            }
        }
        selector.setup(layout, layoutBounds, itemHeights, 8, true, 0);
    }

    /**
     * Restores the last menu from the history.
     *
     * @param layout selector layout variant.
     * @param skip   if {@code true}, opens the main menu instead.
     */
    private void restoreState(int layout, boolean skip) {
        if (!skip) {
            int off = undoIndex * 10;
            menuMode = undoBuffer[off];
            off++;
            overlayMode = undoBuffer[off];
            off++;
            selector.selectedIndex = readInt(undoBuffer, off);
            selector.scrollValue = readInt(undoBuffer, off + 4);
            undoIndex--;

            setupMenuLayout();
            selector.setup(layout, layoutBounds, currentLayout.length, font.height, 8, true, 0,
                    selector.selectedIndex, selector.scrollValue);
            return;
        }
        setScreen((byte) 0, (byte) 1, 0);
    }

    /**
     * Sets {@link #currentLayout} and {@link #layoutBounds} for the current {@link #menuMode}.
     */
    private void setupMenuLayout() {
        short[] layout;
        switch (menuMode) {
            case 4:
                layout = Mid.languageItems;
                break;
            case 14:
                layout = new short[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                        10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
                break;
            case 15:
                layout = new short[]{0, 1, 2, 3};
                break;
            default:
                if (gameState == 3) {
                    layout = levelLayouts[chapterIndex];
                } else {
                    layout = menuLayouts[menuMode];
                }
                break;
        }
        currentLayout = layout;

        switch (menuMode) {
            case 0:
                layoutBounds[0] = 0;
                layoutBounds[1] = 90;
                layoutBounds[2] = 128;
                layoutBounds[3] = 45;
                return;
            case 16:
                layoutBounds[0] = 0;
                layoutBounds[1] = 80;
                layoutBounds[2] = 128;
                layoutBounds[3] = 73;
                return;
            default:
                break;
        }
        layoutBounds[0] = 0;
        layoutBounds[1] = 40;
        layoutBounds[2] = 128;
        layoutBounds[3] = 91;
    }

    /**
     * Pushes the current menu (mode, overlay, selected index, scroll value)
     * onto the 10-entry history.
     */
    private void saveUndo() {
        if (undoIndex >= 9) {
            return;
        }
        undoIndex++;

        int offset = undoIndex * 10;
        undoBuffer[offset] = menuMode;
        offset++;
        undoBuffer[offset] = overlayMode;
        offset++;

        writeInt(undoBuffer, offset, selector.selectedIndex);
        writeInt(undoBuffer, offset + 4, selector.scrollValue);
    }

    /**
     * Writes a 32-bit integer in big-endian byte order.
     */
    private static void writeInt(byte[] buf, int off, int value) {
        buf[off] = (byte) ((value & 0xFF000000) >> 24);
        buf[off + 1] = (byte) ((value & 0x00FF0000) >> 16);
        buf[off + 2] = (byte) ((value & 0x0000FF00) >> 8);
        buf[off + 3] = (byte) (value & 0x000000FF);
    }

    /**
     * Reads a 32-bit integer in big-endian byte order.
     */
    private static int readInt(byte[] buf, int offset) {
        return (buf[offset] & 0xFF) << 24
                | (buf[offset + 1] & 0xFF) << 16
                | (buf[offset + 2] & 0xFF) << 8
                | (buf[offset + 3] & 0xFF);
    }

    /**
     * Sound stop hook; only logs.
     */
    private static void stopSound() {
        System.out.println("Here Inside STOPSOUND");
    }

    // ═════════════════════════════════════════════════════════════════════
    // GAME SESSION START / RESTART
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Releases the menu images, loads the level and starts the game.
     */
    private void startGame() {
        try {
            releaseGameAssets();
            loadLevel(false);
            setGameState((byte) 4);
            setPhase((difficulty == difficultyEasy) ? (byte) 5 : (byte) 0, gameTime);

            currentStripeHeight = angryMeterImage.getHeight();
            fixedStripeHeight = angryMeterImage.getHeight();
            System.out.println("22222222222222222222 sCurrentStripeHeight ==============> " + currentStripeHeight);
            System.out.println("22222222222222222222 FixedHeight ==============> " + fixedStripeHeight);

            setupBoard();
        } catch (Exception e1) {
            System.out.println("in start game==" + e1);
        }
    }

    /**
     * Reloads the head and egg assets and restarts the level.
     */
    private void restartLevel() {
        levelLoaded = false;
        loadLevel(true);
        setGameState((byte) 4);

        byte newPhase;
        if (difficulty == difficultyEasy) {
            newPhase = 5;
        } else {
            currentStripeHeight = angryMeterImage.getHeight();
            newPhase = 0;
        }
        setPhase(newPhase, gameTime);
        rightThrow = false;
        eggIndex = 0;
        leftThrow = false;
        setupBoard();
    }

    // ═════════════════════════════════════════════════════════════════════
    // KEY INPUT HANDLERS
    // ═════════════════════════════════════════════════════════════════════

    public final void keyPressed(int keyCode) {
        keyHandler.press(keyCode);
    }

    public final void keyReleased(int keyCode) {
        keyHandler.release(keyCode);
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void pointerDragged(int x, int y) {
    }

    /**
     * Processes buffered key events from {@link #keyHandler}.
     */
    private void processInput() {
        if (keyHandler == null) {
            return;
        }
        while (keyHandler.hasKey) {
            char key = keyHandler.nextChar();
            switch (keyHandler.state) {
                case 0:
                    handleCheat(key);
                    handleKeyPress(key);
                    break;
                case 1:
                    handleSoftKey(key);
                    break;
                default:
                    continue;
            }
            keyHandler.state = -100;
        }
    }

    private void handleSoftKey(char key) {
        switch (gameState) {
            case 1:
            case 3:
                selector.reset();
                releaseKey(key);
                break;
            default:
                return;
        }
    }

    private void releaseKey(char key) {
        keyReleased(key);
    }

    /**
     * Dispatches a key press according to {@link #gameState}.
     */
    private void handleKeyPress(char key) {
        if (finalScreenShown && phase == 13 && key != '\0') {
            return;
        }

        switch (gameState) {
            case 0:
                skipIntro();
                return;
            case 1:
                handleChoice(key);
                return;
            case 2:
                handleChapterKey(key);
                return;
            case 3:
                handleLevelKey(key);
                return;
            case 4:
                if (finalScreenShown && phase == 13 && key == '\0') {
                    System.out.println("---------------------------------------------------------------");
                    System.out.println("Now in side processKeyPressed ingame_level_win");
                    System.out.println("firstTime   -------------->         " + finalScreenShown);
                    System.out.println("GameState\t-------------->\t\t\t" + phase);
                    System.out.println("c\t-------------->\t\t\t" + key);
                    System.out.println("PWAdvancedKeyboard.LEFT_BUTTON\t-------------->\t\t\t\0");
                    System.out.println("---------------------------------------------------------------");
                    try {
                        finalScreenShown = false;
                        unloadLevel();
                        loadRecords();
                        stopSound();
                        quitToMainMenu();
                        return;
                    } catch (Exception e1) {
                        return;
                    }
                }
                if (phase != 7 && phase != 6 && phase != 8) {
                    handleGameKey(key);
                    return;
                }
                handleChoice(key);
                return;
            case 5:
                if (key != '5' && key != '\0' && key != '\u0002') {
                    if (key == '\u0001') {
                        gameState = 1;
                        releaseInfoPages();
                        loadGameAssets();
                        setScreenFull((byte) 0, (byte) 1, 0, false);
                    } else if ((key == '\u0003' || key == '4') && infoPageIndex > 0) {
                        infoPageIndex--;
                    } else if ((key == '\u0004' || key == '6') && infoPageIndex < infoPages.length - 1) {
                        infoPageIndex++;
                    }
                    break;
                }
                try {
                    running = false;
                    frameDirty = false;
                    saveRecords();
                    Mid.midlet.platformRequest(Mid.midlet.getAppProperty("GMG-URL"));
                    running = false;
                    shutdown();
                    Mid.midlet.exit();
                    return;
                } catch (Exception e1) {
                    return;
                }
            case 6:
                if (key != '5' && key != '\0' && key != '\u0002') {
                    break;
                }
                startGame();
                return;
            default:
                break;
        }
    }

    /**
     * Ends the intro on a key press.
     */
    private static void skipIntro() {
        introStep = 2;
    }

    /**
     * Handles keys in list menus: select runs the item's action, back
     * restores the previous menu.
     */
    private void handleChoice(char key) {
        selector.handleKey(key, gameTime);

        switch (key) {
            case '\0':
            case '\u0002':
            case '5':
                if (selector.mode != 1 && selector.mode != 3) {
                    if (selector.mode == 4) {
                        if (gameState == 4 && phase == 8) {
                            saveInsult(selector.selectedIndex);
                        }
                        break;
                    }
                    System.out.println("gggggggggggggggggggggggggggggggggguuuuuuuuuuuuuuuuuuuuuuuuuuuuu");
                    handleAction(currentLayout[selector.selectedIndex]);
                }
                break;
            case '\u0001':
                switch (gameState) {
                    case 1:
                        if (undoIndex >= 0) {
                            restoreState(0, undoPending);
                            undoPending = false;
                        }
                        break;
                    case 4:
                        if (phase == 8) {
                            phase = savedPhase;
                            break;
                        }
                        if (undoIndex >= 0 && menuMode == 5) {
                            restoreState(0, false);
                        }
                        break;
                    default:
                        break;
                }
                textScroll = 0;
                break;
            case '\u0003':
            case '\u0004':
            case '\u0005':
            case '\u0006':
            case '2':
            case '4':
            case '6':
            case '8':
                break;
            default:
                return;
        }
        repaint();
        serviceRepaints();
    }

    // ═════════════════════════════════════════════════════════════════════
    // ACTION HANDLER
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Performs the action of a selected menu item.
     *
     * @param value the item id from {@link #currentLayout}.
     */
    private void handleAction(int value) {
        if (menuMode == 15) {
            String mssg = "";
            switch (Mid.languageIndex) {
                case 0:
                    mssg = "DO YOU WANT TO PLAY?";
                    break;
                case 1:
                    mssg = "xyz";
                    break;
                case 2:
                    mssg = "xyz";
                    break;
                case 3:
                    mssg = "xyzs";
                    break;
                case 4:
                    mssg = "xyz";
                    break;
                default:
                    break;
            }
            int response = Dialog.show(1, 0, mssg.toCharArray(), null, font, this, 3);
            if (response == 1) {
                setDifficultyAndStart(difficultyHard);
            }
            return;
        }
        if (menuMode == 4) {
            setLanguage(selector.selectedIndex);
            if (undoIndex < 0) {
                if (Mid.introEnabled) {
                    gameState = 5;
                    loadInfoPages();
                    return;
                }
                setScreen((byte) 0, (byte) 1, 0);
                showFirstRun();
                return;
            }
            restoreState(0, false);
            return;
        }

        switch (value) {
            case 1:
                setDifficultyAndStart(difficultyEasy);
                return;
            case 2:
                setDifficultyAndStart(difficultyHard);
                return;
            case 3:
                setScreen((byte) 3, (byte) 5, 0);
                return;
            case 4:
                setScreen((byte) 4, (byte) 5, 0);
                return;
            case 6:
                setScreen((byte) 6, (byte) 5, 0);
                return;
            case 7:
                setScreen((byte) 7, (byte) 5, 0);
                return;
            case 10:
                showHighScores();
                return;
            case 13:
                setScreen((byte) 13, (byte) 5, 0);
                return;
            case 14:
                showSavedInsults();
                return;
            case 19:
                showInfoPages();
                return;
            case 20:
                showAbout();
                return;
            case 21:
                saveRecords();
                confirmExit();
                break;
            case 22:
                startLevelSelect();
                return;
            case 23:
                return;
            case 27:
                showHelp();
                return;
            case 28:
                showSupport();
                return;
            case 32:
                resumePlay();
                return;
            case 33:
                try {
                    if (smallFont == null) {
                        smallFont = new TextFont(Resources.getInstance()
                                .readBytes("DDerby_mediumfont240.ajo"), 0, "DDerby_mediumfont240");
                        Resources.getInstance();
                    }
                    int ret = Dialog.show(1, 0, texts[44].toCharArray(), texts[21].toCharArray(), font, this, 3);
                    System.out.println("ret  ----------------- >>>>>>>>>  " + ret);
                    if (ret == 1) {
                        quitToMainMenu();
                    }
                    return;
                } catch (Exception e1) {
                    System.out.println("Exception  ----------------- >>>>>>>>>  " + e1);
                    return;
                }
            case 58:
                restartLevel();
                return;
            case 59:
                quitToMainMenu();
                return;
            case 76:
                selectEasy();
                return;
            case 77:
                selectHard();
                return;
            default:
                break;
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // MODE SELECTION ACTIONS
    // ═════════════════════════════════════════════════════════════════════

    private void selectEasy() {
        difficulty = difficultyEasy;
        if (undoIndex >= 0) {
            restoreState(0, false);
            return;
        }
        setScreen((byte) 0, (byte) 1, 0);
    }

    private void selectHard() {
        difficulty = difficultyHard;
        if (undoIndex >= 0) {
            restoreState(0, false);
            return;
        }
        setScreen((byte) 0, (byte) 1, 0);
    }

    // ═════════════════════════════════════════════════════════════════════
    // MENU NAVIGATION FLOWS
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Opens the info pages if {@link Mid#creditsEnabled} is set;
     * otherwise asks whether to quit and stops the loop on yes.
     */
    private void confirmExit() {
        if (Mid.creditsEnabled) {
            gameState = 5;
            loadInfoPages();
            return;
        }
        if (smallFont == null) {
            smallFont = new TextFont(Resources.getInstance()
                    .readBytes("DDerby_mediumfont240.ajo"), 0, "DDerby_mediumfont240");
            Resources.getInstance();
        }
        if (Dialog.show(1, 1, texts[41].toCharArray(), texts[21].toCharArray(), font, this, 3) == 1) {
            running = false;
            return;
        }
        setScreen((byte) 0, (byte) 1, 0);
    }

    /**
     * Saves the current menu and opens the info pages.
     */
    private void showInfoPages() {
        saveUndo();
        gameState = 5;
        loadInfoPages();
    }

    /**
     * Starts the game directly in easy mode; otherwise opens the chapter selection.
     */
    private void startLevelSelect() {
        if (difficulty == difficultyEasy) {
            startGame();
            return;
        }
        showHint();
        gameState = 2;
    }

    /**
     * Sets the difficulty and continues with {@link #startLevelSelect()}.
     */
    private void setDifficultyAndStart(int newDifficulty) {
        difficulty = newDifficulty;
        startLevelSelect();
    }

    /**
     * Loads the high scores and opens menu 10.
     */
    private void showHighScores() {
        updateHighScores(-1);
        setScreen((byte) 10, (byte) 4, 3);
    }

    /**
     * Opens the saved insults list.
     */
    private void showSavedInsults() {
        setScreen((byte) 14, (byte) 4, 4);
    }

    /**
     * Shows the About dialog with name and version.
     */
    private void showAbout() {
        Dialog.show(0, 1,
                (texts[0] + " " + texts[155] + " V." + Mid.version
                        + texts[31]).toCharArray(),
                texts[20].toCharArray(), menuFont, this, 4);
    }

    private void showSupport() {
        Dialog.show(0, 1, texts[30].toCharArray(), texts[28].toCharArray(), menuFont, this, 4);
    }

    private void showHelp() {
        Dialog.show(0, 1, texts[29].toCharArray(), texts[27].toCharArray(), menuFont, this, 4);
    }

    /**
     * On first launch shows the start dialog, releases the splash images
     * and shows the help dialog once.
     */
    private void showFirstRun() {
        if (firstLaunch) {
            Dialog.show(6, 3, texts[45].toCharArray(), null, font, this, -1);
            splashImage = null;
            cachedImage = null;
            loadSettings();
            if (helpShown == 0) {
                Dialog.show(8, 1, texts[29].toCharArray(), texts[27].toCharArray(), menuFont, this, -1);
                helpShown = 1;
                saveSettings();
            }
            firstLaunch = false;
        }
    }

    /**
     * Shows the one-time hint dialog.
     */
    private void showHint() {
        if (hintShown == 0) {
            Dialog.show(8, 1, texts[153].toCharArray(), texts[154].toCharArray(), menuFont, this, -1);
            hintShown = 1;
            saveSettings();
        }
    }

    /**
     * Returns to the saved game phase.
     */
    private void resumePlay() {
        phase = savedPhase;
    }

    /**
     * Releases the level assets, reloads the menu assets and opens the main menu.
     */
    private void quitToMainMenu() {
        try {
            unloadLevel();
            loadGameAssets();
            gameState = 1;
            undoPending = true;
            setScreen((byte) 0, (byte) 1, 0);
        } catch (Exception e1) {
            System.out.println(" here in catch ssssssssssssssssssssss : " + e1);
        }
    }

    /**
     * Draws the final screen shown after the last level.
     */
    private static void drawFinalScreen(Graphics g) {
        clearScreen(g);
        menuFont.draw(g, texts[146], -1, 5, 140, 80, 17);
        menuFont.draw(g, texts[148], -1, 20, 140, 80, 17);
        menuFont.draw(g, texts[149], -1, 45, 140, 80, 17);
        menuFont.draw(g, texts[150], -1, 75, 140, 80, 17);
        menuFont.draw(g, texts[151], -1, 100, 140, 80, 17);
        menuFont.draw(g, texts[152], -1, 125, 140, 80, 17);
        g.drawImage(selectIcon, 2, 153, 6);
    }

    /**
     * Advances the level phase when the angry meter reaches the next threshold;
     * in phase 5 handles the end of the level.
     */
    private void updateLevelPhase() {
        switch (phase) {
            case 0:
                if (difficulty == difficultyEasy) {
                    phase = 5;
                    return;
                }
                resultStartTime = System.currentTimeMillis();
                phase++;
                return;
            case 1:
                if (tapped && currentStripeHeight / (fixedStripeHeight / 10) == 8) {
                    lastStripe = currentStripeHeight / (fixedStripeHeight / 10);
                    System.out.println("sCurrentStripeHeight ============> " + currentStripeHeight);
                    System.out.println("FixedHeight ===============================> " + fixedStripeHeight);
                    System.out.println("val ===========================================> " + lastStripe);
                    phase++;
                    tapped = false;
                    return;
                }
                break;
            case 2:
                resultStartTime = System.currentTimeMillis();
                if (tapped && currentStripeHeight / (fixedStripeHeight / 10) == 6) {
                    phase++;
                    tapped = false;
                    return;
                }
                break;
            case 3:
                resultStartTime = System.currentTimeMillis();
                if (tapped && currentStripeHeight / (fixedStripeHeight / 10) == 3) {
                    phase++;
                    tapped = false;
                    return;
                }
                break;
            case 4:
                resultStartTime = System.currentTimeMillis();
                if (tapped && currentStripeHeight / (fixedStripeHeight / 10) == 0) {
                    phase++;
                    tapped = false;
                    return;
                }
                break;
            case 5:
                System.out.println("Now in side levelComplete ingame_level_win");
                if (resultReady) {
                    if (difficulty == difficultyEasy) {
                        restartLevel();
                        return;
                    }
                    if (levelFinished) {
                        if (chapterIndex == 3 && subLevel == 3) {
                            phase = 13;
                        } else {
                            try {
                                advanceChapter();
                                saveRecords();
                                loadGameAssets();
                                setupChapter();

                                headSprite = null;
                                headAnimator = null;

                                byte[] spriteBytes = Resources.getInstance().readBytes("head" + levelType + ".ajo");
                                headSprite = new Sprite(spriteBytes, 0, true);
                                headAnimator = new Animator(headSprite);

                                gameState = 6;
                            } catch (Exception e1) {
                            }
                        }
                        levelFinished = false;
                        return;
                    }
                    checkLevelLoss();
                }
                break;
            case 6:
                return;
            case 7:
                return;
            default:
                break;
        }
    }

    /**
     * Opens the try-again menu when time ran out; otherwise marks the level as won.
     */
    private void checkLevelLoss() {
        savedPhase = 0;
        if (countdown == 0) {
            System.out.println("here in go to try again==" + countdown);
            phase = 6;
            tryResults[0] = false;
            tryResults[1] = false;
            tryResults[2] = false;
            tryResults[3] = false;
            setScreen((byte) 12, (byte) 1, 0);
            return;
        }
        levelFinished = true;
    }

    /**
     * Opens the saved insults list to store the current insult.
     */
    private void openSaveSlots() {
        stopSound();
        savedPhase = 5;
        phase = 8;
        setScreen((byte) 14, (byte) 5, 4);
    }

    // ═════════════════════════════════════════════════════════════════════
    // LEVEL SETUP
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Prepares the level texts, random rolls, insult words and flying eggs.
     */
    private void setupBoard() {
        setupBubbleTexts();
        setupBoardRolls();
        setupWords();
        setupFlyingEggs();
        wordsX = 85;
        resultReady = false;
    }

    /**
     * Selects the speech bubble texts for the current head.
     */
    private void setupBubbleTexts() {
        if (levelType == 1) {
            headIndex = 0;
        } else if (levelType == 3) {
            headIndex = 1;
        } else if (levelType == 5) {
            headIndex = 2;
        } else if (levelType == 7) {
            headIndex = 3;
        }

        switch (headIndex) {
            case 0:
                levelTextIndex = 60;
                break;
            case 1:
                levelTextIndex = 64;
                break;
            case 2:
                levelTextIndex = 68;
                break;
            case 3:
                levelTextIndex = 72;
                break;
            default:
                return;
        }
    }

    private void setupBoardRolls() {
        rollA = randomInt(2);
        if (rollA == 0) {
            randomInt(3);
            return;
        }
        rollB = randomInt(2);
    }

    /**
     * Sets the countdown and picks the head for the current chapter and sub-level.
     */
    private void setupChapter() {
        countdown = levelDurations[chapterIndex];
        levelType = levelType + 2;

        if (chapterUnlocked[2] != 2 ? levelType > 3 : chapterUnlocked[3] != 2 && levelType > 5) {
            levelType = 1;
        }
        if (levelType > 4) {
            levelType = 1;
        }
        if (levelType > 4) {
            levelType = 1;
        }
        if (difficulty == difficultyEasy) {
            levelType = levelType;
        } else if (subLevel == 0) {
            levelType = 1;
        } else if (subLevel == 1) {
            levelType = 3;
        } else if (subLevel == 2) {
            levelType = 1;
        } else if (subLevel == 3) {
            levelType = 3;
        }

        if (levelType == 1) {
            openingTextIndex = 52;
        } else if (levelType == 3) {
            openingTextIndex = 53;
        }
    }

    /**
     * Picks the random words of the current insult.
     */
    private void setupWords() {
        if (Mid.languageIndex == 0) {
            for (int i1 = 0; i1 < wordTable.wordCount; i1++) {
                randomIndex = randomInt(1000);
                wordsInRound[i1] = wordTable.words[randomIndex][i1];
                textOffsetA[i1] = 0;
                textOffsetB[i1] = 0;
            }
            return;
        }
        randomIndex = randomInt(1000);
        for (int i1 = 0; i1 < wordTable.wordCount; i1++) {
            wordsInRound[i1] = wordTable.words[randomIndex][i1];
            textOffsetA[i1] = 0;
            textOffsetB[i1] = 0;
        }
    }

    /**
     * @return the number of selectable throw items.
     */
    private static int selectorCountValue() {
        return selectorCount;
    }

    /**
     * Handles keys on the chapter selection screen.
     */
    private void handleChapterKey(char key) {
        byte menu;
        byte overlay;
        switch (key) {
            case '\0':
            case '\u0002':
            case '5':
                subLevel = 0;
                subLevel = 0;
                chapterOffset = 0;
                gameState = 3;
                menu = 16;
                overlay = 5;
                break;
            case '\u0001':
                gameState = 1;
                menu = 0;
                overlay = 1;
                break;
            case '\u0005':
            case '2':
                if (chapterIndex > 0) {
                    chapterIndex--;
                    return;
                }
                return;
            case '\u0006':
            case '8':
                if (chapterIndex < chapterUnlocked.length - 1 && chapterUnlocked[chapterIndex + 1] != 0) {
                    chapterIndex++;
                    return;
                }
                return;
            default:
                return;
        }
        setScreen(menu, overlay, 0);
    }

    /**
     * Handles keys on the level selection screen.
     */
    private void handleLevelKey(char key) {
        switch (key) {
            case '\0':
            case '\u0002':
            case '5':
                if (levelUnlocked[chapterIndex][subLevel] != 0) {
                    gameState = 6;
                    selector.handleKey(key, gameTime);
                }
                break;
            case '\u0001':
                gameState = 2;
                selector.handleKey(key, gameTime);
                repaint();
                serviceRepaints();
                return;
            case '\u0005':
            case '2':
                if (subLevel > 0) {
                    subLevel--;
                    selector.handleKey(key, gameTime);
                }
                repaint();
                serviceRepaints();
                return;
            case '\u0006':
            case '8':
                if (subLevel < levelUnlocked[chapterIndex].length - 1
                        && (levelUnlocked[chapterIndex][subLevel] == 2 || levelUnlocked[chapterIndex][subLevel] == 1)
                        && levelUnlocked[chapterIndex][subLevel + 1] == 2) {
                    subLevel++;
                    selector.handleKey(key, gameTime);
                }
                repaint();
                serviceRepaints();
                return;
            default:
                break;
        }
    }

    /**
     * Handles keys during gameplay: throw, select item, pause and save.
     */
    private void handleGameKey(char key) {
        switch (key) {
            case '\0':
                if (phase == 5 && countdown != 0 && resultReady) {
                    openSaveSlots();
                    return;
                }
                break;
            case '\u0001':
                stopSound();
                loadRecords();
                savedPhase = phase;
                phase = 7;
                setScreen((byte) 11, (byte) 1, 0);
                break;
            case '\u0002':
            case '5':
                if (phase != 5) {
                    if (chapterIndex == 0) {
                        if (selectedItem == 1 || selectedItem == 2) {
                            throwing = true;
                            missed = true;
                        }
                    } else if (chapterIndex == 1) {
                        if (selectedItem == 1 || selectedItem == 2 || selectedItem == 3) {
                            throwing = true;
                            missed = true;
                        }
                    } else if (chapterIndex == 2) {
                        if (selectedItem == 1 || selectedItem == 2 || selectedItem == 3 || selectedItem == 4) {
                            throwing = true;
                            missed = true;
                        }
                    } else if (chapterIndex == 3) {
                        throwing = true;
                        missed = true;
                    }
                }
                System.out.println("here in keypressssssssssss");
                updateLevelPhase();
                return;
            case '\u0003':
            case '4':
                animTick = 0L;
                selectedItem--;
                if (selectedItem < 1) {
                    selectedItem = selectorCountValue();
                    return;
                }
                break;
            case '\u0004':
            case '6':
                animTick = 0L;
                selectedItem++;
                if (selectedItem > selectorCountValue()) {
                    selectedItem = 1;
                    return;
                }
                break;
            case '\u0005':
            case '2':
                return;
            case '\u0006':
            case '8':
                return;
            default:
                break;
        }
    }

    /**
     * Tracks entry of the cheat code.
     */
    private void handleCheat(char key) {
        if (!cheatUnlocked && Mid.cheatEnabled) {
            if (key == cheatCode[cheatIndex]) {
                cheatIndex++;
                if (cheatIndex != cheatCode.length) {
                    return;
                }
                cheatUnlocked = true;
            }
            cheatIndex = 0;
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // MAIN GAME LOOP
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Main game loop: runs {@link #tick()} every 80ms of elapsed time,
     * repaints after ticks and sleeps 5ms per iteration until
     * {@link #running} is cleared.
     */
    public final void gameLoop() {
        keyHandler.clear();
        lastTickTime = System.currentTimeMillis();
        tickAccumulator = 0;
        running = true;

        while (running) {
            frameDirty = false;
            tickAccumulator = (int) (tickAccumulator + elapsedMillis());

            while (tickAccumulator >= 80 && running) {
                frameDirty = true;
                tick();
                tickAccumulator -= 80;
            }

            if (frameDirty && running) {
                repaint();
                serviceRepaints();
            }

            try {
                Thread.sleep(5L);
            } catch (InterruptedException iex) {
                iex.printStackTrace();
            }
        }
        keyHandler.clear();
    }

    /**
     * Returns the time since the last call, capped at 160ms.
     */
    public static long elapsedMillis() {
        long currentTime = System.currentTimeMillis();
        long raw = currentTime - lastTickTime;
        lastTickTime = currentTime;
        totalElapsed += raw;
        if (raw < 160L) {
            return raw;
        }
        return 160L;
    }

    // ═════════════════════════════════════════════════════════════════════
    // UTILITY METHODS
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Replaces every occurrence of {@code oldStr} in {@code str} with {@code newStr}.
     */
    public static final String replaceAll(String str, String oldStr, String newStr) {
        int i1;
        int i2;

        if (str.length() == 0) {
            return str;
        }
        if ((i2 = oldStr.length()) == 0) {
            return str;
        }

        StringBuffer sb = new StringBuffer();
        while ((i1 = str.indexOf(oldStr)) != -1) {
            if (i1 != 0) {
                sb.append(str.substring(0, i1 - i2 + oldStr.length()) + newStr);
            } else {
                sb.append(newStr);
            }
            str = str.substring(i1 + i2);
        }
        sb.append(str);
        return sb.toString();
    }

    /**
     * Splits a string by a single-character delimiter; empty parts become {@code null}.
     */
    public static String[] splitString(String str, char delim) {
        Vector vPairs = new Vector();
        int fromIdx = 0;
        for (int toIdx = str.indexOf(delim); toIdx >= 0; toIdx = str.indexOf(delim, fromIdx)) {
            String substr = str.substring(fromIdx, toIdx);
            if (substr.equals("")) {
                substr = null;
            }
            vPairs.addElement(substr);
            fromIdx = toIdx + 1;
        }
        String substr = str.substring(fromIdx, str.length());
        if (substr.equals("")) {
            substr = null;
        }
        vPairs.addElement(substr);

        String[] pairs = new String[vPairs.size()];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = (String) vPairs.elementAt(i);
        }
        return pairs;
    }

    /**
     * Clears pending keys, releases the main font and leaves all states.
     */
    private void shutdown() {
        keyHandler.clear();
        releaseMenuAssets();
        gameState = -1;
    }

    /**
     * One info page.
     */
    public static class InfoPage {

        /** Page title. */
        public String title = null;
        /** Page text. */
        public String body = null;
        /** Page footer. */
        public String footer = null;
        /** Optional page image, or {@code null}. */
        public Image image = null;
    }
}
