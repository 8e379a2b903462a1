/*
 * Loads a persistence configuration XML document in each constructor and turns its parts into
 * beans. A constructor reads from a file path or an InputStream through XMLHandler. osmParser then
 * converts each object under the single object-sql-mapping element through OSMParser, and
 * actionsParser converts each action under the single actions element through ActionParser. load
 * runs both parsers, and reload first re-reads the document from the source the constructor chose.
 */
package com.elvono.persistence2.config;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.Actions;
import com.elvono.persistence2.config.bean.OSMObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ConfigParser {	
	private Logger logger = null;
	
	private String filePath = null;
	
	private InputStream inputStream = null;
	
	/**
	 * Set only by the constructors; it decides whether reload reads filePath or inputStream, and
	 * neither setPath overload changes it.
	 */
	private boolean isStream = false;
	
	private Document doc = null;
	
	/**
	 * Several constants share a literal, such as "name" or "object", because each is looked up
	 * under a different parent element.
	 */
	public static final String ACTIONS = "actions";
	public static final String ACTION = "action";
	public static final String ACTION_NAME = "name";
	public static final String ACTION_TRANSACTION = "transaction";
	public static final String ACTION_ORM = "orm-action";
	public static final String ACTION_INPUT = "input";
	public static final String ACTION_INPUT_OBJECT = "object";
	public static final String ACTION_INPUT_OBJECT_PROPERTY = "property";
	public static final String ACTION_INPUT_OBJECT_ACTION_NAME = "action";
	public static final String ACTION_INPUT_OBJECT_MAPPING = "mapping";
	public static final String ACTION_INPUT_OBJECT_MAPPING_SOURCE = "source";
	public static final String ACTION_INPUT_OBJECT_MAPPING_TARGET = "target";
	public static final String ACTION_INPUT_OBJECT_MAPPING_NAME = "name";
	public static final String ACTION_INPUT_OBJECT_MAPPING_CLASS = "class";
	public static final String ACTION_INPUT_OBJECT_MAPPING_NOT_NULL = "not-null";
	public static final String ACTION_INPUT_OBJECT_MAPPING_DEFAULT_VALUE = "default-value";
	public static final String ACTION_INPUT_OBJECT_MAPPING_MIN_VALUE = "min-value";
	public static final String ACTION_INPUT_OBJECT_MAPPING_MAX_VALUE = "max-value";
	public static final String ACTION_INPUT_OBJECT_MAPPING_MIN_LENGTH = "min-length";
	public static final String ACTION_INPUT_OBJECT_MAPPING_MAX_LENGTH = "max-length";
	public static final String ACTION_INPUT_OBJECT_MAPPING_WHERE = "where";
	public static final String ACTION_INPUT_OBJECT_MAPPING_VALUE_RULE = "value-rule";
	public static final String ACTION_INPUT_OBJECT_MAPPING_TARGET_NAME = "name";
	public static final String ACTION_INPUT_OBJECT_MAPPING_SQL_PART = "sql-part";
	public static final String ACTION_INPUT_OBJECT_NAME = "name";
	public static final String ACTION_INPUT_OBJECT_CLASS = "class";
	public static final String ACTION_OUTPUT = "output";
	public static final String ACTION_OUTPUT_OBJECT = "object";
	public static final String ACTION_OUTPUT_OBJECT_PROPERTY = "property";
	public static final String ACTION_OUTPUT_OBJECT_CLASS = "object-class";
	public static final String ACTION_OUTPUT_OBJECT_ITEM_CLASS = "item-class";
	public static final String ACTION_OUTPUT_OBJECT_MAPPING = "mapping";
	public static final String ACTION_OUTPUT_OBJECT_MAPPING_SOURCE = "source";
	public static final String ACTION_OUTPUT_OBJECT_MAPPING_SOURCE_NAME = "name";
	public static final String ACTION_OUTPUT_OBJECT_MAPPING_TARGET = "target";
	public static final String ACTION_OUTPUT_OBJECT_MAPPING_TARGET_NAME = "name";
	public static final String ACTION_OUTPUT_OBJECT_MAPPING_TARGET_CLASS = "class";
	public static final String ACTION_SQL = "sql";
	public static final String OBJECT_SQL_MAPPING = "object-sql-mapping";
	public static final String OBJECT = "object";
	public static final String OBJECT_CLASS = "class";
	public static final String OBJECT_TABLE = "table";
	/**
	 * Matched literally, so configuration files must spell the attribute "primery-key".
	 */
	public static final String OBJECT_PRIMERY_KEY = "primery-key";
	
	public ConfigParser(String filePath) throws ParserException, ParserConfigurationException, SAXException, IOException{
		// The field starts null, so each constructor fetches the shared Logger.
		if(logger==null)
			logger = Logger.getInstance();
		this.filePath = filePath;
		logger.debug((new StringBuilder("ConfigParser:filePath")).append(this.filePath).toString(),null);
		doc = XMLHandler.getInstance().loadFile(this.filePath);
		isStream = false;
	}
	
	public ConfigParser(InputStream inputStream) throws ParserException, ParserConfigurationException, SAXException, IOException{
		if(logger==null)
			logger = Logger.getInstance();
		this.inputStream = inputStream;
		doc = XMLHandler.getInstance().loadFile(this.inputStream);
		isStream = true;
	}
	
	/**
	 * Returns 0 when the element has no such child and 1 when it has one; two or more raise
	 * ParserException, so a document holds at most one actions and one object-sql-mapping element.
	 */
	private int countChildNodeNumber(Node parentNode, String childNodeName) throws ParserException{
		List<Node> nodes = XMLHandler.getInstance().getChildNodes(parentNode, childNodeName);
		if(nodes==null||nodes.isEmpty())
			return 0;
		if(nodes.size()==1)
			return nodes.size();
		StringBuilder error = new StringBuilder();
		error.append("The ").append(childNodeName).append(" nodes of ").append(parentNode.getNodeName()).append(" is more than 1.");
		throw new ParserException(error.toString());
	}
	
	public List<OSMObject> osmParser() throws ParserException{
		logger.debug("ConfigParser:osmParser",null);
		// A document without object-sql-mapping returns null rather than an empty list, and so
		// does one whose mapping holds no object, so callers must check for null.
		int osmNodeNumber = countChildNodeNumber(doc, OBJECT_SQL_MAPPING);
		if(osmNodeNumber<1){
			return null;
		}
		List<Node> osmObjectNodes = XMLHandler.getInstance().getChildNodes(doc, OBJECT_SQL_MAPPING, OBJECT);
		if(osmObjectNodes==null||osmObjectNodes.isEmpty()){
			return null;
		}else{
			List<OSMObject> osml = new ArrayList<OSMObject>();
			for(Node n : osmObjectNodes){
				osml.add(OSMParser.getInstance().parse(n));
			}
			return osml;
		}		
	}
	
	public Actions actionsParser() throws ParserException{
		logger.debug("ConfigParser:actionsParser",null);
		Actions actions = null;
		int actNodeNumber = countChildNodeNumber(doc, ACTIONS);
		// No actions element, or one without action children, gives null rather than an empty
		// Actions.
		if(actNodeNumber<1){
			return actions;
		}
		List<Node> actionNodes = XMLHandler.getInstance().getChildNodes(doc, ACTIONS, ACTION);
		if(actionNodes==null||actionNodes.isEmpty()){
			return actions;
		}else{
			actions = new Actions();
			Action action = null;
			for(Node n : actionNodes){
				action = ActionParser.getInstance().parse(n);
				// Each action is keyed by its name attribute; a ParserException from ActionParser
				// stops the loop and discards the actions parsed so far.
				actions.put(action.getName(), action);
			}
			return actions;
		}		
	}
	
	/**
	 * Re-reads from filePath, or from inputStream when the stream constructor was used; a path or
	 * stream set through setPath is the one read here, then both parsers rerun.
	 */
	public void reload() throws ParserException, ParserConfigurationException, SAXException, IOException{	
		if(!isStream)
			doc = XMLHandler.getInstance().loadFile(filePath);
		else
			doc = XMLHandler.getInstance().loadFile(inputStream);
		load();
	}
	
	/**
	 * Runs the object-sql mappings before the actions, so a mapping error is reported before any
	 * action is parsed; it returns nothing.
	 */
	public void load() throws ParserException{
		osmParser();
		actionsParser();
	}
	
	public void setPath(String filePath){
		this.filePath = filePath;
	}
	
	/**
	 * Replaces the stream reload reads from; it takes effect only when the stream constructor set
	 * isStream.
	 */
	public void setPath(InputStream inputStream){
		this.inputStream = inputStream;
	}
}
