/*
 * Package-private status, message and detail fields; status starts as "fail".
 */
package com.calbelia.state;

public class StatusRecord {
    String status = "fail";
    String message = "";
    String detail = "";


}
