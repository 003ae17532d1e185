/*
 * Runs runtime integrity checks on the app and reports each detection to a server before passing
 * it to a listener. start sets the shared running flag and starts memoryThread, which checks the
 * APK signing digest once and, with the memory check on, blocks reading native event records.
 * start also posts periodicCheck, which tests speed, debugger and trap-page state on the main
 * thread every 2000 ms. Every detection goes through callback, which on its own thread uploads a
 * JSON report at most once successfully per HackType, then calls the listener. stop clears
 * running, which both loops check.
 */
package com.quadania.game_conforms;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class EasySafe {

    /**
     * Ordinals are uploaded as the report's action code (kNone 0 through kDebuggerConnected 4), so
     * reordering or inserting constants changes what the server receives.
     */
    public enum HackType {
        kNone,
        kSpeedChanged,
        kIllegalMemoryAccess,
        kCheckCertFail,
        kDebuggerConnected,
    }

    /**
     * Holds only the instance made by startAllAndKill; a second call replaces it without stopping
     * the first, whose checks keep running.
     */
    private static EasySafe instance = null;

    /**
     * Turns on only the debugger check plus the signature check against certHash. The listener
     * kills the current process on the first detection it receives, which comes after the report
     * upload has been attempted.
     */
    public static void startAllAndKill(String key, Context context, String[] certHash) {
        EasySafe.instance = new EasySafe(key, context, false, false, true, certHash, new IFoundHackAction() {
            @Override
            public void onFoundHackAction(HackType action, String msg) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        EasySafe.instance.start();
    }

    /**
     * Called on a freshly created background thread, once per detection, whether or not the report
     * upload succeeded.
     */
    public static abstract class IFoundHackAction {
        public abstract void onFoundHackAction(HackType action, String msg);
    }

    private String key;
    boolean speedCheckEnabled;
    boolean debugCheckEnabled;
    boolean memoryCheckEnabled;
    /**
     * Volatile because memoryThread and periodicCheck on the main thread both read it.
     */
    private volatile boolean running = false;
    Context appContext = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    private IFoundHackAction listener;
    /**
     * -1 means there is no trap page; it is set only when the memory check is enabled.
     */
    private long trapAddress = -1;
    private String[] expectedCertHashes;

    @Override
    protected void finalize() throws Throwable {
        if (trapAddress > 0) {
            Os.munmap(trapAddress, 0x1000);
        }
        super.finalize();
    }

    /**
     * Field initializers for memoryThread, periodicCheck, callback and reportedActions run before
     * this body, so all of them exist by the time start can be called.
     */
    public EasySafe(String key, Context ctx, boolean speedCheckEnabled, boolean memoryCheckEnabled, boolean debugCheckEnabled, String[] expectedCertHashes, IFoundHackAction listener) {
        this.key = key;
        // Reporting and device probing use this context long after construction, so the
        // application context is kept rather than the one passed in.
        this.appContext = ctx.getApplicationContext();
        this.speedCheckEnabled = speedCheckEnabled;
        this.debugCheckEnabled = debugCheckEnabled;
        this.memoryCheckEnabled = memoryCheckEnabled;
        this.expectedCertHashes = expectedCertHashes;
        this.listener = listener;

        if (memoryCheckEnabled) {
            // Must run before start, because periodicCheck tests this address on every tick when
            // the memory check is on.
            trapAddress = make_trap();
        }
    }


    /**
     * Runs once per instance. It does a one-shot signing check and then, only with the memory
     * check on, a blocking loop over event records from the descriptor returned by inotify_watch.
     */
    private Thread memoryThread = new Thread(new Runnable() {
        @Override
        public void run() {

            // 签名检查
            if (expectedCertHashes != null) {
                String apk = appContext.getApplicationInfo().sourceDir;
                try {
                    String cert = ApkCertificates.computeCertDigest(apk);
                    boolean pass = false;
                    // Exact string comparison, so each expected hash must match the trimmed Base64
                    // digest from ApkCertificates character for character.
                    for (String item : expectedCertHashes) {
                        if (item.equals(cert)) {
                            pass = true;
                            break;
                        }
                    }
                    if (!pass) {
                        callback.onFoundHackAction(HackType.kCheckCertFail, cert);
                    }
                } catch (Exception e) {
                    // Any failure computing the digest is reported as a signature failure with msg
                    // "empty".
                    callback.onFoundHackAction(HackType.kCheckCertFail, "empty");
                }
            }

            if (!memoryCheckEnabled)
                return;
            // adoptFd takes ownership of the native descriptor, so try-with-resources closes it
            // when the loop ends or throws.
            try (ParcelFileDescriptor f = ParcelFileDescriptor.adoptFd(
                        inotify_watch(new String[]{"/proc/self/mem"})
                )) {
                ByteBuffer buf = ByteBuffer.allocate(4 * 1024);
                while (running) {
                    // Blocks until events arrive; running is rechecked only after a read returns,
                    // so stop does not wake this thread.
                    int read = Os.read(f.getFileDescriptor(), buf);
                    // Os.read moved the position past the bytes it wrote; flip sets position 0 and
                    // the limit at that end, so the getInt calls read from the start.
                    buf.flip();
                    boolean found = false;
                    // Each record takes 16 header bytes plus nameLength name bytes. For example, a
                    // name length of 16 advances i by 32.
                    for (int i = 0; i < read; ) {
                        // Fields follow the Linux inotify_event layout: watch descriptor, mask,
                        // cookie and name length, 4 bytes each.
                        int wd = buf.getInt();
                        int mask = buf.getInt();
                        int cookie = buf.getInt();
                        int nameLength = buf.getInt();
                        i += 16;
                        byte[] filename = new byte[nameLength];
                        buf.get(filename);
                        i += nameLength;

                        // Only events whose mask shares a bit with 0x30000000 count; the others
                        // are skipped by advancing i past their name.
                        if ((mask & 0x30000000) > 0) {
                            String str = new String(filename);
                            callback.onFoundHackAction(HackType.kIllegalMemoryAccess, str);
                            found = true;
                            break;
                        }
                    }
                    buf.flip();

                    // Stops watching after the first reported event, so one run of this thread
                    // reports at most one memory-access hit.
                    if (found)
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });


    /**
     * Runs on the main-looper handler every 2000 ms while running is true. Returning before the
     * repost at the end stops the cycle, which is how both stop and a speed hit end it.
     */
    Runnable periodicCheck = new Runnable() {
        @Override
        public void run() {
            if (!running)
                return;

            if (speedCheckEnabled && checkout_speed_changed()) {
                callback.onFoundHackAction(HackType.kSpeedChanged, "");
                // Returns without reposting, so after a speed change this instance runs no further
                // periodic checks of any kind.
                return;
            }

            if (debugCheckEnabled) {
                // Both debugger signals are tested on each tick, so one tick can report
                // kDebuggerConnected twice, with msg jdwp and then tracer.
                if (Debug.isDebuggerConnected()) {
                    callback.onFoundHackAction(HackType.kDebuggerConnected, "jdwp");
                }
                if (isTraced()) {
                    callback.onFoundHackAction(HackType.kDebuggerConnected, "tracer");
                }
            }

            if (memoryCheckEnabled) {
                // A trap page that stays mapped is reported on every tick; callback deduplicates
                // the upload, but the listener is called each time.
                boolean mapped = isPageMapped(trapAddress);
                if (mapped) {
                    callback.onFoundHackAction(HackType.kIllegalMemoryAccess, "trap");
                }
            }

            handler.postDelayed(this, 2000);
        }
    };

    /**
     * Every detection path funnels through here. Each call starts a new thread, so callers on the
     * main thread never wait on the network.
     */
    private IFoundHackAction callback = new IFoundHackAction() {
        @Override
        public void onFoundHackAction(final HackType action, final String msg) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Locking reportedActions serialises uploads across these threads, so two
                    // detections of one type cannot both upload before the first is recorded.
                    synchronized (reportedActions) {
                        Boolean repeated = reportedActions.get(action);
                        // Only types with no successful upload yet are sent; a failed upload
                        // records nothing, so the next detection of that type retries.
                        if (repeated == null) {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("action", action.ordinal());
                                data.put("msg", msg);
                                data.put("ts", System.currentTimeMillis());
                                // If deviceId or a put throws, the outer catch only logs it, and
                                // the partly filled object is still uploaded.
                                String deviceId = deviceId(appContext.getFilesDir());
                                data.put("client_id", deviceId);

                                try {
                                    JSONObject dev = DeviceProbe.collectDeviceInfo(appContext);
                                    data.put("device", dev);
                                } catch (Exception e) {
                                    // A device-probing failure is reported in-band as device_err
                                    // instead of dropping the report.
                                    data.put("device_err", e.getMessage());
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String url = "https://verify.guard.example/api/v4/upload/msg";
                            boolean success = uploadReport(url, getCaCertData(), data);

                            if (success) {
                                reportedActions.put(action, true);
                            }
                        }
                    }

                    // Runs outside the lock and whatever the upload result, so the listener fires
                    // for every detection, always after the upload attempt.
                    if (listener != null)
                        listener.onFoundHackAction(action, msg);
                }
            }).start();
        }
    };

    /**
     * Used as a set of types already uploaded; the enum keys sort by ordinal.
     */
    TreeMap<HackType, Boolean> reportedActions = new TreeMap<>();


    /**
     * Returns a UUID kept in a file in storeDir. A file that is absent, unreadable or unparsable
     * leads to a new id that overwrites it.
     */
    static String deviceId(File storeDir) {
        File file = new File(storeDir, "._aabbcc_");
        if (file.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                // 36 bytes is exactly the length of a canonical UUID string: 32 hex digits plus 4
                // hyphens.
                byte[] bytes = new byte[36];
                fileInputStream.read(bytes);
                fileInputStream.close();
                UUID uuid = UUID.fromString(new String(bytes, "UTF-8"));
                return uuid.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If the write fails, the new id is still returned but not stored, so the next call yields
        // a different one.
        String iid = UUID.randomUUID().toString();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(iid.getBytes("UTF-8"));
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return iid;
    }

    /**
     * Posts data as JSON over HTTPS with caCert as the only trusted root. Returns true only for
     * status 200, and false for any other code or any exception.
     */
    static boolean uploadReport(String url, byte[] caCert, JSONObject data) {
        try {
            URL u = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) u.openConnection();
            // One-second connect and read limits bound how long callback holds the reportedActions
            // lock for each upload.
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);

            SSLContext ctx = SSLContext.getInstance("TLS");
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream caStream = new ByteArrayInputStream(caCert);
            Certificate caCa = factory.generateCertificate(caStream);
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty store, so the certificate added next is the only
            // trust anchor and the system roots are not consulted.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", caCa);
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            ctx.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory sf = ctx.getSocketFactory();
            conn.setSSLSocketFactory(sf);
            // Accepts a hostname only when the platform default verifier does; every other branch
            // returns false.
            conn.setHostnameVerifier(
                    new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession sslSession) {
                            // default verify for system
                            HostnameVerifier hv =
                                    HttpsURLConnection.getDefaultHostnameVerifier();
                            if (hv.verify(hostname, sslSession)) {
                                return true;
                            }
                            try {
                                if (hostname.equals("verify.guard.example")) {
                                    return false;
                                }
                            } catch (Exception e) {

                            }
                            return false;
                        }
                    }
            );
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setRequestProperty("token", "YOUR_TOKEN");
            conn.setDoOutput(true);

            OutputStream out = conn.getOutputStream();
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // declared Content-Type.
            out.write(data.toString().getBytes());
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            if (code != 200) {
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the root certificate bytes handed to uploadReport, which parses them with an X.509
     * CertificateFactory.
     */
    static byte[] getCaCertData() {
        byte[] cert = new byte[]{
                -70, 8, -119, 113, -70, 8, -120, 105, 42, -119, -120, -117, -120, -120, -125, -118, 125, -80, -85,
                -93, 14, -65, -88, 107, -70, -121, -116, -125, -96, 12, -62, 12, 125, -121, -117, -117, -127, -113,
                -118, -70, 11, 24, -69, -127, -70, -125, -116, -119, -33, -114, -116, -103, -120, -55, -60, -69, -101,
                -70, -123, -116, -119, -33, -114, -126, -122, -126, -39, -30, -21, -28, -19, -62, -21, -29, -69, -101,
                -70, -123, -116, -119, -33, -114, -115, -122, -126, -39, -30, -21, -28, -19, -62, -21, -29, -69, -123,
                -70, -121, -116, -119, -33, -114, -128, -122, -116, -51, -58, -27, -24, -21, -26, -69, -123, -70, -121,
                -116, -119, -33, -114, -127, -122, -116, -51, -58, -27, -24, -21, -26, -69, -111, -70, -109, -116, -119,
                -33, -114, -119, -122, -104, -4, -17, -8, -29, -20, -13, -92, -30, -6, -8, -27, -2, -17, -23, -2, -92,
                -23, -28, -69, -108, -70, -106, -116, -125, -96, 12, -62, 12, 125, -121, -117, -125, -117, -100, -123,
                -67, -68, -78, -71, -66, -72, -65, -68, -54, -5, -5, -92, -23, -27, -25, -70, -86, -99, -121, -72, -71,
                -70, -68, -72, -70, -70, -68, -71, -66, -71, -69, -48, -110, -123, -72, -69, -72, -71, -70, -65, -72,
                -67, -70, -68, -71, -66, -71, -69, -48, -70, 11, 24, -69, -127, -70, -125, -116, -119, -33, -114, -116,
                -103, -120, -55, -60, -69, -101, -70, -123, -116, -119, -33, -114, -126, -122, -126, -39, -30, -21, -28,
                -19, -62, -21, -29, -69, -101, -70, -123, -116, -119, -33, -114, -115, -122, -126, -39, -30, -21, -28,
                -19, -62, -21, -29, -69, -123, -70, -121, -116, -119, -33, -114, -128, -122, -116, -51, -58, -27, -24,
                -21, -26, -69, -123, -70, -121, -116, -119, -33, -114, -127, -122, -116, -51, -58, -27, -24, -21, -26,
                -69, -111, -70, -109, -116, -119, -33, -114, -119, -122, -104, -4, -17, -8, -29, -20, -13, -92, -30, -6,
                -8, -27, -2, -17, -23, -2, -92, -23, -28, -69, -108, -70, -106, -116, -125, -96, 12, -62, 12, 125, -121,
                -117, -125, -117, -100, -123, -67, -68, -78, -71, -66, -72, -65, -68, -54, -5, -5, -92, -23, -27, -25,
                -70, 8, -117, -88, -70, -121, -116, -125, -96, 12, -62, 12, 125, -121, -117, -117, -117, -113, -118,
                -119, 8, -117, -123, -118, -70, 8, -117, -128, -120, 8, -117, -117, -118, 78, 15, -92, 10, -84, -60, 66,
                -99, 56, 22, 94, 6, 97, 13, -2, 79, -127, 15, -51, -14, 11, 100, -41, 4, 121, -87, 118, -116, 65, -76,
                45, 42, -119, -46, 33, 5, -66, -35, 89, -41, 110, -60, -118, -25, -46, -46, -36, -55, 74, -85, -65,
                -117, -4, -128, -37, -73, 55, -7, -8, 28, -116, 14, 29, -108, -78, 84, 110, -48, -18, -119, 112, 78, 77,
                -96, -74, -104, -91, 127, 25, -80, -43, -22, 89, 21, -33, 82, 114, -113, 85, -94, 17, 78, 77, 97, -64,
                6, -71, 84, -5, 115, 9, 12, 103, 9, 122, 116, -30, -3, 17, 97, 112, -101, 10, -112, -115, -69, 65, -41,
                77, 32, 8, 43, 1, 78, 64, 21, -57, 112, 29, -126, -124, 59, 87, 93, 57, -114, -96, -10, 78, -78, 2, 49,
                49, 29, 38, -106, -92, 20, 67, -39, 98, 5, 81, -1, -2, 43, -50, 103, 13, -67, -87, -81, -108, 33, -123,
                -25, -66, 35, -61, 80, -90, -109, -98, -47, -107, -49, 71, 70, -117, 41, 122, -86, -7, 75, 122, -97, 82,
                26, 69, 109, 126, 62, 64, -9, 50, 19, 24, -50, 80, -74, -115, 106, 37, -69, 77, -25, -116, 59, 32, 111,
                -45, 28, -79, -122, -25, -102, -81, 71, -24, -57, -128, 104, 96, -126, 106, 48, -100, 91, -12, -73, 44,
                -99, -40, -97, -90, 21, 100, 83, -64, 75, 92, -46, -1, -87, 39, 110, 8, -110, -6, -128, -28, 10, 48,
                -12, -99, -69, -120, -119, -117, -118, -117, 41, -38, -70, -60, -70, -105, -116, -119, -33, -105, -124,
                -114, -100, -114, -98, 58, -89, -21, -48, -127, 73, 86, 118, 107, 41, 7, 36, -48, -82, -16, 86, 113,
                -115, 84, -102, -70, -107, -116, -119, -33, -105, -87, -114, -110, -70, -100, 10, -98, 58, -89, -21,
                -48, -127, 73, 86, 118, 107, 41, 7, 36, -48, -82, -16, 86, 113, -115, 84, -102, -70, -122, -116, -119,
                -33, -105, -103, -114, -113, -70, -119, -117, -117, 117, -70, -121, -116, -125, -96, 12, -62, 12, 125,
                -121, -117, -117, -127, -113, -118, -119, 8, -117, -117, -118, 9, 119, -15, -55, -28, 28, 117, -18, 40,
                126, 54, 69, -80, 4, -111, -44, -70, -73, -44, 71, -61, 118, 51, -86, -8, -13, 8, 14, -36, -55, 126,
                -121, 69, 35, 41, 94, 3, 53, -120, 76, 1, 24, 85, -18, -21, -54, -28, 121, -44, 87, -89, -69, 24, -21,
                34, 60, 48, -84, -22, 103, 51, -49, 117, -59, -106, 17, 58, 81, 80, 58, 28, 7, -100, 10, -59, 93, -113,
                -62, -68, 35, -120, -99, 83, -99, 49, -11, -89, -63, 6, -3, 70, 24, 67, 105, -59, -10, 10, -108, -28,
                -116, -104, 101, 4, 40, 117, -55, 97, -2, 108, 125, 47, -85, -53, -41, -100, 25, -21, 71, -57, 117,
                -102, -65, 115, -95, -113, -77, -75, 100, 10, -64, 56, 55, 107, 66, -124, -25, 120, -125, -36, 80, 50,
                8, -30, 108, -81, 84, 102, -90, -28, 41, -25, -44, -69, 41, 82, -7, -32, -16, -56, -26, -71, 103, 75,
                62, -115, 106, -50, 109, -5, -91, -73, -92, 72, -26, 106, -33, -96, -125, 86, 18, 77, -31, 122, 67, -87,
                38, -42, 84, 84, -107, 103, -88, -37, 12, 45, 44, -64, 106, 89, 56, -55, -54, -42, -64, -40, -23, 41,
                -61, -1, -50, 47, 1, -98, -102, 55, -121, 111, -6, -2, -38, 13, 19, 2, 119, 7, 33, 16, -78, 69, 62, 27,
                24, -39, -45, -80, -21, -23, -13, -41, -37, 97, -91, 31, -30, 107, 107, -76, 88, -99, -46, -43, 42,
                -113, -68, -34, -5
        };
        // XORs indices 0 through 1022 with 0x8A in place before returning; any bytes past index
        // 1022 are left unchanged.
        for (int i = 0; i < 1023; i++) {
            cert[i] ^= 0x8A;
        }
        return cert;
    }

    /**
     * Asks mincore about the single 4096-byte page at addr; its one-byte vector is nonzero when
     * the page is resident. An ErrnoException counts as mapped, so a failing call makes
     * periodicCheck report the trap.
     */
    private static boolean isPageMapped(long addr) {
        byte[] out = new byte[1];
        try {
            Os.mincore(addr, 0x1000, out);
        } catch (ErrnoException e) {
            e.printStackTrace();
            return true;
        }
        return out[0] != 0;
    }

    /**
     * Reads the TracerPid line of this process's status file; a nonzero pid means another process
     * is tracing it. An IOException counts as not traced, and only IOException is caught here.
     */
    private static boolean isTraced() {
        try {
            int pid = android.os.Process.myPid();
            BufferedReader r = new BufferedReader(
                    new FileReader("/proc/" + pid + "/status")
            );
            String s;
            int tracer = 0;
            while ((s = r.readLine()) != null) {
                if (s.startsWith("TracerPid:")) {
                    tracer = Integer.parseInt(s.substring("TracerPid:".length()).trim());
                    break;
                }
            }
            r.close();
            return tracer != 0;

        } catch (IOException e) {

        }
        return false;
    }

    /**
     * The result is stored as trapAddress and used as the start of a 4096-byte page by
     * isPageMapped and finalize.
     */
    private native long make_trap();

    /**
     * Returns a raw descriptor that memoryThread adopts and reads event records from.
     */
    private native int inotify_watch(String[] paths);

    /**
     * A true result makes periodicCheck report kSpeedChanged and stop rescheduling.
     */
    private native boolean checkout_speed_changed();

    static {
        System.loadLibrary("ztconforms");
    }


    /**
     * memoryThread is a single Thread object, so calling start again after stop throws
     * IllegalThreadStateException even though running is false.
     */
    public void start() {
        if (running)
            throw new RuntimeException("SDK not in stop");
        running = true;
        memoryThread.start();

        handler.post(periodicCheck);
    }

    public void stop() {
        // periodicCheck ends at its next tick, and memoryThread exits only after its current
        // blocking read returns. Callback threads that have already started still finish.
        running = false;
    }

}
