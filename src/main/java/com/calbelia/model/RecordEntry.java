/*
 * Plain data holder for a title, a URL, a count and a list of items, starting empty or zero, with
 * setters that replace each value outright.
 */
package com.calbelia.model;

import java.util.ArrayList;

public class RecordEntry {
    private String title="";
    private String url="";
    private int count=0;
    /**
     * Untyped list with package access; setItems stores the caller's list itself, so later changes
     * through either reference are shared.
     */
    ArrayList items=new ArrayList();

    public void setTitle(String  title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public void setUrl(String  url){
        this.url = url;
    }

    public String getUrl(){
        return url;
    }

    public void setCount(int  count){
        this.count = count;
    }

    public int getCount(){
        return count;
    }

    public void setItems(ArrayList  items){
        this.items = items;
    }

    public ArrayList getItems(){
        return items;
    }

}
