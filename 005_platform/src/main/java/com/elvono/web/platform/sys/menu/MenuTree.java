/*
 * Builds a tree of Menu objects linked by id and parent id, and renders it as ordered lists,
 * array-literal text for a tree widget, and top and left menu HTML. initTree fills nodeMap and
 * pidMap from the current menus, takes nodes whose parent id is 0 as roots, then links each node
 * to its parent in a second pass. The two-argument constructor builds the full tree, narrows the
 * menus to the selected ones, rebuilds the tree from that subset, and caches the HTML strings.
 * Selection methods mark nodes looked up in nodeMap, so selection state stays on the current tree
 * between calls.
 */
package com.elvono.web.platform.sys.menu;

import com.elvono.log.Logger;
import com.elvono.web.platform.TreeNode;
import com.elvono.web.platform.i18n.LocaleToolkit;
import com.elvono.web.platform.sys.CoreException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MenuTree {
	private List<Menu> menus = null;
	private List<TreeNode<Menu>> topNodes = null;
	/**
	 * Each menu id mapped to its parent id; the left menu is built from the distinct values of
	 * this map.
	 */
	private Map<Integer, Integer> pidMap = null;
	/**
	 * Menu id to its node, used for parent linking and selection lookup; with duplicate ids the
	 * later menu's node wins.
	 */
	private Map<Integer, TreeNode<Menu>> nodeMap = null;
	
	/**
	 * Both HTML strings are set only by the two-argument constructor and stay null otherwise.
	 */
	private String topMenuStr = null;
	private String leftMenuStr = null;
	
	public MenuTree(List<Menu> nodes) throws CoreException{
		this.menus = nodes;
		// A null list is rejected, while an empty list gives a tree with no roots.
		if(this.menus == null){
			throw new CoreException("There is no nodes for tree.");
		}
		initTree();
	}
	
	public MenuTree(List<Menu> nodes, List<Integer> selectedId) throws CoreException{
		// The full tree must exist first so getSelectedMenu can find the selected ids in nodeMap.
		this(nodes);
		this.menus = getSelectedMenu(selectedId);
		// The tree is rebuilt from the selected subset, so the HTML below covers only those menus
		// and the earlier nodes are dropped.
		initTree();
		
		if(this.topNodes!=null){
			StringBuilder sb = new StringBuilder();
			Collections.sort(this.topNodes);
			for(TreeNode<Menu> n : this.topNodes){
				sb.append(n.getTopMenuHtml());
			}
			topMenuStr = sb.toString();
			
			StringBuilder sb1 = new StringBuilder();
			// One left block per distinct parent id in ascending order. For ids 1 (pid 0), 2 (pid
			// 1) and 3 (pid 1), the values {0,1,1} become [0,1]. Id 0 is skipped by the null check
			// unless a menu has that id, and node 1's HTML is appended with CRLF.
			Set<Integer> set = new HashSet<Integer>();
			if(pidMap != null && pidMap.values() != null){
				set.addAll(pidMap.values());
				List<Integer> sl = new ArrayList<Integer>(set);
				Collections.sort(sl);
				Logger.getInstance().debug("sort:"+sl, null);
				for(Integer id : sl){
					Logger.getInstance().debug("MenuTree:init:"+nodeMap.get(id), null);
					if(nodeMap.get(id)!=null){
						sb1.append(nodeMap.get(id).getLeftMenuHtml()).append("\r\n");
					}
				}
				leftMenuStr = sb1.toString();
			}
		}
	}
	
	/**
	 * <p>Function name: initTree</p>
	 * <p>Description: build the tree nodes from the menus.</p>
	 */
	public void initTree(){
		// All three collections are replaced, so repeated calls never mix nodes from an earlier
		// build.
		this.topNodes = new ArrayList<TreeNode<Menu>>();
		this.pidMap = new HashMap<Integer, Integer>();
		this.nodeMap = new HashMap<Integer, TreeNode<Menu>>();
		TreeNode<Menu> treeNode = null;
		for(Menu m : menus){
			treeNode = new TreeNode<Menu>();
			treeNode.setObj(m);
			treeNode.setId(m.getId());
			treeNode.setNodeName(m.getName());
			treeNode.setParentId(m.getPid());
			treeNode.setUrl(m.getUrl());
			treeNode.setIco(m.getIco());
			pidMap.put(m.getId(), m.getPid());
			nodeMap.put(m.getId(), treeNode);
			if(m.getPid() == 0){
				this.topNodes.add(treeNode);
			}
		}
		// A second pass is needed because a parent may come after its child in the list. A node
		// whose parent is absent stays unlinked and, unless its pid is 0, cannot be reached from
		// any root.
		for(Menu m : menus){
			treeNode = this.nodeMap.get(m.getPid());
			if(treeNode != null){
				nodeMap.get(m.getId()).setParentNode(treeNode);
				treeNode.addChildNode(nodeMap.get(m.getId()));
			}
		}
	}
	
	/**
	 * <p>Function name: getObjects</p>
	 * <p>Description: get menu objects in tree order.</p>
	 * 
	 * @param locale 
	 * @return
	 * @throws CoreException 
	 */
	public List<Menu> getObjects(Locale locale) throws CoreException{
		if(this.topNodes==null){
			throw new CoreException("There is not top node.");
		}
		Collections.sort(this.topNodes);
		List<Menu> l = new ArrayList<Menu>();
		List<TreeNode<Menu>> nodes = new ArrayList<TreeNode<Menu>>();
		// Each root is followed by its descendants, in the order getAllChildren returns them.
		for(TreeNode<Menu> node : this.topNodes){
			nodes.add(node);
			nodes.addAll(node.getAllChildren());
		}
		for(TreeNode<Menu> tn : nodes){
			Logger.getInstance().debug("Tree Node : "+tn.getObj(), null);
			// Level, leaf flag and the branch URL replacement are written into the shared Menu
			// objects and remain after this call.
			tn.getObj().setLevel(tn.getLevel());
			tn.getObj().setLeaf(tn.isLeaf() ? 1 : 0);
			if(tn.getObj().getLeaf() == 0){
				tn.getObj().setUrl(LocaleToolkit.getLocaleString(locale, "com.elvono.web.platform.sys.menu.MenuTree_info_1"));
			}
			l.add(tn.getObj());
		}
		return l;
	}
	
	/**
	 * The name as the text of a quoted string: backslash, quote and line breaks escaped.
	 */
	private static String escape(String name){
		// Backslashes are doubled first so the escapes added afterwards are not doubled again, and
		// String.valueOf turns a null name into "null". Example: a"b becomes a\"b.
		return String.valueOf(name).replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}

	/**
	 * <p>Function name: getJSON</p>
	 * <p>Description: get JSON data.</p>
	 * 
	 * @param locale 
	 * @return
	 * @throws CoreException 
	 */
	public String getJSON(Locale locale) throws CoreException{
		List<Menu> l = getObjects(locale);
		if(l==null || l.isEmpty()){ return "[]"; }
		
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		int lastIndex = l.size()-1;
		Menu m = null;
		for(int i = 0; i < l.size(); i++){
			m = l.get(i);
			// One element per menu in tree order, e.g. {id:2,pId:1,name:"Users"}, with open:true
			// added for non-leaf menus.
			sb.append("{")
			  .append("id:").append(m.getId()).append(",")
			  .append("pId:").append(m.getPid()).append(",")
			  .append("name:\"").append(escape(m.getName())).append("\"");
			
			if(m.getLeaf() != 1){//enable is open.
				sb.append(",open:true");
			}
			
			sb.append("}");
			// Commas only separate elements, so the last one has none.
			if(i < lastIndex){
				sb.append(",");
			}
		}
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * <p>Function name: getSelectedJSON</p>
	 * <p>Description: get JSON data with selected nodes checked.</p>
	 * 
	 * @param locale 
	 * @return
	 * @throws CoreException 
	 */
	public String getSelectedJSON(Locale locale, List<Integer> selectedObject) throws CoreException{
		List<Menu> l = getObjects(locale);
		if(l==null || l.isEmpty()){ return "[]"; }
		
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		int lastIndex = l.size()-1;
		Menu m = null;
		for(int i = 0; i < l.size(); i++){
			m = l.get(i);
			sb.append("{")
			  .append("id:").append(m.getId()).append(",")
			  .append("pId:").append(m.getPid()).append(",")
			  .append("name:\"").append(escape(m.getName())).append("\"");
			
			if(m.getLeaf() != 1){//enable is open.
				sb.append(",open:true");
			}
			// Membership is tested with contains, so ids match by Integer equality.
			if((selectedObject != null) && selectedObject.contains(m.getId())){
				sb.append(",checked:true");
			}
			
			sb.append("}");
			if(i < lastIndex){
				sb.append(",");
			}
		}
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * <p>Function name: getSelectedLeafMenu</p>
	 * <p>Description: get selected leaf menu object.</p>
	 * 
	 * @param selectedId
	 * @return
	 * @throws CoreException
	 */
	public List<Menu> getSelectedLeafMenu(List<Integer> selectedId) throws CoreException{
		// Marks each known id and pushes the selection up to its parents, then refreshes each
		// root's children and collects the selected leaves. Ids with no node are ignored. The
		// HashSet removes duplicates but loses tree order.
		List<Menu> menus = new ArrayList<Menu>();
		if(selectedId != null){
			TreeNode<Menu> node = null;
			// Unboxing a null element of selectedId throws NullPointerException.
			for(int id : selectedId){
				node = this.nodeMap.get(id);
				if(node != null){
					node.setSelected();
					node.updateParent();
				}
			}
		}
		if(this.topNodes != null){
			Set<Menu> set = new HashSet<Menu>();
			for(TreeNode<Menu> node : this.topNodes){
				node.updateChildren();
				set.addAll(node.getSelectedLeafObjects());
			}
			menus.addAll(set);
		}
		Logger.getInstance().debug(">>> getSelectedMenu : "+menus, null);
		return menus;
	}
	
	/**
	 * <p>Function name: getSelectedMenu</p>
	 * <p>Description: get selected all menu object.</p>
	 * 
	 * @param selectedId
	 * @return
	 * @throws CoreException
	 */
	public List<Menu> getSelectedMenu(List<Integer> selectedId) throws CoreException{
		// Unlike getSelectedLeafMenu, parents are not updated here, and each root runs
		// checkSelectedValidate before its selected objects are collected. Flags set here are not
		// cleared by this class.
		List<Menu> menus = new ArrayList<Menu>();
		if(selectedId != null){
			TreeNode<Menu> node = null;
			for(int id : selectedId){
				node = this.nodeMap.get(id);
				if(node != null){
					node.setSelected();
				}
			}
		}
		if(this.topNodes != null){
			Set<Menu> set = new HashSet<Menu>();
			for(TreeNode<Menu> node : this.topNodes){
				node.checkSelectedValidate();
				set.addAll(node.getSelectedObjects());
			}
			menus.addAll(set);
		}
		return menus;
	}
	
	/**
	 * <p>Function name: getSelectedNodesId</p>
	 * <p>Description: get selected node id.</p>
	 * 
	 * @param selectedId
	 * @return
	 * @throws CoreException
	 */
	public List<Integer> getSelectedNodesId(List<Integer> selectedId) throws CoreException{
		List<Integer> l = new ArrayList<Integer>();
		// Ids come out in the HashSet's iteration order, not tree order.
		List<Menu> menus = getSelectedMenu(selectedId);
		if(menus != null){
			for(Menu m : menus){
				l.add(m.getId());
			}
		}
		return l;
	}
	
	/**
	 * <p>Function name: getSelectedLeafNodesId</p>
	 * <p>Description: get selected leaf node id.</p>
	 * 
	 * @param selectedId
	 * @return
	 * @throws CoreException
	 */
	public List<Integer> getSelectedLeafNodesId(List<Integer> selectedId) throws CoreException{
		List<Integer> l = new ArrayList<Integer>();
		List<Menu> menus = getSelectedLeafMenu(selectedId);
		if(menus != null){
			for(Menu m : menus){
				l.add(m.getId());
			}
		}
		return l;
	}
	
	/**
	 * <p>Function name: getTopMenu</p>
	 * <p>Description: get top menu HTML code.</p>
	 * 
	 * @return
	 */
	public String getTopMenu(){
		Logger.getInstance().debug("topMenu:"+topMenuStr, null);
		return topMenuStr;
	}
	
	/**
	 * <p>Function name: getLeftMenu</p>
	 * <p>Description: get left menu HTML code.</p>
	 * 
	 * @return
	 */
	public String getLeftMenu(){
		Logger.getInstance().debug("leftMenuStr:"+leftMenuStr, null);
		return leftMenuStr;
	}
	
	/**
	 * <p>Function name: getFirstTopNodeId</p>
	 * <p>Description: get first top node id</p>
	 * 
	 * @return
	 */
	public int getFirstTopNodeId(){
		// Roots keep their list order unless getObjects or the two-argument constructor has sorted
		// them, and 0 is returned when there is no root.
		if(this.topNodes != null && !this.topNodes.isEmpty() && this.topNodes.get(0)!=null){
			return this.topNodes.get(0).getId();
		}else{
			return 0;
		}
	}
}
