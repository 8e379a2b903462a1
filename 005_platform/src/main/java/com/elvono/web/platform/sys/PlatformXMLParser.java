/*
 * Reads an XML document loaded at construction and fills ActionControler's static caches from it.
 * init walks the first cache element. Each action that passes its checks has its interface and
 * class loaded by name and stored under the action name, gets its own ThreadLocal, and has each
 * method parameter mapped to the action and method names. Its page URLs are then registered as
 * admin back pages. After all actions, public_page entries marked enabled are registered as common
 * page URLs. init relies on the handler and document that the constructor sets.
 */
package com.elvono.web.platform.sys;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.XMLHandler;
import com.elvono.web.platform.ActionControler;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Platform XML Parser.<br>
 * 
 */
public class PlatformXMLParser {
	
	/**
	 * XML handler
	 */
	private XMLHandler handler = null ;
	
	/**
	 * XML document
	 */
	private Document doc = null ;
	
	/**********************************************************************************/
	//Platform
	/**********************************************************************************/
	public static final String PLATFORM = "platform";

	//cache
	public static final String CACHE = "cache";
	/**
	 * Element and attribute names looked up inside the cache element; several share the same
	 * string because they are read from different elements.
	 */
	public static final String CACHE_ACTION = "action";
	public static final String CACHE_ACTION_NAME = "name";
	public static final String CACHE_ACTION_ENABLE = "enable";
	public static final String CACHE_ACTION_INTERFACE = "interface";
	public static final String CACHE_ACTION_CLASS = "class";
	public static final String CACHE_ACTION_METHOD = "method";
	public static final String CACHE_ACTION_METHOD_NAME = "name";
	public static final String CACHE_ACTION_METHOD_PARAMETER = "parameter";
	public static final String CACHE_ACTION_PAGE = "page";
	public static final String CACHE_ACTION_PAGE_ENTRANCE = "entrance";
	public static final String CACHE_ACTION_PAGE_URL = "url";
	public static final String CACHE_PUBLIC_PAGE = "public_page";
	public static final String CACHE_PUBLIC_PAGE_URL = "url";
	public static final String CACHE_PUBLIC_PAGE_NAME = "url";
	public static final String CACHE_PUBLIC_PAGE_ENABLE = "enable";
	
	/**
	 * Logger
	 */
	private Logger logger = Logger.getInstance();
	
	/**
	 * Constructor
	 * @throws Exception
	 */
	public PlatformXMLParser() throws Exception {
		handler = XMLHandler.getInstance() ;
		// The document is loaded once here; if it comes back null, init does nothing.
		doc = handler.loadStreamFile("roya.xml") ;
	}
	
	/**
	 * Parse the XML file and initiate all of the cache map.<br>
	 * @throws ClassNotFoundException 
	 */
	public void init() throws ClassNotFoundException {
		if(doc != null) {
			List<Node> cacheNodes = handler.getChildNodes(doc, CACHE);
			if(cacheNodes != null && !cacheNodes.isEmpty()) {
				// Only the first cache element is read; any later ones are ignored.
				Node cacheNode = cacheNodes.get(0);
				List<Node> actionNodes = handler.getChildNodes(cacheNode, CACHE_ACTION);
				if(actionNodes != null && !actionNodes.isEmpty()) {
					logger.debug("Parse action node and init cache.", null);
					for(Node actionNode : actionNodes) {
						parseAction(actionNode);
					}
				}
				logger.debug("Parse public page node and init cache.", null);
				// Public pages are read even when there are no action elements.
				initPublicPage(cacheNode);
			}
		}
	}
	
	/**
	 * Parse and init {@link ActionControler#interfaceMap},{@link ActionControler#instanceMap},
	 * {@link ActionControler#threadlocalMap}, {@link ActionControler#function2ObjectMap}
	 * and {@link ActionControler#function2MethodMap}.<br>
	 * @param actionNode
	 * @throws ClassNotFoundException 
	 */
	protected void parseAction(Node actionNode) throws ClassNotFoundException {
		if(actionNode == null) {
			return;
		}
		
		//enable
		String enableNodeAttribute = handler.getNodeAttribute(actionNode, CACHE_ACTION_ENABLE);
		// The comparison is exact and case-sensitive, so a missing attribute or a value such as
		// "TRUE" leaves the action disabled.
		boolean enable = "true".equals(enableNodeAttribute);
		if(!enable) {
			return ;
		}
		
		//Get action name
		String actionName = handler.getNodeAttribute(actionNode, CACHE_ACTION_NAME);
		if(actionName == null) {
			return;
		}
		
		String interfaceName = getNodeTextContent(actionNode, CACHE_ACTION_INTERFACE);
		String className = getNodeTextContent(actionNode, CACHE_ACTION_CLASS);
		// getNodeTextContent returns "" for a missing child or missing text, so an action with no
		// interface or class element is skipped here.
		if("".equals(interfaceName) || "".equals(className)) {
			return ;
		}
		
		//init method map
		List<Node> methodNodes = handler.getChildNodes(actionNode, CACHE_ACTION_METHOD);
		// A null list skips the action. An empty list reaches the names.isEmpty() check below and
		// is skipped there.
		if(methodNodes == null) {
			return ; 
		}
		List<String> names = new ArrayList<String>();
		List<String> parameters = new ArrayList<String>();
		String methodName = null;
		String methodParameter = null;
		for(Node method : methodNodes) {
			methodName = handler.getNodeAttribute(method, CACHE_ACTION_METHOD_NAME);
			methodParameter = handler.getNodeAttribute(method, CACHE_ACTION_METHOD_PARAMETER);
			// An entry is added only when both attributes pass, so names and parameters stay
			// index-aligned for the loop that writes the function maps.
			if(PlatformTools.isNull(methodName) || PlatformTools.isNull(methodParameter)) {
				continue ;
			}
			names.add(methodName);
			parameters.add(methodParameter);
		}
		if(names.isEmpty()) {
			return ;
		}
		
		//Add action&interface and parameter&action to controller's static cache map
		ActionControler.interfaceMap.put(actionName, Class.forName(interfaceName));
		ActionControler.instanceMap.put(actionName, Class.forName(className));
		ActionControler.threadlocalMap.put(actionName, new ThreadLocal<>());
		// The parameter attribute is the lookup key. For example, method name="save" with
		// parameter="doSave" under action "user" stores doSave→user in function2ObjectMap and
		// doSave→save in function2MethodMap.
		for(int i = 0; i < parameters.size(); i++) {
			ActionControler.function2ObjectMap.put(parameters.get(i), actionName);
			ActionControler.function2MethodMap.put(parameters.get(i), names.get(i));
		}
		
		//init page url
		List<String> pageUrls = new ArrayList<String>();
		List<Boolean> entrance = new ArrayList<Boolean>();
		List<String> pageNames = new ArrayList<String>();
		String urlValue = null;
		String entranceValue = null;
		String pageNameValue = null;
		List<Node> pageNodes = handler.getChildNodes(actionNode, CACHE_ACTION_PAGE);
		if(pageNodes != null) {
			for(Node page : pageNodes) {
				entranceValue = handler.getNodeAttribute(page, CACHE_ACTION_PAGE_ENTRANCE);	
				urlValue = handler.getNodeAttribute(page, CACHE_ACTION_PAGE_URL);
				pageNameValue = handler.getNodeAttribute(page, CACHE_PUBLIC_PAGE_NAME);
				// Pages without a URL that passes the check are dropped. The entrance flag and
				// page name are recorded only for kept pages.
				if(PlatformTools.isNull(urlValue)) {
					continue ;
				}
				pageUrls.add(urlValue);
				entrance.add("true".equals(entranceValue));
				pageNames.add((pageNameValue == null) ? "" : pageNameValue);
			}
		}
		// Every kept page URL is registered, whatever its entrance value.
		for(int i = 0; i < pageUrls.size(); i++) {
			//add all page urls to controller's admin back url map
			ActionControler.getInstance().setAdminBackPageUrl(pageUrls.get(i));
		}
	}
	
	/**
	 * Init public pages
	 * @param cacheNode
	 */
	protected void initPublicPage(Node cacheNode) {
		List<String> publicPageUrls = new ArrayList<String>();
		List<Boolean> publicPageEnable = new ArrayList<Boolean>();
		String publicPageUrlValue = null;
		String publicPageEnableValue = null;
		List<Node> publicPageNodes = handler.getChildNodes(cacheNode, CACHE_PUBLIC_PAGE);
		if(publicPageNodes != null) {
			for(Node page : publicPageNodes) {
				publicPageUrlValue = handler.getNodeAttribute(page, CACHE_PUBLIC_PAGE_URL);	
				publicPageEnableValue = handler.getNodeAttribute(page, CACHE_PUBLIC_PAGE_ENABLE);
				// Entries with no usable url attribute are skipped, so publicPageUrls and
				// publicPageEnable stay index-aligned.
				if(PlatformTools.isNull(publicPageUrlValue)) {
					continue ;
				}
				publicPageUrls.add(publicPageUrlValue);
				publicPageEnable.add("true".equals(publicPageEnableValue));
			}
		}
		// A public page is registered only when its enable attribute was exactly "true"; all
		// others are collected but not registered.
		for(int i = 0; i < publicPageUrls.size(); i++) {
			//add the enabled public page urls to common page url
			if(publicPageEnable.get(i)) ActionControler.getInstance().setCommonPageUrl(publicPageUrls.get(i));
		}
	}
	
	/**
	 * Get node text value
	 * @param parentNode
	 * @param childNodeName
	 * @return text content of the first matching child, or "" if none
	 */
	private String getNodeTextContent(Node parentNode, String childNodeName) {
		// Returning "" here rather than null lets the caller test for a missing value with a
		// single equality check.
		if(parentNode == null || childNodeName == null || "".equals(childNodeName)) {
			return "";
		}
		String childNodeValue = null;
		List<Node> childNodes = handler.getChildNodes(parentNode, childNodeName);
		if(childNodes != null && !childNodes.isEmpty()) {
			// Only the first matching child is read. getTextContent gives the combined text of
			// that element and all its descendants.
			Node childNode = childNodes.get(0);
			childNodeValue = childNode.getTextContent();
			return (childNodeValue == null) ? "" : childNodeValue;
		}
		return "";
	}
}
