package com.elvono.persistence2.config.bean;

import com.elvono.persistence2.config.CommonTools;

/**
 * This class handles input mapping bean.
 * It holds validation rules for input parameter.
 *
 */
public class InputMapping {
  private String sourceName;
  private String sourceClass;
  private boolean where = false;
  private boolean notNull = false;
  private String sourceDefaultValue;
  /**
   * Min and max values are kept as text and parsed with Double.valueOf only when a bounds check
   * runs, so a non-numeric bound throws NumberFormatException at that point.
   */
  private String sourceMinValue;
  private String sourceMaxValue;
  private int sourceMinLength;
  private int sourceMaxLength;
  private String sourceValueRule;
  private String targetName;
  private boolean isSqlPart = false;

  /**
   * Checks whether the mapping has to be in the "SQL part" section or not.
   * 
   * @return true if the part is an SQL part
   */
  public boolean isSqlPart() {
    return isSqlPart;
  }

  /**
   * Sets if when the parameter has to be in the "SQL part" section.
   *  
   * @param isSqlPart true if the parts is an SQL part
   */
  public void setSqlPart(boolean isSqlPart) {
    this.isSqlPart = isSqlPart;
  }

  /**
   * Returns the <em>sourceName</em> attribute.
   * Input name part of the Input Mapping.
   * 
   * @return input name
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Sets the <em>sourceName</em> attribute.
   * Input name part of the Input Mapping.
   * 
   * @param sourceName for the param name
   */
  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  /**
   * Returns the <em>sourceClass</em> attribute.
   * The Java class the input parameter has to have. 
   * 
   * @return class name
   */
  public String getSourceClass() {
    return sourceClass;
  }

  /**
   * Sets the <em>sourceClass</em> attribute.
   * The Java class the input parameter has to have. 
   * 
   * @param sourceClass name
   */
  public void setSourceClass(String sourceClass) {
    this.sourceClass = sourceClass;
  }

  /**
   * Checks whether the <em>notNull</em> attribute is at true.
   * Tells to validate by ensure that the input value is not null.
   * 
   * @return true if attribute is set to true
   */
  public boolean isNotNull() {
    return notNull;
  }

  /**
   * Set the <em>notNull</em> attribute.
   * Tells if validation ensures that the input parameter is not null.
   * 
   * @param notNull or not
   */
  public void setNotNull(boolean notNull) {
    this.notNull = notNull;
  }

  /**
   * Returns the <em>sourceDefaultValue</em> attribute.
   * Default value of the parameter.
   * 
   * @return the value
   */
  public String getSourceDefaultValue() {
    return sourceDefaultValue;
  }

  /**
   * Sets the <em>sourceDefaultValue</em> attribute.
   * Default value of the parameter.
   * 
   * @param sourceDefaultValue the default value
   */
  public void setSourceDefaultValue(String sourceDefaultValue) {
    this.sourceDefaultValue = sourceDefaultValue;
  }

  /**
   * Returns the <em>sourceMinValue</em> attribute.
   * The minimum value the input parameter can have.
   * 
   * @return the value
   */
  public String getSourceMinValue() {
    return sourceMinValue;
  }

  /**
   * Sets the <em>sourceMinValue</em> attribute.
   * The minimum value the input parameter can have.
   * 
   * @param sourceMinValue the min value
   */
  public void setSourceMinValue(String sourceMinValue) {
    this.sourceMinValue = sourceMinValue;
  }

  /**
   * Returns the <em>sourceMaxValue</em> attribute.
   * The maximum value the input parameter can have.
   * 
   * @return the value
   */
  public String getSourceMaxValue() {
    return sourceMaxValue;
  }

  /**
   * Sets the <em>sourceMaxValue</em> attribute.
   * The maximum value the input parameter can have.
   * 
   * @param sourceMaxValue the max value
   */
  public void setSourceMaxValue(String sourceMaxValue) {
    this.sourceMaxValue = sourceMaxValue;
  }

  /**
   * Returns the <em>sourceMinLength</em> attribute.
   * The minimum wanted length for the parameter.
   * 
   * @return the value
   */
  public int getSourceMinLength() {
    return sourceMinLength;
  }

  /**
   * Sets the <em>sourceMinLength</em> attribute.
   * The minimum wanted length for the parameter.
   * 
   * @param sourceMinLength the min length
   */
  public void setSourceMinLength(int sourceMinLength) {
    this.sourceMinLength = sourceMinLength;
  }

  /**
   * Returns the <em>sourceMaxLength</em> attribute.
   * The maximum wanted length for the parameter.
   * 
   * @return the value
   */
  public int getSourceMaxLength() {
    return sourceMaxLength;
  }

  /**
   * Sets the <em>sourceMaxLength</em> attribute.
   * The maximum wanted length for the parameter.
   * 
   * @param sourceMaxLength the max length
   */
  public void setSourceMaxLength(int sourceMaxLength) {
    this.sourceMaxLength = sourceMaxLength;
  }

  /**
   * Returns the <em>sourceValueRule</em> attribute.
   * Regular expression that has to match the parameter value.
   * 
   * @return the regular expression
   */
  public String getSourceValueRule() {
    return sourceValueRule;
  }

  /**
   * Sets the <em>sourceValueRule</em> attribute.
   * Regular expression that has to match the parameter value.
   * 
   * @param sourceValueRule the regular expression
   */
  public void setSourceValueRule(String sourceValueRule) {
    this.sourceValueRule = sourceValueRule;
  }

  /**
   * Returns the <em>targetName</em> attribute.
   * Output part of the Input Mapping.
   * This is the parameter name for the query(<code>?</code>).
   * 
   * @return the parameter name
   */
  public String getTargetName() {
    return targetName;
  }

  /**
   * Sets the <em>targetName</em> attribute.
   * Output part of the Input Mapping.
   * This is the parameter name for the query(<code>?</code>).
   * 
   * @param targetName the parameter name
   */
  public void setTargetName(String targetName) {
    this.targetName = targetName;
  }

  /**
   * Checks whether the type of the <em>sourceClass</em> is a number type or not.
   *  
   * @return true if the class is short, int, long, float, double or one of their wrappers
   */
  public boolean sourceIsNumber() {
    // Without a class no numeric checks apply, and validate treats the default value as text.
    if (CommonTools.isNull(sourceClass)) return false;
    if (isDoubleValue() || isFloatValue() || isIntValue()
        || isLongValue() || isShortValue()) return true;
    return false;
  }

  /**
   * Checks whether the class is Integer or int.
   * 
   * @return true if java sourceClass is java.lang.Integer or int
   */
  public boolean isIntValue() {
    // The match is on the exact string, so a class given as "Integer" without its package is not a
    // number type.
    if ("java.lang.Integer".equals(sourceClass)
        || "int".equals(sourceClass)) return true;
    return false;
  }

  /**
   * Checks whether the class is Short or short.
   * 
   * @return true if java sourceClass is java.lang.Short or short
   */
  public boolean isShortValue() {
    if ("java.lang.Short".equals(sourceClass)
        || "short".equals(sourceClass)) return true;
    return false;
  }

  /**
   * Checks whether the class is Long or long.
   * 
   * @return true if java sourceClass is java.lang.Long or long
   */
  public boolean isLongValue() {
    if ("java.lang.Long".equals(sourceClass)
        || "long".equals(sourceClass)) return true;
    return false;
  }

  /**
   * Checks whether the class is Float or float.
   * 
   * @return true if java sourceClass is java.lang.Float or float
   */
  public boolean isFloatValue() {
    if ("java.lang.Float".equals(sourceClass)
        || "float".equals(sourceClass)) return true;
    return false;
  }

  /**
   * Checks whether the class is Double or double.
   * 
   * @return true if java sourceClass is java.lang.Double or double
   */
  public boolean isDoubleValue() {
    if ("java.lang.Double".equals(sourceClass)
        || "double".equals(sourceClass)) return true;
    return false;
  }

  /**
   * Checks whether the provided value is equals to value or not.
   * <p>The comparison uses the type given by <em>sourceClass</em>, which has to be one of :
   * <li>java.lang.Short or short
   * <li>java.lang.Integer or int
   * <li>java.lang.Long or long
   * <li>java.lang.Float or float
   * <li>java.lang.Double or double</p> 
   * 
   * @param value1 first value
   * @param value2 second value
   * @param clazz must not be empty
   * @return true if values are equals
   */
  public boolean isEqual(Double value1, Double value2, String clazz) {
    // Only the emptiness of clazz is checked; the type used for the comparison comes from
    // sourceClass.
    if (value1 == null || value2 == null || CommonTools.isNull(clazz)) return false;
    if (isShortValue()) {
      // Both values are narrowed before comparing, so for an int mapping 3.2 and 3.9 are equal, as
      // both become 3.
      if (value1.shortValue() == value2.shortValue()) return true;
      return false;
    }
    if (isIntValue()) {
      if (value1.intValue() == value2.intValue()) return true;
      return false;
    }
    if (isLongValue()) {
      if (value1.longValue() == value2.longValue()) return true;
      return false;
    }
    if (isFloatValue()) {
      // Floating types compare with a 0.01 tolerance: 1.004 and 1.0 are equal, while 1.02 and 1.0
      // are not.
      if (Math.abs(value1.floatValue() - value2.floatValue()) < 0.01F) return true;
      return false;
    }
    if (isDoubleValue()) {
      if (Math.abs(value1.doubleValue() - value2.doubleValue()) < 0.01) return true;
      return false;
    }
    // A sourceClass that is not a number type never compares equal.
    return false;
  }

  /**
   * Checks whether the field met the expected value.
   * <li>if sourceDefaultValue is not null and source is not a Number : check regular expression.
   * <li>if sourceDefaultValue is not null and source is a Number : check min and max value. 
   * <li>if sourceDefaultValue is not null and source is not a Number : check min and max length.
   * <li>check targetName
   * 
   * @return true when all checks are corrects
   */
  public boolean validate() {
    boolean validate = true;

    // Without a default value no range, length or pattern check runs, and only targetName is
    // checked.
    if (!CommonTools.isNull(sourceDefaultValue)) {
      if (sourceIsNumber()) {
        // This has to come before Double.valueOf, which throws NumberFormatException on
        // non-numeric text.
        if (!CommonTools.isNumber(sourceDefaultValue)) {
          //sourceDefaultValue is not a number
          return false;
        }
        // The same parsed default value is checked against both bounds.
        Double defaultValue = Double.valueOf(sourceDefaultValue);
        validate = greaterThanMinValue(defaultValue);
        if (!validate)return validate;
        validate = lessThanMaxValue(defaultValue);
        if (!validate)return validate;

      } else {
        // The checks run in this order and stop at the first failure.
        validate = matchValueRule(sourceDefaultValue);
        if (!validate) return validate;
        validate = greaterThanMinLength(sourceDefaultValue);
        if (!validate) return validate;
        validate = lessThanMaxLength(sourceDefaultValue);
      }
    }
    // A mapping without a targetName is rejected even when every value check passes.
    if (CommonTools.isNull(targetName)) validate = false;
    return validate;
  }

  /**
   * Checks sourceDefaultValue is more than minimum value.
   * 
   * @param value the value to check
   * @return true if value is greater than min value
   */
  public boolean greaterThanMinValue(Double value) {
    boolean validate = true;
    double result;
    // When no minimum is configured, this bound passes.
    if(!CommonTools.isNull(this.sourceMinValue)) {
      Double minValue = Double.valueOf(this.sourceMinValue);
      // A default at or above the minimum passes, and so does one below it by less than 0.01: a
      // minimum of 5.0 accepts 4.995.
      if (isDoubleValue()) {
        result = value.doubleValue() - minValue.doubleValue();
        validate = validate && (result > 0) 
        || (Math.abs(result) < 0.01);
      } else if(isFloatValue()) {
        float floatResult = value.floatValue() - minValue.floatValue();
        validate = validate && (floatResult > 0) 
        || (Math.abs(floatResult) < 0.01F);
      } else if (isIntValue()) {
        // Integral types are truncated before subtracting, so an int mapping with minimum 5
        // rejects a default of 4.9, because it becomes 4 and 4 - 5 = -1.
        result = value.intValue() - minValue.intValue();
        validate = validate && (result >=0);

      } else if(isLongValue()) {
        result = value.longValue() - minValue.longValue();
        validate = validate && (result >= 0);

      } else if(isShortValue()) {
        result = value.shortValue() - minValue.shortValue();
        validate = validate && (result >=0);
      }
    }
    return validate;
  }

  /**
   * Checks sourceDefaultValue is lower than maximum value
   * 
   * @param value the value to check
   * @return true if value is less than max value 
   */
  public boolean lessThanMaxValue(Double value) {
    // A null value fails this check outright.
    if (value == null) return false;
    boolean validate = true;
    double result;
    // When no maximum is configured, this bound passes.
    if(!CommonTools.isNull(this.sourceMaxValue)) {
      Double maxValue = Double.valueOf(this.sourceMaxValue);
      if (isDoubleValue()) {
        result = maxValue.doubleValue() - value.doubleValue();
        // A default at or below the maximum passes, and so does one above it by less than 0.01: a
        // maximum of 10.0 accepts 10.005.
        validate = validate && (result > 0) || (Math.abs(result) < 0.01);
      } else if(isFloatValue()) {
        float floatResult = maxValue.floatValue() - value.floatValue();
        validate = validate && (floatResult > 0) || (Math.abs(floatResult) < 0.01F);
      } else if (isIntValue()) {
        // Truncation applies on both sides: with maximum 10 and a default of 10.7, both become 10,
        // giving 10 - 10 = 0, which passes.
        result = maxValue.intValue() - value.intValue();
        validate = validate && (result >=0);

      } else if(isLongValue()) {
        result = maxValue.longValue() - value.longValue();
        validate = validate && (result >= 0);

      } else if(isShortValue()) {
        result = maxValue.shortValue() - value.shortValue();
        validate = validate && (result >=0);
      }
    }
    return validate;
  }

  /**
   * Checks if the length of the value is not lower than the minimum length.
   * 
   * @param value the value to check
   * @return false if value is null or value is lower than min length
   */
  public boolean greaterThanMinLength(String value) {
    // A null value fails the length check rather than being skipped.
    if (value == null) return false;
    if (sourceMinLength > 1) {
      if (value.length() < sourceMinLength) return false;
    }
    return true;
  }

  /**
   * Checks if the length of the value is not higher than the maximum length.
   * 
   * @param value the value to check
   * @return false if value is null or value is higher than max length
   */
  public boolean lessThanMaxLength(String value) {
    if (value == null) return false;
    if (sourceMaxLength > 1) {
      if (value.length() > sourceMaxLength) return false;
    }
    return true;
  }

  /**
   * Checks if the value match the given regular expression.
   * 
   * @param value the value to check
   * @return true when the value match the regular expression, or when no expression is set.
   */
  public boolean matchValueRule(String value) {
    if (value == null) return false;
    if (!CommonTools.isNull(sourceValueRule)) {
      // String.matches needs the whole value to match, so the rule [0-9]+ rejects "12a". An
      // invalid pattern throws PatternSyntaxException.
      return value.matches(sourceValueRule);
    } else {
      return true;
    }
  }

  public boolean isWhere() {
    return where;
  }

  public void setWhere(boolean where) {
    this.where = where;
  }
}
