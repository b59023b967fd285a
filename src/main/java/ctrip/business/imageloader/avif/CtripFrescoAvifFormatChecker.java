/*
 * Implements a Fresco format checker that reports AVIF when bytes 4 to 7 read ftyp and bytes 8 to
 * 11 hold one of two accepted brands. Every other header gets UNKNOWN.
 */
package ctrip.business.imageloader.avif;

import com.facebook.imageformat.ImageFormat;

/**
 * Recognises AVIF files by their "ftyp" box with the "avif" or "avis" brand.
 */
public class CtripFrescoAvifFormatChecker implements ImageFormat.FormatChecker {
    public static final ImageFormat AVIF = new ImageFormat("AVIF", "avif");
    /**
     * Twelve bytes cover the 4-byte box size, the 4-byte box type and the 4-byte brand.
     * getHeaderSize asks the pipeline for this many.
     */
    private static final int HEADER_SIZE = 12;

    @Override
    public int getHeaderSize() {
        return HEADER_SIZE;
    }

    @Override
    public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
        // A shorter header, such as a file under 12 bytes, cannot hold the brand, so UNKNOWN is
        // returned before any read past the data.
        if (headerSize < HEADER_SIZE) {
            return ImageFormat.UNKNOWN;
        }
        String box = new String(headerBytes, 4, 4, java.nio.charset.StandardCharsets.US_ASCII);
        String brand = new String(headerBytes, 8, 4, java.nio.charset.StandardCharsets.US_ASCII);
        if ("ftyp".equals(box) && ("avif".equals(brand) || "avis".equals(brand))) {
            return AVIF;
        }
        return ImageFormat.UNKNOWN;
    }
}
