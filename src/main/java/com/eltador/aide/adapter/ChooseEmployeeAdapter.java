/*
 * Renders the nodes of a TreeListViewAdapter tree for a selection screen. A node whose icon is -1
 * is drawn as a leaf: its name is split on "####" into name, place and phone fields, and a check
 * image mirrors node.isCheck(). Any other node shows its icon and name as a group title, with the
 * leaf fields and check image hidden. Row views are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.eltador.aide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltador.aide.R;
import com.eltador.aide.activity.view.treeview.Node;
import com.eltador.aide.activity.view.treeview.TreeListViewAdapter;

import java.util.List;

public class ChooseEmployeeAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * Forwards everything to TreeListViewAdapter; the declared reflection exceptions come from
     * that constructor and reach the caller unchanged.
     */
    public ChooseEmployeeAdapter(ListView mTree, Context context,
                                 List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView,
                               ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating against parent without attaching keeps the layout's own layout parameters;
            // mInflater is inherited from the superclass.
            convertView = mInflater.inflate(R.layout.item_tree_choose, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.id_treenode_label);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_place = (TextView) convertView.findViewById(R.id.tv_palce);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An icon of -1 is the only test separating leaf rows from group rows here.
        if (node.getIcon() == -1) {
            viewHolder.iv_img.setVisibility(View.GONE);
            viewHolder.tv_title.setVisibility(View.GONE);
            // leaf name is "name####place####phone"
            String[] str = node.getName().split("####");
            // split drops trailing empty strings. "Ann####Room 2" gives 2 parts, so the phone is
            // hidden, and a name made only of separators gives 0 parts.
            int len = str.length;
            // Each absent field is set to GONE explicitly, because a recycled view may still show
            // it from an earlier row.
            if (len > 0) {
                viewHolder.tv_name.setText(str[0]);
                viewHolder.tv_name.setVisibility(View.VISIBLE);
                if (len > 1) {
                    viewHolder.tv_place.setText(str[1]);
                    viewHolder.tv_place.setVisibility(View.VISIBLE);
                    if (len > 2) {
                        viewHolder.tv_phone.setText(str[2]);
                        viewHolder.tv_phone.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_phone.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.tv_place.setVisibility(View.GONE);
                    viewHolder.tv_phone.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tv_name.setVisibility(View.GONE);
            }
            viewHolder.iv_choose.setVisibility(View.VISIBLE);
            // The check image is reset on every bind, so a change to the node's check state shows
            // once the list is refreshed.
            if (node.isCheck()){
                viewHolder.iv_choose.setImageResource(R.drawable.cb_choose_check);
            } else{
                viewHolder.iv_choose.setImageResource(R.drawable.cb_choose_default);
            }
        } else {
            // Group rows hide the leaf fields and the check image, so nothing from a recycled leaf
            // row shows through.
            viewHolder.iv_img.setVisibility(View.VISIBLE);
            viewHolder.iv_img.setImageResource(node.getIcon());
            viewHolder.tv_title.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setText(node.getName());
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.tv_place.setVisibility(View.GONE);
            viewHolder.tv_phone.setVisibility(View.GONE);
            viewHolder.iv_choose.setVisibility(View.GONE);
        }
        return convertView;
    }

    private final class ViewHolder {
        ImageView iv_img, iv_choose;
        TextView tv_title, tv_name, tv_place, tv_phone;
    }

}
