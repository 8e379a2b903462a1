/*
 * Builds an OSMObject from an object element by handing each child node to paramNodeParser.
 * paramNodeParser copies the text of the table, class and primary-key children into the matching
 * setters, matching names exactly and case-sensitively. Other children are ignored and a later
 * duplicate overwrites an earlier one. A non-object element yields null.
 */
package com.elvono.persistence2.config;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.bean.OSMObject;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OSMParser{
	private Logger logger = null;
	private static OSMParser parser = new OSMParser();

	private OSMParser() {
		logger = Logger.getInstance();
	}
	
	public static OSMParser getInstance(){
		return parser;
	}

	public OSMObject parse(Node node)throws ParserException{
		logger.debug("OSMParser:parse(Node)",null);
		OSMObject osmn = null;
		
		if(ConfigParser.OBJECT.equals(node.getNodeName())){
			osmn = new OSMObject();
			
			NodeList nl = node.getChildNodes();
			for(int i=0; i< nl.getLength(); i++){
				paramNodeParser(nl.item(i),osmn);
			}
			// Checked once all children are read; a true result from validate() aborts the parse
			// with ParserException.
			if(osmn.validate()){
				throw new ParserException("The paramNode of OSM is empty.");
			}
		}
		
		return osmn;
	}
	
	private void paramNodeParser(Node paramNode, OSMObject object) throws ParserException{
		logger.debug("OSMParser:paramNodeParser(Node,OSMObject)",null);
		
		if(object == null)
			throw new ParserException("The object of OSM is null.");
		if(paramNode == null)
			throw new ParserException("The paramNode of OSM is null.");
		
		String nodeName = paramNode.getNodeName();
		// getTextContent joins the text of all descendants, so nested markup in a child is
		// flattened into one string.
		String nodeValue = paramNode.getTextContent();
		
		if(ConfigParser.OBJECT_TABLE.equals(nodeName)){
			object.setTableName(nodeValue);
		}else if(ConfigParser.OBJECT_CLASS.equals(nodeName)){
			object.setClassName(nodeValue);
		}else if(ConfigParser.OBJECT_PRIMERY_KEY.equals(nodeName)){
			object.setPrimaryKey(nodeValue);
		}

	}

}
