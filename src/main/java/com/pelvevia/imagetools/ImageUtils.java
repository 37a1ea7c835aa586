/*
 * Holds the image type enum that sets output file extensions.
 */
package com.pelvevia.imagetools;

public class ImageUtils {

    public static enum ImageType {
        JPG
    }

    private ImageUtils() { }

}
