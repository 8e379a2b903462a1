/*
 * Turns one action element of the configuration DOM into an Action bean. parse reads the name and
 * transaction attributes, the optional orm-action text and the input and output children through
 * InputParser and OutputParser. It then either stops for an ORM action or collects the sql
 * children through SQLParser. One eagerly created instance is shared through getInstance.
 */
package com.elvono.persistence2.config;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.InputObject;
import com.elvono.persistence2.config.bean.OutputObject;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class ActionParser {
	private Logger logger = null;
	
	private static ActionParser parser = new ActionParser();
	
	private ActionParser(){
		logger = Logger.getInstance();
	}
	
	public static ActionParser getInstance(){
		return parser;
	}
	
	public Action parse(Node node) throws ParserException{
		logger.debug("ActionParser:parse(Node)",null);
		Action action = null;
		// A null node, or one with another element name, yields null rather than an exception.
		if(node!=null&&ConfigParser.ACTION.equals(node.getNodeName())){
			action = new Action();	
			InputObject input = null;
			OutputObject output = null;
			// Both the name and transaction attributes are required: getNamedItem returns null
			// when one is absent, and the getTextContent call that follows then fails.
			Node actionNameNode = node.getAttributes().getNamedItem(ConfigParser.ACTION_NAME);
			action.setName(actionNameNode.getTextContent());
			logger.debug((new StringBuilder(">>>>>> Action name = ")).append(actionNameNode).toString(),null);
			
			Node transactionNode = node.getAttributes().getNamedItem(ConfigParser.ACTION_TRANSACTION);
			// Only the exact text "true" enables transactions; "TRUE" or "yes" leave it false.
			action.setTransaction("true".equals(transactionNode.getTextContent()));
			
			Node ormActionNode = XMLHandler.getInstance().getTheOnlyChildNode(node, ConfigParser.ACTION_ORM);
			if(ormActionNode!=null)
				action.setOrmAction(ormActionNode.getTextContent());
			
			Node inputNode = XMLHandler.getInstance().getTheOnlyChildNode(node, ConfigParser.ACTION_INPUT);
			if(inputNode!=null){
				input = InputParser.getInstance().parse(inputNode);				
				// An input that fails validation is dropped silently, while an output that fails
				// validation below aborts parsing with a ParserException.
				if(input.validate())
					action.setInput(input);
			}
				
			Node outputNode = XMLHandler.getInstance().getTheOnlyChildNode(node, ConfigParser.ACTION_OUTPUT);
			if(outputNode!=null){
				output = OutputParser.getInstance().parse(outputNode);
				if(!output.validate())
					throw new ParserException((new StringBuilder("The output configration of ")
					.append(action.getName()).append(" Action is wrong.")).toString());
				action.setOutput(output);
			}
			
			List<Node> sqlNodes = XMLHandler.getInstance().getChildNodes(node, ConfigParser.ACTION_SQL);
			
			// A non-empty orm-action ends parsing here, so sql children are ignored and
			// action.validate is not called for ORM actions.
			if(!CommonTools.isNull(action.getOrmAction()))
				return action;
			
			if(sqlNodes!=null&&!sqlNodes.isEmpty()){
				List<String> sqls = new ArrayList<String>();	
				String sql = null;
				for(Node n : sqlNodes){
					sql = SQLParser.getInstance().parse(n);
					// Blank sql bodies are skipped; the action fails only when every sql node
					// yields nothing.
					if(sql!=null&&!sql.isEmpty())
						sqls.add(sql);
				}
				
				if(sqls.isEmpty())
					throw new ParserException((new StringBuilder("The sql nodes of ").append(
					node.getNodeName()).append(" Action are empty.")).toString());
				else
					action.setSqls(sqls);
				if(!action.validate())
					throw new ParserException("The paramNode of OSM is empty.");
				return action;
			}else{
				throw new ParserException((new StringBuilder("The sql nodes of ").append(
						node.getNodeName()).append(" Action are empty.")).toString());
			}
		}else{
			return action;
		}		
	}
}
