package com.elvono.persistence2.connection.pool.parser;

import com.elvono.persistence2.config.XMLHandler;
import com.elvono.persistence2.connection.pool.Constant;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * Shared by the connection.xml parsers.
 */
public class ConnectionPoolParserUtil {

    /**
     * Puts the name and value attributes of each tag child of node into params.
     */
    public static void parseParameter(Node node, Map<String, Object> params, String tag) {
        XMLHandler handler = XMLHandler.getInstance();
        for (Node p : handler.getChildNodes(node, tag)) {
            params.put(handler.getNodeAttribute(p, Constant.PARAMETER_NAME), handler.getNodeAttribute(p, Constant.PARAMETER_VALUE));
        }
    }
}
