package com.ralrotia.auth;

class AuthCloseListener implements AuthDialog.CloseListener {

    final AuthManager.AuthCallback callback;
    final AuthManager authManager;

    AuthCloseListener(AuthManager manager, AuthManager.AuthCallback authCallback) {
        authManager = manager;
        callback = authCallback;
    }

    @Override
    public void onClose(String params, String msg) {
        authManager.isAuthDialogShow = false;
        // Only the exact string "0" counts as success; a null params throws before the callback is
        // reached.
        boolean isSuccess = params.equals("0");
        if (callback != null) {
            if (isSuccess) {
                // The auth flag is cached and reporting stopped only on success, and only when a
                // callback is present.
                AuthConfigCache.setIsAuth(true);
                authManager.stopReport();
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }
}
