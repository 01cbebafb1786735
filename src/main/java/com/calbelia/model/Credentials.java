package com.calbelia.model;

public class Credentials {
    private String username="";
    private String password="";

    public void setUsername(String  codingUsername){
        this.username = codingUsername;
    }

    public String getUsername(){
        return username;
    }

    public void setPassword(String  codingPassword){
        this.password = codingPassword;
    }

    public String getPassword(){
        return password;
    }

}
