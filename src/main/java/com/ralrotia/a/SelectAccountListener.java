package com.ralrotia.a;

import android.os.Bundle;
import android.view.View;

/**
 * Picks the account at the index: closes the drop-down and hands the account's name, under
 * "uname", to the adapter's listener.
 */
class SelectAccountListener implements View.OnClickListener {
    private final AccountAdapter adapter;
    private final int index;

    SelectAccountListener(AccountAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Closed first, so the popup is gone before the listener runs.
        adapter.popupWindow.dismiss();
        Bundle bundle = new Bundle();
        // Hands back the account name, never the alias the row may show.
        bundle.putString("uname", adapter.users.get(index).getUname());
        adapter.listener.onSuccess(bundle);
    }
}
