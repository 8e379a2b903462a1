/*
 * Turns an action's input element into an InputObject. parse reads the property attribute of the
 * single object child, passes every mapping child to parseInputMapping and adds each result in
 * document order. parseInputMapping fills one InputMapping from the mapping's source, target and
 * sql-part children. Element lookups go through the XMLHandler singleton. The class is an eagerly
 * built singleton whose only state is the Logger fetched at construction.
 */
package com.elvono.persistence2.config;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.bean.InputMapping;
import com.elvono.persistence2.config.bean.InputObject;

import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InputParser {
	private Logger logger = null;
	/**
	 * Created when the class loads; with the constructor private, every caller shares this one
	 * instance.
	 */
	private static InputParser parser = new InputParser();

	private InputParser() {
		logger = Logger.getInstance();
	}
	
	public static InputParser getInstance(){
		return parser;
	}
	
	/**
	 * Returns null, not an empty object, when node is null or is not an input element, so callers
	 * must check for that.
	 */
	public InputObject parse(Node node) throws ParserException{
		logger.debug("InputParser:parse(Node)",null);
		InputObject input = null;
		
		List<Node> mappingNodes = null;
		Node objectNode = null;
		
		String objectProperty = null;
		
		if(node != null && ConfigParser.ACTION_INPUT.equals(node.getNodeName())){
			input = new InputObject();
			
			objectNode = XMLHandler.getInstance().getTheOnlyChildNode(node, ConfigParser.ACTION_INPUT_OBJECT);
			
			objectProperty = XMLHandler.getInstance().getNodeAttribute(objectNode, ConfigParser.ACTION_INPUT_OBJECT_PROPERTY);
			
			input.setProperty(objectProperty);
			logger.debug(new StringBuilder("input(").append(node.getNodeName())
					.append(") property : ").append(objectProperty).toString(), null);

			mappingNodes = XMLHandler.getInstance().getChildNodes(objectNode, ConfigParser.ACTION_INPUT_OBJECT_MAPPING);
			
			// With no mapping children the InputObject is still returned, only without mappings.
			if(mappingNodes != null && !mappingNodes.isEmpty()){
				for(Node n : mappingNodes){
					input.add(parseInputMapping(n));
				}
			}
			
		}
		
		
		
		return input;
	}
	
	/**
	 * Returns null for a null mappingNode; the InputMapping is created inside the source branch,
	 * and the target and sql-part steps below write to that same object.
	 */
	private InputMapping parseInputMapping(Node mappingNode) throws ParserException{
		logger.debug("InputParser:parseInputMapping", null);
		InputMapping mapping = null;
		
		Node sourceNode = null;
		Node targetNode = null;
		Node sqlPartNode = null;
		
		NodeList nl = null;
		
		Node tNode = null;
		
		String tNodeName = null;
		String tNodeValue = null;
		
		if(mappingNode != null){
			sourceNode = XMLHandler.getInstance().getTheOnlyChildNode(mappingNode, ConfigParser.ACTION_INPUT_OBJECT_MAPPING_SOURCE);
			
			if(sourceNode != null){
				nl = sourceNode.getChildNodes();
				
				if(nl != null){
					mapping = new InputMapping();
					
					// Every child of the source node is visited; names are lowercased before
					// comparing, so only a lowercase constant can match, and a repeated element
					// calls its setter again with the later value.
					for(int i=0; i< nl.getLength(); i++){
						tNode = nl.item(i);
						
						if(tNode != null && tNode.getNodeName() != null){
							tNodeName = tNode.getNodeName().toLowerCase();
							tNodeValue = tNode.getTextContent();
							
							if(ConfigParser.ACTION_INPUT_OBJECT_MAPPING_NAME.equals(tNodeName)){
								if(tNodeValue == null)
									throw new ParserException(new StringBuilder().append(tNode.getNodeName())
											.append(" has empty value.").toString());
								
								mapping.setSourceName(tNodeValue);
							}else if(ConfigParser.ACTION_INPUT_OBJECT_MAPPING_CLASS.equals(tNodeName)){
								if(tNodeValue == null)
									throw new ParserException(new StringBuilder().append(tNode.getNodeName())
											.append(" has empty value.").toString());
								
								mapping.setSourceClass(tNodeValue);
							}else if(ConfigParser.ACTION_INPUT_OBJECT_MAPPING_NOT_NULL.equals(tNodeName)){
								// Only the exact text true gives true; TRUE, yes or true with
								// surrounding spaces all give false.
								mapping.setNotNull("true".equals(tNodeValue));
							}else if(ConfigParser.ACTION_INPUT_OBJECT_MAPPING_DEFAULT_VALUE.equals(tNodeName)){
								// Missing text is stored as an empty string rather than null.
								mapping.setSourceDefaultValue((tNodeValue == null) ? "" : tNodeValue);
							}else if(ConfigParser.ACTION_INPUT_OBJECT_MAPPING_MIN_VALUE.equals(tNodeName)){
								mapping.setSourceMinValue(tNodeValue);
							}else if(ConfigParser.ACTION_INPUT_OBJECT_MAPPING_MAX_VALUE.equals(tNodeName)){
								mapping.setSourceMaxValue(tNodeValue);
							}else if(ConfigParser.ACTION_INPUT_OBJECT_MAPPING_MIN_LENGTH.equals(tNodeName)){
								// Empty text gives 0 and 12 gives 12; non-numeric or padded text
								// makes Integer.valueOf throw NumberFormatException out of this
								// method.
								mapping.setSourceMinLength((tNodeValue != null && !"".equals(tNodeValue)) ? Integer.valueOf(tNodeValue) : 0);
							}else if(ConfigParser.ACTION_INPUT_OBJECT_MAPPING_MAX_LENGTH.equals(tNodeName)){
								// Empty text gives Integer.MAX_VALUE, so an unset maximum puts no
								// practical cap on length; 40 gives 40.
								mapping.setSourceMaxLength((tNodeValue != null && !"".equals(tNodeValue)) ? Integer.valueOf(tNodeValue) : Integer.MAX_VALUE);
							}else if(ConfigParser.ACTION_INPUT_OBJECT_MAPPING_VALUE_RULE.equals(tNodeName)){
								mapping.setSourceValueRule(tNodeValue);
							}else if(ConfigParser.ACTION_INPUT_OBJECT_MAPPING_WHERE.equals(tNodeName)){
								mapping.setWhere("true".equals(tNodeValue));
							}
						}
					}
				}
				
			}
			
			targetNode = XMLHandler.getInstance().getTheOnlyChildNode(mappingNode, ConfigParser.ACTION_INPUT_OBJECT_MAPPING_TARGET);
			
			if(targetNode != null){
				nl = targetNode.getChildNodes();
				
				if(nl != null){
					for(int i=0; i< nl.getLength(); i++){
						tNode = nl.item(i);
						
						if(tNode != null && tNode.getNodeName() != null){
							tNodeName = tNode.getNodeName().toLowerCase();
							tNodeValue = tNode.getTextContent();
							
							if(ConfigParser.ACTION_INPUT_OBJECT_MAPPING_TARGET_NAME.equals(tNodeName)){
								if(tNodeValue == null)
									throw new ParserException(new StringBuilder().append(tNode.getNodeName())
											.append(" has empty value.").toString());
								
								mapping.setTargetName(tNodeValue);
							}
						}
					}
				}
			}
			
			sqlPartNode = XMLHandler.getInstance().getTheOnlyChildNode(mappingNode, ConfigParser.ACTION_INPUT_OBJECT_MAPPING_SQL_PART);
			
			// The text true sets sqlPart and any other text clears it; with no sql-part node the
			// setter is never called.
			if(sqlPartNode != null && sqlPartNode.getTextContent() != null){
				mapping.setSqlPart("true".equals(sqlPartNode.getTextContent()));
			}
		}
		return mapping;
	}

}
