// Stand-in for the Aliyun player's UrlSource: a video given by URL, with cover and title.
package com.aliyun.player.source;

public class UrlSource {
    private String uri;
    private String coverPath;
    private String title;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
