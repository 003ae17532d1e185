/*
 * Supports crash reporting: it finds a named string section inside a native ELF library, manages
 * files and directories, collects device ABI and app version details, captures a logcat tail by
 * running the logcat binary, and posts JSON over HTTP on background threads. The ELF path reads
 * the class byte, parses the matching 32- or 64-bit header from offset 0, and passes its
 * section-table offset, entry count and string-table index to readSectionByName. Most helpers
 * report failure by returning null, false or a fallback string rather than throwing. AsyncPoster
 * keeps a shared static count of in-flight posts, and its idle callback runs when that count drops
 * back to zero.
 */
package com.quadania.hpsdk.crash_report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class FileUtil {
    public static final String TAG = "Util";
    public static final String TOMBSTONE_PREFIX = "tombstone.";
    public static final String LOGCAT_SUFFIX = ".logcat";

    /**
     * Decodes only the parts of an ELF file needed to find one section by name; every buffer here
     * is ordered LITTLE_ENDIAN, so the file is assumed to be little-endian.
     */
    public static class ElfVersionReader {
        /**
         * Length of e_ident; the class byte at index 4 is taken from these bytes.
         */
        public static final int ELF_IDENT_SIZE = 16;
        /**
         * readSectionByName compares names only for sections of this type; sections of any other
         * type are skipped without reading their names.
         */
        public static final int SHT_PROGBITS = 1; // 节类型：程序数据


        /**
         * Fields follow the 52-byte 32-bit ELF header in file order; the constructor reads from
         * the current file position, so callers seek to 0 first.
         */
        public static class Elf32Header {
            public byte[] e_ident = new byte[ELF_IDENT_SIZE];
            public short e_type;
            public short e_machine;
            public int e_version;
            public int e_entry;
            public int e_phoff;
            public int e_shoff;
            public int e_flags;
            public short e_ehsize;
            public short e_phentsize;
            public short e_phnum;
            public short e_shentsize;
            public short e_shnum;
            public short e_shstrndx;

            public Elf32Header(RandomAccessFile raf) throws IOException {
                // 52 bytes are 16 ident bytes, then 2+2+4, three 4-byte entry/phoff/shoff fields,
                // 4 bytes of flags and six 2-byte fields (16+8+12+4+12).
                ByteBuffer headerBuf = ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN);
                raf.readFully(headerBuf.array());

                ((Buffer) headerBuf).position(0);
                // Each relative get advances the position by its field's width, so the order of
                // these reads is what maps bytes to fields; swapping two lines shifts every later
                // field.
                headerBuf.get(e_ident);
                e_type = headerBuf.getShort();
                e_machine = headerBuf.getShort();
                e_version = headerBuf.getInt();
                e_entry = headerBuf.getInt();
                e_phoff = headerBuf.getInt();
                e_shoff = headerBuf.getInt();
                e_flags = headerBuf.getInt();
                e_ehsize = headerBuf.getShort();
                e_phentsize = headerBuf.getShort();
                e_phnum = headerBuf.getShort();
                e_shentsize = headerBuf.getShort();
                e_shnum = headerBuf.getShort();
                e_shstrndx = headerBuf.getShort();
            }
        }


        // 64位ELF头部结构
        public static class Elf64Header {
            public byte[] e_ident = new byte[ELF_IDENT_SIZE];
            public short e_type;
            public short e_machine;
            public int e_version;
            public long e_entry;
            public long e_phoff;
            public long e_shoff; // 节头表偏移（64位）
            public int e_flags;
            public short e_ehsize;
            public short e_phentsize;
            public short e_phnum;
            public short e_shentsize;
            public short e_shnum;
            public short e_shstrndx;

            public Elf64Header(RandomAccessFile raf) throws IOException {
                // The 64-bit header is 64 bytes because entry, phoff and shoff each widen from 4
                // to 8 bytes, giving 52 + 3×4.
                ByteBuffer headerBuf = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
                raf.readFully(headerBuf.array());

                ((Buffer) headerBuf).position(0);
                headerBuf.get(e_ident);
                e_type = headerBuf.getShort();
                e_machine = headerBuf.getShort();
                e_version = headerBuf.getInt();
                e_entry = headerBuf.getLong();
                e_phoff = headerBuf.getLong();
                e_shoff = headerBuf.getLong(); // 关键：64位节头表偏移
                e_flags = headerBuf.getInt();
                e_ehsize = headerBuf.getShort();
                e_phentsize = headerBuf.getShort();
                e_phnum = headerBuf.getShort();
                e_shentsize = headerBuf.getShort();
                e_shnum = headerBuf.getShort();
                e_shstrndx = headerBuf.getShort();
            }
        }

        // 读取指定节的内容
        public static String readSectionByName(RandomAccessFile raf,
                                               long sectionHeaderTableOffset,
                                               int entryCount,
                                               int shstrndx,
                                               String targetSectionName,
                                               boolean is64Bit)
                throws IOException {
            // 初始化变量，用于存储节类型、偏移、大小等信息
            int sh_type;
            // Works in two passes over the section header table. First it reads entry shstrndx to
            // learn where the section-name string table begins. Then it walks entries
            // 0..entryCount-1, and for each PROGBITS entry it reads that entry's NUL-terminated
            // name from the string table and compares it with the target. The bytes of the first
            // match are returned as a String. Null means that no PROGBITS section had that name or
            // that entryCount was 0.
            long sh_offset;
            long sh_size;

            // 根据是否为64位系统，定义节头表条目的大小
            int headerEntrySize = is64Bit ? 64 : 40;
            // 创建缓冲区用于读取数据
            ByteBuffer entryBuffer = ByteBuffer.allocate(headerEntrySize).order(ByteOrder.LITTLE_ENDIAN);

            // 定位到节区头表中存储节区名字符串表的条目，并读取其内容
            raf.seek(sectionHeaderTableOffset + shstrndx * headerEntrySize);
            // Example with 64-bit entries, shoff 0x1000 and shstrndx 28: the string-table entry is
            // read from 0x1000 + 28×64 = 0x1700. sh_offset sits at byte 24 of a 64-bit entry and
            // at byte 16 of a 32-bit one.
            raf.readFully(entryBuffer.array());

            // 获取名字符串表的偏移
            long shstrOffset = is64Bit ? entryBuffer.getLong(24) : entryBuffer.getInt(16);
            ((Buffer) entryBuffer).clear();

            // 遍历所有节区头表条目，寻找目标节
            for (int i = 0; i < entryCount; i++) {
                // 定位到每个节区头表条目并读取
                raf.seek(sectionHeaderTableOffset + i * headerEntrySize);
                // The absolute getInt/getLong calls ignore the buffer position, so refilling the
                // backing array with readFully is enough to refresh the values on each pass.
                raf.readFully(entryBuffer.array());

                // 读取当前节的名字偏移和类型
                int sh_name = entryBuffer.getInt(0);
                sh_type = entryBuffer.getInt(4);

                // 仅处理类型为 SHT_PROGBITS 的节
                if (sh_type == SHT_PROGBITS) {
                    // 根据 32/64 位系统获取节的偏移和大小
                    sh_offset = is64Bit ? entryBuffer.getLong(24) : entryBuffer.getInt(16);
                    // In 64-bit entries sh_size is the 8 bytes at 32; in 32-bit entries it is the
                    // 4 bytes at 20, directly after sh_offset.
                    sh_size = is64Bit ? entryBuffer.getLong(32) : entryBuffer.getInt(20);

                    // 清空缓冲区以备下次使用
                    ((Buffer) entryBuffer).clear();

                    // 读取节的名字，定位到名字字符串表的偏移
                    raf.seek(sh_name + shstrOffset);
                    // Seeking to the name moves the file pointer away from the table, which is why
                    // each loop iteration seeks back to its own entry before reading.
                    StringBuilder nameBuilder = new StringBuilder();
                    while (true) {
                        // 逐字符读取名字直到遇到空字符
                        char ch = (char) raf.readByte();
                        if (ch == 0) {
                            break;
                        }
                        nameBuilder.append(ch);
                    }

                    // 如果找到目标节名称，读取节内容并返回
                    if (nameBuilder.toString().equals(targetSectionName)) {
                        // 创建缓冲区读取节内容
                        byte[] data = new byte[(int) sh_size];
                        // sh_size is narrowed to int to size the array, so the section must fit in
                        // a single byte array.
                        raf.seek(sh_offset);
                        raf.readFully(data);
                        // 返回读取的节内容
                        return new String(data);  // 假设内容是可读的字符串
                    }
                }
            }
            return null;
        }


        /**
         * Returns "ELF64/" or "ELF32/" followed by the section text, or followed by the ret
         * fallback when the section is absent or empty. Any exception, including a file too short
         * for its header, gives the plain "unknown" at the end instead.
         */
        public static String readBuglyVersion(String filePath) {

            try (RandomAccessFile raf = new RandomAccessFile(filePath, "r")) {
                byte[] e_ident = new byte[ELF_IDENT_SIZE];
                // Only the 16 identification bytes are read first, so the header width can be
                // chosen before the full header is parsed.
                raf.readFully(e_ident);
                // 检查 ELF 类标识
                byte elfClass = e_ident[4]; // 第5字节：32位为1，64位为2
                String ret = "unknwon";
                // Any class byte other than 2 goes down the 32-bit branch, including 1, an invalid
                // 0 and a file that is not ELF at all.
                if (elfClass == 0x02) { // 64位ELF
                    // Reading the ident bytes moved the pointer to 16, while the header
                    // constructors expect to start at byte 0.
                    raf.seek(0); // 重置文件指针
                    Elf64Header header = new Elf64Header(raf);

                    // 读取节头表（针对64位）
                    String buglyVersion = readSectionByName(raf, header.e_shoff,
                            header.e_shnum, header.e_shstrndx, ".bugly_version", true);

                    // TextUtils.isEmpty treats both null (no matching section) and an empty
                    // section as missing.
                    return "ELF64/" + (!TextUtils.isEmpty(buglyVersion) ? buglyVersion : ret);
                } else { // 32位ELF
                    raf.seek(0);
                    Elf32Header header = new Elf32Header(raf);
                    String buglyVersion = readSectionByName(raf, header.e_shoff,
                            header.e_shnum, header.e_shstrndx, ".bugly_version", false);

                    return "ELF32/" + (!TextUtils.isEmpty(buglyVersion) ? buglyVersion : ret);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when the try block threw; that exception has already been printed.
            return "unknown";
        }
    }

    /**
     * Returns true only if a directory exists at dirPath after the call. An existing regular file
     * gives false. A failed mkdirs is caught by rechecking exists and isDirectory rather than by
     * its return value, which also yields true if another thread created the directory in the
     * meantime.
     */
    public static boolean ensureDirectory(String dirPath) {
        File dirFile = new File(dirPath);

        try {
            if (!dirFile.exists()) {
                // 目录不存在，尝试创建
                dirFile.mkdirs();
                return dirFile.exists() && dirFile.isDirectory();
            } else {
                // 目录存在，检查是否为目录
                return dirFile.isDirectory();
            }
        } catch (Exception e) {
            // 发生异常，返回 false
            return false;
        }
    }

    /**
     * createNewFile returns false when the file already exists, so an existing file yields null
     * just as an error does; the parent directory must already exist.
     */
    public static File createFile(String filePath) {
        try {
            // 创建 File 对象
            File file = new File(filePath);
            // 尝试创建文件
            if (file.createNewFile()) {
                return file; // 文件创建成功，返回 File 对象
            } else {
                return null; // 文件创建失败
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            return null; // 返回 null 表示文件创建失败
        }
    }

    /**
     * Creates the destination if needed or truncates it, because FileOutputStream opens it for
     * writing from the start before the transfer.
     */
    public static boolean copyFile(String sourcePath, String destinationPath) {
        // 使用Java NIO 将数据从一个文件通道（FileChannel）传输到另一个文件通道。
        // 源文件路径
        File sourceFile = new File(sourcePath);
        // 目标文件路径
        File destinationFile = new File(destinationPath);

        // 检查源文件是否存在
        if (!sourceFile.exists()) {
            return false; // 源文件不存在
        }

        // 获取源文件通道和目标文件通道
        try (FileChannel sourceChannel = new FileInputStream(sourceFile).getChannel();
             FileChannel destinationChannel = new FileOutputStream(destinationFile).getChannel()) {

            // 将源文件内容传输到目标文件
            destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
        } catch (IOException e) {
            return false; // 复制失败，返回false
        }

        return true; // 复制成功，返回true
    }


    /**
     * Joins ABIs with commas, e.g. "arm64-v8a,armeabi-v7a" on API 21 and above; below 21 only the
     * primary ABI and an optional secondary ABI are available.
     */
    public static String getSupportedAbis() {
        String abis = "";
        if (Build.VERSION.SDK_INT < 21) {
            String abi1 = Build.CPU_ABI;
            String abi2 = Build.CPU_ABI2;
            if (!TextUtils.isEmpty(abi2)) {
                abis = abi1 + "," + abi2;
            } else {
                abis = abi1;
            }
        } else {
            // 获取支持的软件指令集
            abis = TextUtils.join(",", Build.SUPPORTED_ABIS);
        }
        return abis;
    }

    /**
     * Reads the runtime's instruction set through reflection on dalvik.system.VMRuntime. Any
     * Throwable, including a blocked lookup, is logged and leaves the empty-string result.
     */
    public static String getVmInstructionSet() {
        String vmInstructionSet = "";
        try {
            Class<?> vmRuntimeCls = Class.forName("dalvik.system.VMRuntime");
            // 调用getRuntime 方法 返回运行时实例
            Method getRuntimeMethod = vmRuntimeCls.getDeclaredMethod("getRuntime");
            // getRuntime is static, so it is invoked with a null receiver; the instance it returns
            // is the receiver for vmInstructionSet.
            Object vmRuntime = getRuntimeMethod.invoke(null);
            // 调用vmInstructionSet方法获取指令集
            Method vmInstructionSetMethod = vmRuntimeCls.getDeclaredMethod("vmInstructionSet");
            String temp = (String) vmInstructionSetMethod.invoke(vmRuntime);
            if (temp != null) {
                vmInstructionSet = temp;
            }
        } catch (Throwable e) {
            Log.w(TAG, e);
        }

        return vmInstructionSet;
    }

    /**
     * Every Exception is swallowed; a missing package and a null or empty versionName both become
     * "unknown".
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ignored) {

        }
        return  TextUtils.isEmpty(versionName) ? "unknown":versionName;
    }

    /**
     * Flag 0 requests no optional fields. Any Throwable returns null, so callers must handle null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * Replaces the whole file, encoding with the platform default charset through FileWriter. A
     * path with no parent, such as a bare file name, returns false without writing, and missing
     * parent directories are created first.
     */
    public static boolean writeFile(String filePath, String content) {
        File file = new File(filePath);
        File parentDir = file.getParentFile();
        if (parentDir == null) {
            return false;
        }
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                return false;
            }
        }
        // Declared outside the try so that finally can close it; a failure while closing is only
        // logged.
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
        } catch (Throwable e) {
            Log.w(TAG, e);
            return false;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
        return true;
    }

    /**
     * levelFilter is a logcat priority letter appended as "*:X", so 'E' keeps errors and above for
     * every tag. The text starts with a header line echoing the command, followed by the last 120
     * log lines in threadtime format. Null is returned only when logcat exits non-zero. If
     * starting or reading the process throws, the text collected so far, at least the header, is
     * returned.
     */
    public static String getLogcat(char levelFilter, boolean includeAllBuffers) {
        List<String> commands = new ArrayList<>();
        commands.add("/system/bin/logcat");
        commands.add("-d"); // 输出现有日志后退出
        commands.add("-v");
        commands.add("threadtime"); // 日志格式：包含时间、线程ID等
        commands.add("-t");
        commands.add(Integer.toString(120)); // 最多读取指定行数

        if (!includeAllBuffers) {
            commands.add("-b");
            commands.add("crash"); // 只读取crash buffer
        }

        commands.add("*:" + levelFilter); // 过滤日志级别

        // The array form is used only to build the header text; the process is started from the
        // list.
        Object[] localCommands = commands.toArray();

        StringBuilder log = new StringBuilder();
        log.append("--------- tail end of log ")
                .append("crash")
                .append(" (")
                .append(TextUtils.join(" ", localCommands))
                .append(")").append("\n");

        BufferedReader reader = null;

        try {
            Process process = new ProcessBuilder().command(commands).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            // The output is drained completely before waitFor, which keeps the child process from
            // blocking on a full pipe.
            while ((line = reader.readLine()) != null) {
                log.append(line).append("\n");
            }

            // 等待进程结束并检查状态
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                // logcat 执行出错
                return null;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            return log.toString();
        } finally {
            // 关闭Reader
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) {
            }
        }
        return log.toString();
    }

    public static boolean isProcessAlive(int pid) {
        return Native.isProcessRunning(pid);
    }

    /**
     * Only regular files are removed; directories and missing paths are left alone, and the result
     * of delete is ignored.
     */
    public static void deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Sizes the array from file.length() before opening, then requires a single read call to
     * return exactly that many bytes. A short read, a missing file or a file that changes size in
     * between yields null. An empty file gives an empty array, because reading into a zero-length
     * buffer returns 0.
     */
    public static byte[] readBytes(String filePath) {
        File file = new File(filePath);
        // 创建字节数组，用于存储文件内容
        byte[] fileContent = new byte[(int) file.length()];
        // 使用try-with-resources语句自动关闭FileInputStream
        try (FileInputStream fis = new FileInputStream(file)) {
            // 读取文件内容到字节数组
            if (fis.read(fileContent) != file.length()) {
                throw new IOException();
            }
            return fileContent;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes with the platform default charset and turns every line ending into '\n', adding one
     * after the last line even if the file had none. Any failure returns null, and an empty file
     * returns an empty string.
     */
    public static String readFile(String filePath) {
        StringBuilder contentBuilder = new StringBuilder();
        try  {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            // 使用try-with-resources语句自动关闭BufferedReader
            try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    contentBuilder.append(line);
                    // 每行后面添加一个换行符
                    contentBuilder.append('\n');
                }
            }
            // Closing the BufferedReader above already closed the underlying streams; these calls
            // run after that.
            inputStreamReader.close();
            fileInputStream.close();
        }catch (Exception ignored) {
            return null;
        }
        return contentBuilder.toString();
    }

    /**
     * Sends POST requests on new threads and tracks in pendingCount how many have not yet
     * finished, so callers can wait for outstanding uploads through getPendingCount or the idle
     * callback. Each postAsync is balanced by exactly one onTaskFinished, which its worker thread
     * calls after postSync returns.
     */
    public static class AsyncPoster {

        /**
         * Incremented on the posting thread before the worker starts, so a pending post can never
         * be observed as a count of 0.
         */
        public static final AtomicInteger pendingCount = new AtomicInteger(0);

        /**
         * Static and shared by all posts; only one callback can wait at a time, and setting a new
         * one replaces the previous one.
         */
        public static Runnable idleCallback;

        public static void onTaskFinished() {
            // The idle callback runs on the worker thread that finished last and is cleared before
            // it runs, so it fires once per setIdleCallback. If it is set while the count is
            // already 0, it waits for the next post to finish.
            if (pendingCount.decrementAndGet() == 0) {
                Runnable callback = idleCallback;
                if (callback != null) {
                    idleCallback = null; // 清空回调
                    callback.run();
                }
            }
        }

        public static int getPendingCount() {
            return pendingCount.get();
        }

        /**
         * Example: two posts raise the count to 2. The first to finish drops it to 1, the second
         * drops it to 0, and that second thread runs the idle callback. Response callbacks run on
         * the worker thread, not on the caller's.
         */
        public static void postAsync(String url, JSONObject payload, AsyncPoster.ResponseCallback callback) {
            pendingCount.incrementAndGet();
            new Thread(() -> {
                postSync(url, payload, callback);
                onTaskFinished();
            }).start();
        }

        public static void setIdleCallback(Runnable callback) {
            idleCallback = callback;
        }

        /**
         * Blocks the calling thread, with a 10 s connect timeout and a 15 s read timeout. Only
         * HTTP 200 counts as success; every other code, other 2xx codes included, and every
         * exception go to onFailure. callback may be null.
         */
        public static void postSync(String url, JSONObject payload, AsyncPoster.ResponseCallback callback) {
            Log.i(TAG, "sendPostRequestSync");
            HttpURLConnection connection = null;
            try {
                // 创建URL并打开连接
                URL urlObj = new URL(url);
                connection = (HttpURLConnection) urlObj.openConnection();

                // 设置请求方法和头
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; utf-8");
                connection.setRequestProperty("Accept", "application/json");
                connection.setDoOutput(true); // 允许写入数据

                // 设置超时时间
                connection.setConnectTimeout(10000); // 10 seconds
                connection.setReadTimeout(15000); // 15 seconds

                // 将JSON数据写入连接输出流
                try (OutputStream os = connection.getOutputStream()) {
                    // The body is the JSON's toString encoded as UTF-8, which matches the declared
                    // content type.
                    byte[] input = payload.toString().getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                // 获取响应码
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader br = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                        StringBuilder response = new StringBuilder();
                        String responseLine;
                        while ((responseLine = br.readLine()) != null) {
                            // Lines are trimmed and joined with no separator, so a multi-line body
                            // arrives as one string without line breaks.
                            response.append(responseLine.trim());
                        }
                        if (callback != null) {
                            callback.onSuccess(response.toString());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("HTTP error code: " + responseCode));
                    }
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            } finally {
                Log.i(TAG, "sendPostRequestSync finished");
                if (connection != null) {
                    // disconnect runs in finally, so the connection is released after success, an
                    // HTTP error or an exception alike.
                    connection.disconnect();
                }
            }
        }

        /**
         * 定义数据接收器接口，用于处理异步请求的结果或错误。
         */
        public interface ResponseCallback {

            /**
             * 当请求成功并接收到响应时调用此方法。
             *
             * @param response 服务器的响应内容。
             */
            void onSuccess(String response);

            /**
             * 当请求失败时调用此方法。
             *
             * @param e 请求失败的异常信息。
             */
            void onFailure(Exception e);
        }
    }



}
