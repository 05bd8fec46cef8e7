/*
 * Stand-in for ML Kit's TextRecognizer that hands the work to tesseract (Debian's tesseract-ocr
 * with its language data): the image is written to a temporary PNG, read with
 * `tesseract FILE stdout -l LANG` on a background thread, and the Task completes with the text
 * read, or fails when tesseract fails.
 */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TextRecognizer {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private final String language;

    TextRecognizer(String language) {
        this.language = language;
    }

    public Task<Text> process(InputImage image) {
        return Tasks.call(EXECUTOR, () -> new Text(read(image.getBitmap())));
    }

    private String read(Bitmap bitmap) throws IOException, InterruptedException {
        File png = File.createTempFile("ocr", ".png");
        try {
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", language)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(text);
            }
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed with exit code " + process.exitValue());
            }
            return text.toString(StandardCharsets.UTF_8.name()).trim();
        } finally {
            png.delete();
        }
    }
}
