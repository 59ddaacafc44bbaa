/*
 * Gives callers one entry point to the process-wide ImageLoader singleton.
 */
package com.lorvivo.copd.utils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderCreateor {

    /**
     * The app's Universal-Image-Loader, configured once by Oranger.onCreate; needs no Context.
     */
    public static ImageLoader getUniversalIimageLoader() {
        return ImageLoader.getInstance();
    }
}
