/*
 * Holds one image URL for a grid cell, read back through getUrl.
 */
package com.prisanex.rose;

public class WallpaperItem {

    String url;

    public String getUrl() {
        return url;
    }

    public void setKey(String key) {

    }

    public void setUrl(String value) {
        url = value;
    }
}
