// Stand-in for XBanner's Transformer (com.stx.xhb.xbanner.transformers), which no registry here
// serves: names the page animation XBanner.setPageTransformer applies.
package com.stx.xhb.xbanner.transformers;

/**
 * Only Scale here; XBanner's enum names many more animations.
 */
public enum Transformer {
    /** Pages shrink as they move away from the centre. */
    Scale
}
