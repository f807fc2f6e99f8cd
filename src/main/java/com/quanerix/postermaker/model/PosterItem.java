package com.quanerix.postermaker.model;

/**
 * Plain data holder with no constructor and no checks: strings stay null and ints stay 0 until
 * set, and setters accept any value, including null or negative.
 */
public class PosterItem {

    private String label;
    private String description;
    private String url;
    private String path;
    /**
     * index and position are separate ints, and nothing here keeps them equal or in any range.
     */
    private int index;
    private String author;
    private String date;
    private String tag;
    private String type;
    private String extra;
    /**
     * count and size are not checked against each other or against any list length.
     */
    private int count;
    private String category;
    private int size;
    private String name;
    private int layoutType;
    private String title;
    private String thumbnail;
    private int position;


    public void setType(String type){
        this.type = type;
    }
    public void setExtra(String extra){
        this.extra = extra;
    }

    public void setCount(int count){
        this.count = count;
    }

    public void setCategory(String category){
        this.category = category;
    }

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
}
