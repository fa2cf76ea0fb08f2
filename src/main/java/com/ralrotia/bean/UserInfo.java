package com.ralrotia.bean;

/**
 * An account used on this device: its name, and the alias shown instead when it has one.
 */
public class UserInfo {
    private final String uname;
    /**
     * An empty alias makes the account row fall back to the name.
     */
    private final String alias;

    public UserInfo(String uname, String alias) {
        this.uname = uname;
        this.alias = alias;
    }

    public String getUname() {
        return uname;
    }

    public String getAlias() {
        return alias;
    }
}
