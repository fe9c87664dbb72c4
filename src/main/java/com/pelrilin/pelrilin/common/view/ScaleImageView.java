/*
 * Extends the subsampling image view with zoom limits fitted to the screen and to the device's
 * maximum OpenGL texture size. suitMaxScaleWithSize first asks getMaxLoader for that size, which
 * picks one of two texture-size queries by API level. It then tunes zoom only for images smaller
 * than that limit on both sides. The screen-to-image ratios set the maximum and double-tap scales,
 * and for images much taller than the screen it also zooms to fit the width and shows the top.
 */
package com.pelrilin.pelrilin.common.view;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES10;
import android.os.Build;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class ScaleImageView extends SubsamplingScaleImageView {
    public ScaleImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * 根据图片的长宽，设置是哟个最大缩放值
     */
    public void suitMaxScaleWithSize(int imageWidth, int imageHeight) {
        int maxTextureSize = getMaxLoader();
        // Images at or above the texture limit in either dimension keep the view's default scales
        // untouched.
        if (imageWidth < maxTextureSize && imageHeight < maxTextureSize) {
            int screenHeight = QMUIDisplayHelper.getScreenHeight(getContext());
            int screenWidth = QMUIDisplayHelper.getScreenWidth(getContext());

            float heightScale = 1.0f * screenHeight / imageHeight;
            float widthScale = 1.0f * screenWidth / imageWidth;

            //不区分横竖屏
            {
                // The larger fit ratio is the scale at which the image covers the screen in its
                // tighter direction; max zoom is ten times that and double tap two times. Example:
                // a 1080x1920 screen and a 1080x3840 image give widthScale 1.0 and heightScale
                // 0.5, so suitScale is 1.0, max scale 10 and double tap 2.
                float suitScale = Math.max(widthScale, heightScale);
                setMaxScale(suitScale * 10);
                setDoubleTapZoomScale(suitScale * 2);
            }

            //有明显差异才做处理
            if (widthScale / heightScale >= 1.5) {
                setMaxScale(widthScale * 10);
                // The centre is in source pixels: half the view size divided by the scale, so the
                // image's top-left corner sits at the view's top-left and its width fills the
                // view.
                setScaleAndCenter(widthScale, new PointF(getWidth() / widthScale / 2, getHeight() / widthScale / 2));
            }
        }
    }

    /**
     * 获取openglES的最大加载的Bitmap的宽高，
     */
    public static int getMaxLoader() {
        // Either path returns GL_MAX_TEXTURE_SIZE as an int in pixels.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getGLESTextureLimitEqualAboveLollipop() : getGLESTextureLimitBelowLollipop();
    }

    /**
     * 5.0以下获取最大的bitmap的宽高
     */
    private static int getGLESTextureLimitBelowLollipop() {
        int[] maxSize = new int[1];
        // Reads from whatever GL context is current on the calling thread; this method sets none
        // up itself.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    /**
     * 5.0以上获取最大的全景图大小
     */
    private static int getGLESTextureLimitEqualAboveLollipop() {
        // Builds a throwaway EGL display, context and 64x64 pbuffer only to make a GLES 1 context
        // current, queries the limit, then tears everything down.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // Initialise
        int[] version = new int[2];
        egl.eglInitialize(dpy, version);
        int totalConfig = 1;
        // Query total number of configurations that match the specified attributes
        int[] numConfig = new int[1];
        int[] configAttr =
                new int[]{
                        EGL10.EGL_COLOR_BUFFER_TYPE,
                        EGL10.EGL_RGB_BUFFER,
                        EGL10.EGL_LEVEL,
                        0,
                        EGL10.EGL_SURFACE_TYPE,
                        EGL10.EGL_PBUFFER_BIT,
                        EGL10.EGL_NONE
                };
        // Only one config slot is requested, so the first match for an RGB, level-0,
        // pbuffer-capable config is the one used.
        EGLConfig[] configs = new EGLConfig[totalConfig];
        egl.eglChooseConfig(dpy, configAttr, configs, totalConfig, numConfig);
        EGLConfig config = configs[0];
        // Attributes for the GL context
        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] contextAttributes = new int[]{
                EGL_CONTEXT_CLIENT_VERSION,
                1,
                EGL10.EGL_NONE
        };
        final int EGL_WIDTH = 0x3057;
        final int EGL_HEIGHT = 0x3056;
        int[] surface = new int[]{
                EGL_WIDTH,
                64,
                EGL_HEIGHT,
                64,
                EGL10.EGL_NONE
        };
        EGLSurface eglSurface = egl.eglCreatePbufferSurface(dpy, config, surface);
        // Client version 1 matches the GLES10 query below; the pbuffer exists only because
        // eglMakeCurrent needs a surface to bind.
        EGLContext context = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, contextAttributes);
        // Get access to the context and surface
        egl.eglMakeCurrent(dpy, eglSurface, eglSurface, context);
        // Query the max texture size
        int[] textureSizeResult = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, textureSizeResult, 0);
        // The value is copied out before teardown, because the context and surface are unbound and
        // destroyed and the display is terminated right after.
        int maxTextureSize = textureSizeResult[0];
        // Remove access to the context and surface
        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        // Terminate the display
        egl.eglDestroySurface(dpy, eglSurface);
        egl.eglDestroyContext(dpy, context);
        egl.eglTerminate(dpy);
        return maxTextureSize;
    }
}
