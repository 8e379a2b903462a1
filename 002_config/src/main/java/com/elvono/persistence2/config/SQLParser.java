/*
 * Returns a node's DOM text content, all descendant text joined, as the SQL string, or null for a
 * null node, through one shared eager instance.
 */
package com.elvono.persistence2.config;

import com.elvono.log.Logger;

import org.w3c.dom.Node;

public class SQLParser {
	private Logger logger = null;
	private static SQLParser parser = new SQLParser();

	private SQLParser() {
		logger = Logger.getInstance();
	}
	
	public static SQLParser getInstance(){
		return parser;
	}
	
	 public String parse(Node node) throws ParserException{
		logger.debug("SQLParser:parse(Node)",null);
		if(node != null){
			return node.getTextContent();
		}
		return null;
	}

}
