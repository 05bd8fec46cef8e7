/*
 * Stand-in for ML Kit's TextRecognition entry point: hands out the tesseract-backed recognizer.
 */
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions;

public class TextRecognition {
    public static TextRecognizer getClient(JapaneseTextRecognizerOptions options) {
        return new TextRecognizer(options.language);
    }
}
