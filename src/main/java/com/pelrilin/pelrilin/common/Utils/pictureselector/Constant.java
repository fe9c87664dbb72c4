/*
 * Codes for the picture source choice: cancel, camera or album.
 */
package com.pelrilin.pelrilin.common.Utils.pictureselector;

public class Constant {
    //取消
    public static final int CANCEL = 0;
    //拍照
    public static final int CAMERA = 1;
    //相册
    public static final int ALBUM = 2;
}
