// Stand-in for GPUImage's GPUImageFilter: no GL here; the shaders are not compiled, and tasks queued with runOnDraw run when the filter is drawn.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

/**
 * Unlike the real filter, the constructor ignores both shader sources, onInit creates an empty
 * program without compiling or linking, and onDraw takes no texture or buffers and draws nothing.
 */
public class GPUImageFilter {

    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private int program;
    private boolean initialized;

    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }

    public static String loadShader(String assetPath, Context context) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return convertStreamToString(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static String convertStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public void init() {
        onInit();
        onInitialized();
    }

    public void onInit() {
        program = GLES20.glCreateProgram();
        initialized = true;
    }

    public void onInitialized() {
    }

    public final void destroy() {
        if (!initialized) {
            return;
        }
        initialized = false;
        GLES20.glDeleteProgram(program);
        onDestroy();
    }

    public void onDestroy() {
    }

    // Called for each frame: runs the queued tasks, then the pre-draw hook (nothing is drawn).
    public void onDraw() {
        GLES20.glUseProgram(program);
        runPendingOnDrawTasks();
        if (!initialized) {
            return;
        }
        onDrawArraysPre();
    }

    protected void onDrawArraysPre() {
    }

    protected void runOnDraw(Runnable task) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(task);
        }
    }

    protected void runPendingOnDrawTasks() {
        while (true) {
            Runnable task;
            synchronized (runOnDraw) {
                if (runOnDraw.isEmpty()) {
                    return;
                }
                task = runOnDraw.removeFirst();
            }
            task.run();
        }
    }

    protected void setFloat(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    public int getProgram() {
        return program;
    }
}
