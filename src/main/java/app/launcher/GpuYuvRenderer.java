/*
 * Draws a chosen quarter of each camera frame from an external OES texture through one full-screen
 * quad, with the fragment shader turning it a quarter turn. initialize must succeed first; it
 * creates the EGL display, the context and a 1x1 pbuffer that keeps the context current when no
 * window is bound. setOutputSurface switches between drawing straight to a window surface and
 * drawing into an offscreen framebuffer, sized to match the bitmap, whose pixels are copied into
 * the caller's bitmap. renderFrame picks the path on each call, consumeFrame drains frames that
 * are not drawn, and release tears everything down and resets the fields to their empty values.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one camera of the panorama mosaic (four 1280-wide tiles side by side in an external
 * texture fed by the camera) turned upright, either straight onto an output surface or, without
 * one, into a bitmap read back from an offscreen framebuffer. Every call must come from the thread
 * that called initialize, which owns the EGL context.
 */
public final class GpuYuvRenderer {
    private static final String TAG = "TurnSignalCamera";

    /**
     * Maps the quad corner aPos in [-1,1] to t in [0,1]; corner (-1,1) gives t=(0,1), which uFlipY
     * above 0.5 turns into vOut=(0,0) for the offscreen pass.
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 aPos;\n"
            + "uniform float uFlipY;\n"
            + "varying vec2 vOut;\n"
            + "void main() {\n"
            + "  gl_Position = vec4(aPos, 0.0, 1.0);\n"
            + "  vec2 t = aPos * 0.5 + 0.5;\n"
            + "  vOut = vec2(t.x, uFlipY > 0.5 ? 1.0 - t.y : t.y);\n"
            + "}\n";

    // vOut.y runs from the bottom (0) to the top (1) of the output. The left camera is turned so
    // that output height runs along the tile columns and output width against the rows; the right
    // camera is turned the other way.
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES sTex;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "uniform float uTile;\n"
            + "uniform float uLeft;\n"
            + "varying vec2 vOut;\n"
            + "void main() {\n"
            + "  float colFrac = uLeft > 0.5 ? vOut.y : 1.0 - vOut.y;\n"
            + "  float rowFrac = uLeft > 0.5 ? 1.0 - vOut.x : vOut.x;\n"
            + "  vec2 uv = vec2((uTile + colFrac) / 4.0, 1.0 - rowFrac);\n"
            + "  gl_FragColor = texture2D(sTex, (uTexMatrix * vec4(uv, 0.0, 1.0)).xy);\n"
            + "}\n";

    /**
     * Four vertices of a triangle strip covering all of clip space, two floats each: bottom-left,
     * bottom-right, top-left, top-right.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    /** True between a successful initialize and release. */
    public boolean initialized;
    /** Surface drawn to directly, or null to render into bitmaps. */
    public Surface outputSurface;
    /** External texture that the camera's SurfaceTexture is bound to. */
    public int textureId;

    /**
     * Each EGL handle starts at the matching EGL14 "none" constant rather than null, and release
     * and the surface checks compare against those constants.
     */
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLConfig eglConfig;
    public EGLSurface pbufferSurface = EGL14.EGL_NO_SURFACE;
    public EGLSurface windowSurface = EGL14.EGL_NO_SURFACE;
    /**
     * Size of the window surface, at least 1 while a window is set and 0 when there is none.
     */
    public int outputWidth;
    public int outputHeight;

    /**
     * The program and its attribute and uniform locations, looked up once in initialize.
     */
    public int program;
    public int aPos;
    public int uTexMatrix;
    public int uTile;
    public int uLeft;
    public int uFlipY;
    /**
     * Offscreen target for bitmap rendering: a framebuffer with an RGBA texture attached, fbWidth
     * by fbHeight, rebuilt by ensureFramebuffer whenever the bitmap size changes.
     */
    public int framebuffer;
    public int fbTexture;
    public int fbWidth;
    public int fbHeight;
    /**
     * Reused across frames for glReadPixels and reallocated only when w*h*4 changes.
     */
    public ByteBuffer readBuffer;
    /**
     * Filled each frame by SurfaceTexture.getTransformMatrix and passed as uTexMatrix.
     */
    public final float[] texMatrix = new float[16];
    /**
     * A native-ordered direct buffer because glVertexAttribPointer reads it from native code; put
     * leaves its position at the end, so renderFrame rewinds it before each draw.
     */
    public final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);

    /**
     * Sets up EGL, the shader program and the external texture, then checks that a cleared pixel
     * reads back with its colour. Anything failing, the self-check included, releases what was
     * built and returns false, so the caller takes its CPU path.
     */
    public final boolean initialize() {
        try {
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == null || eglDisplay == EGL14.EGL_NO_DISPLAY) throw new IllegalStateException("no EGL display");
            int[] version = new int[2];
            if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) throw new IllegalStateException("eglInitialize failed");
            // Asks for one RGBA8888 ES2 config usable for both pbuffer and window surfaces, so the
            // same context can switch between them.
            int[] cfgAttrs = {
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT | EGL14.EGL_WINDOW_BIT,
                    EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            if (!EGL14.eglChooseConfig(eglDisplay, cfgAttrs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] < 1 || configs[0] == null) {
                throw new IllegalStateException("no EGL config");
            }
            eglConfig = configs[0];
            int[] ctxAttrs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, ctxAttrs, 0);
            if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) throw new IllegalStateException("no EGL context");
            // The 1x1 pbuffer lets the context be made current without a window; the self-check
            // below clears and reads its single pixel.
            int[] pbAttrs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
            pbufferSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, pbAttrs, 0);
            if (pbufferSurface == null || pbufferSurface == EGL14.EGL_NO_SURFACE) throw new IllegalStateException("no pbuffer");
            if (!EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext)) throw new IllegalStateException("eglMakeCurrent failed");

            program = buildProgram();
            aPos = GLES20.glGetAttribLocation(program, "aPos");
            uTexMatrix = GLES20.glGetUniformLocation(program, "uTexMatrix");
            uTile = GLES20.glGetUniformLocation(program, "uTile");
            uLeft = GLES20.glGetUniformLocation(program, "uLeft");
            uFlipY = GLES20.glGetUniformLocation(program, "uFlipY");

            // Linear filtering and edge clamping on the external texture; clamping stops samples
            // at the texture's outer edges from wrapping to the opposite side.
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            textureId = tex[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // Self-check: a pixel cleared to green must read back as green.
            GLES20.glClearColor(0f, 1f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            ByteBuffer px = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, px);
            // Bytes arrive as R, G, B, A, so red must read 0 and green 255.
            if ((px.get(0) & 0xFF) != 0 || (px.get(1) & 0xFF) != 0xFF) throw new IllegalStateException("GL read-back check failed");

            initialized = true;
            return true;
        } catch (Throwable t) {
            FileLogger.warn(TAG, "GPU renderer unavailable: " + t.getMessage());
            // Each step of release checks its own handle, so it undoes only the part of the setup
            // that succeeded before the failure.
            release();
            return false;
        }
    }

    /**
     * Links the two compiled shaders, then deletes them, which only marks them while they stay
     * attached to the program; a failed link deletes the program and throws, and initialize
     * catches it.
     */
    public final int buildProgram() {
        int vs = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fs = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int prog = GLES20.glCreateProgram();
        if (prog == 0) throw new IllegalStateException("glCreateProgram failed");
        GLES20.glAttachShader(prog, vs);
        GLES20.glAttachShader(prog, fs);
        GLES20.glLinkProgram(prog);
        int[] status = new int[1];
        GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(prog);
            GLES20.glDeleteProgram(prog);
            throw new IllegalStateException("link failed: " + log);
        }
        return prog;
    }

    /**
     * Returns a compiled shader handle or throws with the driver's info log, deleting the failed
     * shader first.
     */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) throw new IllegalStateException("glCreateShader failed");
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("compile failed: " + log);
        }
        return shader;
    }

    /**
     * A surface replaces the previous output (width and height are its size); null drops the
     * output, so later frames render into bitmaps again.
     */
    public final void setOutputSurface(Surface surface, int width, int height) {
        if (!initialized) return;
        if (windowSurface != EGL14.EGL_NO_SURFACE) {
            // The pbuffer is made current before the old window surface is destroyed, so the
            // context is not left bound to it.
            EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext);
            EGL14.eglDestroySurface(eglDisplay, windowSurface);
            windowSurface = EGL14.EGL_NO_SURFACE;
        }
        // Output state is cleared before the new surface is tried, so a null, invalid or failed
        // surface leaves the renderer in bitmap mode.
        outputSurface = null;
        outputWidth = 0;
        outputHeight = 0;
        if (surface == null || !surface.isValid()) return;
        int[] attrs = {EGL14.EGL_NONE};
        EGLSurface created = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, attrs, 0);
        if (created == null || created == EGL14.EGL_NO_SURFACE) {
            FileLogger.warn(TAG, "eglCreateWindowSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
            return;
        }
        windowSurface = created;
        outputSurface = surface;
        // A zero or negative size becomes 1, so glViewport always gets an area.
        outputWidth = Math.max(1, width);
        outputHeight = Math.max(1, height);
    }

    /** Takes the waiting camera frame off the texture without drawing it. */
    public final void consumeFrame(SurfaceTexture texture) {
        if (!initialized || texture == null) return;
        try {
            // updateTexImage needs the context current on this thread; binding the pbuffer leaves
            // any window surface untouched.
            EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext);
            texture.updateTexImage();
        } catch (Throwable t) {
            FileLogger.warn(TAG, "consumeFrame failed: " + t.getMessage());
        }
    }

    /**
     * Latches the newest camera frame and draws tile turn of the mosaic, turned for the left
     * camera when left is true. With an output surface the frame goes there and target is not
     * used; otherwise it is drawn into target. False when nothing was drawn.
     */
    public final boolean renderFrame(SurfaceTexture texture, int turn, boolean left, Bitmap target) {
        if (!initialized || texture == null) return false;
        // Direct mode needs both a live EGL window surface and its Surface.
        boolean direct = windowSurface != EGL14.EGL_NO_SURFACE && outputSurface != null;
        // With neither a window nor a usable bitmap, the waiting frame is still latched and
        // discarded instead of being left pending.
        if (!direct && (target == null || target.isRecycled())) {
            consumeFrame(texture);
            return false;
        }
        EGLSurface draw = direct ? windowSurface : pbufferSurface;
        if (!EGL14.eglMakeCurrent(eglDisplay, draw, draw, eglContext)) return false;
        // Latches the newest frame into textureId and fetches its transform, which the shader
        // applies after picking the tile coordinates.
        texture.updateTexImage();
        texture.getTransformMatrix(texMatrix);

        int w;
        int h;
        if (direct) {
            // Framebuffer 0 is the window surface made current above.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            w = outputWidth;
            h = outputHeight;
        } else {
            w = target.getWidth();
            h = target.getHeight();
            // The offscreen target has exactly the bitmap's size, so for a 4-byte-per-pixel bitmap
            // of 320x240 the read-back gives the 307200 bytes the copy expects.
            ensureFramebuffer(w, h);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        }
        GLES20.glViewport(0, 0, w, h);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(uTexMatrix, 1, false, texMatrix, 0);
        // Picks the mosaic quarter: with turn 2, colFrac running from 0 to 1 gives u from 0.5 to
        // 0.75, so only the third tile is sampled.
        GLES20.glUniform1f(uTile, (float) turn);
        GLES20.glUniform1f(uLeft, left ? 1f : 0f);
        // Read-back rows come bottom-up, so the offscreen pass is drawn upside down.
        GLES20.glUniform1f(uFlipY, direct ? 0f : 1f);
        quad.position(0);
        GLES20.glEnableVertexAttribArray(aPos);
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, quad);
        // The four strip vertices cover the whole viewport, so each output pixel runs the fragment
        // shader once.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPos);

        if (direct) {
            // The result of presenting the frame is the method's result.
            return EGL14.eglSwapBuffers(eglDisplay, windowSurface);
        }
        int size = w * h * 4;
        // For example, a 640x480 target needs 1228800 bytes, kept until the size changes.
        if (readBuffer == null || readBuffer.capacity() != size) {
            readBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        readBuffer.position(0);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, readBuffer);
        // Unbinds the offscreen framebuffer so that later drawing does not land in it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Rewound so that the copy starts at the first pixel read.
        readBuffer.position(0);
        target.copyPixelsFromBuffer(readBuffer);
        return true;
    }

    public final void ensureFramebuffer(int w, int h) {
        // Keeps the existing framebuffer when its size already matches; any other size drops both
        // objects and creates new ones.
        if (framebuffer != 0 && fbWidth == w && fbHeight == h) return;
        deleteFramebuffer();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        fbTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fbTexture);
        // Allocates the texture storage without initial data, since the draw fills it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fbTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        fbWidth = w;
        fbHeight = h;
    }

    /**
     * Zero marks an absent object, so a second call deletes nothing.
     */
    public final void deleteFramebuffer() {
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = 0;
        }
        if (fbTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{fbTexture}, 0);
            fbTexture = 0;
        }
        fbWidth = 0;
        fbHeight = 0;
    }

    /** Frees every GL and EGL object; safe to call more than once. */
    public final void release() {
        // Cleared first so the other methods stop using the renderer even if teardown throws.
        initialized = false;
        try {
            if (eglDisplay != null && eglDisplay != EGL14.EGL_NO_DISPLAY) {
                // GL objects can be deleted only while their context is current, so this step
                // needs both the context and the pbuffer.
                if (eglContext != null && eglContext != EGL14.EGL_NO_CONTEXT && pbufferSurface != null && pbufferSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext);
                    deleteFramebuffer();
                    if (program != 0) GLES20.glDeleteProgram(program);
                    if (textureId != 0) GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                }
                // Unbinds the context from this thread before the surfaces and the context are
                // destroyed.
                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (windowSurface != null && windowSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(eglDisplay, windowSurface);
                if (pbufferSurface != null && pbufferSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(eglDisplay, pbufferSurface);
                if (eglContext != null && eglContext != EGL14.EGL_NO_CONTEXT) EGL14.eglDestroyContext(eglDisplay, eglContext);
                EGL14.eglTerminate(eglDisplay);
            }
        } catch (Throwable t) {
            FileLogger.warn(TAG, "GPU renderer release failed: " + t.getMessage());
        }
        // Handles are reset whether or not teardown succeeded, so a later initialize starts from
        // scratch and a repeated release finds nothing to free.
        program = 0;
        textureId = 0;
        framebuffer = 0;
        fbTexture = 0;
        readBuffer = null;
        outputSurface = null;
        windowSurface = EGL14.EGL_NO_SURFACE;
        pbufferSurface = EGL14.EGL_NO_SURFACE;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglConfig = null;
    }
}
