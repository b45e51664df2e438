/*
 * Displays TreeListViewAdapter nodes in two row styles. Leaf nodes, marked by icon -1, split their
 * name on "####" into up to three parts for the name, place and phone fields, with a tag image
 * visible. Other nodes show only their icon and title. There is no check state here. Row views are
 * recycled through a ViewHolder, so each bind sets the visibility of every field it uses.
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

public class EmployeeListAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * Passes all arguments to TreeListViewAdapter; its declared IllegalArgumentException and
     * IllegalAccessException surface to whoever builds this adapter.
     */
    public EmployeeListAdapter(ListView mTree, Context context,
                               List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView,
                               ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when no recycled view is given; attachToRoot false leaves
        // adding the row to the list itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tree_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.id_treenode_label);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_place = (TextView) convertView.findViewById(R.id.tv_palce);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Icon -1 marks a leaf row; any other value is treated as a drawable id for a group row.
        if (node.getIcon() == -1) {
            viewHolder.iv_img.setVisibility(View.GONE);
            viewHolder.tv_title.setVisibility(View.GONE);
            // leaf name is "name####place####phone"
            String[] str = node.getName().split("####");
            // For "Li####Dept A####123", len is 3 and all three fields show; "Li" alone gives 1,
            // which hides place and phone.
            int len = str.length;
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
            // Leaf rows show the tag image and group rows hide it again, since one recycled view
            // can serve both kinds.
            viewHolder.iv_tag.setVisibility(View.VISIBLE);
        } else {
            // For group rows the icon value doubles as the drawable resource id.
            viewHolder.iv_img.setVisibility(View.VISIBLE);
            viewHolder.iv_img.setImageResource(node.getIcon());
            viewHolder.tv_title.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setText(node.getName());
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.tv_place.setVisibility(View.GONE);
            viewHolder.tv_phone.setVisibility(View.GONE);
            viewHolder.iv_tag.setVisibility(View.GONE);
        }
        return convertView;
    }

    private final class ViewHolder {
        ImageView iv_img, iv_tag;
        TextView tv_title, tv_name, tv_place, tv_phone;
    }

}
