/*
 * Checks that when one step of splitting an image into fastload pieces fails, the pieces already
 * written are removed and the failure reaches the caller as ImageProcessorException. A subclass
 * writes empty middle files and then throws on the left piece. The test runs the whole process on
 * an empty source file and asserts both the exception and that neither middle file remains.
 */
package com.pelvevia.imagetools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class AbstractImageProcessorTest {

    @TempDir
    Path dir;

    /**
     * Writes the middle pieces, then fails on the left one.
     */
    private class FailingProcessor extends AbstractImageProcessor {

        FailingProcessor(Path outDir) {
            super(outDir);
        }

        /**
         * Creates an empty file under the real piece name so the cleanup has something to delete.
         * Because this override declares no checked exceptions, ImageProcessorException must be
         * unchecked.
         */
        @Override
        protected String createMiddleImage(File sourceFile, int qualityPercent) {
            try {
                String path = getOutputFileName(sourceFile, ImageUtils.ImageType.JPG, "_m" + qualityPercent);
                Files.createFile(Path.of(path));
                return path;
            } catch (IOException e) {
                throw new ImageProcessorException("could not write", e);
            }
        }

        @Override
        protected String createLeftImage(File sourceFile, int qualityPercent) {
            throw new ImageProcessorException("left failed");
        }

        @Override
        protected String createRightImage(File sourceFile, int qualityPercent) { return null; }
    }

    @Test
    public void failedStepDeletesWrittenPiecesAndThrows() throws Exception {
        // An empty source is enough because the subclass never reads it.
        Path source = Files.createFile(dir.resolve("photo.large.jpg"));

        assertThrows(ImageProcessorException.class, () -> new FailingProcessor(dir).createFastloadImages(source.toString()));

        // The assertions expect names built from the base name "photo" without ".large", using the
        // "_m" plus quality format above, for qualities 20 and 5.
        assertFalse(Files.exists(dir.resolve("photo_m20.jpg")));
        assertFalse(Files.exists(dir.resolve("photo_m5.jpg")));
    }

}
