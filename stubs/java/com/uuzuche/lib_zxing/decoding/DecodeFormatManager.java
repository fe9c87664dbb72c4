/*
 * Stand-in for lib_zxing's DecodeFormatManager (com.uuzuche.lib_zxing.decoding), which no registry here
 * serves: the shared format sets the scanner reads codes of. Formats are named by their ZXing names
 * ("QR_CODE", "CODE_128", ...) as zxing-core's BarcodeFormat is not on the classpath. Clearing a set
 * stops the scanner reading those formats for the rest of the process.
 */
package com.uuzuche.lib_zxing.decoding;

import java.util.Arrays;
import java.util.Vector;

public final class DecodeFormatManager {
    /** The 2D QR format; the app clears it so that only barcodes are read. */
    public static final Vector<String> QR_CODE_FORMATS = new Vector<>(Arrays.asList("QR_CODE"));

    /** One-dimensional barcodes (products and parcels). */
    private static final Vector<String> ONE_D_FORMATS = new Vector<>(Arrays.asList(
            "UPC_A", "UPC_E", "EAN_13", "EAN_8", "RSS_14", "RSS_EXPANDED",
            "CODE_39", "CODE_93", "CODE_128", "ITF", "CODABAR"));

    private static final Vector<String> DATA_MATRIX_FORMATS = new Vector<>(Arrays.asList("DATA_MATRIX"));

    private DecodeFormatManager() {
    }

    /** Whether the scanner currently reads codes of this format (by its ZXing name). */
    public static boolean isDecoded(String format) {
        return ONE_D_FORMATS.contains(format) || QR_CODE_FORMATS.contains(format)
                || DATA_MATRIX_FORMATS.contains(format);
    }
}
