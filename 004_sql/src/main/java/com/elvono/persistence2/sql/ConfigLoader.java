package com.elvono.persistence2.sql;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.ConfigParser;
import com.elvono.persistence2.config.XMLHandler;
import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.Actions;
import com.elvono.persistence2.config.bean.OSMObject;
import com.elvono.persistence2.connection.tools.FileToolkit;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Configuration loader
 * load the configration which will be used in this system
 */
public class ConfigLoader {

    //configuration file name which will be used the program checks the bean in.
    private static final String CONFIG_FILE = "persistence2.xml";

    //resources node constants
    private static final String RESOURCE = "resource";
    /**
     * Only resource elements carrying a non-empty path attribute contribute a file; others are
     * skipped silently.
     */
    private static final String RESOURCE_PATH = "path";
    private static ConfigLoader loader = null;

    static {
        // The singleton is built during class initialization, so the XML is read once, on first
        // use of this class. This block must follow the loader declaration, or the null
        // initializer would overwrite it.
        loader = new ConfigLoader();
    }

    private XMLHandler handler = null;
    //resource path list in the configuration file
    private List<String> pathList = null;
    //configration bean list in this system
    private List<OSMObject> osmList = null;
    //configration bean map in this system, key is the class name of the bean, value is the bean
    private Map<String, OSMObject> osmMap = null;
    //custom actions extended by the users
    private Actions customAction = null;
    //log handler
    private Logger logger = null;

    /**
     * Construction method
     */
    private ConfigLoader() {
        logger = Logger.getInstance();
        pathList = new ArrayList<String>();
        osmList = new ArrayList<OSMObject>();
        osmMap = new HashMap<String, OSMObject>();
        handler = XMLHandler.getInstance();
        // Runs inside class initialization; loadXML catches every exception, so getInstance still
        // returns a loader, with empty lists if loading failed.
        this.loadXML();
    }

    /**
     * get an instance of the singleton ConfigLoader
     *
     * @return the singleton ConfigLoader
     */
    public static ConfigLoader getInstance() {
        return loader;
    }

    /**
     * get the ORM object mapping list
     *
     * @return the loaded object mappings
     */
    public List<OSMObject> getOSMList() {
        // Returns the internal list itself, so changes made by a caller alter what every other
        // caller sees.
        return osmList;
    }

    /**
     * get the ORM object mapping of the given class name
     *
     * @param className class name of the bean
     * @return the mapping, or null if there is none
     */
    public OSMObject getObjectSqlMapping(String className) {
        // Keyed by OSMObject.getClassName(); when two files map the same class name, the one
        // parsed last is returned.
        return osmMap.get(className);
    }

    /**
     * get the custom action specified by the action name
     *
     * @param actionName name of the action
     * @return the custom action, or null when none was loaded
     */
    public Action getAction(String actionName) {
        return customAction == null ? null : customAction.get(actionName);
    }

    /**
     * Load and Parse the persistence2.xml
     */
    private void loadXML() {
        try {
            Document doc = handler.loadStreamFile(CONFIG_FILE);

            // With no configuration document nothing is loaded, and customAction stays null.
            if (doc != null) {
                //parse the path
                List<Node> res = handler.getChildNodes(doc, RESOURCE);
                NamedNodeMap nnm = null;
                Node path = null;
                String value = null;

                for (Node n : res) {
                    nnm = n.getAttributes();
                    path = nnm.getNamedItem(RESOURCE_PATH);
                    if (path != null) {
                        value = path.getNodeValue();
                        if (value != null && !"".equals(value)) {
                            logger.debug(value,null);
                            pathList.add(value);
                        }
                    }
                }

                //parse the resource file
                if (!pathList.isEmpty()) {
                    InputStream is = null;
                    ConfigParser parser = null;
                    // Files are parsed in the order their resource elements appear; that order
                    // decides which mapping wins for a duplicate class name.
                    for (String p : pathList) {
                        logger.debug(p,null);
                        is = FileToolkit.getResourceAsStream(p);
                        parser = new ConfigParser(is);
                        osmList.addAll(parser.osmParser());
                        // Created only once a resource file is actually parsed; actions from every
                        // file are linked into this one Actions object.
                        if (customAction == null)
                            customAction = new Actions();
                        customAction.link(parser.actionsParser());
                        is.close();
                    }
                }

                //set up the mapping
                if (osmList != null && !osmList.isEmpty()) {
                    // Built only after every file parses; an exception in a later file leaves
                    // osmList holding earlier entries while osmMap stays empty.
                    for (OSMObject osm : osmList) {
                        osmMap.put(osm.getClassName(), osm);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged, not rethrown, so the singleton still initializes with whatever
            // was loaded before the error.
            Logger.getInstance().error("[ConfigLoader:loadXML]Can not parse the configration.", e);
        }
    }

}
