/*
 * Stand-in for ML Kit's InputImage (the real one needs ML Kit's own runtime): holds the bitmap
 * that TextRecognizer.process hands to tesseract.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
