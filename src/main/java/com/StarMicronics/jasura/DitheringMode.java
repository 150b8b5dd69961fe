package com.StarMicronics.jasura;

/**
 * Dithering is a technique used to approximate colors not available in the image's palette.
 */
public enum DitheringMode {
    /**
     * No dithering will get used at all. The printed picture might be approximated incorrectly.
     */
    JAPRINT_DITHERING_NONE,

    /**
     * Dithering technique error diffusion will get used.
     */
    JAPRINT_DITHERING_ERROR_DIFFUSION,
}
