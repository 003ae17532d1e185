package com.quadania.mobileappsdk.record.videoplayer;

/**
 * What a player shows: the video's url (a file path or a uri) and its title.
 */
public class JZDataSource {
    public String url;
    public String title;

    public JZDataSource(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
