package com.calbelia.model;

import java.util.ArrayList;

public class RecordEntry {
    private String title="";
    private String url="";
    private int count=0;
    ArrayList items=new ArrayList();

    public void setTitle(String  codingTitle){
        this.title = codingTitle;
    }

    public String getTitle(){
        return title;
    }

    public void setUrl(String  codingUrl){
        this.url = codingUrl;
    }

    public String getUrl(){
        return url;
    }

    public void setCount(int  codingCount){
        this.count = codingCount;
    }

    public int getCount(){
        return count;
    }

    public void setItems(ArrayList  codingItems){
        this.items = codingItems;
    }

    public ArrayList getItems(){
        return items;
    }

}
