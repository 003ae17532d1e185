/*
 * Keeps one shared record of engine and graphics settings, filled in by setEngineInfo, and
 * resolves the GPU vendor, renderer and version strings. For a Unity engine type, getGpuInfo
 * returns whatever setEngineInfo supplied. For any other type it tries the in-memory value, then
 * the copy persisted in the "apm_cfg" SharedPreferences, then live OpenGL ES strings or a native
 * Vulkan query, and writes the result back to preferences. "NA" marks an unknown string, and
 * GpuInfo.isValid treats any "NA" or null field as missing. The synchronized static methods share
 * the class lock, so lookups, cache writes and setEngineInfo do not overlap.
 */
package com.valneria.apm.apm;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.valneria.apm.util.ApmLogger;
import com.valneria.apm.jni.TApmNativeHelper;

public class EngineMetaInfoHandler {

    public enum EngineType {
        Unity,
        Unreal,
        UnKnow,
    }

    private EngineType engineType;
    private String engineName;
    private boolean graphicMtEnabled;
    private int graphicsApi;
    private int graphicMemInfo;
    private int renderTargetCount;
    private boolean openGles;
    private int debugBuild;
    private GpuInfo gpuInfo;

    private EngineMetaInfoHandler(EngineType engineType, String engineName,
                                  int graphicsApi, String vendor, String render, String version,
                                  int graphicMemInfo, int graphicMt, int supportRenderTargetCount, int openGLES) {
        this.gpuInfo = new GpuInfo(vendor, render, version);
        this.engineType = engineType;
        this.engineName = engineName;
        this.graphicsApi = graphicsApi;
        this.graphicMemInfo = graphicMemInfo;
        this.graphicMtEnabled = graphicMt == 1;
        this.renderTargetCount = supportRenderTargetCount;
        this.openGles = openGLES == 1;
    }

    /**
     * The instance starts as UnKnow with every GPU string "NA" and every number 0, so calling
     * getGpuInfo before setEngineInfo takes the non-Unity path.
     */
    private static EngineMetaInfoHandler sInstance = new EngineMetaInfoHandler(EngineType.UnKnow, "NA", 0, "NA","NA","NA", 0, 0, 0, 0);

    /**
     * Without a context this returns an all-"NA" GpuInfo. A missing preference key also yields
     * "NA" for that field.
     */
    private static synchronized GpuInfo getCachedGpuInfo(Context context) {
        String vendor = "NA";
        String render = "NA";
        String version = "NA";
        if (context == null) {
            return new GpuInfo(vendor, render, version);
        }
        SharedPreferences pref = context.getSharedPreferences("apm_cfg", 0);
        if (pref != null) {
            vendor = pref.getString("gpuvendor", "NA");
            render = pref.getString("gpurender", "NA");
            version = pref.getString("gpuversion", "NA");
        }
        return new GpuInfo(vendor, render, version);
    }

    /**
     * When isMainThread is true, the preference copy is returned without being stored into
     * sInstance and without a GL or Vulkan query, so it may still hold "NA" values. When it is
     * false, a valid preference copy is adopted; otherwise the graphics APIs are queried.
     */
    public synchronized static GpuInfo getGpuInfo(Context context, boolean isMainThread) {
        try {
            if (sInstance.engineType == EngineType.Unity) {
                ApmLogger.debug("Unity Engine");
                ApmLogger.debug("Unity engine return gpu info");
                return sInstance.gpuInfo;
            } else {
                if (sInstance.gpuInfo.isValid()) {
                    ApmLogger.debug("ue engine, check gpu valid true");
                    return sInstance.gpuInfo;
                }

                GpuInfo gpuInfo = getCachedGpuInfo(context);
                if (isMainThread) {
                    // only the cached gpu info is returned here
                    return gpuInfo;
                }

                if (gpuInfo.isValid()) {
                    ApmLogger.debug("ue engine, gpu cached valid, return");
                    sInstance.gpuInfo = gpuInfo;
                    return sInstance.gpuInfo;
                }

                ApmLogger.verbose("Gfx info read by apis");

                // openGles is true only when setEngineInfo received openGLES == 1; any other value
                // takes the Vulkan branch.
                if (sInstance.openGles) {
                    ApmLogger.debug("UE OpenGLES");
                    // Each string is read first through GLES20 and then through GLES30 with the
                    // same GL constant, and becomes "NA" if both calls return null.
                    String render = GLES20.glGetString(GLES20.GL_RENDERER);
                    String version = GLES20.glGetString(GLES20.GL_VERSION);
                    String vendor = GLES20.glGetString(GLES20.GL_VENDOR);
                    if (render == null) {
                        render = GLES30.glGetString(GLES20.GL_RENDERER);
                        if (render == null) {
                            render = "NA";
                        }
                    }
                    if (version == null) {
                        version = GLES30.glGetString(GLES20.GL_VERSION);
                        if (version == null) {
                            version = "NA";
                        }
                    }
                    if (vendor == null) {
                        vendor = GLES30.glGetString(GLES20.GL_VENDOR);
                        if (vendor == null) {
                            vendor = "NA";
                        }
                    }

                    // The existing GpuInfo object is updated in place, so references handed out
                    // earlier see the new strings.
                    sInstance.gpuInfo.setGpuDevice(vendor, render, version);
                    ApmLogger.debug("ue engine glse, write gpu info ");
                } else {
                    ApmLogger.debug("UE Vulkan");
                    //vulkan
                    sInstance.gpuInfo = TApmNativeHelper.getGpuInfoByVulkan();
                    ApmLogger.debug("ue engine vulkan, write gpu info ");
                }

                // The result is written even when some fields are still "NA". isValid then rejects
                // the stored copy on the next lookup, so the live query runs again.
                cacheGpuInfo(context, sInstance.gpuInfo);
            }
        } catch (Exception e) {
            // On any exception, the current sInstance.gpuInfo is returned as it stands.
            e.printStackTrace();
        }
        return sInstance.gpuInfo;
    }

    /**
     * Writes the three strings under the same keys that getCachedGpuInfo reads. commit writes
     * synchronously before returning, and nothing is written without a context.
     */
    private static synchronized void cacheGpuInfo(Context context, GpuInfo gpuInfo) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("apm_cfg", 0);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor == null) {
                return;
            }
            editor.putString("gpuvendor", gpuInfo.getVendor());
            editor.putString("gpurender", gpuInfo.getRender());
            editor.putString("gpuversion", gpuInfo.getVersion());
            editor.commit();
            ApmLogger.verbose("WriteGfxInfoInCache");
        } else {
            ApmLogger.error("WriteGpuInfoInCache error");
        }
    }

    /**
     * Overwrites every field of the shared instance, including a fresh GpuInfo built from the
     * given strings. debugBuild is set only here, because the constructor leaves it 0. For
     * graphicMt and openGLES, only the value 1 counts as true.
     */
    public static synchronized void setEngineInfo(EngineType engineType, String engineName,
                                     int graphicsApi, String vendor, String render, String version,
                                     int graphicMemInfo, int graphicMt, int supportRenderTargetCount, int openGLES,
                                     int debugBuild) {
        sInstance.gpuInfo = new GpuInfo(vendor, render, version);
        sInstance.engineType = engineType;
        sInstance.engineName = engineName;
        sInstance.graphicsApi = graphicsApi;
        sInstance.graphicMemInfo = graphicMemInfo;
        sInstance.graphicMtEnabled = graphicMt == 1;
        sInstance.renderTargetCount = supportRenderTargetCount;
        sInstance.openGles = openGLES == 1;
        sInstance.debugBuild = debugBuild;
        ApmLogger.debug("" +
                String.format("GPU: %s %s %s\n EngineType: %d\n GraphicsApi: %d\nGraphicMemInfo: %d\n GraphicMT: %d\n SupportRenderTargetCount: %d\n OpenGLES: %d\n debugBuild: %d"
                        , vendor, render, version, engineType.ordinal(),
                        graphicsApi, graphicMemInfo, graphicMt, supportRenderTargetCount, openGLES,debugBuild));
    }

    public static EngineMetaInfoHandler getInstance() {
        return sInstance;
    }

    public int getDebugBuild(){
        return debugBuild;
    }

    public String getEngineName() {
        return engineName;
    }

    public int getGraphicsApi() {
        return graphicsApi;
    }

    public int getGraphicMemInfo() {
        return graphicMemInfo;
    }

    public int getRenderTargetCount() {
        return renderTargetCount;
    }

    public boolean isGraphicMtEnabled() {
        return graphicMtEnabled;
    }

    public boolean isOpenGles() {
        return openGles;
    }

    /**
     * A mutable holder for the three GPU strings. An instance may be shared between callers and
     * the singleton, so setGpuDevice changes what all of them see.
     */
    public static class GpuInfo {
        private String mVendor = "NA";
        private String mRender = "NA";
        private String mVersion = "NA";

        public GpuInfo(String vendor, String render, String version) {
            setGpuDevice(vendor, render, version);
        }

        public String getRender() {
            return mRender;
        }

        public String getVendor() {
            return mVendor;
        }

        public String getVersion() {
            return mVersion;
        }

        /**
         * For example, a vendor of "NA" with any renderer and version gives false, as does a null
         * in any field.
         */
        public boolean isValid() {
            return mVendor != null && mRender != null && mVersion != null &&
                    !mVendor.equals("NA") && !mRender.equals("NA") && !mVersion.equals("NA");
        }

        /**
         * Stores the arguments as given, with no checks; a null is kept and makes isValid false.
         */
        public void setGpuDevice(String vendor, String render, String version) {
            mVendor = vendor;
            mRender = render;
            mVersion = version;
        }
    }
}
