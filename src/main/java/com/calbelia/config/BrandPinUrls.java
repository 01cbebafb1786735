package com.calbelia.config;

/**
 * URLs of the current brand pin, stored by the login flow from the brand-pin URL response for the
 * app to read.
 */
public class BrandPinUrls {
    /**
     * All fields are plain statics with no locking and all start empty; readers see whatever the
     * last writer stored.
     */
    public static String balanceTransferUrl = "";
    public static String voucherRechargeUrl = "";
    public static String paypalVerifyPaymentUrl = "";
    public static String paypalGetClientIdUrl = "";
    public static String getPackagesUrl = "";
    public static String getMyPackagesUrl = "";
    public static String subscribePackageUrl = "";
    public static String balanceUrl = "";
    public static String callRatesUrl = "";
    public static String transactionHistoryUrl = "";
}
