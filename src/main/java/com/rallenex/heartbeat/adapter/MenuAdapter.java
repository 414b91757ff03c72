/*
 * Fills a ListView menu from a list of strings, each expected to be the name of a MenuEnum
 * constant. getView reuses rows through a ViewHolder stored in the row's tag, then matches the
 * string against SETTINGS, RATE and BUY to choose an icon and a label resource. The item id is
 * simply the row position.
 */
package com.rallenex.heartbeat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallenex.heartbeat.R;
import com.rallenex.heartbeat.misc.MenuEnum;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> lstItens;



    /**
     * Kept as a field, but getView overwrites it on every call, so it only refers to the row
     * currently being built.
     */
    private ViewHolder holder;

    public MenuAdapter(Context context, List<String> itens) {
        mInflater = LayoutInflater.from(context);
        this.lstItens = itens;
    }

    @Override
    public int getCount() {
        return lstItens.size();
    }

    @Override
    public Object getItem(int arg0) {
        return lstItens.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the stable id.
        return arg0;
    }


    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        if (convertView == null) {

            // Inflated with a null parent, so the row gets default list layout parameters. The
            // holder is created only with a new row and kept in its tag for reuse.
            convertView = mInflater.inflate(R.layout.menu_adapter_item, null);

            holder = new ViewHolder();
            holder.tvValue = (TextView) convertView.findViewById(R.id.tvMenuItem);
            holder.pic = (ImageView) convertView.findViewById(R.id.ivMenuItem);


            convertView.setTag(holder);

        } else {

            // A recycled row already carries its holder, so no new lookups are needed.
            holder = (ViewHolder) convertView.getTag();
        }
        // Guards against a null list or an out-of-range position, in which case the row is
        // returned without changes.
        if (lstItens != null && pos < lstItens.size()) {
            String item=lstItens.get(pos);
            // Strings matching none of the three names leave the row's icon and text as they were:
            // layout defaults for a new row, or the previous content for a recycled one.
            if (item.equals(MenuEnum.SETTINGS.name())) {
                holder.pic.setImageResource(R.drawable.ic_settings);
                holder.tvValue.setText(R.string.action_settings);
            } else if (item.equals(MenuEnum.RATE.name())) {
                holder.pic.setImageResource(R.drawable.ic_rate);
                holder.tvValue.setText(R.string.rate);
            }else if (item.equals(MenuEnum.BUY.name())) {
                holder.pic.setImageResource(R.drawable.ic_cash);
                holder.tvValue.setText(R.string.action_remove_ad);
            }

        }




        return convertView;
    }

    static class ViewHolder {
        private TextView tvValue;
        private ImageView pic;
    }


}
