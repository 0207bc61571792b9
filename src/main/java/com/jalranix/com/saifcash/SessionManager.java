/*
 * Keeps the login state in one private SharedPreferences file: the saved credentials, the login
 * flag, the raw user-info and permission JSON from the server, and the user key. Each setter
 * writes through the shared editor and commits at once, so values are on disk before the caller
 * continues. Getters read straight from the preferences with empty or false defaults, and Gson
 * parses JSON only when it is read. getUserActiveMenu turns the stored permissions into menu
 * entries, each with an icon.
 */
package com.jalranix.com.saifcash;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalranix.com.saifcash.model.Credential;
import com.jalranix.com.saifcash.model.UserInfo;
import com.jalranix.com.saifcash.model.UserMenu;
import com.jalranix.com.saifcash.model.UserPermission;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SessionManager {
    Context _context;
    SharedPreferences pref;
    /**
     * A single editor is created in the constructor and reused by every setter.
     */
    SharedPreferences.Editor editor;
    // Shared preferences file name
    private static final String PREF_NAME = "AndroidHiveLogin";
    private static String TAG = SessionManager.class.getSimpleName();
    // All Shared Preferences Keys
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_IS_USERNAME = "userName";
    private static final String KEY_IS_PASSWORD = "password";
    private static final String KEY_IS_Domain = "domainName";
    private static final String KEY_IS_REMEMBER= "RememberMe";
    private static final String KEY_IS_USERELOGININFO = "userLoginInfo";
    private static final String KEY_IS_TOKEN = "token";
    private static final String KEY_IS_PIN = "pin";

    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;

    // Constructor
    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Returns an empty string when no user info has been saved or after clearSession.
     */
    private String getUserLoginInfoJson(){
        return pref.getString(KEY_IS_USERELOGININFO, "");
    }

    // Clears the login flag and the stored user info
    public void clearSession(){
        // Credentials, the user key and permissions are left in place, so saved credentials still
        // fill the login form after this runs.
        setLogin(false);
        setUserLoginInfo("");
    }

    // Reads the saved credentials
    public Credential getCredential() {
        Credential credential=new Credential();
        credential.userName=pref.getString(KEY_IS_USERNAME, "");
        credential.password=pref.getString(KEY_IS_PASSWORD, "");
        // The flag is stored as text; parseBoolean gives true only for "true" in any letter case,
        // so a missing key gives false.
        credential.rememberMe=Boolean.parseBoolean(pref.getString(KEY_IS_REMEMBER, "false"));
        credential.domainName=pref.getString(KEY_IS_Domain, "");
        return credential;
    }

    /**
     * Returns a new empty UserInfo while the login flag is false. Otherwise it parses the JSON
     * saved by setUserLoginInfo, so after clearSession callers get the empty object instead of
     * stale data.
     */
    public UserInfo getUserInfo(){
        UserInfo userInfo;
        if(!isLoggedIn()){
            userInfo = new UserInfo();
        }else{
            Gson gson=new Gson();
            userInfo = gson.fromJson(getUserLoginInfoJson(), UserInfo.class);
        }
        return userInfo;
    }

    // Checking if user is logged in...
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    // Putting username, password and other details in sharedpreference..
    public void setCredential(Credential credential) {
        editor.putString(KEY_IS_Domain, credential.domainName);
        editor.putString(KEY_IS_USERNAME, credential.userName);
        editor.putString(KEY_IS_PASSWORD, credential.password);
        // Written with toString, which produces "true" or "false", the text getCredential parses
        // back.
        editor.putString(KEY_IS_REMEMBER, credential.rememberMe.toString());
        editor.commit();
    }

    // Putting boolean value to sharedpreference to know if user is logged in
    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);
        editor.commit();
    }

    public void setUserLoginInfo(String userLoginInfo) {
        editor.putString(KEY_IS_USERELOGININFO, userLoginInfo);
        editor.commit();
    }

    public void setUserPermission(String userPermissionJson) {
        // This key is a literal rather than one of the constants above; getUserPermissionJson must
        // use the same string.
        editor.putString("userPermission", userPermissionJson);
        editor.commit();
    }

    public void setUserKey(String userKey){
        editor.putString("userKey", userKey);
        editor.commit();
    }

    public String getUserKey(){
        // Returns an empty string until a successful login has stored a key.
        return  pref.getString("userKey", "");
    }

    private String getUserPermissionJson() {
        return pref.getString("userPermission", "");
    }


    /**
     * Parses the stored JSON array on every call. Arrays.asList returns a fixed-size list backed
     * by that array, so callers can replace entries but cannot add or remove any.
     */
    public List<UserPermission> getUserPermission() {
        Gson gson = new Gson();
        UserPermission[] userPermissions = gson.fromJson(getUserPermissionJson(), UserPermission[].class);
        return Arrays.asList(userPermissions);
    }

    /**
     * Builds one menu entry per permission, in the same order. Names are matched in lower case, so
     * "FlexiLoad" and "FLEXILOAD" both map to the flexiload icon. Some names share an icon:
     * globalflexi uses the flexiload image and mycash the mcash image.
     */
    public List<UserMenu> getUserActiveMenu(){
        List<UserPermission> userPermissions=getUserPermission();
        List<UserMenu> userMenuList=new ArrayList<UserMenu>();
        for (UserPermission userPermission : userPermissions) {
            UserMenu userMenu=new UserMenu();
            switch(userPermission.serviceName.toLowerCase()){
                case "flexiload": userMenu.id=R.drawable.flexiload;
                    userMenu.serviceID=userPermission.serviceID;
                    userMenu.name=userPermission.serviceName;
                    break;
                case "bkash": userMenu.id=R.drawable.bkash;
                    userMenu.serviceID=userPermission.serviceID;
                    userMenu.name=userPermission.serviceName;
                    break;
                case "dbbl": userMenu.id=R.drawable.dbbl;
                    userMenu.serviceID=userPermission.serviceID;
                    userMenu.name=userPermission.serviceName;
                    break;
                case "globalflexi": userMenu.id=R.drawable.flexiload;
                    userMenu.serviceID=userPermission.serviceID;
                    userMenu.name=userPermission.serviceName;
                    break;
                case "mcash": userMenu.id=R.drawable.mcash;
                    userMenu.serviceID=userPermission.serviceID;
                    userMenu.name=userPermission.serviceName;
                    break;
                case "ucash": userMenu.id=R.drawable.ucash;
                    userMenu.serviceID=userPermission.serviceID;
                    userMenu.name=userPermission.serviceName;
                    break;
                case "mycash": userMenu.id=R.drawable.mcash;
                    userMenu.serviceID=userPermission.serviceID;
                    userMenu.name=userPermission.serviceName;
                    break;
                case "telecash": userMenu.id=R.drawable.billpay;
                    userMenu.serviceID=userPermission.serviceID;
                    userMenu.name=userPermission.serviceName;
                    break;
                case "internetpack": userMenu.id=R.drawable.prepaidcard;
                    userMenu.serviceID=userPermission.serviceID;
                    userMenu.name=userPermission.serviceName;
                    break;
                case "trustbank": userMenu.id=R.drawable.support;
                    userMenu.serviceID=userPermission.serviceID;
                    userMenu.name=userPermission.serviceName;
                    break;
                // A name that matches no case still adds an entry, an Exit item with serviceID -1
                // in place of the permission's own ID, so the result is always as long as the
                // permission list.
                default: userMenu.id=R.drawable.exit;
                    userMenu.serviceID=-1;
                    userMenu.name="Exit";
            }
            userMenuList.add(userMenu);
        }
        return  userMenuList;
    }


}
