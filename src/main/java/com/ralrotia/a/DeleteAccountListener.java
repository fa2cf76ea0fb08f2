package com.ralrotia.a;

import android.view.View;

/**
 * Deletes the account at the index from the list and shows the list anew.
 */
class DeleteAccountListener implements View.OnClickListener {
    private final AccountAdapter adapter;
    private final int index;

    DeleteAccountListener(AccountAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The index was fixed when this listener was made; removing it shifts every later account
        // down by one.
        adapter.users.remove(index);
        adapter.notifyDataSetChanged();
    }
}
