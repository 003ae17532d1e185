package com.quadania.mobileappsdk.record;

import org.json.JSONObject;

/**
 * One recorded video: name, absolute path, size in MB ("%.2f"), date ("yyyy-MM-dd HH:mm") and
 * duration ("mm:ss"). toString() is JSON object text, which the list and stop messages parse.
 */
public class RecordFileInfo {
    private final String fileName;
    private final String filePath;
    private final String fileSize;
    private final String fileDate;
    private final String fileDuration;

    public RecordFileInfo(String fileName, String filePath, String fileSize, String fileDate, String fileDuration) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileDate = fileDate;
        this.fileDuration = fileDuration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileDate() {
        return fileDate;
    }

    public String getFileDuration() {
        return fileDuration;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("fileName", fileName);
            json.put("filePath", filePath);
            json.put("fileSize", fileSize);
            json.put("fileDate", fileDate);
            json.put("fileDuration", fileDuration);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
