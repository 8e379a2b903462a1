/*
 * Copies values between plain objects and maps or JDBC rows by reflection, matching each field by
 * its exact name and going through public getters and setters rather than the fields themselves.
 * Both parse methods walk the class's own declared fields, skip final and public static ones, and
 * hand each value to setFieldValue. That method derives the setter name, converts String input to
 * the field's numeric or boolean type and invokes the setter. getFieldValue is the reverse path,
 * deriving an is- or get-prefixed getter name. Reflection lookup and invoke failures are wrapped
 * in OperationsException.
 */
package com.elvono.persistence2.sql.tools;

import com.elvono.persistence2.connection.exception.OperationsException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.util.Map;

public class ReflectToolkit {

	/**
	 * Needs an accessible no-argument constructor for newInstance, and returns null for a null
	 * map. A field whose key is absent gets null, which setFieldValue ignores, so the field keeps
	 * its initial value. Inherited fields are not visited, because only getDeclaredFields is used.
	 */
	public static final Object parseMapToObject(Map<String, Object> map,
			Class<?> cls) throws Exception {
		if (map == null) {
			return null;
		}
		Field[] fields = cls.getDeclaredFields();
		if (fields == null) {
			throw new Exception("Fields is null.");
		}
		Object o = cls.newInstance();

		String fieldName = null;
		Object fieldValue = null;
		Class<?> fieldType = null;

		int modifier = 0;
		for (Field f : fields) {
			modifier = f.getModifiers();
			if (Modifier.isFinal(modifier)
					|| (Modifier.isStatic(modifier) && Modifier
							.isPublic(modifier))) {
				continue;
			}
			fieldName = f.getName();
			fieldValue = map.get(f.getName());
			fieldType = f.getType();
			setFieldValue(fieldName, fieldType, o, fieldValue);
		}

		return o;
	}

	/**
	 * Reads only the row the cursor is on, so the caller must already have moved it there. Each
	 * field is looked up as a column label equal to its name. SQL NULL leaves the field unchanged,
	 * and a field with no such column makes getObject throw.
	 */
	public static final void parseResultSetToObject(ResultSet rs, Object o)
			throws Exception {
		if (rs == null) {
			throw new Exception("ResultSet is null.");
		}
		if (o == null) {
			throw new Exception("Object is null.");
		}
		Class<?> cls = o.getClass();
		Field[] fields = cls.getDeclaredFields();
		if (fields == null) {
			throw new Exception("Fields is null.");
		}
		String fieldName = null;
		Object fieldValue = null;
		Class<?> fieldType = null;

		int modifier = 0;
		for (Field f : fields) {
			modifier = f.getModifiers();
			if (Modifier.isFinal(modifier)
					|| (Modifier.isStatic(modifier) && Modifier
							.isPublic(modifier))) {
				continue;
			}
			fieldName = f.getName();
			fieldType = f.getType();
			fieldValue = rs.getObject(fieldName);
			setFieldValue(fieldName, fieldType, o, fieldValue);
		}
	}

	public static Object getFieldValue(Field field, Object object)
			throws OperationsException {

		Method m = null;

		int modifier = field.getModifiers();
		if (Modifier.isFinal(modifier)
				|| (Modifier.isStatic(modifier) && Modifier.isPublic(modifier))) {
			// Final and public static fields yield null, the same fields the parse methods skip.
			return null;
		}

		String fieldName = field.getName();
		Class<?> fieldType = field.getType();
		Class<?> classType = object.getClass();
		StringBuilder sb = new StringBuilder();

		// Only primitive boolean gets an is-prefixed getter, and a Boolean field uses get. For
		// example, field active gives isActive, field isActive keeps its name as isActive, and
		// field name gives getName.
		if (fieldType == boolean.class) {
			if ("is".equals(fieldName.substring(0, 2))) {
				sb.append("is").append(
						fieldName.substring(2, fieldName.length()));
			} else {
				sb.append("is").append(fieldName.substring(0, 1).toUpperCase())
						.append(
								fieldName.substring(1, fieldName
										.length()));
			}
		} else {
			sb.append("get").append(fieldName.substring(0, 1).toUpperCase()).append(
					fieldName.substring(1, fieldName.length()));
		}

		try {
			// getMethod finds public methods only, inherited ones included, and a lookup failure
			// becomes OperationsException.
			m = classType.getMethod(sb.toString());
		} catch (SecurityException e) {
			throw new OperationsException("Getting method failure.", e.fillInStackTrace());
		} catch (NoSuchMethodException e) {
			throw new OperationsException("Getting method failure.", e.fillInStackTrace());
		}

		try {
			return m.invoke(object);
		} catch (IllegalArgumentException e) {
			throw new OperationsException("Invoking method failure.", e.fillInStackTrace());
		} catch (IllegalAccessException e) {
			throw new OperationsException("Invoking method failure.", e.fillInStackTrace());
		} catch (InvocationTargetException e) {
			throw new OperationsException("Invoking method failure.", e.fillInStackTrace());
		}
	}

	public static void setFieldValue(String fieldName, Class<?> fieldType,
			Object object, Object parameter) throws OperationsException {
		Class<?> clazz = object.getClass();

		Method m = null;

		// A null value does nothing at all, not even a setter lookup, so this method never writes
		// null into a field.
		if (parameter != null) {
			StringBuilder sb = new StringBuilder();
			// For example, isActive matches and becomes setActive, while island fails the
			// capital-letter check and becomes setIsland. The character class after the capital
			// accepts any remaining text.
			if (fieldName.matches("is[A-Z]+[\\w|\\W]*")) {
				// strip only the leading "is" prefix
				fieldName = fieldName.substring(2);
				sb.append("set").append(fieldName.substring(0, 1).toUpperCase())
						.append(fieldName.substring(1, fieldName.length()));
			} else {
				sb.append("set").append(fieldName.substring(0, 1).toUpperCase())
						.append(fieldName.substring(1, fieldName.length()));
			}
			
			try {
				// The setter's parameter must be exactly fieldType, so an Integer field needs a
				// setter taking Integer, not int.
				m = clazz.getMethod(sb.toString(), fieldType);
			} catch (SecurityException e) {
				throw new OperationsException("Invoking method failure.",
						e.fillInStackTrace());
			} catch (NoSuchMethodException e) {
				throw new OperationsException("Invoking method failure.",
						e.fillInStackTrace());
			}

			// Only String input for a non-String field is converted, after trimming: " 42 " for an
			// int field becomes 42, and for a boolean field any text other than true, in any case,
			// becomes false. Unparsable numbers throw NumberFormatException, which is not wrapped.
			// Types without a branch, and non-String input, are passed on as they are, so a
			// mismatch shows up as an IllegalArgumentException from invoke.
			if (String.class == parameter.getClass()
					&& String.class != fieldType) {
				String v = parameter.toString().trim();
				if (boolean.class == fieldType
						|| Boolean.class == fieldType) {
					parameter = Boolean.parseBoolean(v);
				} else if (int.class == fieldType
						|| Integer.class == fieldType) {
					parameter = Integer.valueOf(v).intValue();
				} else if (long.class == fieldType
						|| Long.class == fieldType) {
					parameter = Long.valueOf(v).longValue();
				} else if (float.class == fieldType
						|| Float.class == fieldType) {
					parameter = Float.valueOf(v).floatValue();
				} else if (double.class == fieldType
						|| Double.class == fieldType) {
					parameter = Double.valueOf(v).doubleValue();
				} else if (short.class == fieldType
						|| Short.class == fieldType) {
					parameter = Short.valueOf(v).shortValue();
				} else if (Byte.class == fieldType
						|| byte.class == fieldType) {
					parameter = Byte.valueOf(v).byteValue();
				}
			}

			try {
				m.invoke(object, parameter);
			} catch (IllegalArgumentException e) {
				throw new OperationsException("Invoking method failure.",
						e.fillInStackTrace());
			} catch (IllegalAccessException e) {
				throw new OperationsException("Invoking method failure.",
						e.fillInStackTrace());
			} catch (InvocationTargetException e) {
				throw new OperationsException("Invoking method failure.",
						e.fillInStackTrace());
			}
		}
	}

}
