package com.ralrotia.auth;

/**
 * Whether this run's account passed the real-name verification.
 */
public class AuthConfigCache {
    /**
     * Static: starts false in each process and is shared by every caller.
     */
    private static boolean isAuth;

    public static void setIsAuth(boolean auth) {
        isAuth = auth;
    }

    public static boolean isAuth() {
        return isAuth;
    }
}
