package com.dorrono.verticaloverscrollflipper.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

/**
 * Broadcast receiver (observer) responsible for handling
 * {@link Intent}s containing item selection requests. For them to be correctly processed
 * this receiver instance must have the same 'list tag' as the intent values.
 */
public class ItemSelectionReceiver extends BroadcastReceiver {

    private String mName;
    private ListView mList;

    public ItemSelectionReceiver(String listName, final ListView list) {
        mName = listName;
        mList = list;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action or a null mName throws here; the exception is logged instead of escaping
        // onReceive.
        try {
            if (intent.getAction().equals("overscroll.itemselection.ACTION_SELECTION")) {
                Bundle bundle = intent.getExtras();
                // Only intents tagged with this list's name are handled, so several lists can
                // listen to one action.
                if (bundle != null && mName
                    .equals(bundle.getSerializable("overscroll.FLAG_ARTICLE_LIST_CALLER"))) {
                    // A missing position falls back to 0, the first row.
                    int newPosition = intent.getIntExtra("overscroll.ITEM_POSITION", 0);
                    mList.smoothScrollToPosition(newPosition);
                    mList.setSelection(newPosition);
                }
            }
        } catch (RuntimeException e) {
            Log.w(getClass().getSimpleName(),
                e != null && e.getMessage() != null ? e.getMessage() : "ERRO RECEBENDO SELECTION INTENT");
        }
    }
}
