/*
 * Holds login fields. rememberMe is a boxed Boolean, so it may be null.
 */
package com.jalranix.com.saifcash.model;

public class Credential {
    public String domainName;
    public Boolean rememberMe;
    public String userName;
    public String password;

}
