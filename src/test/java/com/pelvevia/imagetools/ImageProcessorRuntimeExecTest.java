/*
 * Runs the command-based processor end to end on generated blank JPEGs and checks the names and
 * sizes of the four pieces it writes. One test splits a 400x200 image inside a separate output
 * directory, then runs the same file again. The other test checks that a missing source, an output
 * path that is a regular file, and a command that writes nothing each raise
 * ImageProcessorException. It then checks that restoring the command lets a later run of that same
 * file succeed.
 */
package com.pelvevia.imagetools;

import com.pelvevia.imagetools.fastload.FastloadResults;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class ImageProcessorRuntimeExecTest {

    @TempDir
    Path dir;

    /**
     * The image is a blank 400 by 200 RGB picture, because the tests depend only on its size.
     */
    private Path writeImage(String name) throws Exception {
        Path image = dir.resolve(name);
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", image.toFile());
        return image;
    }

    /**
     * The returned path must equal the expected file in outDir. The piece is then read back, so a
     * missing or unreadable file fails at the read or the size check.
     */
    private void assertPiece(Path outDir, String expectedName, int width, int height, String path) throws Exception {
        assertEquals(outDir.resolve(expectedName).toString(), path);
        BufferedImage piece = ImageIO.read(new File(path));
        assertEquals(width, piece.getWidth());
        assertEquals(height, piece.getHeight());
    }

    @Test
    public void createsFourPiecesInOutputDirectory() throws Exception {
        Path outDir = Files.createDirectory(dir.resolve("out"));
        Path image = writeImage("photo.large.jpg");
        ImageProcessorRuntimeExec processor = new ImageProcessorRuntimeExec(outDir);

        FastloadResults results = processor.createFastloadImages(image.toString());

        // From the 400x200 source, the middles come out 200x200 and each side 50x100, which is one
        // eighth of the width by half of the height.
        assertPiece(outDir, "photo_m20.jpg", 200, 200, results.getMiddleHighRes());
        assertPiece(outDir, "photo_m05.jpg", 200, 200, results.getMiddleLowRes());
        assertPiece(outDir, "photo_l05.jpg", 50, 100, results.getLeft());
        assertPiece(outDir, "photo_r05.jpg", 50, 100, results.getRight());
        // the same file can be run again
        assertPiece(outDir, "photo_r05.jpg", 50, 100, processor.createFastloadImages(image.toString()).getRight());
    }

    @Test
    public void failuresThrowImageProcessorException() throws Exception {
        ImageProcessorRuntimeExec processor = new ImageProcessorRuntimeExec(dir);
        assertThrows(ImageProcessorException.class, () -> processor.createFastloadImages(dir.resolve("missing.jpg").toString()));

        Path notADirectory = writeImage("file.jpg");
        // The constructor itself rejects an output path that is a regular file, so no run is
        // needed to see this failure.
        assertThrows(ImageProcessorException.class, () -> new ImageProcessorRuntimeExec(notADirectory));

        // a command that writes no pieces and leaves the work copy behind
        Path script = processor.getTmpDir().resolve("no_pieces.sh");
        Files.writeString(script, "#!/bin/sh\n");
        script.toFile().setExecutable(true);
        // The command is given by name only, matching the script just written into getTmpDir.
        processor.setCommand("no_pieces.sh");
        Path image = writeImage("empty.jpg");
        // The script only holds a shebang and writes no pieces, so the missing output must surface
        // as ImageProcessorException.
        assertThrows(ImageProcessorException.class, () -> processor.createFastloadImages(image.toString()));

        // the work copy left behind does not stop a later run of the same file
        processor.setCommand("create_fastload_pieces.sh");
        // Here the temp directory doubles as the output directory, so the piece lands next to the
        // source.
        assertPiece(dir, "empty_r05.jpg", 50, 100, processor.createFastloadImages(image.toString()).getRight());
    }

}
