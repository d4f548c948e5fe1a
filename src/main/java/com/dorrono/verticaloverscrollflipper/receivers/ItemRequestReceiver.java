/*
 * Answers an item-request broadcast with a response broadcast that carries the direction, the
 * list's name and the position where the search stopped. When a row matches, the response also
 * carries that row as a Parcelable keyed by the class name. The constructor binds the class name,
 * the list name and the ListView that the search walks.
 */
package com.dorrono.verticaloverscrollflipper.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.ListView;

import com.dorrono.verticaloverscrollflipper.OverScrollUtil;

/**
 * Broadcast receiver answering item requests tagged with this list's name: the item found from the
 * asked position on, passing over rows that hold no item of the class, or none past either end.
 */
public class ItemRequestReceiver extends BroadcastReceiver {

    private String mItemClassName;
    private String mName;
    private ListView mList;

    public ItemRequestReceiver(String itemClassName, String listName, ListView list) {
        mItemClassName = itemClassName;
        mName = listName;
        mList = list;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"overscroll.itemrequest.ACTION_ITEM_REQUEST".equals(intent.getAction())
                || mName == null || !mName.equals(intent.getStringExtra("overscroll.FLAG_ARTICLE_LIST_CALLER"))) {
            return;
        }
        boolean next = intent.getBooleanExtra(OverScrollUtil.Fetching.NEXT.name(), true);
        // A missing position defaults to -1, so the loop never runs and the response carries -1
        // with no item.
        int position = intent.getIntExtra("overscroll.ITEM_POSITION", -1);
        Intent response = new Intent("overscroll.itemresponse.ACTION_ITEM_RESPONSE")
                .putExtra(OverScrollUtil.Fetching.NEXT.name(), next)
                .putExtra("overscroll.FLAG_ARTICLE_LIST_CALLER", mName);
        // Moves one row per step toward the asked end. For example, from position 2 going backward
        // with no match, it checks rows 2, 1 and 0 and stops at -1, which is sent back.
        for (; position >= 0 && position < mList.getCount(); position += next ? 1 : -1) {
            Object row = mList.getItemAtPosition(position);
            if (row instanceof Parcelable && mItemClassName.equals(row.getClass().getCanonicalName())) {
                response.putExtra(mItemClassName, (Parcelable) row);
                break;
            }
        }
        context.sendBroadcast(response.putExtra("overscroll.ITEM_POSITION", position));
    }
}
