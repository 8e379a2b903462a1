/*
 * Holds the declared result shape of a query: a property naming the kind of output, its output
 * mappings, and the class names for the result object and its items; validate checks that these
 * fit together.
 */
package com.elvono.persistence2.config.bean;

import com.elvono.persistence2.config.CommonTools;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the output object of the query.
 *
 */
public class OutputObject {
  /**
   * The eight accepted property values, compared by exact string equality in validate.
   */
  public static final String VOID = "void";
  public static final String SIMPLE = "simple";
  public static final String POJO = "pojo";
  public static final String MAP = "map";
  public static final String SIMPLE_LIST = "simple-list";
  public static final String POJO_LIST = "pojo-list";
  public static final String MAP_LIST = "map-list";
  public static final String RESULT_SET = "resultset";

  private String property;
  private List<OutputMapping> mappings = new ArrayList<OutputMapping>();
  private String objectClass;
  private String itemClass;

  /**
   * Null mappings are skipped, so add never puts a null entry in the list.
   */
  public void add(OutputMapping mapping) {
    if (mapping != null) {
      mappings.add(mapping);
    }
  }

  public String getObjectClass() {
    return objectClass;
  }

  public void setObjectClass(String objectClass) {
    this.objectClass = objectClass;
  }

  public String getItemClass() {
    return itemClass;
  }

  public void setItemClass(String itemClass) {
    this.itemClass = itemClass;
  }

  public String getProperty() {
    return property;
  }

  public void setProperty(String property) {
    this.property = property;
  }

  public List<OutputMapping> getMappings() {
    return mappings;
  }

  public void setMappings(List<OutputMapping> mappings) {
    this.mappings = mappings;
  }

  public boolean validate() {
    // The type rules below apply only when a property and at least one mapping are both present.
    // Every other combination is valid.
    if (!CommonTools.isNull(property) && !mappings.isEmpty()) {
      // A property outside the eight constants, such as "pojo-map", fails here.
      if (POJO.equals(property) || POJO_LIST.equals(property) || VOID.equals(property)
          || SIMPLE.equals(property) || SIMPLE_LIST.equals(property) || RESULT_SET.equals(property)
          || MAP_LIST.equals(property) || MAP.equals(property)) {
        //Attribute property is a valid value
      } else {
        return false;
      }

      // VOID, SIMPLE and SIMPLE_LIST need no class names, but the other five kinds need
      // objectClass.
      if (POJO.equals(property) || POJO_LIST.equals(property) || RESULT_SET.equals(property)
          || MAP_LIST.equals(property) || MAP.equals(property)) {
        if (CommonTools.isNull(objectClass)) return false;

        // Only the pojo and map list kinds also need itemClass; for example, "pojo-list" with
        // objectClass set but itemClass empty returns false, while SIMPLE_LIST passes without
        // either.
        if (POJO_LIST.equals(property) || MAP_LIST.equals(property)) {
          if (CommonTools.isNull(itemClass)) return false;
        }
      }
    } else  if (CommonTools.isNull(property) && mappings.isEmpty()) {
      return true;
    }
    return true;
  }
}
