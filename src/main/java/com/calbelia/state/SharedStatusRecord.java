/*
 * Status record whose per-instance fields default to failure, plus two class-wide statics.
 */
package com.calbelia.state;

public class SharedStatusRecord {
    String status = "fail";
    String message = "";
    String detail = "";
    public static String sharedStatus = "";
    static String sharedMessage = "";


}
