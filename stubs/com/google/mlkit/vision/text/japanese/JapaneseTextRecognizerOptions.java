/*
 * Stand-in for ML Kit's Japanese recognizer options: selects tesseract's Japanese data (jpn).
 */
package com.google.mlkit.vision.text.japanese;

public class JapaneseTextRecognizerOptions {
    public final String language = "jpn";

    private JapaneseTextRecognizerOptions() {
    }

    public static class Builder {
        public JapaneseTextRecognizerOptions build() {
            return new JapaneseTextRecognizerOptions();
        }
    }
}
