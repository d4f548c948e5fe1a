/*
 * Shows recommendations as list rows with a thumbnail, the content text and, for paid items, the
 * advertiser name. getView inflates outbrain_list_item only when no row is given for reuse, then
 * looks up the child views on every call and binds them to the item at that position.
 */
package com.dorrono.megacurioso.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrono.megacurioso.R;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OutbrainItemListAdapter extends ArrayAdapter<OBRecommendation> {

    public OutbrainItemListAdapter(Context context, List<OBRecommendation> values) {
        super(context, 0, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Get the data item for this position
        OBRecommendation rec = getItem(position);
        // Check if existing view is being reused, otherwise inflate the view
        if (view == null) {
            // Passing parent with attach set to false gives the row the parent's layout params
            // without adding it; the list attaches the row itself.
            view = LayoutInflater.from(getContext()).inflate(R.layout.outbrain_list_item, parent, false);
        }

        // A reused row is bound again to this position's recommendation.
        ImageView outbrainImage = (ImageView) view.findViewById(R.id.outbrainImage);
        TextView outbrainTitle = (TextView) view.findViewById(R.id.outbrainTitle);
        TextView advertiserName = (TextView) view.findViewById(R.id.advertiserName);
        // The thumbnail is loaded only if the layout contains outbrainImage. RGB_565 stores 2
        // bytes per pixel instead of 4 and drops alpha, which halves bitmap memory.
        if(outbrainImage != null){
            Picasso.with(getContext())
                    .load(rec.getThumbnail().getUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(outbrainImage);
        }
        outbrainTitle.setText(rec.getContent());

        // Non-paid items set the name to GONE explicitly, because a reused row may still show a
        // paid item's advertiser.
        if(rec.isPaid()){
            advertiserName.setText(rec.getAdvertiserName());
            advertiserName.setVisibility(TextView.VISIBLE);
        } else {
            advertiserName.setVisibility(TextView.GONE);
        }
        return view;
    }
}
