/*
 * Produces four reduced-quality fastload images from one source image and writes them into an
 * output directory that is checked when the processor is built. createFastloadImages checks that
 * the source exists, then calls the three abstract crop hooks in a fixed order: middle at 20,
 * middle at 5, left at 5, right at 5. It packs the returned paths into a FastloadResults. On any
 * failure it deletes whatever was produced and wraps the cause. Subclasses share the output
 * directory through getOutputDirectory and build file names with getOutputFileName.
 */
package com.pelvevia.imagetools;

import com.pelvevia.imagetools.fastload.FastloadResults;

import java.io.File;
import java.nio.file.Path;

public abstract class AbstractImageProcessor implements ImageProcessor {

    /**
     * These quality levels are handed to the hooks as their qualityPercent argument.
     */
    protected static final int FIVE_PERCENT = 5;

    protected static final int TWENTY_PERCENT = 20;

    private final File outputDirectory;

    public AbstractImageProcessor(Path outDir) {
        this(outDir.toString());
    }

    /**
     * Throws ImageProcessorException before the field is set if the path is missing, is not a
     * directory, or is not writable.
     */
    public AbstractImageProcessor(String outDir) {
        verifyWritableDirectory(outDir);
        this.outputDirectory = new File(outDir);
    }

    protected File getOutputDirectory() {
        return outputDirectory;
    }

    /**
     * Steps run in order. If any step throws, the paths already produced are deleted and an
     * ImageProcessorException with that cause is thrown. A missing source throws from verifyPath.
     */
    public FastloadResults createFastloadImages(String sourceImage) {
        File original = verifyPath(sourceImage);
        // Initialised so the catch block can pass all four to deleteTempImage whichever step
        // threw; paths not yet assigned keep this initial value.
        String middle20path = "", middle5path = "", left5path = "", right5path = "";
        try {
            middle20path = createMiddleImage(original, TWENTY_PERCENT);
            middle5path = createMiddleImage(original, FIVE_PERCENT);
            left5path = createLeftImage(original, FIVE_PERCENT);
            right5path = createRightImage(original, FIVE_PERCENT);
            return new FastloadResults(middle20path, middle5path, left5path, right5path);
        }
        catch (Exception e) {
            deleteTempImage(middle5path, middle20path, left5path, right5path);
            throw new ImageProcessorException("Failed to generate fastload images for " + sourceImage, e);
        }
    }

    protected abstract String createMiddleImage(File sourceFile, int qualityPercent);

    protected abstract String createLeftImage(File sourceFile, int qualityPercent);

    protected abstract String createRightImage(File sourceFile, int qualityPercent);

    /**
     * Deletes each given path that exists; the boolean from delete is ignored, so a file that
     * cannot be removed stays in place without an error.
     */
    protected void deleteTempImage(String ... images) {
        for (String imagePath : images) {
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }
    }

    /**
     * Existence is checked first through verifyPath, so a missing path is reported as not existing
     * rather than as not a directory.
     */
    protected void verifyWritableDirectory(String directoryPath) {
        File outputDir = verifyPath(directoryPath);
        if (!outputDir.isDirectory()) {
            throw new ImageProcessorException("Output dir path `" + directoryPath + "` exists, but is not a directory");
        }
        if (!outputDir.canWrite()) {
            throw new ImageProcessorException("Output directory `" + directoryPath + "` exists but no write access.");
        }
    }

    protected File verifyPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            throw new ImageProcessorException("File `" + path + "` does not exist.");
        }
        return file;
    }

    /**
     * Builds <output dir>/<name before first dot><suffix>.<lowercased type>, e.g. photo.large.png
     * with JPG and _r05 gives <output dir>/photo_r05.jpg; a name starting with a dot yields an
     * empty base.
     */
    protected String getOutputFileName(File inputFile, ImageUtils.ImageType outputType, String outfileSuffix) {
        String fileName = inputFile.getName().split("\\.")[0];
        StringBuilder outputFile = new StringBuilder(outputDirectory.getAbsolutePath());
        outputFile.append(File.separatorChar);
        outputFile.append(fileName);
        outputFile.append(outfileSuffix);
        outputFile.append(".");
        outputFile.append(outputType.name().toLowerCase());
        return outputFile.toString();
    }
}
