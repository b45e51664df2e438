/*
 * Builds a tree from any bean list by reading annotated fields through reflection, then serves
 * only the visible nodes to a ListView. The constructor turns each bean into a Node and links
 * children to parents by id. It collects every root's subtree depth-first into mAllNodes,
 * expanding nodes above defaultExpandLevel, then filters them into mNodes. A row click toggles
 * that branch, refilters and refreshes, then calls the optional OnTreeNodeClickListener.
 * Subclasses supply each row through getConvertView, and getView indents it by level.
 */
package com.eltador.aide.activity.view.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.eltador.aide.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows beans whose fields carry TreeNodeId, TreeNodePid and TreeNodeLabel as a tree: the
 * visible nodes are listed, and a click on a branch expands or collapses it.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(View view, Node node, int position);
	}

	protected Context mContext;
	protected LayoutInflater mInflater;
	/** every node, in tree order */
	private List<Node> mAllNodes = new ArrayList<Node>();
	/** the nodes shown */
	private List<Node> mNodes = new ArrayList<Node>();
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		List<Node> roots = new ArrayList<Node>();
		Map<Integer, Node> byId = new HashMap<Integer, Node>();
		List<Node> nodes = new ArrayList<Node>();
		// A later bean with the same id replaces the earlier one in byId, though both still become
		// nodes.
		for (T t : datas) {
			Node node = toNode(t);
			byId.put(node.getId(), node);
			nodes.add(node);
		}
		for (Node node : nodes) {
			Node parent = byId.get(node.getpId());
			// A node whose parent id matches no bean, or matches its own id, becomes a root.
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.getChildren().add(node);
			} else {
				roots.add(node);
			}
		}
		for (Node root : roots) {
			// Children keep the bean list's order, so mAllNodes lists each parent just before its
			// subtree.
			addInOrder(root, defaultExpandLevel);
		}
		filterVisible();
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = mNodes.get(position);
				expandOrCollapse(node);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(view, node, position);
				}
			}
		});
	}

	private Node toNode(T t) throws IllegalAccessException {
		int id = -1, pId = -1;
		String label = null;
		// Only fields declared on the bean's own class are read. Fields without one of the three
		// annotations are skipped. A missing id or parent id stays -1, and a missing label stays
		// null.
		for (Field field : t.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			if (field.getAnnotation(TreeNodeId.class) != null) {
				id = field.getInt(t);
			} else if (field.getAnnotation(TreeNodePid.class) != null) {
				pId = field.getInt(t);
			} else if (field.getAnnotation(TreeNodeLabel.class) != null) {
				label = (String) field.get(t);
			}
		}
		return new Node(id, pId, label);
	}

	private void addInOrder(Node node, int defaultExpandLevel) {
		mAllNodes.add(node);
		// Example: with defaultExpandLevel 1 only roots (level 0) start expanded, so roots and
		// their children are visible; with 0 every node starts collapsed.
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addInOrder(child, defaultExpandLevel);
		}
	}

	private void filterVisible() {
		mNodes.clear();
		for (Node node : mAllNodes) {
			if (node.isVisible()) {
				mNodes.add(node);
			}
		}
	}

	public void expandOrCollapse(Node node) {
		if (!node.isLeaf()) {
			node.setExpand(!node.isExpand());
			filterVisible();
			notifyDataSetChanged();
		}
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// indent by level
		int tab = mContext.getResources().getDimensionPixelSize(R.dimen.tree_level_tab);
		convertView.setPadding(node.getLevel() * tab, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
