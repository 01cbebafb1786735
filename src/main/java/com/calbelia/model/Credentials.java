/*
 * Holds a username and a password as plain strings; each starts empty and is replaced wholesale by
 * its setter.
 */
package com.calbelia.model;

public class Credentials {
    private String username="";
    private String password="";

    public void setUsername(String  username){
        this.username = username;
    }

    public String getUsername(){
        return username;
    }

    public void setPassword(String  password){
        this.password = password;
    }

    public String getPassword(){
        return password;
    }

}
