/*
 * Holds a retry limit and two error-code strings as mutable static fields.
 */
package com.calbelia.config;

public class StatusCodes {
    public static int maxRetries = 1;
    public static String noInternetError = "nointernet";
    public static String initInProgressError = "initalreadyinprogress";
}
