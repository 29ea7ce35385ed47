/*
 * Renders the rows of a tree-structured ListView. The TreeListViewAdapter superclass receives the
 * list, data and default expand level. getConvertView fills one row for a given Node with that
 * node's icon and name, reusing a recycled view when one is passed in.
 */
package com.veldalin.wholesale.product.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.tree.Node;
import com.veldalin.wholesale.tree.TreeListViewAdapter;

import java.util.List;

public class CpflTreeAdapter<T> extends TreeListViewAdapter<T>{
	
	/**
	 * Passes everything to the superclass, and the declared reflection exceptions propagate to the
	 * caller unchanged.
	 */
	public CpflTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
	}

	public View getConvertView(Node node, int position, View convertView,
							   ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when no recycled view is given. Its ViewHolder is stored as
		// the tag, so a reused row skips the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.system_tree_list_item, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An icon of -1 means the node has no icon. INVISIBLE, unlike GONE, keeps the icon's
		// space, so names stay aligned across rows.
		if (node.getIcon() == -1) {
			viewHolder.imageView1.setVisibility(View.INVISIBLE);
		} else {
			// Visibility is set in both branches because a recycled row may still carry the state
			// of its previous node.
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			viewHolder.imageView1.setImageResource(node.getIcon());
		}
		System.out.println("node.getName():"+node.getName());
		viewHolder.tv_name.setText(node.getName());
		return convertView;
	}

	private final class ViewHolder {
		public ImageView imageView1;
		public TextView tv_name;
	}

}
