/*
 * Processes images in memory through the JMagick binding to ImageMagick. createFastloadImages
 * loads the source into the originalImage and originalImageInfo fields before delegating to the
 * base pipeline, so the crop hooks can read the source dimensions from that shared state. Those
 * fields are overwritten on each call, so concurrent calls on one instance would read each other's
 * image. convert applies interlacing, RGB colorspace, profile stripping, JPEG compression, an
 * optional crop and an optional scale, then writes the file.
 */
package com.pelvevia.imagetools;

import com.pelvevia.imagetools.fastload.FastloadResults;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import magick.ColorspaceType;
import magick.CompressionType;
import magick.ImageInfo;
import magick.InterlaceType;
import magick.MagickException;
import magick.MagickImage;

public class ImageProcessorImageMagick extends AbstractImageProcessor {

    public ImageProcessorImageMagick(String outDir) {
        super(outDir);
        throw new RuntimeException("This implementation is not complete and does not work, use  ImageProcessorRuntimeExec Instead");
    }

    /**
     * Set per call by createFastloadImages and read by createRightImage for the crop size, so it
     * is null until the first call.
     */
    private MagickImage originalImage = null;

    private ImageInfo originalImageInfo = null;


    /**
     * Only MagickException from loading is wrapped here; ImageProcessorException from the base
     * pipeline passes through unchanged.
     */
    public FastloadResults createFastloadImages(String sourceImage) {
        try {
            File original = verifyPath(sourceImage);
            originalImageInfo = new ImageInfo(original.getAbsolutePath());
            originalImage = new MagickImage(originalImageInfo);
            return super.createFastloadImages(sourceImage);
        } catch (MagickException me) {
            throw new ImageProcessorException("Failed during setup of createFastloadImage - " + me.getLocalizedMessage(), me);
        }
    }

    @Override
    protected String createMiddleImage(File sourceFile, int qualityPercent) {
        return null;
    }

    @Override
    protected String createLeftImage(File sourceFile, int qualityPercent) { return null; }

    @Override
    protected String createRightImage(File sourceFile, int qualityPercent) {
        try {
            // Keep only the right 25% of the image
            int x = (int) (originalImage.getDimension().width * 0.75); // start at the x-pos, 75% of the way across the image.
            int y = 0;
            int width = originalImage.getDimension().width - x; // end at the end of the image (25% over)
            int height = originalImage.getDimension().height; // go all the way to the bottom
            // For a 1000x600 source, x=750, width=250 and height=600, so the crop covers columns
            // 750 to 999 at full height.
            Rectangle cropArea = new Rectangle(x, y, width, height);

            // In that example the target is 125x300; integer division rounds odd sizes down, so a
            // width of 251 scales to 125.
            Point resize = new Point(width / 2, height /2); // resize by 50%
            String outputFileName = getOutputFileName(sourceFile, ImageUtils.ImageType.JPG, "_r05");

            // The pixels are reloaded from sourceFile while the crop size comes from
            // originalImage; both derive from the same path given to createFastloadImages.
            convert(new ImageInfo(sourceFile.getAbsolutePath()), outputFileName, cropArea, resize, FIVE_PERCENT);

            return outputFileName;
        } catch (MagickException me) {
            throw new ImageProcessorException("Failed to create right image for " + sourceFile.getAbsolutePath(), me);
        }
    }

    /**
     * Returns the written MagickImage, which createRightImage discards; passing null for cropRect
     * or resize skips that step.
     */
    protected MagickImage convert(ImageInfo imageInfo, String outputFilePath, Rectangle cropRect, Point resize, int quality) {
        try {
            imageInfo.setInterlace(InterlaceType.JPEGInterlace);
            imageInfo.setColorspace(ColorspaceType.RGBColorspace);

            File file = new File(outputFilePath);

            MagickImage image = new MagickImage(imageInfo);
            image.profileImage("*", null); // clear all profiles
            // writeImage writes to the file name set on the image, so this line chooses the output
            // path.
            image.setFileName(file.getAbsolutePath());
            image.setQuality(quality);
            image.setCompression(CompressionType.JPEGCompression);

            if (null != cropRect) {
                // The crop runs before the scale, so resize must be sized against the cropped
                // region and not the full image.
                image.cropImage(cropRect); // Sets the image to be the dimensions of cropRect, starting from the x,y and going down/up/left/right from there
            }
            if (null != resize) {
                image.scaleImage(resize.x, resize.y);
            }

            image.writeImage(imageInfo);

            return image;
        } catch (MagickException me) {
            // getFileName can itself throw MagickException, hence the nested try: the message
            // names the source when it can be read and only the target otherwise.
            try {
                throw new ImageProcessorException("Caught exception while attempting to convert " + imageInfo.getFileName() + " to " + outputFilePath, me);
            } catch (MagickException me2) {
                // the source file name itself could not be read
                throw new ImageProcessorException("Caught exception while attempting to convert an image to " + outputFilePath, me);
            }
        }
    }


    /**
     * Manual run: an optional first argument gives the image path, output goes to a fixed
     * directory, and the four result paths are printed.
     */
    public static final void main(String[] args) {
        System.out.println("java.library.path = " + System.getProperty("java.library.path"));

        String testImage = null != args && args.length >= 1 ? args[0] : "C:\\test.jpg";
        ImageProcessorImageMagick processor = new ImageProcessorImageMagick("C:\\");
        FastloadResults results = processor.createFastloadImages(testImage);
        System.out.println("Middle 20%: " + results.getMiddleHighRes());
        System.out.println("Middle 5%: " + results.getMiddleLowRes());
        System.out.println("Left 5%: " + results.getLeft());
        System.out.println("Right 5%: " + results.getRight());
    }

}
