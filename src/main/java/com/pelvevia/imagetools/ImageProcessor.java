/*
 * Contract that turns one source image path into four fastload image paths.
 */
package com.pelvevia.imagetools;

import com.pelvevia.imagetools.fastload.FastloadResults;

public interface ImageProcessor {

    public FastloadResults createFastloadImages(String sourceImage);

}
