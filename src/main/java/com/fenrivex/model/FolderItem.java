/*
 * Groups audio files under one folder name; the name is fixed, while getAudios returns the live
 * list that callers add to.
 */
package com.fenrivex.model;

import java.util.ArrayList;

/**
 * One folder that holds audio files: its name and its files.
 */
public class FolderItem {

    private final String name;
    private final ArrayList<AudioItem> audios = new ArrayList<>();

    public FolderItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<AudioItem> getAudios() {
        return audios;
    }
}
