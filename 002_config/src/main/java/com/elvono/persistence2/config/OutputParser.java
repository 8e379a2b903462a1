/*
 * Turns an output element into an OutputObject. parse reads the property attribute of the single
 * object child and copies the text of its optional object-class and item-class children. It then
 * converts each mapping child through parseOutputMapping and adds the results in document order.
 * Each OutputMapping takes a source name from its source child, and a target name and class from
 * its target child. Like the other parsers, it is an eagerly created singleton whose only state is
 * its Logger.
 */
package com.elvono.persistence2.config;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.bean.OutputMapping;
import com.elvono.persistence2.config.bean.OutputObject;

import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OutputParser {
	private Logger logger = null;
	private static OutputParser parser = new OutputParser();
	
	private OutputParser() {
		logger = Logger.getInstance();
	}
	
	public static OutputParser getInstance(){
		return parser;
	}
	
	/**
	 * Returns null when node is null or is not an output element.
	 */
	public OutputObject parse(Node node) throws ParserException{
		logger.debug("OutputParser:parse(Node)", null);
		OutputObject output = null;
		
		Node objectNode = null;
		Node objectClassNode = null;
		Node itemClassNode = null;

		List<Node> mappingNodes = null;
		String objectProperty = null;
		String objectClass = null;
		String itemClass = null;
		
		if(node != null && ConfigParser.ACTION_OUTPUT.equals(node.getNodeName())){
			output = new OutputObject();
			
			objectNode = XMLHandler.getInstance().getTheOnlyChildNode(node, ConfigParser.ACTION_OUTPUT_OBJECT);
			
			objectProperty = XMLHandler.getInstance().getNodeAttribute(objectNode, ConfigParser.ACTION_OUTPUT_OBJECT_PROPERTY);
			
			output.setProperty(objectProperty);
			
			objectClassNode = XMLHandler.getInstance().getTheOnlyChildNode(objectNode, ConfigParser.ACTION_OUTPUT_OBJECT_CLASS);
			
			// Both classes are optional; when a child is absent its setter is not called and
			// OutputObject keeps its own default.
			if(objectClassNode != null){
				objectClass = objectClassNode.getTextContent();
				output.setObjectClass(objectClass);
			}
			
			itemClassNode = XMLHandler.getInstance().getTheOnlyChildNode(objectNode, ConfigParser.ACTION_OUTPUT_OBJECT_ITEM_CLASS);

			if(itemClassNode != null){
				itemClass = itemClassNode.getTextContent();
				output.setItemClass(itemClass);
			}
			
			mappingNodes = XMLHandler.getInstance().getChildNodes(objectNode, ConfigParser.ACTION_OUTPUT_OBJECT_MAPPING);
			
			if(mappingNodes!= null && !mappingNodes.isEmpty()){
				for(Node n: mappingNodes){
					output.add(parseOutputMapping(n));
				}
			}
		}
		
		return output;
		
	}

	/**
	 * The OutputMapping is created only once the source node is found; the target step fills that
	 * same instance, so the source step must run first.
	 */
	private OutputMapping parseOutputMapping(Node mappingNode) throws ParserException{
		logger.debug("OutputParser:parseOutputMapping(Node)", null);
		OutputMapping mapping = null;
		
		Node sourceNode = null;
		Node targetNode = null;
		
		NodeList nl = null;
		
		Node tNode = null;
		
		String tNodeName = null;
		String tNodeValue = null;
		
		if(mappingNode != null){
			sourceNode = XMLHandler.getInstance().getTheOnlyChildNode(mappingNode, ConfigParser.ACTION_OUTPUT_OBJECT_MAPPING_SOURCE);
			
			if(sourceNode != null){
				nl = sourceNode.getChildNodes();
				
				if(nl != null){
					mapping = new OutputMapping();
					
					// Child names are lowercased before matching, so only a lowercase constant can
					// match; unmatched children are skipped.
					for(int i=0; i< nl.getLength(); i++){
						tNode = nl.item(i);
						
						if(tNode != null && tNode.getNodeName() != null){
							tNodeName = tNode.getNodeName().toLowerCase();
							tNodeValue = tNode.getTextContent();
							
							if(ConfigParser.ACTION_OUTPUT_OBJECT_MAPPING_SOURCE_NAME.equals(tNodeName)){
								if(tNodeValue == null)
									throw new ParserException(new StringBuilder().append(tNode.getNodeName())
											.append(" has empty value.").toString());
								
								mapping.setSourceName(tNodeValue);
							}
						}
					}
				}
			}
			
			targetNode = XMLHandler.getInstance().getTheOnlyChildNode(mappingNode, ConfigParser.ACTION_OUTPUT_OBJECT_MAPPING_TARGET);
			
			if(targetNode != null){
				nl = targetNode.getChildNodes();
				
				if(nl != null){
					for(int i=0; i< nl.getLength(); i++){
						tNode = nl.item(i);
						
						if(tNode != null && tNode.getNodeName() != null){
							tNodeName = tNode.getNodeName().toLowerCase();
							tNodeValue = tNode.getTextContent();
							
							// Name and class both require text; a repeated element replaces the
							// earlier value through a second setter call.
							if(ConfigParser.ACTION_OUTPUT_OBJECT_MAPPING_TARGET_NAME.equals(tNodeName)){
								if(tNodeValue == null)
									throw new ParserException(new StringBuilder().append(tNode.getNodeName())
											.append(" has empty value.").toString());
								
								mapping.setTargetName(tNodeValue);
							}else if(ConfigParser.ACTION_OUTPUT_OBJECT_MAPPING_TARGET_CLASS.equals(tNodeName)){
								if(tNodeValue == null)
									throw new ParserException(new StringBuilder().append(tNode.getNodeName())
											.append(" has empty value.").toString());
								
								mapping.setTargetClass(tNodeValue);
							}
						}
					}
				}
			}
		}
		
		// Null when mappingNode is null.
		return mapping;
	}
}
