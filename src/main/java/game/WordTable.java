package game;

import z.playw.InsultBox.Mid;

/**
 * The insult words of the current language, read from {@code words<code>.dat}:
 * one row per line, its words separated by {@code ';'}. The file's rows repeat
 * to fill the table's 1000 rows.
 */
public final class WordTable {

    /** Number of words in a row. */
    public int wordCount;

    /** Rows of words. */
    public String[][] words = new String[1000][];

    public WordTable() {
        String[] rows;
        try {
            rows = GameCanvas.splitString(new String(Resources.getInstance()
                    .readBytes("words" + Mid.languageCodes[Mid.languageIndex] + ".dat"), "UTF-8").trim(), '\n');
        } catch (java.io.UnsupportedEncodingException e1) {
            throw new RuntimeException(e1.toString());
        }
        for (int i = 0; i < words.length; i++) {
            // Rows past the file's end share the array of row i % rows.length; with 3 rows, row 7
            // is row 1.
            words[i] = i < rows.length ? GameCanvas.splitString(rows[i].trim(), ';') : words[i % rows.length];
        }
        // Taken from row 0 only.
        wordCount = words[0].length;
    }
}
