/*
 * Holds the server endpoint URLs as mutable static strings, each built from one base domain plus a
 * restful/ path; SetDomainName rebuilds them all when the host changes.
 */
package com.jalranix.com.saifcash.config;

public class AppConfig {
    public static String companyName = "www.topup-service.example";
    /**
     * Built from the companyName initialiser only, so later changes to companyName do not update
     * this value or the URLs below.
     */
    public static String domain = "https://" + companyName + "/";
    public static String URL_LOGIN = domain + "restful/login";
    public static String URL_USERINFO = domain + "restful/home";
    public static String URL_PERMISSION = domain + "restful/permission";
    public static String URL_DO_RECHARGE = domain + "restful/request";
    public static String URL_HISTORY = domain + "restful/history";
    public static String URL_LOGOUT =  domain + "restful/logout";
    public static String URL_OTP =  domain + "restful/otp";
    public static String URL_PASSWORD_CHNAGE =  domain + "restful/password";
    public static String URL_PIN_CHANGE =  domain + "restful/pin";


    public static void SetDomainName(String domainName){

        AppConfig.domain =  "https://" + domainName.trim() + "/";
        AppConfig.URL_LOGIN = domain + "restful/login";
        AppConfig.URL_USERINFO = domain + "restful/home";
        AppConfig.URL_PERMISSION = domain + "restful/permission";
        AppConfig.URL_DO_RECHARGE = domain + "restful/request";
        AppConfig.URL_HISTORY = domain + "restful/history";
        AppConfig.URL_LOGOUT =  domain + "restful/logout";
        AppConfig.URL_OTP =  domain + "restful/otp";
        AppConfig.URL_PASSWORD_CHNAGE =  domain + "restful/password";
        AppConfig.URL_PIN_CHANGE =  domain + "restful/pin";


    }
}
