/*
 * Holds one audio file as a title and path pair, both fixed at construction;
 * FenrivexSelectActivity fills them from MediaStore rows.
 */
package com.fenrivex.model;

/**
 * One audio file of the device: its title and its file path.
 */
public class AudioItem {

    private final String title;
    private final String path;

    public AudioItem(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
