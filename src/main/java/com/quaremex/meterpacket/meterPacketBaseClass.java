/*
 * Builds a 32-hex-character tier parameter string from up to four '@'-separated pairs of amount
 * and code. Each tier yields a four-digit decimal amount times 100 and a four-hex-digit code times
 * 10, written low byte first. A code of 0 or 999999 yields FFFF instead. A zero amount becomes
 * FFFF and then copies the previous tier's amount.
 */
package com.quaremex.meterpacket;

import java.math.BigDecimal;

public class meterPacketBaseClass {

	/**
     * 计算阶梯参数
	 * @param abcx 梯度值
	 * @param abcxDM 阶段代码
	 */
	public static String Calc_JtParams(String abcx,String abcxDM)
	{
		// abcx needs at least as many parts as abcxDM, since both are indexed up to abcxDM's part
		// count. Parts past the fourth are ignored, and missing tiers keep "0".
		String[] tmpString=abcx.split("@");
		String[] tmpString1=abcxDM.split("@");
		String abcxDM1="0";
		String abcxDM2="0";
		String abcxDM3="0";
		String abcxDM4="0";
		String abcx1="0";
		String abcx2="0";
		String abcx3="0";
		String abcx4="0";
		String tmpvalue1="";
		String tmpvalue2="";
		String tmpvalue3="";
		String tmpvalue4="";
		String p1="";
		String p2="";
		String p3="";
		String p4="";
		String p5="";
		String p6="";
		String p7="";
		String p8="";
		//先将梯度值Abcx的转换为4个变量。
		for(Integer i=0;i<=tmpString1.length-1;i++)
		{
			switch(i)
			{
				case 0:
					abcxDM1=tmpString1[i];
					abcx1=tmpString[i];
					break;
				case 1:
					abcxDM2=tmpString1[i];
					abcx2=tmpString[i];
					break;
				case 2:
					abcxDM3=tmpString1[i];
					abcx3=tmpString[i];
					break;
				case 3:
					abcxDM4=tmpString1[i];
					abcx4=tmpString[i];
					break;
			}
		}
		if(("0".equals(abcxDM1))||("999999".equals(abcxDM1)))
		{
			// intValue truncates, so "2.5" gives 250, padded to "0250".
			p1=StringHelper.rightStr(("0000"+new BigDecimal( abcx1).multiply(new BigDecimal("100")).intValue()),4);
			p2="FFFF";
			}
			else
			{
				p1=StringHelper.rightStr(("0000"+new BigDecimal( abcx1).multiply(new BigDecimal("100")).intValue()),4);
				// Code 50 becomes 500, hex "1f4", padded to "01f4", then its byte pairs are
				// swapped to "f401".
				tmpvalue1=StringHelper.rightStr(("0000"+Integer.toHexString(new BigDecimal(abcxDM1).multiply(new BigDecimal("10")).intValue())),4);
				p2=StringHelper.copy(tmpvalue1, 2,2)+StringHelper.copy(tmpvalue1, 0,2);
			}
			
		if (("0".equals(abcxDM2)) || ("999999".equals(abcxDM2)))
		{
			p3 = StringHelper.rightStr(("0000" + new BigDecimal(abcx2).multiply(new BigDecimal("100")).intValue()), 4);
			p4 = "FFFF";
		}
		else
		{
			p3 = StringHelper.rightStr(("0000" + new BigDecimal( abcx2).multiply(new BigDecimal("100")).intValue()), 4);
			tmpvalue2 = StringHelper.rightStr(("0000" + Integer.toHexString(new BigDecimal(abcxDM2).multiply(new BigDecimal("10")).intValue())), 4);
			p4 = StringHelper.copy(tmpvalue2, 2, 2) + StringHelper.copy(tmpvalue2, 0, 2);
		}

		if (("0".equals(abcxDM3)) || ("999999".equals(abcxDM3)))
		{
			p5 = StringHelper.rightStr(("0000" + new BigDecimal( abcx3).multiply(new BigDecimal("100")).intValue()), 4);
			p6 = "FFFF";
		}
		else
		{
			p5 = StringHelper.rightStr(("0000" + new BigDecimal( abcx3).multiply(new BigDecimal("100")).intValue()), 4);
			tmpvalue3 = StringHelper.rightStr(("0000" + Integer.toHexString(new BigDecimal(abcxDM3).multiply(new BigDecimal("10")).intValue())), 4);
			p6 = StringHelper.copy(tmpvalue3, 2, 2) + StringHelper.copy(tmpvalue3, 0, 2);
		}
		if (("0".equals(abcxDM4)) || ("999999".equals(abcxDM4)))
		{
			p7 = StringHelper.rightStr(("0000" + new BigDecimal( abcx4).multiply(new BigDecimal("100")).intValue()), 4);
			p8 = "FFFF";
		}
		else
		{
			p7 = StringHelper.rightStr(("0000" + new BigDecimal(abcx4).multiply(new BigDecimal("100")).intValue()), 4);
			tmpvalue4 = StringHelper.rightStr(("0000" + Integer.toHexString(new BigDecimal(abcxDM4).multiply(new BigDecimal("10")).intValue())), 4);
			p8 = StringHelper.copy(tmpvalue4, 2, 2) + StringHelper.copy(tmpvalue4, 0, 2);
		}
	
		//注意参数的顺序。
		//如果收费阶梯的梯度气量为 0，阶梯气量为 FFFF。如： 50@100。
		if ("0000".equals(p1))
			p1 = "FFFF";
		if ("0000".equals(p3))
			p3 = "FFFF";
		if ("0000".equals(p5))
			p5 = "FFFF";
		if ("0000".equals(p7))
			p7 = "FFFF";
	
		//未定义的阶梯沿用前一阶梯的参数。
	
		if ("FFFF".equals(p3))
		{
			// If tier 2 is unset, every later tier takes tier 1's amount, even when that is FFFF
			// too.
			p7 = p1;
			p5 = p1;
			p3 = p1;
		}
		if ("FFFF".equals(p5))
		{
			p7 = p3;
			p5 = p3;
		}
		if ("FFFF".equals(p7))
			p7 = p5;
	
		// Example: abcx "2.5@3" and abcxDM "50@100" give 0250/F401 and 0300/E803. Tiers 3 and 4
		// get FFFF codes, and their zero amounts become FFFF and then copy 0300. The result is
		// F4010250E8030300FFFF0300FFFF0300, with the code ahead of the amount for each tier.
		return (p2+p1+p4+p3+p6+p5+p8+p7).toUpperCase();
	}
}
