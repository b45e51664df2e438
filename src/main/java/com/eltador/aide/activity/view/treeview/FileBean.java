package com.eltador.aide.activity.view.treeview;

/**
 * One row of a tree: a department or a clerk, with its parent's id.
 */
public class FileBean {
	/**
	 * The tree adapter finds these fields by their annotations, so the names may change but the
	 * annotations must stay.
	 */
	@TreeNodeId
	private int id;
	@TreeNodePid
	private int pId;
	@TreeNodeLabel
	private String label;

	public FileBean(int id, int pId, String label) {
		this.id = id;
		this.pId = pId;
		this.label = label;
	}
}
