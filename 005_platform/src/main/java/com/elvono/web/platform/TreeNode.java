package com.elvono.web.platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of a tree of objects (menus): its id, name, url and icon, its parent and its children,
 * and whether it is selected. Nodes sort by id.
 */
public class TreeNode<T> implements Comparable<TreeNode<T>> {
	private T obj;
	private int id;
	private int parentId;
	private String nodeName;
	private String url;
	private String ico;
	private boolean selected = false;
	private TreeNode<T> parentNode;
	private List<TreeNode<T>> childNodes = new ArrayList<TreeNode<T>>();

	public T getObj() {
		return obj;
	}

	public void setObj(T obj) {
		this.obj = obj;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public void setParentNode(TreeNode<T> parentNode) {
		this.parentNode = parentNode;
	}

	public void addChildNode(TreeNode<T> child) {
		childNodes.add(child);
	}

	public void setSelected() {
		this.selected = true;
	}

	/**
	 * A top node is on level 1, its children on level 2, and so on.
	 */
	public int getLevel() {
		return parentNode == null ? 1 : parentNode.getLevel() + 1;
	}

	public boolean isLeaf() {
		return childNodes.isEmpty();
	}

	/**
	 * Every node below this one, each followed by its own descendants, children in id order.
	 */
	public List<TreeNode<T>> getAllChildren() {
		List<TreeNode<T>> l = new ArrayList<TreeNode<T>>();
		Collections.sort(childNodes);
		for (TreeNode<T> n : childNodes) {
			l.add(n);
			l.addAll(n.getAllChildren());
		}
		return l;
	}

	/**
	 * Up from this node, a parent whose children are all selected becomes selected itself.
	 */
	public void updateParent() {
		if (parentNode == null || parentNode.selected) {
			return;
		}
		for (TreeNode<T> n : parentNode.childNodes) {
			if (!n.selected) {
				return;
			}
		}
		parentNode.selected = true;
		parentNode.updateParent();
	}

	/**
	 * Down from this node, the children of a selected node become selected.
	 */
	public void updateChildren() {
		for (TreeNode<T> n : childNodes) {
			if (selected) {
				n.selected = true;
			}
			n.updateChildren();
		}
	}

	/**
	 * A node with a selected node below it becomes selected too, so that every selected node can
	 * be reached from the top. Tells whether this node is selected.
	 */
	public boolean checkSelectedValidate() {
		for (TreeNode<T> n : childNodes) {
			if (n.checkSelectedValidate()) {
				selected = true;
			}
		}
		return selected;
	}

	/**
	 * The objects of this node and the nodes below it that are selected.
	 */
	public List<T> getSelectedObjects() {
		List<T> l = new ArrayList<T>();
		if (selected) {
			l.add(obj);
		}
		for (TreeNode<T> n : childNodes) {
			l.addAll(n.getSelectedObjects());
		}
		return l;
	}

	/**
	 * The objects of the selected leaves at or below this node.
	 */
	public List<T> getSelectedLeafObjects() {
		List<T> l = new ArrayList<T>();
		if (selected && isLeaf()) {
			l.add(obj);
		}
		for (TreeNode<T> n : childNodes) {
			l.addAll(n.getSelectedLeafObjects());
		}
		return l;
	}

	/**
	 * The entry of this node in the top menu: a link to its url, or, with children, to its first
	 * child's block of the left menu.
	 */
	public String getTopMenuHtml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<li id=\"top_menu_").append(id).append("\"><a href=\"")
				.append(isLeaf() ? url : "#left_menu_" + id).append("\">").append(nodeName).append("</a></li>");
		return sb.toString();
	}

	/**
	 * The block of the left menu for this node: its name and a link to each child's url.
	 */
	public String getLeftMenuHtml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<dl id=\"left_menu_").append(id).append("\"><dt>").append(nodeName).append("</dt>");
		Collections.sort(childNodes);
		for (TreeNode<T> n : childNodes) {
			sb.append("<dd><a href=\"").append(n.url).append("\">").append(n.nodeName).append("</a></dd>");
		}
		sb.append("</dl>");
		return sb.toString();
	}

	@Override
	public int compareTo(TreeNode<T> o) {
		return Integer.compare(id, o.id);
	}

	@Override
	public String toString() {
		return nodeName;
	}
}
