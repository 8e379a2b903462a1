/*
 * Carries what the assignment page shows: which object types are linked, the names and id list of
 * the source objects, the tree data, the action name and the page to return to. Every field is a
 * String that is set and read through plain accessors, and getTitle is the one computed value.
 */
package com.elvono.web.platform.sys.rightset;

import com.elvono.web.platform.i18n.LocaleToolkit;

import javax.servlet.http.HttpServletRequest;

/**
 * 权限分配视图
 */
public class RightSetView {
	private String	actionName;			// 操作名称
	private String	fromObjectTypeName;	// 主要对象类型(用户/角色/菜单/功能)
	private String	targetObjectTypeName;	// 目标对象类型(用户/角色/菜单/功能)
	private String	fromObjectsName;	// 源对象名称
	/**
	 * Holds several ids in a single String; nothing here splits or checks it.
	 */
	private String	fromObjectsId;		// 源对象的ids
	private String	treeNodes;			// 树节点数据
	private String	sourceUrl;			// 源页面

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String url) {
		this.sourceUrl = url;
	}

	public String getTreeNodes() {
		return treeNodes;
	}

	public void setTreeNodes(String treeNodes) {
		this.treeNodes = treeNodes;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getFromObjectTypeName() {
		return fromObjectTypeName;
	}

	public void setFromObjectTypeName(String fromObjectTypeName) {
		this.fromObjectTypeName = fromObjectTypeName;
	}

	public String getTargetObjectTypeName() {
		return targetObjectTypeName;
	}

	public void setTargetObjectTypeName(String targetObjectTypeName) {
		this.targetObjectTypeName = targetObjectTypeName;
	}

	public String getFromObjectsName() {
		return fromObjectsName;
	}

	public void setFromObjectsName(String fromObjectsName) {
		this.fromObjectsName = fromObjectsName;
	}

	public String getFromObjectsId() {
		return fromObjectsId;
	}

	public void setFromObjectsId(String fromObjectsId) {
		this.fromObjectsId = fromObjectsId;
	}

	/**
	 * Joins the source type, a locale-dependent connector from LocaleToolkit and the target type,
	 * e.g. "角色" + connector + "菜单"; a field that was never set is appended as the text "null" by
	 * StringBuilder.
	 */
	public String getTitle(HttpServletRequest request) {
		StringBuilder sb = new StringBuilder();
		String str_info = LocaleToolkit.getLocaleString(request,
				"com.elvono.web.platform.sys.rightset.RightSetView_info_1");
		sb.append(this.fromObjectTypeName).append(str_info)
				.append(this.targetObjectTypeName);
		return sb.toString();
	}
}
