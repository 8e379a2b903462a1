package com.elvono.persistence2.config.bean;

import com.elvono.persistence2.config.CommonTools;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the parameter object.
 * 
 * <p>This object give information about what kind of parameter is expected,
 * and how to get value from it.</p>
 * 
 * <p>Property type can be :
 * <li>pojo
 * <li>pojo-list
 * <li>simple-list
 * <li>map
 * <li>orm-pojo
 * <li>orm-pojo-list</p>
 *
 */
public class InputObject {
  public static final String POJO = "pojo";
  public static final String POJO_LIST = "pojo-list";
  public static final String SIMPLE_LIST = "simple-list";
  public static final String MAP = "map";
  public static final String ORM_POJO = "orm-pojo";
  public static final String ORM_POJO_LIST = "orm-pojo-list";

  private List<InputMapping> mappings = null;
  private String property = null;

  public InputObject(){
    // Mappings start empty so that validate can call isEmpty on a new object without a null check.
    mappings = new ArrayList<InputMapping>();
  }
  
  /**
   * Adds a mapping; null is ignored.
   * 
   * @param mapping the mapping to add
   */
  public void add(InputMapping mapping) {
    if (mapping == null) return;
    mappings.add(mapping);
  }

  public List<InputMapping> getMappings() {
    return mappings;
  }

  public void setMappings(List<InputMapping> mappings) {
    this.mappings = mappings;
  }

  public String getProperty() {
    return property;
  }

  public void setProperty(String property) {
    this.property = property;
  }

  /**
   * Validates the object by checking that the type is one of the managed type.
   *  
   * @return true if the type is managed and mappings exist, or if both are absent
   */
  public boolean validate() {
    // A property and at least one mapping must be given together. A property with no mappings, or
    // mappings with no property, fails.
    if (!CommonTools.isNull(property) && !mappings.isEmpty()) {
      if (POJO.equals(property) || POJO_LIST.equals(property) || MAP.equals(property)
          || SIMPLE_LIST.equals(property) || ORM_POJO.equals(property)
          || ORM_POJO_LIST.equals(property)) {
        return true;
      } else {
        return false;
      }
    } else if (CommonTools.isNull(property) && mappings.isEmpty()) {
      // An object with neither a property nor mappings passes.
      return true;
    } else {
      return false;
    }
  }
}
