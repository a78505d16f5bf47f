/*
 * Converts between a 256-byte card image, carried as a 512-character hex string, and a
 * MeterCardObject serialised as JSON. buildCardData parses the JSON, fills a random buffer, and
 * writes fixed header bytes and the controller ID, gas amount, purchase count and order number at
 * fixed offsets. It then returns the object with the image hex in writeCardData. analyzeCardData
 * turns the hex back into bytes, checks the signature at bytes 8–11 and decodes the same fields.
 * Digit fields hold one decimal digit per byte as digit plus 0x30, XORed with a byte from the
 * shared static key arrays, so both directions must use the same keys.
 */
package com.quaremex.meterpacket;

import java.text.DecimalFormat;
import java.util.Random;

public class meterCardData extends meterPacketBaseClass 
{
	//卡数据异或密钥（占位值）
	private static byte[] xorKeyTable= new byte[34];
	
	
	/**
	 * Index i masks controller-ID digit i, stored at card byte 0x0D+i; xorKeyTable index 0 masks
	 * the card-type byte, 22–25 the purchase count and 26–32 the gas amount.
	 */
	static private byte[] ecuIdXorKey=new byte[7];//控制器ID加密密钥（占位值）
	
	/**
	 * Emits two upper-case hex digits per byte: Integer.toHexString of a negative byte gives e.g.
	 * "ffffff81", and keeping the last two characters yields "81". Indexes past the array end are
	 * skipped, so the output can be shorter than 2*len.
	 */
	public static String BytearrayToHexString(byte[] srcbytes,Integer start,Integer len)
	{
		String retVal="";
		for(Integer i=0;i<len;i++)
		{
			if((start+i)<srcbytes.length)
				retVal=retVal+StringHelper.rightStr("00"+Integer.toHexString(srcbytes[start+i]),2);
		}
		return retVal.toUpperCase();
	}
	/**
	 * 将字符串转换成16进制位的byte[]
	 * @param input
	 * @param srcString
	 * @param start
	 * @param len
	 */
	public static byte[] HexStringToBytearray(byte[] input,String srcString,Integer start,Integer len)
	{
		// Writes into the caller's array in place and returns that same array. The string is read
		// from its first character whatever start is: "8115" with start 6 sets byte 6 to 0x81 and
		// byte 7 to 0x15. Needs 2*len hex characters and start+len within the array.
		byte[] data=input;
		for(Integer i=0;i<len;i++)
		{
			String chara=StringHelper.copy(srcString, i<<1, 2);
			int tmpb=Integer.parseInt(chara, 16);
			data[start+i]=(byte)tmpb;
		}
		return data;
	}
	
	
	
	//生成FF字节
	static private byte[] fillWithFF(byte [] arr)
	{
		// arr must hold at least 256 bytes.
		byte value =(byte)0xff;
		for(Integer i=0;i<0x100;i++)
		{
			arr[i]=value;
		}
		return arr;
	}
	/**
	 * 分析卡数据
	 * @param factoryflag 工厂标识
	 * @param companyCode 公司代号
	 * @param dataString 要分析的卡数据
	 */
	public static String analyzeCardData(String factoryflag,String companyCode,String dataString){
		
		byte[] tmpBytes=new byte[0x100];//卡数据

		// The ".00" pattern gives two decimals and no leading zero below one, so 0.5 prints as
		// ".50".
		DecimalFormat df = new DecimalFormat(".00");
		MeterCardObject fReadCardInfo=new MeterCardObject();//构建卡对象
		
		//构建失败内容
		MsgError failMessage=new MsgError();
		failMessage.setCode("0");
		failMessage.setMsg("操作成功");
		// Runs once; the break on a card without the signature jumps straight to returning the
		// JSON with error code 1.
		do{
			//将卡数据转换为字节
			tmpBytes=HexStringToBytearray(fillWithFF(tmpBytes),dataString, 0, 0x100);
			//判断是否未本公司卡
			if((tmpBytes[8]==(byte)0x6D)&
				(tmpBytes[9]==(byte)0x29)&
					(tmpBytes[10]==(byte)0x27)&
						(tmpBytes[11]==(byte)0x04))
					{
						String tmpString="";
						byte cardType=0;
						//判断卡类型
						cardType=(byte)((tmpBytes[12]^xorKeyTable[0])-0x30);
						// Only decoded value 2 counts as a user card, but the remaining fields are
						// decoded for any type.
						if (cardType == 2){
							tmpString="用户卡";
							fReadCardInfo.setCardType(tmpString);
						}
						else{
							tmpString = "未知卡型";
							fReadCardInfo.setCardType(tmpString);
						}
						
						//设置卡密钥
						tmpString="EADDFC";
						fReadCardInfo.setCardKey(tmpString.toUpperCase());
						
						//读取控制器号
						tmpString="";
						// Each byte is appended as its decimal value, so a byte that does not
						// decode to 0–9 adds more than one character or a minus sign.
						for(Integer i=0;i<=0x06;i++)
						{
							cardType=(byte)((tmpBytes[0x0d+i]^ecuIdXorKey[i])-0x30);
							tmpString+=cardType;
						}
						fReadCardInfo.setEcuId(tmpString);
						//读取是否上表标志
						if (tmpBytes[0x2e] == (byte)0x4A)
							fReadCardInfo.setSfInsertedMeter("1");
						else
							fReadCardInfo.setSfInsertedMeter("0");
						
						//读取气量
						tmpString="";
						
						// Gas is seven digits at 0x48–0x4E, least significant first: stored
						// 0,0,4,4,0,0,0 reverses to "0004400", which divided by 100 gives 44.00.
						for(Integer i=0;i<=0x06;i++)
						{
							cardType=(byte)((tmpBytes[0x48+i]^xorKeyTable[26+i])-0x30);
							tmpString=tmpString+cardType;

						}
						StringBuffer saveBuffer=new StringBuffer(tmpString);
						tmpString= df.format(Double.parseDouble(saveBuffer.reverse().toString())/100.0);
						
						fReadCardInfo.setQl(tmpString);
						// 读取购气次数
						tmpString = "";
						// The card holds the purchase count minus one, least significant digit
						// first: stored 1,0,0,0 reverses to "0001" and is reported as 2.
						for (Integer i = 0; i <= 0x03; i++)
						{
							cardType = (byte)((tmpBytes[0x44 + i] ^ xorKeyTable[22 + i]) - 0x30);
							tmpString = tmpString + cardType;
						}
						
						tmpString = new StringBuffer(tmpString).reverse().toString();
						tmpString = Integer.valueOf(Integer.parseInt(tmpString) + 1).toString();
						fReadCardInfo.setOrders(tmpString);	//根据内存中的值设置购气次数
						
						//读取气量对应的协议
						tmpString="NJZY1.0"; 
						fReadCardInfo.setProtocolCode(tmpString);
						
						//读取购气单号		
						tmpString="";
						// Order number is 12 raw ASCII bytes at 0x90–0x9B, read without any XOR.
						for(Integer i=0;i<=11;i++)
						{
							cardType=tmpBytes[0x90+i];
							tmpString=tmpString+(char)cardType;
							
						}
						fReadCardInfo.setOrderId(tmpString);
						fReadCardInfo.setError(failMessage);
						fReadCardInfo.setCardInfoMsg("控制器号："+fReadCardInfo.getEcuId()+" 气量："+fReadCardInfo.getQl()+" 是否上表:"+
                                fReadCardInfo.getSfInsertedMeter()+" 购气次数:"+fReadCardInfo.getOrders());
						
					}else
					{//如果不是本公司卡
							// 设置失败信息
							failMessage.setCode("1");
							failMessage.setMsg("未本公司卡");
							fReadCardInfo.setError(failMessage);
						
						break;
					}
			
			}while(false);
		return JsonHelper.convertObjectToString(fReadCardInfo);
	}
	
	
	/**
	 * 生成制卡数据
	 * @param factoryflag 表身工厂标志
	 * @param companyCode 公司代号
	 * @param dataString 卡的数据
	 */
	public static String buildCardData(String factoryflag,String companyCode,String dataString){
		byte[] tmpBytes=new byte[0x100];//卡数据
		DecimalFormat df = new DecimalFormat(".00");
		Random randomUnit=new Random();

		// Only the fields written below overwrite this random filler, so every other byte differs
		// between builds.
		for(Integer ii=0;ii<=0x0ff;ii++)
		{
			tmpBytes[ii]=(byte)(randomUnit.nextInt(0x0ff)%0x100);
		}
    	//定义对象
		MeterCardObject fWriteCardInfo=new MeterCardObject();//构建写卡信息对象
		
		//设置对象参数
		fWriteCardInfo = JsonHelper.<MeterCardObject>convertStringToObject(MeterCardObject.class,dataString);
		fWriteCardInfo.setFactoryFlag(factoryflag.toUpperCase());
		// Left-pads with F to six characters; a longer code keeps its last six.
		fWriteCardInfo.setCompanyCode(StringHelper.rightStr("FFFFFF"+companyCode.toUpperCase(),6));
		fWriteCardInfo.setCardInfoMsg("");
		
		
		
		//构建失败内容
		MsgError failMessage=new MsgError();
		failMessage.setCode("0");
		failMessage.setMsg("操作成功");
		
		// An empty count becomes "0", which is then treated as 1 below.
		if("".equals(fWriteCardInfo.getOrders()))
			fWriteCardInfo.setOrders("0");
		
		do{
			//写入卡头固定数据
			tmpBytes=HexStringToBytearray( tmpBytes,"A2131091",0,(4));
			tmpBytes=HexStringToBytearray( tmpBytes, "8115",6,(2));
		      tmpBytes=HexStringToBytearray( tmpBytes,"6D29270464",8,(5));
		      
		      tmpBytes=HexStringToBytearray( tmpBytes,"75",(79),1);
		      //写入控制器号
		      for(Integer ii=0;ii<=0x06;ii++)
				{
					// Addition binds tighter than XOR, so each stored byte is (digit + 0x30) ^
					// key. Only the first seven characters of the controller ID are used, and each
					// must be a decimal digit.
					tmpBytes[0x0d+ii]=(byte)(Integer.parseInt(StringHelper.copy(fWriteCardInfo.getEcuId(), ii,1))+0x30 ^ ecuIdXorKey[ii]);

				}
		      // 0x4D - 2 is 0x4B, not the 0x4A that analyzeCardData treats as inserted, so a
		      // freshly built card reads back with sfInsertedMeter "0".
		      tmpBytes[46]=(byte)(0x4d-2);
		      
		      //写入气量信息
		      String tmpString=StringHelper.rightStr(("0000000" + Long.valueOf(Math.round(Double.valueOf(Double.parseDouble(fWriteCardInfo.getQl()))*100.0)).toString()), 7);
		      // Gas is scaled by 100, rounded, padded to seven digits and reversed: "44.0" becomes
		      // 4400, then "0004400", then "0044000", stored at 0x48–0x4E.
		      tmpString=new StringBuffer(tmpString).reverse().toString();
		      for(Integer ii=0;ii<=6;ii++)
				{
					 tmpBytes[0x48+ii]=(byte)(Integer.parseInt(StringHelper.copy(tmpString,ii,1))+0x30  ^  xorKeyTable[26+ii]);
				}
		      
		      //写入购气次数（卡上存储的是购气次数减1）
		      if(fWriteCardInfo.getOrders().equals("0"))
				{
					fWriteCardInfo.setOrders("1");
					
				}
		      // Orders "2" gives 1, padded to "0001", reversed to "1000" and stored at 0x44–0x47.
		      tmpString = StringHelper.rightStr(("0000" + Integer.valueOf(Integer.parseInt( fWriteCardInfo.getOrders()) - 1).toString()), 4);
		      
		      tmpString=new StringBuffer(tmpString).reverse().toString();
		      for(Integer ii=0;ii<=0x03;ii++)
				{
			    	 tmpBytes[0x44+ii]=(byte)(Integer.parseInt(StringHelper.copy(tmpString,ii,1))+0x30  ^  xorKeyTable[22+ii]);
				}
		     //写入购气单号。
		      fWriteCardInfo.setWriteCardData(BytearrayToHexString(HexStringToBytearray( tmpBytes,StringHelper.AsciiToHexStr( StringHelper.rightStr("000000000000"+fWriteCardInfo.getOrderId(), 12)),0x90,12),0,0x100));
		       
		      fWriteCardInfo.setError(failMessage);
		      fWriteCardInfo.setCardInfoMsg("");
		      
			}while(false);
		return JsonHelper.convertObjectToString(fWriteCardInfo);
	}




	
	
	/**
	 * Builds an image from sample JSON, then analyzes a fixed hex image, printing both JSON
	 * results.
	 */
	public static void main(String[] args)
	{
		//测试创建制卡数据
			String WriteData="";
			WriteData=meterCardData.buildCardData("NJZY", "FFFFFF", "{ 'ql':'44.0','protocolCode':'NJZY1.0',   'orders':'2','ecuId':'7654321','orderId':'AB1234567890'}" );	
			System.out.println("生成写卡数据："+WriteData);
			
			WriteData=meterCardData.analyzeCardData("NJZY", "FFFFFF", "A21310919CEB81156D292704641A0967504D18649EA14195652C4E8A824CE9095BD62A79A58A3D71F030A1752AED4BB6A684A9F188CFA2C4926A0FD4D527B4E9931AB7A61C481E490F11177C4E661175B59C49AC94D0D6F50986719117FD6D3A4389C0229D11113138FE890E84337648DE3B3D7F4CE735971D7A252C50E7F08655CFD88BBEC6B32BADA884CADD87435F41423132333435363738393003FA4F66C3FC5DDE50B8866D9D55970A7102842B6874DA07EC7A1560324BCB807A3DAC18708F16A8EA9C4AF8C9A1C0F535110F116C95C66B50A45F9031EC9D0259225D894273CBD126B64496FA59A7689F3F3488159A4DAE8F7FC9ABE8204AE89B5BE394");
			
			System.out.println("读卡数据分析："+WriteData);
		
			
	}

}
