/*
 * Holds one category: its name plus index-aligned template ids and thumbnail names, with both
 * lists copied so callers may clear theirs.
 */
package com.quanerix.postermaker.fragment;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplateItem implements Serializable {
    public String name;
    public ArrayList<String> templateIds;
    public ArrayList<String> thumbNames;

    public TemplateItem(String name, ArrayList<String> templateIds, ArrayList<String> thumbNames) {
        this.name = name;
        this.templateIds = new ArrayList<>(templateIds);
        this.thumbNames = new ArrayList<>(thumbNames);
    }
}
