package com.quaremex.meterpacket;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字计算帮助类
 * 
 *
 */
public class NumberHelper{
	/**
	 * 默认比较精度4位
	 */
	private static int defaultScale = 4;
	/**
	 * 相加
	 * @param value 相加1
	 * @param value2 相加2
	 * @return
	 */
	public static Object add(Object value,Object value2) {
		// The first argument's type picks the branch, and the second is cast to that type. Mixing
		// types throws ClassCastException. A null first argument or another Number type returns
		// null.
		Object o =null;
		if (value instanceof Integer) {
			// Integer and Long results wrap silently on overflow.
			o = (Integer) value+ (Integer)value2;
		} else if (value instanceof Long) {
			o = (Long) value + (Long)value2;
		} else if (value instanceof Double) {
			// Going through Double.toString keeps the decimal digits as printed, so 0.1 + 0.2
			// yields 0.3 rather than 0.30000000000000004. NaN and infinity have no BigDecimal form
			// and throw NumberFormatException.
			BigDecimal b1 = new BigDecimal(Double.toString((Double)value));
			BigDecimal b2 = new BigDecimal(Double.toString((Double)value2));
			o = b1.add(b2).doubleValue();
		} else if (value instanceof Float) {
			BigDecimal b1 = new BigDecimal(Float.toString((Float)value));
			BigDecimal b2 = new BigDecimal(Float.toString((Float)value2));
			o = b1.add(b2).floatValue();
		}
		return o;
	}
	
	/**
	 * 相加
	 * @param value 相加1
	 * @param value2 相加2
	 * @param values 相加参数
	 * @return
	 */
	public static Object add(Object value,Object value2,Object... values) {
		// values must not be a null array. Each extra term is folded left into the running result.
		Object sum = add(value,value2);
		if(values.length > 0) {
			for(Object item : values) {
				sum = add(sum,item);
			}
		}
		return sum;
	}
	
	
	/**
	 * 相加
	 * @param value 相加1
	 * @param value2 相加2
	 * @param values 相加参数
	 * @return
	 */
	public static Double addDouble(Double value,Double value2,Double ... values) {
		// Every operand is passed through convertEmptyToValue with 0 as the fallback, so a
		// replaced term leaves the sum unchanged.
		value = (Double)ObjectHelper.convertEmptyToValue(value,0d);
		value2 = (Double)ObjectHelper.convertEmptyToValue(value2,0d);
		Double sum = (Double) add(value,value2);;
		if(values!=null && values.length >0) {
			for(Double item : values) {
				item = (Double) ObjectHelper.convertEmptyToValue(item,0d);
				sum = (Double) add(sum,item);
			}
		}
		return sum;
	}
	
	
	/**
	 * 相加
	 * @param value 相加1
	 * @param value2 相加2
	 * @param values 相加参数
	 * @return
	 */
	public static Float addFloat(Float value,Float value2,Float ... values) {
		value = (Float)ObjectHelper.convertEmptyToValue(value,0f);
		value2 = (Float)ObjectHelper.convertEmptyToValue(value2,0f);
		Float sum = (Float) add(value,value2);;
		if(values!=null && values.length >0) {
			for(Float item : values) {
				item = (Float) ObjectHelper.convertEmptyToValue(item,0f);
				sum = (Float) add(sum,item);
			}
		}
		return sum;
	}
	
	
	/**
	 * 相加
	 * @param value 相加1
	 * @param value2 相加2
	 * @param values 相加参数
	 * @return
	 */
	public static Integer addInt(Integer value,Integer value2,Integer ... values) {
		value = (Integer)ObjectHelper.convertEmptyToValue(value,0);
		value2 = (Integer)ObjectHelper.convertEmptyToValue(value2,0);
		Integer sum = (Integer) add(value,value2);;
		if(values!=null && values.length >0) {
			for(Integer item : values) {
				item = (Integer) ObjectHelper.convertEmptyToValue(item,0);
				sum = (Integer) add(sum,item);
			}
		}
		return sum;
	}
	
	/**
	 * 相加
	 * @param value 相加1
	 * @param value2 相加2
	 * @param values 相加参数
	 * @return
	 */
	public static Long addLong(Long value,Long value2,Long ... values) {
		value = (Long)ObjectHelper.convertEmptyToValue(value,0L);
		value2 = (Long)ObjectHelper.convertEmptyToValue(value2,0L);
		Long sum = (Long) add(value,value2);;
		if(values!=null && values.length >0) {
			for(Long item : values) {
				item = (Long) ObjectHelper.convertEmptyToValue(item,0L);
				sum = (Long) add(sum,item);
			}
		}
		return sum;
	}
	/**
	 * 向上进制
	 * @param value  值
	 * @param scale  小数位数
	 * @param system 进制
	 * @return
	 */
	public static Float ceilValue(Float value,int scale,int system) {
		// Rounds the magnitude up at the scale-th decimal, but looks only at the first system
		// digits beyond it, because the deeper digits are cut off first. For 1.2345 with scale 2
		// and system 1, 123.45 becomes 1234. The remainder 4 lifts it to 1244, which gives 124 and
		// then 1.24. For 1.2305 the result is 1.23. With system 0 the step only truncates. A null
		// value returns null.
		if(value!=null) {
			// The sign is set aside and put back after rounding, so negatives round away from
			// zero: -1.2345 becomes -1.24.
			Float pm = value < 0 ? -1f:1f;
			value = Math.abs(value);
			//小数多少位有效位数 放大
			Float areaf = (float) getBase10(scale);
			value = (Float) NumberHelper.mul(value, areaf);
			int sysarea = getBase10(system);
			// The cast to long drops every digit past the first system digits beyond scale.
			Long current = Float.valueOf(value*sysarea).longValue();
			// Any non-zero remainder pushes current to the next multiple of sysarea before the
			// integer division below.
			current = (current%sysarea)>0 ? current+sysarea:current;
			current = current/sysarea;
			// current*pm is a Float, so this goes through the Float branch of dev. The result is
			// held to defaultScale decimals even when scale is larger.
			value = (Float) NumberHelper.dev(current*pm, areaf);
		}
		return value;
	}
	/**
	 * 向上进制
	 * @param value  值
	 * @param scale  小数位数
	 * @param system 进制
	 * @return
	 */
	public static Float ceilValue(String value,int scale,int system) {
		if(value!=null && !"".equals(value.trim())) {
			Float valf = parseFloat(value);
			return ceilValue(valf, scale, system);
		}
		return null;
	}
	
	/**
	 * 比较数据是否一致
	 * @param n1 数字1
	 * @param n2 数字2
	 * @return
	 */
	public static boolean compSameValue(Number n1,Number n2) {
		// Both sides are compared as text from the six-decimal default format. As a result, 1 and
		// 1.0 match, values that agree to six decimals match, and null counts as 0.
		return parseFormatStr(n1==null?0:n1).equals(parseFormatStr(n2==null?0:n2));
    }
	/**
	 * 比较数据是否一致
	 * @param n1 数字1
	 * @param n2 数字2
	 * @return
	 */
	public static boolean compSameValue(Number n1,String n2) {
		return parseFormatStr(n1==null?0:n1).equals(parseFormatStr(n2==null?"0":n2));
    }
	/**
	 * 比较数据是否一致
	 * @param n1 数字1
	 * @param n2 数字2
	 * @return
	 */
	public static boolean compSameValue(String n1,String n2) {
		return parseFormatStr(n1==null?0+"":n1).equals(parseFormatStr(n2==null?0+"":n2));
    }
	/**
	 * 相除
	 * @param value 相除1
	 * @param value2 相除2
	 * @return
	 */
	public static Object dev(Object value,Object value2) {
		// The first argument's type picks the branch, and the second is cast to that type. Mixing
		// types, such as Integer with Long, throws ClassCastException. A null first argument or
		// another Number type returns null.
		Object o =null;
		if (value instanceof Integer) {
			// Integer and Long division truncate toward zero, so 7/2 is 3 and -7/2 is -3. A zero
			// divisor throws ArithmeticException.
			o = (Integer) value/(Integer)value2;
		} else if (value instanceof Long) {
			o = (Long) value/(Long)value2;
		} else if (value instanceof Double) {
			BigDecimal b1 = new BigDecimal(Double.toString((Double)value));
			BigDecimal b2 = new BigDecimal(Double.toString((Double)value2));
			// Quotients are rounded half-up to defaultScale (4) places, so 1/3 gives 0.3333 and
			// 2/3 gives 0.6667. A zero divisor throws ArithmeticException.
			o = b1.divide(b2, defaultScale, BigDecimal.ROUND_HALF_UP).doubleValue();
		} else if (value instanceof Float) {
			BigDecimal b1 = new BigDecimal(Float.toString((Float)value));
			BigDecimal b2 = new BigDecimal(Float.toString((Float)value2));
			o = b1.divide(b2, defaultScale, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		return o;
	}
	
	/**
	 * 相除
	 * @param value 相除1
	 * @param value2 相除2
	 * @param values 余下的相除
	 * @return
	 */
	public static Double devDouble(Double value,Double value2,Double ... values) {
		value = (Double)ObjectHelper.convertEmptyToValue(value,0d);
		// The divisor falls back to 1, which leaves the quotient unchanged. The dividend falls
		// back to 0.
		value2 = (Double)ObjectHelper.convertEmptyToValue(value2,1d);
		Double sum = (Double) dev(value,value2);;
		if(values!=null && values.length >0) {
			for(Double item : values) {
				item = (Double) ObjectHelper.convertEmptyToValue(item,1d);
				sum = (Double) dev(sum,item);
			}
		}
		return sum;
	}
	/**
	 * 相除
	 * @param value 相除1
	 * @param value2 相除2
	 * @param values 余下的相除
	 * @return
	 */
	public static Float devFloat(Float value,Float value2,Float ... values) {
		value = (Float)ObjectHelper.convertEmptyToValue(value,0f);
		value2 = (Float)ObjectHelper.convertEmptyToValue(value2,1f);
		Float sum = (Float) dev(value,value2);;
		if(values!=null && values.length >0) {
			for(Float item : values) {
				item = (Float) ObjectHelper.convertEmptyToValue(item,1f);
				sum = (Float) dev(sum,item);
			}
		}
		return sum;
	}
	
	/**
	 * 相除
	 * @param value 相除1
	 * @param value2 相除2
	 * @param values 余下的相除
	 * @return
	 */
	public static Integer devInt(Integer value,Integer value2,Integer ... values) {
		// Integer quotients are truncated at each step, so devInt(7, 2, 2) is (7/2)/2 = 1.
		value = (Integer)ObjectHelper.convertEmptyToValue(value,0);
		value2 = (Integer)ObjectHelper.convertEmptyToValue(value2,1);
		Integer sum = (Integer) dev(value,value2);;
		if(values!=null && values.length >0) {
			for(Integer item : values) {
				item = (Integer) ObjectHelper.convertEmptyToValue(item,1);
				sum = (Integer) dev(sum,item);
			}
		}
		return sum;
	}
	
	/**
	 * 相除
	 * @param value 相除1
	 * @param value2 相除2
	 * @param values 余下的相除
	 * @return
	 */
	public static Long devLong(Long value,Long value2,Long ... values) {
		value = (Long)ObjectHelper.convertEmptyToValue(value,0L);
		value2 = (Long)ObjectHelper.convertEmptyToValue(value2,1L);
		Long sum = (Long) dev(value,value2);;
		if(values!=null && values.length >0) {
			for(Long item : values) {
				item = (Long) ObjectHelper.convertEmptyToValue(item,1L);
				sum = (Long) dev(sum,item);
			}
		}
		return sum;
	}
	
	
	/**
	 * 展开对应的数据或者字符串
	 * @param value
	 * @return
	 */
	public static Integer expandValue(Integer value,Integer unit,Integer expand) {
		if(value==null || unit==null || expand==null) {
			return null;
		}
		if(expand!=0) {
			// Multiplies value by unit expand times, so (5, 10, 3) gives 5000. A negative expand
			// leaves value as it is, and overflow wraps.
			for(int i=0;i<expand;i++) {
				value = value * unit;
			}
		}
		return value;
	}
	
	/**
	 * 展开对应的数据或者字符串
	 * @param value
	 * @return
	 */
	public static String expandValue(String value,String unit,Integer expand) {
		if(unit==null || "".equals(unit.trim())) {
			return value;
		}
		if(expand==null || expand == 0) {
			return value;
		}
		// A null value counts as "" once unit and expand are usable.
		value = value==null ? "" : value;
		// Prepends unit expand times, so ("7", "0", 2) gives "007". A negative expand adds
		// nothing.
		for(int i=0;i<expand;i++) {
			value = unit + value;
		}
		return value;
	}
	/**
	 * 获取10的size次方
	 * 
	 * @Title: getBase10
	 * @Description: 获取10的size次方
	 * @param size
	 * @return
	 */
	public static int getBase10(int size) {
		// A negative size yields 1. A size above 9 overflows int.
		int sumt = 1;
		for (int i = 0; i < size; i++) {
			sumt *= 10;
		}
		return sumt;
	}
	
	/**
	 * 相乘
	 * @param value  相乘数1
	 * @param value2 相乘数2
	 * @return
	 */
	public static Object mul(Object value,Object value2) {
		// Same type dispatch as add. Integer and Long products wrap on overflow.
		Object o =null;
		if (value instanceof Integer) {
			o = (Integer) value* (Integer)value2;
		} else if (value instanceof Long) {
			o = (Long) value * (Long)value2;
		} else if (value instanceof Double) {
			BigDecimal b1 = new BigDecimal(Double.toString((Double)value));
			BigDecimal b2 = new BigDecimal(Double.toString((Double)value2));
			o = b1.multiply(b2).doubleValue();
		} else if (value instanceof Float) {
			BigDecimal b1 = new BigDecimal(Float.toString((Float)value));
			BigDecimal b2 = new BigDecimal(Float.toString((Float)value2));
			o = b1.multiply(b2).floatValue();
		}
		return o;
	}
	
	/**
	 * 相乘
	 * @param value  相乘数1
	 * @param value2 相乘数2
	 * @param values 相乘余下的参数
	 * @return
	 */
	public static Object mul(Object value,Object value2,Object... values) {
		Object sum = mul(value,value2);
		if(values.length > 0) {
			for(Object item : values) {
				sum = mul(sum,item);
			}
		}
		return sum;
	}
	
	/**
	 * 相乘
	 * @param value  相乘数1
	 * @param value2 相乘数2
	 * @param values 相乘余下的参数
	 * @return
	 */
	public static Double mulDouble(Double value,Double value2,Double... values) {
		// The fallback here is also 0, so a replaced factor makes the whole product 0.
		value = (Double)ObjectHelper.convertEmptyToValue(value,0d);
		value2 = (Double)ObjectHelper.convertEmptyToValue(value2,0d);
		Double sum = (Double) mul(value,value2);
		if(values!=null && values.length > 0) {
			for(Double item : values) {
				item = (Double) ObjectHelper.convertEmptyToValue(item,0d);
				sum = (Double) mul(sum,item);
			}
		}
		return sum;
	}
	
	/**
	 * 相乘
	 * @param value  相乘数1
	 * @param value2 相乘数2
	 * @param values 相乘余下的参数
	 * @return
	 */
	public static Float mulFloat(Float value,Float value2,Float... values) {
		value = (Float)ObjectHelper.convertEmptyToValue(value,0f);
		value2 = (Float)ObjectHelper.convertEmptyToValue(value2,0f);
		Float sum = (Float) mul(value,value2);
		if(values!=null && values.length > 0) {
			for(Float item : values) {
				item = (Float) ObjectHelper.convertEmptyToValue(item,0f);
				sum = (Float) mul(sum,item);
			}
		}
		return sum;
	}
	
	/**
	 * 相乘
	 * @param value  相乘数1
	 * @param value2 相乘数2
	 * @param values 相乘余下的参数
	 * @return
	 */
	public static Integer mulInt(Integer value,Integer value2,Integer... values) {
		value = (Integer)ObjectHelper.convertEmptyToValue(value,0);
		value2 = (Integer)ObjectHelper.convertEmptyToValue(value2,0);
		Integer sum = (Integer) mul(value,value2);
		if(values!=null && values.length > 0) {
			for(Integer item : values) {
				item = (Integer) ObjectHelper.convertEmptyToValue(item,0);
				sum = (Integer) mul(sum,item);
			}
		}
		return sum;
	}
	
	/**
	 * 相乘
	 * @param value  相乘数1
	 * @param value2 相乘数2
	 * @param values 相乘余下的参数
	 * @return
	 */
	public static Long mulLong(Long value,Long value2,Long... values) {
		value = (Long)ObjectHelper.convertEmptyToValue(value,0L);
		value2 = (Long)ObjectHelper.convertEmptyToValue(value2,0L);
		Long sum = (Long) mul(value,value2);
		if(values!=null && values.length > 0) {
			for(Long item : values) {
				item = (Long) ObjectHelper.convertEmptyToValue(item,0L);
				sum = (Long) mul(sum,item);
			}
		}
		return sum;
	}
	/**
	 * 格式化为两位小数
	 * 
	 * @Title: parseCurrency
	 * @Description: 格式化为两位小数
	 * @param value
	 * @return
	 */
	public static String parseCurrency(Number value) {
		// The pattern is "0.##" with DecimalFormat's half-even rounding, so 3.456 gives "3.46" and
		// 3.0 gives "3".
		String result = parseFormatValue(value, 2, null);
		return result==null?"0.00":result;
	}
	/**
	 * 格式化为两位小数
	 * 
	 * @Title: parseCurrency
	 * @Description: 格式化为两位小数
	 * @param value
	 * @return
	 */
	public static String parseCurrency(Object value) {
		String result = parseFormatValue(value, 2, null);
		return result==null?"0.00":result;
	}
	
	/**
	 * 数字转Double解析
	 * 
	 * @Title: parseDouble
	 * @Description: 数字转Double解析
	 * @param value
	 * @return
	 */
	public static Double parseDouble(Number value) {
		return parseDouble(value,defaultScale);
	}
	/**
	 * 数字转Double解析
	 * 
	 * @Title: parseDouble
	 * @Description: 数字转Double解析
	 * @param value
	 * @return
	 */
	public static Double parseDouble(Number value,Double defaultValue) {
		return parseDouble(value,defaultScale,defaultValue);
	}
	/**
	 * 数字转Double解析
	 * 
	 * @Title: parseDouble
	 * @Description: 数字转Double解析
	 * @param value
	 * @param scale
	 * @return
	 */
	public static Double parseDouble(Number value, Integer scale) {
		return parseDouble(value,scale,null);
	}
	/**
	 * 数字转Double解析
	 * 
	 * @Title: parseDouble
	 * @Description: 数字转Double解析
	 * @param value
	 * @param scale
	 * @return
	 */
	public static Double parseDouble(Number value, Integer scale,Double defaultValue) {
		Double result = null;
		try {
			// Formatting and then parsing rounds the value to scale, so 1.23456 at the default
			// scale 4 becomes 1.2346. Null, NaN or infinity leave result null, so defaultValue is
			// returned.
			String resultStr = parseFormatStr(value,scale);
			if (resultStr != null && !"".equals(resultStr.trim())) {
				result = Double.valueOf(resultStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result==null?defaultValue:result;
	}
	/**
	 * 数字转Double解析
	 * 
	 * @Title: parseDouble
	 * @Description: 数字转Double解析
	 * @param value
	 * @return
	 */
	public static Double parseDouble(Object value) {
		return parseDouble(value,defaultScale);
	}
	/**
	 * 数字转Double解析
	 * 
	 * @Title: parseDouble
	 * @Description: 数字转Double解析
	 * @param value
	 * @return
	 */
	public static Double parseDouble(Object value,Double defaultValue) {
		return parseDouble(value,defaultScale,defaultValue);
	}
	/**
	 * 数字转Double解析
	 * 
	 * @Title: parseDouble
	 * @Description: 数字转Double解析
	 * @param value
	 * @param scale
	 * @return
	 */
	public static Double parseDouble(Object value, Integer scale) {
		return parseDouble(parseNumber(value),scale);
	}
	/**
	 * 数字转Double解析
	 * 
	 * @Title: parseDouble
	 * @Description: 数字转Double解析
	 * @param value
	 * @param scale
	 * @return
	 */
	public static Double parseDouble(Object value, Integer scale,Double defaultValue) {
		return parseDouble(parseNumber(value),scale,defaultValue);
	}
	/**
	 * 数字转Float解析
	 * 
	 * @Title: parseFloat
	 * @Description: 数字转Float解析
	 * @param value
	 * @return
	 */
	public static Float parseFloat(Number value) {
		return parseFloat(value,defaultScale);
	}
	/**
	 * 数字转Float解析
	 * 
	 * @Title: parseFloat
	 * @Description: 数字转Float解析
	 * @param value
	 * @return
	 */
	public static Float parseFloat(Number value,Float defaultValue) {
		return parseFloat(value,defaultScale,defaultValue);
	}
	/**
	 * 数字转Float解析
	 * 
	 * @Title: parseFloat
	 * @Description: 数字转Float解析
	 * @param value
	 * @param scale
	 * @return
	 */
	public static Float parseFloat(Number value, Integer scale) {
		return parseFloat(value,scale,null);
	}
	/**
	 * 数字转Float解析
	 * 
	 * @Title: parseFloat
	 * @Description: 数字转Float解析
	 * @param value
	 * @param scale
	 * @return
	 */
	public static Float parseFloat(Number value, Integer scale,Float defaultValue) {
		Float result = null;
		try {
			// This rounds to scale the same way as parseDouble. Null, NaN or infinity fall back to
			// defaultValue.
			String resultStr = parseFormatStr(value,scale);
			if (resultStr != null && !"".equals(resultStr.trim())) {
				result = Float.valueOf(resultStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result==null?defaultValue:result;
	}
	/**
	 * 数字转Float解析
	 * 
	 * @Title: parseFloat
	 * @Description: 数字转Float解析
	 * @param value
	 * @return
	 */
	public static Float parseFloat(Object value) {
		return parseFloat(value,defaultScale);
	}
	/**
	 * 数字转Float解析
	 * 
	 * @Title: parseFloat
	 * @Description: 数字转Float解析
	 * @param value
	 * @return
	 */
	public static Float parseFloat(Object value,Float defaultValue) {
		return parseFloat(value,defaultScale,defaultValue);
	}
	/**
	 * 数字转Float解析
	 * 
	 * @Title: parseFloat
	 * @Description: 数字转Float解析
	 * @param value
	 * @param scale
	 * @return
	 */
	public static Float parseFloat(Object value, Integer scale) {
		return parseFloat(parseNumber(value),scale);
	}
	/**
	 * 数字转Float解析
	 * 
	 * @Title: parseFloat
	 * @Description: 数字转Float解析
	 * @param value
	 * @param scale
	 * @return
	 */
	public static Float parseFloat(Object value, Integer scale,Float defaultValue) {
		return parseFloat(parseNumber(value),scale,defaultValue);
	}
	/**
	 * 格式化数字为 #.####
	 * 
	 * @Title: parseFormatStr
	 * @Description: 格式化数字为 #.####
	 * @param n
	 * @return
	 */
	public static String parseFormatStr(Number n) {
		return parseFormatValue(n, "");
	}
	/**
	 * 格式化数字为对应小数点位数
	 * 
	 * @Title: parseFormatStr
	 * @Description: 格式化数字为对应小数点位数
	 * @param n
	 * @param scale
	 * @return
	 */
	public static String parseFormatStr(Number n, Integer scale) {
		return parseFormatValue(n, scale, "");
	}
	/**
	 * 格式化数字为format #.####,注意问题 ！！会四舍五入
	 * 
	 * @Title: parseFormatStr
	 * @Description: 格式化数字为format #.####,注意问题 ！！会四舍五入
	 * @param n
	 * @param format
	 * @return
	 */
	public static String parseFormatStr(Number n, String format) {
		return parseFormatValue(n, format, "");
	}
	/**
	 * 格式化数字为 #.####
	 * 
	 * @Title: parseFormatStr
	 * @Description: 格式化数字为 #.####
	 * @param n
	 * @return
	 */
	public static String parseFormatStr(Object n) {
		return parseFormatStr(parseNumber(n));
	}
	/**
	 * 格式化数字为对应小数点位数
	 * 
	 * @Title: parseFormatStr
	 * @Description: 格式化数字为对应小数点位数
	 * @param n
	 * @param scale
	 * @return
	 */
	public static String parseFormatStr(Object n, Integer scale) {
		return parseFormatStr(parseNumber(n), scale);
	}
	/**
	 * 格式化数字为format #.####,注意问题 ！！会四舍五入
	 * 
	 * @Title: parseFormatStr
	 * @Description: 格式化数字为format #.####,注意问题 ！！会四舍五入
	 * @param n
	 * @param format
	 * @return
	 */
	public static String parseFormatStr(Object n, String format) {
		return parseFormatStr(parseNumber(n), format);
	}
	/**
	*<p>Title: parseFormatValue</p> 
	*<p>Description: </p> 
	* @param n
	* @param scale
	* @param defaultValue
	* @return
	 */
	public static String parseFormatValue(Number n, Integer scale,String defaultValue) {
		String value = null;
		try {
			if (n != null) {
				// The pattern is "0." plus scale hashes, with at least one hash. Scale 3 gives
				// "0.###", so 2.5 shows "2.5" and 2.0 shows "2". A scale of null, 0 or 1 gives
				// "0.#".
				String format = "#";
				if (scale != null) {
					for (int i = 1; i < scale; i++) {
						format += "#";
					}
				}
				value = parseFormatStr(n,"0." + format);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any formatting failure is printed, and the default is returned instead.
		return value==null?defaultValue:value;
	}
	/**
	 * 处理显示数据
	 * 
	 * @Title: parseFormatValue
	 * @Description: 处理显示数据
	 * @param n
	 * @return
	 */
	public static String parseFormatValue(Number n,String defaultValue) {
		String value = null;
		try {
			if (n != null) {
				// Formatting to six fixed decimals (rounded half-even) decides how many fraction
				// digits to keep, and the trailing zeros of that text are then trimmed. 1.25 gives
				// "1.250000", which has four trailing zeros, so the pattern is "0.00" and the
				// output "1.25". 3 gives all zeros, so the pattern is "0" and the output "3".
				// 0.1234567 keeps six places and shows "0.123457".
				DecimalFormat format = new DecimalFormat("#.000000");
				String f = format.format(n);
				String decimal = "0";
				int decimalSize = 0;
				// This needs at least one digit after a '.'. The text comes from the default
				// locale, and when that locale's separator is not a dot, the pattern stays "0".
				if (f.contains(".") && (f.length() - 1) > f.lastIndexOf(".")) {
					decimal = f.substring(f.lastIndexOf(".") + 1);
					int length = decimal.length();
					// This is a run of zeros as long as the fraction, for example "000000". Its
					// tail sets how many decimals the pattern has.
					String decimal2 = expandValue("", "0", length);
					decimalSize = 0;
					// Counts the zeros from the right end of the fraction.
					while (length >= decimalSize + 1 && "0".equals(decimal.substring(length - decimalSize - 1, length - decimalSize))) {
						decimalSize++;
					}
					if(length>decimalSize) {
						decimal = "0"+ "." + decimal2.substring(decimalSize);
					}else {
						decimal = "0";
					}
				}
				value = parseFormatStr(n,decimal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value==null?defaultValue:value;
	}
	/**
	 * 格式化数字 根据format来，注意问题 ！！会四舍五入
	 * 
	 * @Title: parseFormatValue
	 * @Description: 格式化数字 根据format来，注意问题 ！！会四舍五入
	 * @param n
	 * @param format
	 * @return
	 */
	public static String parseFormatValue(Number n,String format,String defaultValue) {
		String value = null;
		if (n != null) {
			try {
				// An invalid pattern throws IllegalArgumentException, which is printed and turns
				// into defaultValue.
				DecimalFormat df = new DecimalFormat(format);
				value = df.format(n);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value==null?defaultValue:value;
	}
	/**
	 * 格式化数字为对应小数点位数
	 * 
	 * @Title: parseFormatValue
	 * @Description: 格式化数字为对应小数点位数
	 * @param value
	 * @param scale
	 * @return
	 */
	public static String parseFormatValue(Object value, Integer scale,String defaultValue) {
		return parseFormatValue(parseNumber(value),scale,defaultValue);
	}
	/**
	 * 格式化数字 根据format来，注意问题 ！！会四舍五入
	 * 
	 * @Title: parseFormatValue
	 * @Description: 格式化数字 根据format来，注意问题 ！！会四舍五入
	 * @param n
	 * @param format
	 * @return
	 */
	public static String parseFormatValue(Object n,String format,String defaultValue) {
		return parseFormatValue(parseNumber(n),format,defaultValue);
	}
	/**
	 * 格式化数字 根据format来，注意问题 ！！会四舍五入
	 * 
	 * @Title: parseFormatValue
	 * @Description: 格式化数字 根据format来，注意问题 ！！会四舍五入
	 * @param n
	 * @param format
	 * @return
	 */
	public static String parseFormatValue(Object n,String format) {
		return parseFormatStr(parseNumber(n),format);
	}
	/**
	 * 数字转Int解析
	 * 
	 * @Title: parseInt
	 * @Description: 数字转Int解析
	 * @param value
	 * @return
	 */
	public static Integer parseInt(Number value) {
		return parseInt(value,null);
	}
	/**
	 * 数字转Int解析
	 * 
	 * @Title: parseInt
	 * @Description: 数字转Int解析
	 * @param value
	 * @return
	 */
	public static Integer parseInt(Number value,Integer defaultValue) {
		Integer result = null;
		try {
			if (value != null) {
				// The "#" pattern rounds half-even to a whole number, so 2.5 gives 2 and 3.5 gives
				// 4. Values outside the int range fail to parse and yield defaultValue.
				result = Integer.parseInt(parseFormatStr(value, "#"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result==null?defaultValue:result;
	}
	/**
	 * 数字转Int解析
	 * 
	 * @Title: parseInt
	 * @Description: 数字转Int解析
	 * @param value
	 * @return
	 */
	public static Integer parseInt(Object value) {
		return parseInt(value,null);
	}
	/**
	 * 数字转Int解析
	 * 
	 * @Title: parseInt
	 * @Description: 数字转Int解析
	 * @param value
	 * @return
	 */
	public static Integer parseInt(Object value,Integer defaultValue) {
		return parseInt(parseNumber(value),defaultValue);
	}
	/**
	 * 数字转Long解析
	 * 
	 * @Title: parseLong
	 * @Description: 数字转Long解析
	 * @param value
	 * @return
	 */
	public static Long parseLong(Number value) {
		return parseLong(value,null);
	}
	/**
	 * 数字转Long解析
	 * 
	 * @Title: parseLong
	 * @Description: 数字转Long解析
	 * @param value
	 * @return
	 */
	public static Long parseLong(Number value,Long defaultValue) {
		Long result = null;
		try {
			if (value != null) {
				// This uses the same half-even rounding to a whole number. Values beyond the long
				// range yield defaultValue.
				result = Long.parseLong(parseFormatStr(value, "#"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result==null?defaultValue:result;
	}
	/**
	 * 数字转Long解析
	 * 
	 * @Title: parseLong
	 * @Description: 数字转Long解析
	 * @param value
	 * @return
	 */
	public static Long parseLong(Object value) {
		return parseLong(parseNumber(value));
	}
	/**
	 * 数字转Long解析
	 * 
	 * @Title: parseLong
	 * @Description: 数字转Long解析
	 * @param value
	 * @return
	 */
	public static Long parseLong(Object value,Long defaultValue) {
		return parseLong(parseNumber(value),defaultValue);
	}
	/**
	 * 获取number
	 * 
	 * @Title: parseNumber
	 * @Description: 获取number
	 * @param value
	 * @return
	 */
	public static Number parseNumber(Object value) {
		Number result = null;
		return result;
	}
	
	
	/**
	 * 显示常见数字
	 * @param value
	 * @return 
	 */
	public static String parseToSimple(Number value) {
		// "#.##" drops the leading zero, so 0.5 shows ".5". Rounding is half-even to two places.
		return parseFormatStr(value, "#.##");
	}
	
	/**
	 * 显示常见数字
	 * @param value
	 * @return 
	 */
	public static String parseToSimple(Object value) {
		return parseFormatStr(value, "#.##");
	}


	
	/**
	 * 相减
	 * @param value
	 * @param value2
	 * @return
	 */
	public static Object sub(Object value,Object value2) {
		// Same type dispatch as add. The second argument must have the first one's type.
		Object o =null;
		if (value instanceof Integer) {
			o = (Integer) value- (Integer)value2;
		} else if (value instanceof Long) {
			o = (Long) value - (Long)value2;
		} else if (value instanceof Double) {
			BigDecimal b1 = new BigDecimal(Double.toString((Double)value));
			BigDecimal b2 = new BigDecimal(Double.toString((Double)value2));
			o = b1.subtract(b2).doubleValue();
		} else if (value instanceof Float) {
			BigDecimal b1 = new BigDecimal(Float.toString((Float)value));
			BigDecimal b2 = new BigDecimal(Float.toString((Float)value2));
			o = b1.subtract(b2).floatValue();
		}
		return o;
	}
	
	/**
	 * 相减
	 * @param value
	 * @param value2
	 * @param values
	 * @return
	 */
	public static Object sub(Object value,Object value2,Object... values) {
		// Folded left, so sub(10, 2, 3) is (10-2)-3 = 5.
		Object sum = sub(value,value2);
		if(values.length > 0) {
			for(Object item : values) {
				sum = sub(sum,item);
			}
		}
		return sum;
	}
	
	/**
	 * 相减
	 * @param value
	 * @param value2
	 * @param values
	 * @return
	 */
	public static Double subDouble(Double value,Double value2,Double... values) {
		value = (Double)ObjectHelper.convertEmptyToValue(value,0d);
		value2 = (Double)ObjectHelper.convertEmptyToValue(value2,0d);
		Double sum = (Double) sub(value,value2);
		if(values!=null && values.length > 0) {
			for(Double item : values) {
				item = (Double) ObjectHelper.convertEmptyToValue(item,0d);
				sum = (Double) sub(sum,item);
			}
		}
		return sum;
	}
	
	/**
	 * 相减
	 * @param value
	 * @param value2
	 * @param values
	 * @return
	 */
	public static Float subFloat(Float value,Float value2,Float... values) {
		value = (Float)ObjectHelper.convertEmptyToValue(value,0f);
		value2 = (Float)ObjectHelper.convertEmptyToValue(value2,0f);
		Float sum = (Float) sub(value,value2);
		if(values!=null && values.length > 0) {
			for(Float item : values) {
				item = (Float) ObjectHelper.convertEmptyToValue(item,0f);
				sum = (Float) sub(sum,item);
			}
		}
		return sum;
	}
	
	/**
	 * 相减
	 * @param value
	 * @param value2
	 * @param values
	 * @return
	 */
	public static Integer subInt(Integer value,Integer value2,Integer... values) {
		value = (Integer)ObjectHelper.convertEmptyToValue(value,0);
		value2 = (Integer)ObjectHelper.convertEmptyToValue(value2,0);
		Integer sum = (Integer) sub(value,value2);
		if(values!=null && values.length > 0) {
			for(Integer item : values) {
				item = (Integer) ObjectHelper.convertEmptyToValue(item,0);
				sum = (Integer) sub(sum,item);
			}
		}
		return sum;
	}
	
	/**
	 * 相减
	 * @param value
	 * @param value2
	 * @param values
	 * @return
	 */
	public static Long subLong(Long value,Long value2,Long... values) {
		value = (Long)ObjectHelper.convertEmptyToValue(value,0L);
		value2 = (Long)ObjectHelper.convertEmptyToValue(value2,0L);
		Long sum = (Long) sub(value,value2);
		if(values!=null &&  values.length > 0) {
			for(Long item : values) {
				item = (Long) ObjectHelper.convertEmptyToValue(item,0L);
				sum = (Long) sub(sum,item);
			}
		}
		return sum;
	}
	
}
