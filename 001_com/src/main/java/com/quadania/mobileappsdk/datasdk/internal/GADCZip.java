/*
 * Packs a single file or a whole directory tree into a ZIP archive using java.util.zip. The
 * one-argument zip chooses where the archive goes and swallows errors. The two-argument zip opens
 * the output and walks the top level, and zipFiles recurses into subfolders, writing each file
 * through copyStream. Entry names are paths relative to the base folder, joined with "/".
 */
package com.quadania.mobileappsdk.datasdk.internal;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩的类
 */
public class GADCZip {

    /**
     * 归档并且压缩文件或文件夹，返回压缩文件
     * 文件在同级目录生成.zip文件，文件夹在其目录内生成.zip文件
     */
    public static File zip(File source) {
        File zipFile;

        // A file /data/a.txt gives /data/a.txt.zip beside it, while a folder /data/logs gives
        // /data/logs/logs.zip inside the folder itself.
        if (source.isFile()) {
            zipFile = new File(source.getParent(), source.getName()
                    + ".zip");
        } else {
            // 3.1创建保存.zip文件的对象
            zipFile = new File(source, source.getName() + ".zip");
        }

        // Errors are only printed, so the path is returned even if the archive was never written
        // or is incomplete.
        try {
            zip(source, zipFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zipFile;
    }

    public static void zip(File source, File dest) throws Exception {
        // 3.2实例化一个压缩文件输出流对象
        OutputStream os = new FileOutputStream(dest);
        // 3.3实例化一个保存压缩文件的对象
        ZipOutputStream zos = new ZipOutputStream(os);
        try {
            // 3.4判断对象是否为文件
            if (source.isFile()) {
                zipFiles(source.getParent() + "/",
                        source.getName(), zos);
            } else { // 3.5如果是文件夹
                // 3.6 获取文件夹下,所有的文件
                String fileList[] = source.list();
                // 3.7 判断文件夹下是否有文件
                if (fileList != null && fileList.length > 0) {
                    // 3.8遍历
                    for (int i = 0; i < fileList.length; i++) { // 3.9 压缩文件
                        // Because a folder's archive lives inside that folder, the output file is
                        // skipped so the archive never tries to include itself.
                        if (new File(source, fileList[i]).getAbsoluteFile().equals(dest.getAbsoluteFile())) {
                            continue;
                        }
                        zipFiles(source.getAbsolutePath() + "/",
                                fileList[i], zos);
                    }
                }
            }
            // finish writes the ZIP directory; the finally block closes the streams even when an
            // entry fails.
            zos.finish(); // 3.10归档操作
        } finally {
            zos.close(); // 3.10关闭流
            os.close();
        }
    }

    /**
     * 文件具体压缩方法
     *
     * @param basePath：根目录路径
     * @param fileName:相对根目录的文件路径，也作为压缩包内的条目名
     * @param zos：压缩输出流
     * @throws Exception
     */
    private static void zipFiles(String basePath, String fileName,
            ZipOutputStream zos) throws Exception {

        if (zos == null) {
            return;
        }
        // 4.1创建要读取的文件
        File file = new File(basePath + fileName);
        // 4.2判断文件类型 是否为文件如果是文件需要先压缩本层目录下的文件
        if (file.isFile()) {
            // 4.3创建Zip实体，并添加压缩包
            ZipEntry entry = new ZipEntry(fileName);
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                // The entry is opened before its bytes are copied and closed after, so each file's
                // data lands under its own name.
                zos.putNextEntry(entry);

                copyStream(is, zos);
                // 将输出流存入到zos

                zos.closeEntry();
            } finally {
                closeQuietly(is);
            }
        } else { // 4.4判断是否是文件夹，如果是文件夹就直接创建Zip实体，并添加压缩包
            String fileList[] = file.list();
            // A null listing, from an unreadable or missing path, is treated like an empty folder,
            // so a name ending in "/" keeps the empty folder in the archive.
            if (fileList == null || fileList.length <= 0) { // 没有东西直接压缩
                ZipEntry entry = new ZipEntry(fileName + "/");
                zos.putNextEntry(entry);
                zos.closeEntry();
            } else { // 4.5获取子文件夹对象
                for (int i = 0; i < fileList.length; i++) { // 4.6递归调用方法
                    // The base path stays fixed and only the relative name grows, e.g. base
                    // /data/logs/ with sub becomes sub/x.txt.
                    zipFiles(basePath, fileName + "/" + fileList[i],
                            zos);
                }
            }
        }
    }

    /**
     * 关闭流
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }

    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        // Uses an 8192-byte buffer.
        copyStream(input, output, 1024 * 8);
    }

    /**
     * 复制流
     */

    public static void copyStream(InputStream input, OutputStream output,
            int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int len;
        // Copies until read reports end of stream; neither stream is closed here, so the caller
        // owns both.
        while ((len = (input.read(buffer))) != -1) {
            output.write(buffer, 0, len);
        }
    }
}
