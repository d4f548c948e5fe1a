/*
 * Backs the drawer's menu list, turning each MenuModel into a row with a title, an icon and a
 * navigation marker. Positions passed to setChecked are kept in a set and cleared by resetCheck,
 * and both refresh the list so getView redraws the rows. getView reuses the ViewHolder stored in a
 * row's tag and loads the icon from a drawable resource or, failing that, from a remote image
 * through Picasso. For items whose isTag is true, it highlights the row in the priority color and
 * shows the marker only when its position is checked.
 */
package com.dorrono.megacurioso.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.models.MenuModel;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuModel> {

    /**
     * Holds checked positions, not items, so a position checked twice keeps one entry. Entries are
     * not shifted when the list contents change.
     */
    private HashSet<Integer> mCheckedItems = new HashSet<>();
    /**
     * Holder of the row currently being bound. getView sets it to null on entry so a value from an
     * earlier row is never reused.
     */
    private MenuAdapter.ViewHolder mHolder = null;

    public MenuAdapter(Context context, List<MenuModel> result) {
        super(context, 0, result);
    }

    /**
     * pos is boxed to an Integer, so remove deletes that value from the set rather than acting on
     * an index. Removing a position that is not checked only triggers the refresh.
     */
    public void setChecked(int pos, boolean checked) {
        if (checked) {
            mCheckedItems.add(pos);
        } else {
            mCheckedItems.remove(pos);
        }
        notifyDataSetChanged();
    }

    /**
     * Unchecks every position in one step and redraws the list.
     */
    public void resetCheck() {
        mCheckedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mHolder = null;
        View view = convertView;
        // Get the data item for this position
        MenuModel model = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (view == null) {
            // Only new rows look up their three child views; the holder kept in the tag lets
            // reused rows skip findViewById.
            view = LayoutInflater.from(getContext()).inflate(R.layout.include_drawer_menu_item, null);
            TextView menuTitle = (TextView) view.findViewById(R.id.menuTitle);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            ImageView viewNavigation = (ImageView) view.findViewById(R.id.viewNavigation);
            view.setTag(new ViewHolder(menuTitle, icon, viewNavigation));
        }

        if (mHolder == null) {
            // If a convertView carries some other tag, mHolder stays null, binding is skipped and
            // the row only gets its background.
            if (view.getTag() instanceof ViewHolder)
                mHolder = (ViewHolder) view.getTag();
        }

        if (model != null && mHolder != null) {
            mHolder.menuTitle.setText(model.getTitle());
            // A local drawable takes priority over a remote image. An icon value of 0 means no
            // drawable. A load still pending for the row's previous item is dropped first.
            Picasso.with(getContext()).cancelRequest(mHolder.icon);
            if (model.getIcon() != 0) {
                mHolder.icon.setImageResource(model.getIcon());
            } else if (!TextUtils.isEmpty(model.getImage())) {
                Picasso.with(getContext())
                        .load(model.getImage())
                        .into(mHolder.icon);
            } else {
                // Resource 0 clears the image, so a reused row does not keep the previous item's
                // icon.
                mHolder.icon.setImageResource(0);
            }
            // Tag rows turn the priority color with the marker shown when checked, and turn gray
            // with the marker gone otherwise. Other rows always hide the marker, tint the icon
            // ColorClear and show a gray title.
            if (model.isTag()) {
                if (mCheckedItems.contains(position)) {
                    mHolder.viewNavigation.setVisibility(View.VISIBLE);
                    mHolder.icon.setColorFilter(getContext().getResources().getColor(R.color.priorityColor));
                     mHolder.menuTitle.setTextColor(getContext().getResources().getColor(R.color.priorityColor));
                } else {
                    mHolder.viewNavigation.setVisibility(View.GONE);
                    mHolder.icon.setColorFilter(getContext().getResources().getColor(R.color.ColorGray));
                    mHolder.menuTitle.setTextColor(getContext().getResources().getColor(R.color.ColorGray));
                }
            } else {
                mHolder.viewNavigation.setVisibility(View.GONE);
                mHolder.icon.setColorFilter(getContext().getResources().getColor(R.color.ColorClear));
                mHolder.menuTitle.setTextColor(getContext().getResources().getColor(R.color.ColorGray));

            }
        }
        // The selector background is reapplied on every bind, including rows that were not bound
        // above.
        view.setBackgroundResource(R.drawable.seletor_item_navigation);

        return view;
    }

    /**
     * Caches a row's child views in its tag so they are looked up once per inflated row.
     */
    public static class ViewHolder {
        public TextView menuTitle;
        public ImageView iconSelected;
        public ImageView icon;
        public ImageView viewNavigation;

        public ViewHolder(TextView menuTitle, ImageView icon, ImageView viewNavigation) {
            this.menuTitle = menuTitle;
            this.icon = icon;
            this.viewNavigation = viewNavigation;
        }
    }
}
