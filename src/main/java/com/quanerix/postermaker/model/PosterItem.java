/*
 * Mutable holder of thirteen String and five int fields with plain getters and setters, plus a
 * second set of named accessors that read and write the same fields under other names. Strings
 * start null and ints start at zero until set, and values are stored exactly as passed, with no
 * checks. Because names alias, a write through either name overwrites the other: setColor("red")
 * makes getLabel() return "red", and a later setLabel replaces the colour.
 */
package com.quanerix.postermaker.model;

public class PosterItem {

    /**
     * Sixteen of these slots are also reached through a named alias below; name and layoutType
     * have only their plain accessors.
     */
    private String label;
    private String description;
    private String url;
    private String path;
    private int index;
    private String author;
    private String date;
    private String tag;
    private String type;
    private String extra;
    private int count;
    private String category;
    private int size;
    private String name;
    private int layoutType;
    private String title;
    private String thumbnail;
    private int position;


    /**
     * type is the same storage as field 3, so setType and setField3 overwrite each other.
     */
    public void setType(String type){
        this.type = type;
    }
    public void setExtra(String extra){
        this.extra = extra;
    }

    /**
     * count also holds the height, so setCount and setHeight overwrite each other.
     */
    public void setCount(int count){
        this.count = count;
    }

    public void setCategory(String category){
        this.category = category;
    }

    /**
     * size also holds the overlay opacity written by setOverlayOpacity.
     */
    public void setSize(int size){
        this.size = size;
    }

    public void setName(String name){
        this.name = name;
    }
    public void setLayoutType(int layoutType){
        this.layoutType = layoutType;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setThumbnail(String thumbnail){
        this.thumbnail = thumbnail;
    }

    /**
     * position also holds the width: setWidth(1080) followed by getPosition() returns 1080.
     */
    public void setPosition(int position){
        this.position = position;
    }

    public String getLabel(){
        return label;
    }
    public String getDescription(){
        return description;
    }
    public String getUrl(){
        return url;
    }
    public String getPath(){
        return path;
    }
    public int getIndex(){
        return index;
    }
    public String getAuthor(){
        return author;
    }
    public String getDate(){
        return date;
    }
    public String getTag(){
        return tag;
    }
    public String getType(){
        return type;
    }
    public String getExtra(){
        return extra;
    }

    public int getCount(){
        return count;
    }

    public String getCategory(){
        return category;
    }

    public int getSize(){
        return size;
    }
    public String getName(){
        return name;
    }
    public int getLayoutType(){
        return layoutType;
    }

    public String getTitle(){
        return title;
    }
    public String getThumbnail(){
        return thumbnail;
    }
    public int getPosition(){
        return position;
    }

    public void setLabel(String label){
        this.label = label;
    }
    public void setDescription(String description){
        this.description = description;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public void setPath(String path){
        this.path = path;
    }
    public void setIndex(int index){
        this.index = index;
    }
    public void setAuthor(String author){
        this.author = author;
    }
    public void setDate(String date){
        this.date = date;
    }
    public void setTag(String tag){
        this.tag = tag;
    }

    // A poster row (or a server template) in the generic slots above: the background type is
    // path, its name url, its colour label, its gradient description, the user image thumbnail,
    // the blur index, the overlay name category, the overlay opacity size, the ratio author,
    // the layout size position x count, the template category name, the row id layoutType, the
    // thumbnail file title, and the spare fields 1-4 date, tag, type and extra.

    public void setThumbnailPath(String thumbnailPath){
        this.title = thumbnailPath;
    }
    /**
     * There is no getWidth, so getPosition is the way to read it back.
     */
    public void setWidth(int width){
        this.position = width;
    }
    /**
     * Read back through getCount, since there is no getHeight.
     */
    public void setHeight(int height){
        this.count = height;
    }
    public void setBackgroundType(String backgroundType){
        this.path = backgroundType;
    }
    public String getBackgroundType(){
        return path;
    }
    public void setBackgroundName(String backgroundName){
        this.url = backgroundName;
    }
    public String getBackgroundName(){
        return url;
    }
    public void setColor(String color){
        this.label = color;
    }
    public String getColor(){
        return label;
    }
    public void setGradient(String gradient){
        this.description = gradient;
    }
    public String getGradient(){
        return description;
    }
    public void setUserImagePath(String userImagePath){
        this.thumbnail = userImagePath;
    }
    public String getUserImagePath(){
        return thumbnail;
    }
    /**
     * Stored in index: setBlurValue(5) makes getIndex() return 5.
     */
    public void setBlurValue(int blurValue){
        this.index = blurValue;
    }
    public int getBlurValue(){
        return index;
    }
    public void setOverlayName(String overlayName){
        this.category = overlayName;
    }
    public String getOverlayName(){
        return category;
    }
    public void setOverlayOpacity(int overlayOpacity){
        this.size = overlayOpacity;
    }
    public int getOverlayOpacity(){
        return size;
    }
    /**
     * Stored in author, so getAuthor and getRatio return the same string.
     */
    public void setRatio(String ratio){
        this.author = ratio;
    }
    public String getRatio(){
        return author;
    }
    /**
     * The four field setters have no matching getters; getDate, getTag, getType and getExtra read
     * them back.
     */
    public void setField1(String field1){
        this.date = field1;
    }
    public void setField2(String field2){
        this.tag = field2;
    }
    public void setField3(String field3){
        this.type = field3;
    }
    public void setField4(String field4){
        this.extra = field4;
    }
}
