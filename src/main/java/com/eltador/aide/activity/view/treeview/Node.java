/*
 * Tree node holding an id, a parent id and a name, plus expand and check flags and links to its
 * parent and children, which TreeListViewAdapter wires up. Level, visibility and the icon are not
 * stored. They are computed on each call from the parent chain and the children list.
 */
package com.eltador.aide.activity.view.treeview;

import com.eltador.aide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree; a leaf has no children and the icon -1.
 */
public class Node {
	private int id;
	private int pId;
	private String name;
	private boolean isExpand = false;
	private boolean isCheck = false;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/** Collapsing a node collapses its whole branch. */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		// Expanding does not touch the children, so a re-expanded node shows its children still
		// collapsed.
		if (!isExpand) {
			for (Node node : children) {
				node.setExpand(false);
			}
		}
	}

	public List<Node> getChildren() {
		return children;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public boolean isRoot() {
		return parent == null;
	}

	/** 0 for a root node. */
	public int getLevel() {
		// Recursive up the parent chain: a child of a root returns 1, and its child returns 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/** Visible when every ancestor is expanded. */
	public boolean isVisible() {
		return parent == null || (parent.isExpand() && parent.isVisible());
	}

	public int getIcon() {
		if (isLeaf()) {
			return -1;
		}
		return isExpand ? R.drawable.tree_ex : R.drawable.tree_ec;
	}
}
