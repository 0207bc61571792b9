/*
 * Serializable permission record that links a user to a service, with status and message.
 */
package com.jalranix.com.saifcash.model;

import java.io.Serializable;

public class UserPermission implements Serializable {
    public int status;
    public String id;
    public int serviceID;
    public String msg;
    public String username;
    public String serviceName;

}
