/*
 * Static helpers that read bean properties by name through reflection, turn lists, arrays and maps
 * into keyed maps, value lists and comma-joined strings, and pad, cut, trim or compare strings and
 * phone numbers. Single property reads go through getPropertyValue, which uses the object itself
 * when it has no property by that name. Multi-field keys go through getSeparatorValue, which joins
 * several property values into one string. Many parseFor and parseArrayFor overloads just loop
 * over their input with one of these and skip null or blank results. Empty means null or a string
 * form that is blank after trim, as tested by isEmptyValue and isNotEmptyValue.
 */
package com.quaremex.meterpacket;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Has no fields and every method is static, so no state is kept between calls.
 */
public class ObjectHelper {

	/**
	 * 递归树
	 * 
	 * @param pidMap
	 *            ： key(PID) - value(LIST<对象>)
	 * @param pid
	 *            : 开始的PID，一般为null
	 * @param resultMap
	 *            : key(CODE) - value(LIST<对象>)
	 * @param keyField
	 *            ： 节点关键字字段(如CODE)，用于递归PID
	 */
	private static void collectTreePaths(Map pidMap, Object pid, Map resultMap, String keyField, Class type) {
		// Walks down from pid. pidMap maps each parent value to its child items, and resultMap
		// receives, for each child's key value, the chain of items from the top down to that
		// child. A missing or empty child list ends this branch.
		List pidList = (List) pidMap.get(pid);
		if (pidList == null || pidList.size() == 0)
			return;

		for (int i = 0; i < pidList.size(); i++) {
			Object model = pidList.get(i);
			Object value = ObjectHelper.getAttrValue(model, keyField, type);

			// The parent's stored path is copied rather than extended, so each key owns its own
			// list. At the top it starts from whatever resultMap holds for pid, empty when no
			// item's key equals pid. Example: A (code 1, parent null) and B (code 2, parent 1)
			// give {1: [A], 2: [A, B]}.
			List curList = (List) resultMap.get(pid);
			List tempList = new ArrayList();
			if (curList != null && curList.size() > 0) {
				for (int j = 0; j < curList.size(); j++) {
					tempList.add(curList.get(j));
				}
			}
			tempList.add(model);
			resultMap.put(value, tempList);

			// Recurses with this child's key as the next parent value, so depth follows the parent
			// links.
			collectTreePaths(pidMap, value, resultMap, keyField, type);
		}
	}

	/**
	 * 功能说明：产生一个克隆对象
	 */
	public static Object clone(Object obj) {
		Object result = null;
		try {
			/** 反射克隆属性值 */
			result = BeanUtils.cloneBean(obj);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 功能说明：判断对象是否包含某个属性
	 */
	public static boolean containProperty(Object obj, String property) {
		boolean isContain = false;
		try {
			// A null or blank property name counts as absent without inspecting the bean, and any
			// exception from introspection also gives false.
			if (!ObjectHelper.isEmptyValue(property)) {
				// Names come from JavaBeans property descriptors, so only getter or setter based
				// properties count, matched case-sensitively.
				PropertyDescriptor[] originDes = PropertyUtils.getPropertyDescriptors(obj);
				if (originDes != null && originDes.length > 0) {
					for (PropertyDescriptor pd : originDes) {
						if (pd != null && property.equals(pd.getName())) {
							isContain = true;
							break;
						}
					}
				}
			}
		} catch (Throwable e) {
		}
		return isContain;
	}

	/**
	 * 功能说明：转换数组成为列表
	 */
	public static List convertArray(Object[] objArray) {
		List list = null;
		// Null or empty input returns null, not an empty list.
		if (objArray != null && objArray.length > 0) {
			list = new ArrayList();
			for (Object obj : objArray) {
				list.add(obj);
			}
		}
		return list;
	}

	/**
	 * 功能说明：转换列表成为数组
	 */
	public static Object[] convertArray(List list) {
		Object[] objArray = null;
		if (list != null && list.size() > 0) {
			// The array's component type is the first element's runtime class, so every later
			// element must be an instance of it or the store throws ArrayStoreException.
			// parseArray relies on this to cast the result to String[] when the values are
			// strings.
			objArray = (Object[]) Array.newInstance(ObjectHelper.getClassName(list.get(0)), list.size());
			for (int i = 0; i < objArray.length; i++) {
				objArray[i] = list.get(i);
			}
		}
		return objArray;
	}

	/**
	 * 功能说明：获取第一个非空数值
	 */
	public static Object convertEmptyToValue(Object... objs) {
		Object result = null;
		// Returns the first argument whose string form is not blank, as the original untrimmed
		// object, or null if none. Example: (null, " ", "x") gives "x".
		if (objs != null && objs.length > 0) {
			for (Object obj : objs) {
				if (ObjectHelper.isNotEmptyValue(obj)) {
					result = obj;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 功能说明：转化null成为空字符串
	 */
	public static String convertNullToEmpty(Object obj) {
		return (obj == null ? "" : obj.toString());
	}

	/**
	 * 功能说明：转换列表成为数组
	 */
	public static String[] covertListToStringArray(List list) {
		String[] strArray = null;
		if (list != null && list.size() > 0) {
			// Null elements stay null entries; a null or empty list returns null.
			strArray = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					strArray[i] = list.get(i).toString();
				}
			}
		}
		return strArray;
	}

	/**
	 * 功能说明：转换对象数组成为字符串数组
	 */
	public static String[] covertObjectArrayToStringArray(Object[] obj) {
		String[] strArray = null;
		if (obj != null) {
			// Unlike the list version, an empty array gives an empty String array rather than
			// null.
			strArray = new String[obj.length];
			for (int i = 0; i < obj.length; i++) {
				if (obj[i] != null) {
					strArray[i] = obj[i].toString();
				}
			}
		}
		return strArray;
	}

	/**
	 * 功能说明：按键值对匹配返回对应值，参数个数为奇数时最后一个为默认值
	 */
	public static Object decode(Object source, Object... objs) {
		Object result = null;
		// objs holds pairs of match value and result, plus a trailing default when the count is
		// odd.
		if (objs == null || objs.length <= 0) {
			return result;
		}

		// A blank source matches nothing, so only the default can apply. With an even count there
		// is none and null is returned.
		if (ObjectHelper.isEmptyValue(source) || objs.length == 1) {
			/** 为空，或者只有一个，那么默认返回 */
			if (objs.length % 2 == 1) {
				result = objs[objs.length - 1];
			}
		} else {
			int i = 0;
			// Checks the even indexes with equalsIn, which compares trimmed string forms, so 1 and
			// "1" match. Example: decode("b", "a", 1, "b", 2, 0) matches at index 2 and returns 2.
			while (i < objs.length - 1) {
				if (ObjectHelper.equalsIn(source, objs[i])) {
					i++;
					result = objs[i];
					break;
				}
				i = i + 2;
			}
			// With no match and an odd count, i stops on the last index, the default: decode("c",
			// "a", 1, "b", 2, 0) walks i = 0, 2, 4 and returns 0. With an even count, a match on
			// the last pair also leaves i there and rereads the same result.
			if (i == objs.length - 1) {
				result = objs[i];
			}
		}
		return result;
	}

	/**
	 * 功能说明：解码字符串，自动去除空格
	 */
	public static String decodeStr(Object source, Object... objs) {
		// The decoded result is trimmed, and a blank result becomes null.
		return ObjectHelper.trimEmptyToNull(ObjectHelper.decode(source, objs));
	}

	/**
	 * 功能说明：判断对象是否包含其中
	 */
	public static boolean equalsIn(Object source, Object... objs) {
		boolean isIn = false;
		// A null or blank source is never contained. Each candidate is compared by trimmed string
		// form, with null candidates counting as empty.
		if (ObjectHelper.isNotEmptyValue(source)) {
			if (objs != null && objs.length > 0) {
				for (Object obj : objs) {
					if (ObjectHelper.trimNullToEmpty(source).equals(ObjectHelper.trimNullToEmpty(obj))) {
						isIn = true;
						break;
					}
				}
			}
		}
		return isIn;
	}

	/**
	 * 功能说明：格式化成为JSON格式
	 */
	public static String formatJsonValue(String str) {
		// Backslashes are escaped, and line breaks, other control characters and double quotes
		// become spaces, so the text has no line breaks, control characters or double quotes.
		return ObjectHelper.trimNullToEmpty(str).replace("\\", "\\\\").replaceAll("[\\x00-\\x1F]", " ").replace("\"", " ");
	}

	/**
	 * 功能说明：后边补齐字符
	 */
	public static String getAfterCodeValue(Object source, Integer maxLen, String padChar) {
		// Flag "1" makes getInsertCodeValue append padding after the value.
		return ObjectHelper.getInsertCodeValue(source, maxLen, padChar, "1");
	}

	/**
	 * 功能说明：获取列表的类名
	 */
	public static Class getArrayClassName(List list) {
		Class className = null;
		if (list != null && list.size() > 0) {
			// Class of the first non-null element; null when the list is null, empty or all null.
			for (Object obj : list) {
				className = ObjectHelper.getClassName(obj);
				if (className != null) {
					break;
				}
			}
		}
		return className;
	}

	/**
	 * 功能说明：获取数组的类名
	 */
	public static Class getArrayClassName(Object[] objs) {
		Class className = null;
		if (objs != null && objs.length > 0) {
			for (Object obj : objs) {
				className = ObjectHelper.getClassName(obj);
				if (className != null) {
					break;
				}
			}
		}
		return className;
	}

	/**
	 * 功能说明：获取对象的get方法
	 */
	public static Method getAttrGetMethod(Object source, String property) {
		Method result = null;
		// Class.getMethods returns methods in no particular order, so when both a get and an is
		// method match, which one is chosen is not fixed.
		Method[] methods = source.getClass().getMethods();
		for (Method method : methods) {
			// The first public method, inherited ones included, whose name equals "get" or "is"
			// plus property ignoring case is used; null if none matches.
			if (method != null && (("get" + property).equalsIgnoreCase(method.getName()) || ("is" + property).equalsIgnoreCase(method.getName()))) {
				result = method;
				break;
			}
		}
		return result;
	}

	/**
	 * 功能说明：获取属性，处理父类字段
	 */
	public static Object getAttrValue(Object source, String property, Class type) {
		// The type argument is not used. The value comes from getFieldObject, and when no matching
		// getter exists or it throws, the error is printed and null returned.
		Object value = null;
		try {
			//获取父类字段
			Object tempValue = ObjectHelper.getFieldObject(source, property);
			if (tempValue != null) {
				value = tempValue;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 功能说明：前边补齐字符
	 */
	public static String getBeforCodeValue(Object source, Integer maxLen, String padChar) {
		// Flag "0" makes getInsertCodeValue put padding in front of the value.
		return ObjectHelper.getInsertCodeValue(source, maxLen, padChar, "0");
	}

	/**
	 * 功能说明：统计子串出现的次数
	 */
	public static int getCharLen(String s, String key) {
		int count = 0;
		// Counts overlapping matches because the search resumes one character after each hit:
		// "aaa" with key "aa" hits at 0 and 1, giving 2. indexOf treats the starting -1 as 0, and
		// an empty key gives 0.
		int index = -1;
		while (true) {
			index = s.indexOf(key, index);
			if (index < 0 || key.isEmpty()) {
				break;
			}
			index++;
			count++;
		}
		return count;
	}

	/**
	 * 功能说明：获取类名
	 */
	public static Class getClassName(Object obj) {
		Class className = null;
		if (obj != null) {
			className = obj.getClass();
		}
		return className;
	}

	/**
	 * 功能说明：获取属性，处理父类字段
	 */
	public static Object getFieldObject(Object source, String property) throws IllegalAccessException, InvocationTargetException {
		Method result = null;
		// Uses the same case-insensitive get/is name match as getAttrGetMethod. The match is
		// invoked with no arguments, so it has to be a no-argument getter.
		Method[] methods = source.getClass().getMethods();
		for (Method method : methods) {
			if (method != null && (("get" + property).equalsIgnoreCase(method.getName()) || ("is" + property).equalsIgnoreCase(method.getName()))) {
				result = method;
				break;
			}
		}
		return result.invoke(source);
	}

	/**
	 * 功能说明：获取补充码值
	 */
	public static String getInsertCodeValue(Object source, Integer maxLen, String padChar, String padFlag) {
		// padFlag "0" puts padChar in front and any other flag puts it behind. padChar is added
		// once per missing character, whatever its length. Example: getBeforCodeValue(7, 3, "0")
		// gives "007", and a value already maxLen long or longer is returned trimmed but not cut.
		String value = ObjectHelper.trimNullToEmpty(source);
		boolean isStart = "0".equals(padFlag);
		Integer curLen = value.length();
		for (int i = 0; i < maxLen - curLen; i++) {
			value = (isStart ? padChar : "") + value + (isStart ? "" : padChar);
		}
		return value;
	}

	/**
	 * 功能说明：获取补0的数值
	 */
	public static String getPointValue(Object source, Integer maxLen) {
		// Left-pads the trimmed string form with zeros: 42 with maxLen 5 gives "00042".
		String value = ObjectHelper.trimNullToEmpty(source);
		Integer curLen = value.length();
		for (int i = 0; i < maxLen - curLen; i++) {
			value = "0" + value;
		}
		return value;
	}

	/**
	 * 功能说明：获取属性值
	 */
	public static Object getPropertyValue(Object source, Class type, String field) {
		// Delegates with a null default.
		return ObjectHelper.getPropertyValue(source, field, type, null);
	}

	/**
	 * 功能说明：获取属性值，为空时返回默认值
	 */
	public static Object getPropertyValue(Object source, String field, Class type, Object defNull) {
		// defNull is returned for a null source, on any exception, and when the value read is
		// blank.
		Object target = defNull;
		try {
			if (source != null) {
				Object value = source;
				// When the bean has no property by that name, including a null name, the source
				// object itself is the value. The map and list helpers use this to key by the
				// elements themselves when field is null.
				if (ObjectHelper.containProperty(source, field)) {
					value = getAttrValue(source, field, type);
				}
				// Falls back to defNull only if the value is blank; a blank defNull then gives
				// null.
				target = ObjectHelper.convertEmptyToValue(value, defNull);
			}
		} catch (Throwable e) {
		}
		return target;
	}

	/**
	 * 功能说明：获取属性
	 */
	public static String getPropertyValue(Object source, String field) {
		return ObjectHelper.getPropertyValue(source, field, null);
	}

	/**
	 * 功能说明：获取属性，为空时返回默认值
	 */
	public static String getPropertyValue(Object source, String field, String defNull) {
		// BeanUtils.getProperty gives the property converted to a String. Without that property
		// the source's own toString is used, so getPropertyValue(x, null) yields x's string form.
		// A blank result gives defNull, and errors are printed and give defNull.
		String value = defNull;
		try {
			Object obj = source;
			if (ObjectHelper.containProperty(source, field)) {
				obj = BeanUtils.getProperty(source, field);
			}

			if (ObjectHelper.isNotEmptyValue(obj)) {
				value = obj.toString();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 功能说明：获取隔离值
	 */
	public static String getSeparatorValue(Object source, String split, String... fields) {
		String str = null;
		// A blank source gives null. With no fields the source's own string form is returned.
		if (!ObjectHelper.isEmptyValue(source)) {
			if (fields == null || fields.length == 0) {
				str = ObjectHelper.getPropertyValue(source, null);
			} else {
				str = "";
				for (int i = 0; i < fields.length; i++) {
					String splits = i == 0 ? "" : ObjectHelper.convertNullToEmpty(split);
					// Field values are joined with split between them, a null split adding nothing
					// and null values becoming empty. Example: fields "a", "b", split "-" and
					// values "x", "y" give "x-y". A field the bean lacks contributes the object's
					// own string form.
					str += splits + ObjectHelper.convertNullToEmpty(ObjectHelper.getPropertyValue(source, fields[i]));
				}
			}
		}
		return str;
	}

	/**
	 * 功能说明：按长度截取字符串，此方法判断了全角和半角
	 */
	public static String interceptWord(String name, Integer maxLen) {
		// Characters up to U+00FF count as width 1 and others as 2. As many leading characters are
		// kept as fit in a width of 2 * maxLen. Strings no longer than maxLen characters are only
		// trimmed.
		String resultName = ObjectHelper.trimNullToEmpty(name);
		if (resultName.length() > maxLen) {
			String soruceName = resultName;
			resultName = "";
			Integer curLen = 0;
			// Doubles maxLen for the width budget. Example: maxLen 3 and "abcdefg" keep "abcdef",
			// while seven characters above U+00FF keep three.
			Integer maxCurLen = maxLen << 1;
			for (int i = 0; i < soruceName.length(); i++) {
				String tempName = soruceName.substring(i, i + 1);
				curLen += tempName.matches("[\0-\u00FF]") ? 1 : 2;
				if (curLen > maxCurLen) {
					break;
				} else {
					resultName += tempName;
				}
			}
		}
		return resultName;
	}

	/**
	 * 功能说明：判断所有的值是否都为空
	 */
	public static boolean isEmptyValue(Object... objs) {
		// True for no arguments or when every argument is null or blank after trim; one non-blank
		// argument makes it false.
		boolean isEmpty = true;
		if (objs != null && objs.length > 0) {
			for (Object obj : objs) {
				if (obj != null && !"".equals(obj.toString().trim())) {
					isEmpty = false;
					break;
				}
			}
		}
		return isEmpty;
	}

	/**
	 * 功能说明：判断所有的值都不为空
	 */
	public static boolean isNotEmptyValue(Object... objs) {
		// False for no arguments, and true only if every argument is non-null and non-blank. For
		// several arguments the two checks are not opposites: (null, "x") is neither all empty nor
		// all non-empty.
		boolean isNotEmpty = objs != null && objs.length > 0;
		if (isNotEmpty) {
			for (Object obj : objs) {
				if (obj == null || "".equals(obj.toString().trim())) {
					isNotEmpty = false;
					break;
				}
			}
		}
		return isNotEmpty;
	}

	/**
	 * 功能说明：新创建对象
	 */
	public static Object newObject(Object source, String newProperty) throws IllegalAccessException, InstantiationException, NoSuchFieldException,
			InvocationTargetException {
		Method getMethod = null;
		Method setMethod = null;
		Method[] methods = source.getClass().getMethods();
		String keyProperty = "";
		// Accepts "name" or "name[key]" ending in ']'. The bracket part becomes the map key or
		// list index; without brackets the key is empty.
		if (newProperty.matches(".*\\[.*\\]$")) {
			keyProperty = newProperty.substring(newProperty.indexOf("[") + 1, newProperty.indexOf("]"));
			newProperty = newProperty.substring(0, newProperty.indexOf("["));
		}

		// The getter and setter are matched by case-insensitive name among public methods, and the
		// loop stops once both are found.
		for (Method method : methods) {
			if (method == null) {
				continue;
			}
			if (("get" + newProperty).equalsIgnoreCase(method.getName())) {
				getMethod = method;
			}
			if (("set" + newProperty).equalsIgnoreCase(method.getName())) {
				setMethod = method;
			}
			if (getMethod != null && setMethod != null) {
				break;
			}
		}

		//创建对象
		Object tempObj = getMethod.invoke(source);
		// A null property is filled in first and stored back through the setter. It becomes a
		// HashMap when the getter's return type is Map or a supertype of it, an ArrayList in the
		// same case for List, and otherwise an instance made by the type's no-argument
		// constructor.
		if (tempObj == null) {
			Class returnType = getMethod.getReturnType();
			if (returnType.isAssignableFrom(Map.class)) {
				tempObj = new HashMap();
			} else if (returnType.isAssignableFrom(List.class)) {
				tempObj = new ArrayList();
			} else {
				tempObj = returnType.newInstance();
			}
			setMethod.invoke(source, tempObj);
		}

		//需要插入到MAP、LIST里面去
		if (tempObj instanceof Map) {
			// getDeclaredField looks only at the source's own class, so the field must be declared
			// there under the bracket-free name, or NoSuchFieldException is thrown.
			Field field = source.getClass().getDeclaredField(newProperty);
			Type genericType = field.getGenericType();
			if (genericType instanceof ParameterizedType) {
				ParameterizedType t = (ParameterizedType) genericType;
				Type[] types = t.getActualTypeArguments();
				// substring(6) strips the "class " prefix that Class.toString puts before a class
				// name, so "class java.lang.Integer" becomes "java.lang.Integer".
				String key = types[0].toString().substring(6).trim();
				String value = types[1].toString().substring(6).trim();
				Map map = (Map) tempObj;
				// Integer-keyed maps need a numeric key. parseInt throws NumberFormatException for
				// anything else, including the empty key of a path without brackets.
				if (key.equals("java.lang.Integer")) {
					if (map.get(Integer.parseInt(keyProperty)) != null) {
						tempObj = map.get(Integer.parseInt(keyProperty));
					} else {
						// A missing entry is created from the map's value type by its no-argument
						// constructor and stored, so later calls with the same key return the same
						// object.
						tempObj = newObjectByPath(value);
						map.put(Integer.parseInt(keyProperty), tempObj);
					}

				} else {
					if (map.get(keyProperty) != null) {
						tempObj = map.get(keyProperty);
					} else {
						tempObj = newObjectByPath(value);
						map.put(keyProperty, tempObj);
					}
				}
			}
		} else if (tempObj instanceof List) {
			// The list is entered only when NumberHelper.parseInt returns a non-null index;
			// otherwise the list itself is returned.
			Integer keyInt = NumberHelper.parseInt(keyProperty);
			if (keyInt != null) {
				Class clazz = source.getClass();
				Field field = clazz.getDeclaredField(newProperty);
				Type genericType = field.getGenericType();
				if (genericType instanceof ParameterizedType) {
					ParameterizedType t = (ParameterizedType) genericType;
					Type[] types = t.getActualTypeArguments();
					String value = types[0].toString().substring(6).trim();
					Integer vSize = ((List) tempObj).size();
					// Pads the list with new elements of its element type until the index exists.
					// Example: an empty list with "items[2]" gets three new elements and the third
					// is returned.
					if (vSize < keyInt + 1) {
						for (int i = vSize; i < keyInt + 1; i++) {
							((List) tempObj).add(newObjectByPath(value));
						}
					}
					tempObj = ((List) tempObj).get(keyInt);
				}
			}
		}
		return tempObj;
	}

	/**
	 * 功能说明：创建对象
	 */
	public static Object newObjectByPath(String value) {
		Object obj = null;
		try {
			/** 创建对象 */
			Class clazz = Class.forName(value);
			obj = clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 功能说明：额外：对象数组
	 */
	public static Object[] parseArray(List list, String extField, Class type) {
		Object[] objs = null;
		if (list != null && list.size() > 0) {
			// parseForList drops blank values, and if none remain convertArray returns null.
			objs = ObjectHelper.convertArray(ObjectHelper.parseForList(list, extField, type));
		}
		return objs;
	}

	/**
	 * 功能说明：额外：对象数组
	 */
	public static String[] parseArray(List list, String extField) {
		String[] objs = null;
		if (list != null && list.size() > 0) {
			// The values are strings from getSeparatorValue, so the array built from the first
			// element's class is a String[] and the cast holds.
			objs = (String[]) ObjectHelper.convertArray(ObjectHelper.parseForList(list, extField));
		}
		return objs;
	}

	/**
	 * 功能说明：额外：对象数组
	 */
	public static String[] parseArray(List list, String extField, String... fields) {
		String[] objs = null;
		if (list != null && list.size() > 0) {
			objs = (String[]) ObjectHelper.convertArray(ObjectHelper.parseForList(list, extField, fields));
		}
		return objs;
	}

	/**
	 * 功能说明：额外：对象数组
	 */
	public static String[] parseArray(Object[] objs, String extField) {
		String[] list = null;
		if (objs != null && objs.length > 0) {
			list = (String[]) ObjectHelper.convertArray(ObjectHelper.parseForList(objs, extField));
		}
		return list;
	}

	/**
	 * 功能说明：额外：对象数组
	 */
	public static String[] parseArray(Object[] objs, String extField, String... fields) {
		String[] list = null;
		if (objs != null && objs.length > 0) {
			list = (String[]) ObjectHelper.convertArray(ObjectHelper.parseForList(objs, extField, fields));
		}
		return list;
	}

	/**
	 * 功能说明：获取对象Map生成key-1
	 */
	public static Map parseArrayForMap(List list) {
		Class className = ObjectHelper.getArrayClassName(list);
		// Returns an empty map when there is no non-null element. Otherwise the null field makes
		// getPropertyValue return each element itself, giving a map from element to "1".
		return className == null ? new HashMap() : ObjectHelper.parseArrayForMap(list, null, className);
	}

	/**
	 * 功能说明：生成map，key-1
	 */
	public static Map parseArrayForMap(List list, String field, Class type) {
		// Elements whose key is null or blank are skipped, and duplicate keys keep one entry.
		Map map = new HashMap();
		if (list != null && list.size() > 0) {
			for (Object obj : list) {
				Object key = ObjectHelper.getPropertyValue(obj, type, field);
				if (ObjectHelper.isNotEmptyValue(key)) {
					map.put(key, "1");
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：获取数组map生产key-1
	 */
	public static Map parseArrayForMap(Object[] objs) {
		Class className = ObjectHelper.getArrayClassName(objs);
		return className == null ? new HashMap() : ObjectHelper.parseArrayForMap(objs, null, className);
	}

	/**
	 * 功能说明：生成map，key-1
	 */
	public static Map parseArrayForMap(Object[] objs, String field, Class type) {
		Map map = new HashMap();
		if (objs != null && objs.length > 0) {
			for (Object obj : objs) {
				Object key = ObjectHelper.getPropertyValue(obj, type, field);
				if (ObjectHelper.isNotEmptyValue(key)) {
					map.put(key, "1");
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：获取对象Map为List
	 */
	public static Map parseArrayForMapList(List list, String field, Class type) {
		Map map = new HashMap();
		if (list != null && list.size() > 0) {
			for (Object obj : list) {
				Object key = ObjectHelper.getPropertyValue(obj, type, field);
				if (ObjectHelper.isNotEmptyValue(key)) {
					// Groups elements by key value, keeping input order within each group and
					// dropping blank keys.
					if (map.get(key) == null) {
						map.put(key, new ArrayList());
					}
					((List) map.get(key)).add(obj);
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：获取对象Map为List
	 */
	public static Map parseArrayForMapList(List list, String split, String... fields) {
		Map map = new HashMap();
		if (list != null && list.size() > 0) {
			for (Object obj : list) {
				// Each key is the elements' fields joined with split, as getSeparatorValue builds
				// it.
				String key = ObjectHelper.getSeparatorValue(obj, split, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					if (map.get(key) == null) {
						map.put(key, new ArrayList());
					}
					((List) map.get(key)).add(obj);
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：获取对象数组Map生产List
	 */
	public static Map parseArrayForMapList(Object[] objs, String field, Class type) {
		Map map = new HashMap();
		if (objs != null && objs.length > 0) {
			for (Object obj : objs) {
				Object key = ObjectHelper.getPropertyValue(obj, type, field);
				if (ObjectHelper.isNotEmptyValue(key)) {
					if (map.get(key) == null) {
						map.put(key, new ArrayList());
					}
					((List) map.get(key)).add(obj);
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：获取对象数组Map生产List
	 */
	public static Map parseArrayForMapList(Object[] objs, String split, String... fields) {
		Map map = new HashMap();
		if (objs != null && objs.length > 0) {
			for (Object obj : objs) {
				String key = ObjectHelper.getSeparatorValue(obj, split, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					if (map.get(key) == null) {
						map.put(key, new ArrayList());
					}
					((List) map.get(key)).add(obj);
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：获取对象Map，key-对象
	 */
	public static Map parseArrayForMapObject(List list, String field, Class type) {
		Map map = new HashMap();
		if (list != null && list.size() > 0) {
			for (Object obj : list) {
				Object key = ObjectHelper.getPropertyValue(obj, type, field);
				if (ObjectHelper.isNotEmptyValue(key)) {
					// A later element with the same key replaces the earlier one.
					map.put(key, obj);
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：生成map，key-对象
	 */
	public static Map parseArrayForMapObject(Object[] objs, String field, Class type) {
		Map map = new HashMap();
		if (objs != null && objs.length > 0) {
			for (Object obj : objs) {
				Object key = ObjectHelper.getPropertyValue(obj, type, field);
				if (ObjectHelper.isNotEmptyValue(key)) {
					map.put(key, obj);
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：获取树结构 参数说明：list 1、父ID：PID 2、关键值：CODE
	 */
	public static Map parseArrayForMapTree(List list, String keyField, String topField, Class type) {
		HashMap map = new HashMap();
		if (list == null || list.size() == 0) {
			return map;
		}

		// Groups items by parent value; items whose parent value is null or blank are grouped
		// under that value below.
		Map pidList = ObjectHelper.parseArrayForMapList(list, topField, type);
		for (Object model : list) {
			Object pid = ObjectHelper.getAttrValue(model, topField, type);
			// null and a blank string are different map keys, so items with a null parent and
			// items with a blank parent end up in separate groups.
			if (ObjectHelper.isEmptyValue(pid)) {
				if (pidList.get(pid) == null) {
					pidList.put(pid, new ArrayList());
				}
				((List) pidList.get(pid)).add(model);
			}
		}
		Map codeList = ObjectHelper.parseArrayForMapObject(list, keyField, type);

		/** 查询顶级Pid，若和CODE的没有匹配，则为顶级PID（如果有多个顶级，选择一个） */
		Object topPid = null;
		// The top parent value is the first item's parent that is not any item's key. If every
		// parent matches some key, the loop ends holding the last item's parent. Only the subtree
		// under that single value is collected.
		for (Object model : list) {
			topPid = ObjectHelper.getAttrValue(model, topField, type);
			if (codeList.get(topPid) == null) {
				break;
			}
		}
		ObjectHelper.collectTreePaths(pidList, topPid, map, keyField, type);
		return map;
	}

	/**
	 * 功能说明：只含有字段列表
	 */
	public static List parseForList(List list, String field) {
		// Passes a null separator and the one field, so each value is the field's string form.
		// With a null field it is the element's own string form.
		return ObjectHelper.parseForList(list, null, field);
	}

	/**
	 * 功能说明：获取字段列表
	 */
	public static List parseForList(List list, String field, Class type) {
		List values = new ArrayList();
		if (list != null && list.size() > 0) {
			for (Object obj : list) {
				Object key = ObjectHelper.getPropertyValue(obj, type, field);
				if (ObjectHelper.isNotEmptyValue(key)) {
					values.add(key);
				}
			}
		}
		return values;
	}

	/**
	 * 功能说明：获取List列表
	 */
	public static List parseForList(List list, String sp, String... fields) {
		List values = new ArrayList();
		if (list != null && list.size() > 0) {
			for (Object obj : list) {
				String key = ObjectHelper.getSeparatorValue(obj, sp, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					values.add(key);
				}
			}
		}
		return values;
	}

	/**
	 * 功能说明：获取KEY列表
	 */
	public static List parseForList(Map map) {
		List list = new ArrayList();
		if (map != null && map.size() > 0) {
			// Keeps the map's non-blank keys in the map's iteration order.
			for (Object key : map.keySet()) {
				if (ObjectHelper.isNotEmptyValue(key)) {
					list.add(key);
				}
			}
		}
		return list;
	}

	/**
	 * 功能说明：获取对象列表
	 */
	public static List parseForList(Map programList, String field) {
		return ObjectHelper.parseForList(programList, null, field);
	}

	/**
	 * 功能说明：获取KEY的字段列表
	 */
	public static List parseForList(Map map, String field, Class type) {
		List list = new ArrayList();
		if (map != null && map.size() > 0) {
			for (Object object : map.keySet()) {
				// Reads the field from each key of the map, not from its values.
				Object key = ObjectHelper.getPropertyValue(object, type, field);
				if (ObjectHelper.isNotEmptyValue(key)) {
					list.add(key);
				}
			}
		}
		return list;
	}

	/**
	 * 功能说明：获取MapList列表
	 */
	public static List parseForList(Map map, String sp, String... fields) {
		List list = new ArrayList();
		if (map != null && map.size() > 0) {
			for (Object object : map.keySet()) {
				String key = ObjectHelper.getSeparatorValue(object, sp, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					list.add(key);
				}
			}
		}
		return list;
	}

	/**
	 * 功能说明：获取对象列表
	 */
	public static List parseForList(Object[] objs, String field) {
		return ObjectHelper.parseForList(objs, null, field);
	}

	/**
	 * 功能说明：解析列表
	 */
	public static List parseForList(Object[] objs, String field, Class type) {
		List list = new ArrayList();
		if (objs != null && objs.length > 0) {
			for (Object obj : objs) {
				Object key = ObjectHelper.getPropertyValue(obj, type, field);
				if (ObjectHelper.isNotEmptyValue(key)) {
					list.add(key);
				}
			}
		}
		return list;
	}

	/**
	 * 功能说明：获取ARRAY列表
	 */
	public static List parseForList(Object[] objs, String sp, String... fields) {
		List list = new ArrayList();
		if (objs != null && objs.length > 0) {
			for (Object object : objs) {
				String key = ObjectHelper.getSeparatorValue(object, sp, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					list.add(key);
				}
			}
		}
		return list;
	}

	/**
	 * 功能说明：获取Map
	 */
	public static Map parseForMap(List list) {
		// The (String) cast selects the single-field overload. With a null field each element's
		// own string form becomes the key.
		return ObjectHelper.parseForMap(list, (String) null);
	}

	/**
	 * 功能说明：获取Map
	 */
	public static Map parseForMap(List list, String field) {
		return ObjectHelper.parseForMap(list, null, field);
	}

	/**
	 * 功能说明：映射HashMap
	 */
	public static Map parseForMap(List list, String sp, String... fields) {
		Map map = new HashMap();
		if (list != null && list.size() > 0) {
			for (Object object : list) {
				String key = ObjectHelper.getSeparatorValue(object, sp, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					// The map serves as a set of string keys, each with the marker value "1".
					map.put(key, "1");
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：获取Map
	 */
	public static Map parseForMap(Object[] objs) {
		return ObjectHelper.parseForMap(objs, (String) null);
	}

	/**
	 * 功能说明：获取Map
	 */
	public static Map parseForMap(Object[] objs, String field) {
		return ObjectHelper.parseForMap(objs, null, field);
	}

	/**
	 * 功能说明：获取Map
	 */
	public static Map parseForMap(Object[] objs, String spit, String... fields) {
		Map map = new HashMap();
		if (objs != null && objs.length > 0) {
			for (Object object : objs) {
				String key = ObjectHelper.getSeparatorValue(object, spit, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					map.put(key, "1");
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：映射成为HashMap
	 */
	public static Map parseForMapObject(List list) {
		return ObjectHelper.parseForMapObject(list, null);
	}

	/**
	 * 功能说明：映射成为HashMap
	 */
	public static Map parseForMapObject(List list, String field) {
		return ObjectHelper.parseForMapObject(list, null, field);
	}

	/**
	 * 功能说明：映射成为HashMap
	 */
	public static Map parseForMapObject(List list, String split, String... fields) {
		Map map = new HashMap();
		if (list != null && list.size() > 0) {
			for (Object object : list) {
				String key = ObjectHelper.getSeparatorValue(object, split, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					map.put(key, object);
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：映射成为HashMap
	 */
	public static Map parseForMapObject(Object[] objs) {
		return ObjectHelper.parseForMapObject(objs, (String) null);
	}

	/**
	 * 功能说明：映射成为HashMap
	 */
	public static Map parseForMapObject(Object[] objs, String field) {
		return ObjectHelper.parseForMapObject(objs, null, field);
	}

	/**
	 * 功能说明：映射成为HashMap
	 */
	public static Map parseForMapObject(Object[] objs, String spit, String... fields) {
		Map map = new HashMap();
		if (objs != null && objs.length > 0) {
			for (Object object : objs) {
				String key = ObjectHelper.getSeparatorValue(object, spit, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					map.put(key, object);
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：转换成为Map
	 */
	public static Map parseForMapUnionValue(List list, String valueField, String keySing, String... fields) {
		Map map = new HashMap();
		if (list != null && list.size() > 0) {
			Object obj = null;
			String getSing = null;
			for (Object object : list) {
				getSing = ObjectHelper.getSeparatorValue(object, keySing, fields);
				if (ObjectHelper.isNotEmptyValue(getSing)) {
					// The value is valueField's string form, or null when blank. A later element
					// with the same joined key overwrites the earlier one.
					obj = ObjectHelper.getPropertyValue(object, valueField);
					map.put(getSing, obj);
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：转换成为Map
	 */
	public static Map parseForMapUnionValue(Object[] objs, String valueField, String keySing, String... fields) {
		Map map = new HashMap();
		if (objs != null && objs.length > 0) {
			Object obj = null;
			for (Object object : objs) {
				String getSing = ObjectHelper.getSeparatorValue(object, keySing, fields);
				if (ObjectHelper.isNotEmptyValue(getSing)) {
					obj = ObjectHelper.getPropertyValue(object, valueField);
					map.put(getSing, obj);
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：转换成为Map
	 */
	public static Map parseForMapValue(List list, String keyField, String valueField) {
		Map map = new HashMap();
		if (list != null && list.size() > 0) {
			for (Object object : list) {
				// Both key and value are read as strings through getPropertyValue, and blank keys
				// are skipped.
				String getKey = ObjectHelper.getPropertyValue(object, keyField);
				if (ObjectHelper.isNotEmptyValue(getKey)) {
					map.put(getKey, ObjectHelper.getPropertyValue(object, valueField));
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：转换成为Map
	 */
	public static Map parseForMapValue(Object[] objs, String keyField, String valueField) {
		Map map = new HashMap();
		if (objs != null && objs.length > 0) {
			for (Object object : objs) {
				String getKey = ObjectHelper.getPropertyValue(object, keyField);
				if (ObjectHelper.isNotEmptyValue(getKey)) {
					map.put(getKey, ObjectHelper.getPropertyValue(object, valueField));
				}
			}
		}
		return map;
	}

	/**
	 * 功能说明：获取SCOPE
	 */
	public static String parseForScope(List list) {
		return ObjectHelper.parseForScope(list, null);
	}

	/**
	 * 功能说明：获取SCOPE
	 */
	public static String parseForScope(List list, String field) {
		return ObjectHelper.parseForScope(list, null, field);
	}

	/**
	 * 功能说明：获取SCOPE
	 */
	public static String parseForScope(List list, String spit, String... fields) {
		String result = null;
		if (list != null && list.size() > 0) {
			result = "";
			for (Object object : list) {
				String key = ObjectHelper.getSeparatorValue(object, spit, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					// Each key is wrapped in single quotes behind a comma, and the leading comma
					// is removed afterwards: "a" and "b" give "'a','b'". Non-empty input with no
					// usable key gives "", and null or empty input gives null.
					result += ",'" + key + "'";
				}
			}
			if (!"".equals(result)) {
				result = result.substring(1);
			}
		}
		return result;
	}

	/**
	 * 功能说明：获取SCOPE
	 */
	public static String parseForScope(Map map) {
		return ObjectHelper.parseForScope(map, null);
	}

	/**
	 * 功能说明：获取SCOPE
	 */
	public static String parseForScope(Map map, String field) {
		return ObjectHelper.parseForScope(map, null, field);
	}

	/**
	 * 功能说明：获取SCOPE
	 */
	public static String parseForScope(Map map, String spit, String... fields) {
		String result = null;
		if (map != null && map.size() > 0) {
			result = "";
			for (Object object : map.keySet()) {
				String key = ObjectHelper.getSeparatorValue(object, spit, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					result += ",'" + key + "'";
				}
			}
			if (!"".equals(result)) {
				result = result.substring(1);
			}
		}
		return result;
	}

	/**
	 * 功能说明：获取SCOPE
	 */
	public static String parseForScope(Object[] objs) {
		return ObjectHelper.parseForScope(objs, null);
	}

	/**
	 * 功能说明：获取SCOPE
	 */
	public static String parseForScope(Object[] objs, String field) {
		return ObjectHelper.parseForScope(objs, null, field);
	}

	/**
	 * 功能说明：获取SCOPE
	 */
	public static String parseForScope(Object[] objs, String spit, String... fields) {
		String result = null;
		if (objs != null && objs.length > 0) {
			result = "";
			for (Object object : objs) {
				String key = ObjectHelper.getSeparatorValue(object, spit, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					result += ",'" + key + "'";
				}
			}
			if (!"".equals(result)) {
				result = result.substring(1);
			}
		}
		return result;
	}

	/**
	 * 功能说明：获取VALUE列表
	 */
	public static List parseForValueList(Map programList) {
		List list = new ArrayList();
		if (programList != null && programList.size() > 0) {
			// Keeps the map's non-blank values in the map's iteration order.
			for (Object key : programList.values()) {
				if (ObjectHelper.isNotEmptyValue(key)) {
					list.add(key);
				}
			}
		}
		return list;
	}

	/**
	 * 功能说明：获取INTSCOPE
	 */
	public static String parseIntForScope(List list) {
		return ObjectHelper.parseIntForScope(list, null);
	}

	/**
	 * 功能说明：获取INTSCOPE
	 */
	public static String parseIntForScope(List list, String field) {
		return ObjectHelper.parseIntForScope(list, null, field);
	}

	/**
	 * 功能说明：获取INTSCOPE
	 */
	public static String parseIntForScope(List list, String spit, String... fields) {
		String result = null;
		if (list != null && list.size() > 0) {
			result = "";
			for (Object object : list) {
				String key = ObjectHelper.getSeparatorValue(object, spit, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					// Same joining as parseForScope but without quotes: 1 and 2 give "1,2".
					result += "," + key + "";
				}
			}
			if (!"".equals(result)) {
				result = result.substring(1);
			}
		}
		return result;
	}

	/**
	 * 功能说明：获取INTSCOPE
	 */
	public static String parseIntForScope(Map map) {
		return ObjectHelper.parseIntForScope(map, null);
	}

	/**
	 * 功能说明：获取INTSCOPE
	 */
	public static String parseIntForScope(Map map, String field) {
		return ObjectHelper.parseIntForScope(map, null, field);
	}

	/**
	 * 功能说明：获取INTSCOPE
	 */
	public static String parseIntForScope(Map map, String spit, String... fields) {
		String result = null;
		if (map != null && map.size() > 0) {
			result = "";
			for (Object object : map.keySet()) {
				String key = ObjectHelper.getSeparatorValue(object, spit, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					result += "," + key + "";
				}
			}
			if (!"".equals(result)) {
				result = result.substring(1);
			}
		}
		return result;
	}

	/**
	 * 功能说明：获取INTSCOPE
	 */
	public static String parseIntForScope(Object[] objs) {
		return ObjectHelper.parseIntForScope(objs, null);
	}

	/**
	 * 功能说明：获取INTSCOPE
	 */
	public static String parseIntForScope(Object[] objs, String field) {
		return ObjectHelper.parseIntForScope(objs, null, field);
	}

	/**
	 * 功能说明：获取INTSCOPE
	 */
	public static String parseIntForScope(Object[] objs, String spit, String... fields) {
		String result = null;
		if (objs != null && objs.length > 0) {
			result = "";
			for (Object object : objs) {
				String key = ObjectHelper.getSeparatorValue(object, spit, fields);
				if (ObjectHelper.isNotEmptyValue(key)) {
					result += "," + key + "";
				}
			}
			if (!"".equals(result)) {
				result = result.substring(1);
			}
		}
		return result;
	}

	/**
	 * 功能说明：解析手机号，去掉地区代码
	 */
	public static String parsePhoneNo(String phoneNo) {
		if (!ObjectHelper.isEmptyValue(phoneNo)) {
			// Dashes are removed first. A 12-character number starting "01" loses its leading 0,
			// and an 11-character number starting "1" is kept as is.
			phoneNo = phoneNo.replace("-", "");
			if ((phoneNo.startsWith("01") && phoneNo.length() == 12) || (phoneNo.startsWith("1") && phoneNo.length() == 11)) {
				if (phoneNo.startsWith("01")) {
					phoneNo = phoneNo.substring(1);
				}
			} else if (phoneNo.startsWith("0") && phoneNo.length() > 4) {
				// Other numbers starting "0" and longer than 4 lose 3 leading characters for the
				// listed prefixes and 4 otherwise. Example: "010-12345678" becomes "01012345678",
				// which is 11 long but starts "0", so it loses "010" and gives "12345678".
				if (phoneNo.startsWith("010") || phoneNo.startsWith("026") || phoneNo.startsWith("020") || phoneNo.startsWith("021")
						|| phoneNo.startsWith("022") || phoneNo.startsWith("023") || phoneNo.startsWith("024") || phoneNo.startsWith("025")
						|| phoneNo.startsWith("027") || phoneNo.startsWith("028") || phoneNo.startsWith("029")) {
					phoneNo = phoneNo.substring(3);
				} else {
					phoneNo = phoneNo.substring(4);
				}
			}
		}
		return phoneNo;
	}

	/**
	 * 功能说明：解析类似于逗号的数值，解析成SCOPE
	 */
	public static String parseValueForScope(String text) {
		if (ObjectHelper.isEmptyValue(text)) {
			return null;
		}
		// Single quotes are removed, and slashes, backslashes and the other listed strings become
		// commas before splitting. Empty parts are dropped by parseForScope, so "a/b,,c" gives
		// "'a','b','c'".
		text = text.replace("'", "").replace("??", ",").replace("/", ",").replace("??", ",").replace("\\", ",");
		return ObjectHelper.parseForScope(text.split(","));
	}

	/**
	 * 功能说明：按分隔符拼接字段值
	 */
	public static String parseValueForScope(List list, String split) {
		return ObjectHelper.parseValueForScope(list, split, null);
	}

	/**
	 * 功能说明：按分隔符拼接字段值
	 */
	public static String parseValueForScope(List list, String split, String field) {
		String result = null;
		if (list != null && list.size() > 0) {
			// A blank split defaults to ",". The leading separator is removed by its length, so
			// split "; " with values a and b gives "a; b".
			if (ObjectHelper.isEmptyValue(split)) {
				split = ",";
			}
			result = "";
			for (Object object : list) {
				// A null separator with one field reads that field's string form, or the element's
				// own string form when field is null.
				String key = ObjectHelper.getSeparatorValue(object, null, field);
				if (ObjectHelper.isNotEmptyValue(key)) {
					result += split + key;
				}
			}

			if (!"".equals(result)) {
				result = result.substring(split.length());
			}
		}
		return result;
	}

	/**
	 * 功能说明：按分隔符拼接字段值
	 */
	public static String parseValueForScope(Object[] objs, String split) {
		return ObjectHelper.parseValueForScope(objs, split, null);
	}

	/**
	 * 功能说明：按分隔符拼接字段值
	 */
	public static String parseValueForScope(Object[] objs, String split, String field) {
		String result = null;
		if (objs != null && objs.length > 0) {
			if (ObjectHelper.isEmptyValue(split)) {
				split = ",";
			}
			result = "";
			for (Object object : objs) {
				String key = ObjectHelper.getSeparatorValue(object, null, field);
				if (ObjectHelper.isNotEmptyValue(key)) {
					result += split + key;
				}
			}

			if (!"".equals(result)) {
				result = result.substring(split.length());
			}
		}
		return result;
	}

	/**
	 * 功能说明：解析类似于逗号的数值，解析成SCOPE
	 */
	public static String parseValueIntForScope(String text) {
		if (ObjectHelper.isEmptyValue(text)) {
			return null;
		}
		// Same separator handling as parseValueForScope, but the parts are joined without quotes.
		text = text.replace("'", "").replace("??", ",").replace("/", ",").replace("??", ",").replace("\\", ",");
		return ObjectHelper.parseIntForScope(text.split(","));
	}

	/**
	 * 功能说明：找出相同的手机号
	 */
	public static int samePhoneValue(String phoneNo, String originNo) {
		//相同度
		int result = 0;

		// Scores two numbers after removing dashes: 10, 9, 6, or 0 when they don't match or one is
		// mobile-shaped and the other not.
		if (ObjectHelper.isNotEmptyValue(phoneNo, originNo)) {
			originNo = originNo.replace("-", "");
			phoneNo = phoneNo.replace("-", "");
			if (!ObjectHelper.isEmptyValue(originNo) && !ObjectHelper.isEmptyValue(phoneNo)) {
				// Mobile-shaped means 12 characters starting "01" or 11 characters starting "1".
				boolean isPhone = (phoneNo.startsWith("01") && phoneNo.length() == 12) || (phoneNo.startsWith("1") && phoneNo.length() == 11);
				boolean isTargetPhone = (originNo.startsWith("01") && originNo.length() == 12) || (originNo.startsWith("1") && originNo.length() == 11);
				if (isPhone && isTargetPhone) {
					//剔除前置01
					if (phoneNo.startsWith("01")) {
						phoneNo = phoneNo.substring(1);
					}
					if (originNo.startsWith("01")) {
						originNo = originNo.substring(1);
					}
					// Two mobile-shaped numbers score 10 when they are equal after a leading 0 is
					// dropped from either.
					if (originNo.equals(phoneNo)) {
						result = 10;
					}
				} else if (!isTargetPhone && !isPhone) {
					//固话
					if (originNo.endsWith(phoneNo) || phoneNo.endsWith(originNo)) {
						// Two numbers that are not mobile-shaped score 6 when one ends with the
						// other, as "12345678" and "02112345678" do, and exact equality raises the
						// score to 9.
						result = 6;
					}

					//相等
					if (phoneNo.equals(originNo)) {
						result = 9;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 功能说明：设置属性值
	 */
	public static void setObjectValue(Object source, String newProperty, Object value) throws IllegalAccessException, InstantiationException,
			NoSuchFieldException, InvocationTargetException {
		Method getMethod = null;
		Method setMethod = null;
		Method[] methods = source.getClass().getMethods();
		// newProperty must contain "[" and "]"; the bracket content becomes the map key and the
		// text before "[" the property name.
		String keyProperty = newProperty.substring(newProperty.indexOf("[") + 1, newProperty.indexOf("]"));
		newProperty = newProperty.substring(0, newProperty.indexOf("["));

		for (Method method : methods) {
			if (method == null) {
				continue;
			}
			if (("get" + newProperty).equalsIgnoreCase(method.getName())) {
				getMethod = method;
			}
			if (("set" + newProperty).equalsIgnoreCase(method.getName())) {
				setMethod = method;
			}
			if (getMethod != null && setMethod != null) {
				break;
			}
		}

		//创建对象
		Object tempObj = getMethod.invoke(source);
		// A null property becomes a HashMap when the return type is Map or a supertype, otherwise
		// an instance from its no-argument constructor, stored back through the setter.
		if (tempObj == null) {
			Class returnType = getMethod.getReturnType();
			if (returnType.isAssignableFrom(Map.class)) {
				tempObj = new HashMap();
			} else {
				tempObj = returnType.newInstance();
			}
			setMethod.invoke(source, tempObj);
		}

		//需要插入到MAP里面去
		if (tempObj instanceof Map) {
			Class clazz = source.getClass();
			Field field = clazz.getDeclaredField(newProperty);
			Type genericType = field.getGenericType();
			if (genericType instanceof ParameterizedType) {
				ParameterizedType t = (ParameterizedType) genericType;
				Type[] types = t.getActualTypeArguments();
				String tempValue = types[0].toString().substring(6).trim();
				// The key is parsed as an int for Integer-keyed maps and kept as a String
				// otherwise, and put replaces any existing entry.
				if (tempValue.equals("java.lang.Integer")) {
					((Map) tempObj).put(Integer.parseInt(keyProperty), value);
				} else {
					((Map) tempObj).put(keyProperty, value);
				}
			}
		}
	}

	/**
	 * 功能说明：线程休眠
	 */
	public static void sleep(long time) {
		try {
			// Interruption ends the sleep early, and the thread's interrupt status is restored.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 功能说明：截取列表
	 */
	public static List splitArrayList(List queryList, int num) {
		return ObjectHelper.splitArrayList(queryList, num, -1);
	}

	/**
	 * 功能说明：截取列表
	 */
	public static List splitArrayList(List queryList, int num, int len) {
		List result = new ArrayList();

		if (queryList != null && queryList.size() > num) {
			// A len of -1 means the rest of the list, and num at or past the size gives an empty
			// list. Example: size 5, num 2, len 2 returns elements 2 and 3.
			len = len == -1 ? queryList.size() : len;
			int size = queryList.size();
			for (int i = num; i < num + len; i++) {
				if (size > i) {
					result.add(queryList.get(i));
				} else {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 功能说明：判断为空，返回NULL
	 */
	public static String trimEmptyToNull(Object source) {
		String result = null;
		if (!ObjectHelper.isEmptyValue(source)) {
			// A blank source gives null, anything else its trimmed string form.
			result = source.toString().trim();
		}
		return result;
	}

	/**
	 * 功能说明：获取第一个非空值并去除空格，全部为空返回NULL
	 */
	public static String trimEmptyToValue(Object... objs) {
		String result = null;
		if (objs != null && objs.length > 0) {
			for (Object obj : objs) {
				// Returns the first non-blank argument, trimmed, or null.
				if (ObjectHelper.isNotEmptyValue(obj)) {
					result = ObjectHelper.trimEmptyToNull(obj);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 功能说明：判断为空，返回EMPTY
	 */
	public static String trimNullToEmpty(Object source) {
		String result = "";
		// A blank source gives "", anything else its trimmed string form.
		if (!ObjectHelper.isEmptyValue(source)) {
			result = source.toString().trim();
		}
		return result;
	}
}
