/*
 * Holds the fields of a meter frame written as hex text, two characters per byte, and converts
 * between that text and the fields. BuildPacket reads the fields, fTransWay and fProtocolCode to
 * assemble fPacket, writing the length field low byte first, a checksum from CRC or CRC_16, and an
 * end marker. CheckPacketRight works the other way: it trims and uppercases fPacket, checks its
 * header, length, end marker or checksum, fills the fields and returns 0 or a negative status
 * code. Both methods change the same instance state, so a parse replaces fPacket with the cut
 * frame and a 1.0 build replaces fData with its prefixed body.
 */
package com.quaremex.meterpacket;

import java.util.Date;

public class jzqPacket {

	/**
	 * Whole frame as hex text; CheckPacketRight cuts it to the length its length field gives, and
	 * BuildPacket replaces it, with an empty string for an unknown protocol code.
	 */
	private String fPacket;
    
    private String statusPower;		    //电源状态
    private String statusAttack;		//攻击状态

    private String commandTitle;	// 命令标题
	
    private String fVer;    //版本
    public String getFVer() {
		return fVer;
	}

	public void setFVer(String fVer) {
		this.fVer = fVer;
	}

	private String fTransWay;  //数据传输方向

    /**
     * Byte sizes of the 2.0 frame fields; they stay null until a 2.0 frame with version byte 10 is
     * parsed or a setter fills them, and the parser doubles their sums to turn byte offsets into
     * hex-character offsets.
     */
    private Integer fPacketHeadSize;		//根据版本设置值
    private Integer fPacketLenSize;			//根据版本设置值
    private Integer fProtocolVerSize;
    private Integer fAddrCodeLenSize;
    private Integer fAddrCodeSize;
    private Integer fCompanyCodeSize;
    private Integer fCcCodeSize;
    private Integer fSerSize;
    private Integer fSeqSize;
    private Integer fKeyVerSize;
    private Integer fafnSize;
    private Integer pNumSize;
    private Integer fcrcSize;
    private Integer footSize;

    /**
     * Picks the BuildPacket branch; CheckPacketRight sets it from the header, changes it to
     * CQCT2.0_LLJ when the second address byte of a 2.0 frame is 33, and clears it when the second
     * address byte of a 1.0 frame is 32.
     */
    private String fProtocolCode; //协议类型：CQCT1.0、CQCT2.0、CQCT2.0_LLJ、CQRQ1.0
    private String fAddrCode;     //地址码
    private String fCompanyCode;  //企业码
    private String fKeyVer;       //密钥版本号
    private String fCcCode;        //控制码
    private String fSer;          //帧序号
    private String fSeq;          //帧序列
    private String fAfn;          //AFN 数据标识
    private Integer fAddrCodeLen;     //地址码ADDR的字节长度，多少个字节 比如地址码为12字节 即fAddrCodeLen=12
    private String fDataLen;      //数据长度
    private String fData;         //数据
    private Integer fDataPerLen;   //每个数据块的长度
    /**
     * Decimal count; BuildPacket writes it as two hex digits, so 10 becomes 0a and then 0A once
     * the frame is uppercased.
     */
    private Integer fDataCount;   //数据块的个数 10进制形式
    private String fCrc;           //crc校验码

    public String getsCommandTitle() {
		return commandTitle;
	}

	public void setsCommandTitle(String sCommandTitle) {
		this.commandTitle = sCommandTitle;
	}

    
	/**
	 * Runs the parser on one fixed frame with a 2424 header, so the 1.0 path is taken, and prints
	 * the status code.
	 */
	public static void main(String[] args)
	{
		jzqPacket xxx = new jzqPacket();
		xxx.setFPacket("24240830140504B10003765500400000211E0214062217420" +
					   "4F0F0F0F06800000376550407008010C00000F501840" +
					   "3A3161406221742" + "06F0F0F0F06800000376551" + "90700" + "5AAF0000" + "80B7040003321" + "6D90123");
		
		Integer t = xxx.CheckPacketRight();
		System.out.println(t);	
	}

	// 构造报文
	public void BuildPacket()
	{
		String S,S1,S2,S3,S4;
		// 构造报文字段是针对报文对象，而不是流对象，所以数据处理为基础字段，而不是流
		S="";
	    
		 // fTransWay must be set before the call, since equals is called on it; a value other than
		 // these four leaves fCcCode as it was.
		 if(this.getFTransWay().equals("PC_SEND_GPRS")) 
			      this.setFCCode("A1");
			   else
			     if(this.getFTransWay().equals("PC_ANSWER_GPRS")) 
			        this.setFCCode("A2");
			     else
			        if(this.getFTransWay().equals("GPRS_SEND_PC"))
			            this.setFCCode("B1");
			        else
			          if (this.getFTransWay().equals("GPRS_ANSWER_PC")) this.setFCCode("B2");
				      
		// The 1.0 frame is 2424, address, control code, serial and sequence, then a two-byte
		// length that counts only the body that follows it, not the checksum or end marker.
		if ("CQCT1.0".equals(fProtocolCode))		//构建重庆标准协议1.0
		{
			  // 构造数据帧
              
			  S= "2424" + this.getFAddrCode() + this.getFCCode() +
			     this.getFSer() + this.getFSEQ();
			  S2=this.getFData();
			  
			  // fData is overwritten with AFN, per-block length and block count in front of the
			  // old data, so after the call getFData returns the prefixed body; both counts must
			  // be non-null, since they are unboxed here.
			  this.setFData(this.getFAFN()+StringHelper.LeftPadCh(Integer.toHexString(this.getFData_per_len()), "0", 2)+
					        StringHelper.LeftPadCh(Integer.toHexString(this.getFData_count()), "0", 2)+ S2);
					  
			  // Body length in bytes as four hex digits: 40 hex characters are 20 bytes, giving
			  // 0014.
			  S1 = StringHelper.LeftPadCh(Integer.toHexString(this.getFData().length() / 2), "0", 4);
			  
              // The length goes out low byte first, so 0014 is written as 1400.
              S = S
                + StringHelper.copy(S1,Integer.valueOf(2),Integer.valueOf(2))
                + StringHelper.copy(S1,Integer.valueOf(0),Integer.valueOf(2))
                + this.getFData();
              // FFFF23 gives S its final size before CalcCRC runs with argument 3; the last six
              // characters are then replaced by the returned checksum and the end marker 23.
              S += "FFFF23";
              S1 = CRC.CalcCRC(S,3);
              
              S2 = S.substring(0, S.length()-6);    
              
              this.fPacket = S2 + S1+ "23";
              
              this.fPacket=this.fPacket.toUpperCase();
            }
 		else if (("CQCT2.0".equals(fProtocolCode)) || ("CQCT2.0_LLJ".equals(fProtocolCode)))
		 {
			 //版本2.0报文
		  S= "2525FFFF10" +
		        StringHelper.LeftPadCh(Integer.toHexString(this.getFAddrCode().length() / 2), "0", 2) + this.getFAddrCode() + // 地址码
		        this.getFCompanyCode() + // 企业码
		        this.getFCCode() + // 控制码
		        this.getFSer() + // 帧序号
		        this.getFSEQ() + // 帧序列
		        this.getFKeyVer() + // 密钥版本
		        this.getFAFN() + // 数据标识
		        StringHelper.LeftPadCh(Integer.toHexString(this.getFData_count()), "0", 2) + // 数据个数
		        this.getFData() + // 数据
		        "FFFF23";
		   // S is the whole frame with FFFF in the length slot, so its byte count already includes
		   // header, length, checksum and end marker; 60 hex characters give 30 bytes, 001E.
		   S1 = StringHelper.LeftPadCh(Integer.toHexString(S.length() / 2), "0", 4);  
		   // S2 repeats S with the length written low byte first, 1E00 in that example; the
		   // address-length byte is the address hex length halved, so a 14-character address gives
		   // 07.
		   S2 = "2525" + StringHelper.copy(S1, 2, 2) + StringHelper.copy(S1, 0, 2) + "10" + 
		        StringHelper.LeftPadCh(Integer.toHexString(this.getFAddrCode().length() / 2), "0", 2) + this.getFAddrCode() + // 地址码
				this.getFCompanyCode() + // 企业码
				this.getFCCode() + // 控制码
				this.getFSer() + // 帧序号
				this.getFSEQ() + // 帧序列
				this.getFKeyVer() + // 密钥版本
				this.getFAFN() + // 数据标识
				StringHelper.LeftPadCh(Integer.toHexString(this.getFData_count()), "0", 2) + // 数据个数
				this.getFData() + // 数据
				"FFFF23";
		  // The checksum is taken over S2 while FFFF still fills its slot, then the last six
		  // characters are replaced by the checksum and 23.
		  S3 = CRC.CalcCRC(S2,3);
		  S4 = S2.substring(0, S2.length() - 6);
		  this.fPacket = S4 + S3 + "23";
	      this.fPacket=this.fPacket.toUpperCase();
		  }
		else if ("CQRQ1.0".equals(fProtocolCode))
		{
			// Only the AFN values 2004, 2003 and 2041 build S; any other value leaves S empty and
			// is handled in the getSendBuf call below.
			if ("2004".equals(this.getFAFN()))
			{
				S= "68FFFF200401010000" + getFAddrCode() + // 地址码
				   "1506130000000107000000" +
			        getFAddrCode() + // 地址码
				    "FFFF16";
			}
			else if ("2003".equals(this.getFAFN()))
			{
					this.setFAFN("2003");
					S= "68FFFF200301010000" + getFAddrCode() + "1506130000000107000000" +
				       getFAddrCode() +  "FFFF16";
			}
			else if ("2041".equals(this.getFAFN()))
			{
				this.setFAFN("2041");
				// The timestamp adds 14 digits, read as seven bytes of the frame.
				S= "68FFFF" + this.getFAFN() + "01010000" + // 数据标识
					   getFAddrCode() + "000000000000000C00" + getFAddrCode() + DateHelper.formatToString(new Date(), "yyyyMMddHHmmss") + "FFFF16";

			}
			// Byte length of S padded to four hex digits: a 2004 frame with a 14-character address
			// is 74 characters, 37 bytes, so 0025.
			S1 = StringHelper.rightStr("0000" + Integer.toHexString(S.length() / 2), 4);
			// substring(6, length - 6) drops the leading 68FFFF and the trailing FFFF16, so
			// getSendBuf gets 68, the length low byte first, and the body; an empty S gives length
			// 0000 and a body built inline from AFN and address.
			S2 = Hex.bytesToHex(CRC_16.getSendBuf("68" + StringHelper.copy(S1, 2, 2) + 
				                                  StringHelper.copy(S1, 0, 2) + ("".equals(S) ? this.getFAFN() + "01010000" + 
					                              getFAddrCode() + "1506130000000107000000" + getFAddrCode() : S.substring(6, S.length() - 6))));
			
			// The hex of getSendBuf's bytes is followed by the end marker 16.
			this.setFPacket(S2 + "16");
		}
		else
			this.setFPacket("");
	  }
		 
	
	//检查报文是否正确	
	public Integer CheckPacketRight()
	{
		// Returns 0 for an accepted frame, -1 if empty or too short, -2 if shorter than its length
		// field, -3 on a 2.0 checksum mismatch, -4 on a bad 1.0 header or end marker, -6 when the
		// second byte of a 1.0 address is 32, -98 when the 2.0 version byte is not 10, and -999
		// for any other header; fields filled before an error return keep their values.
		Integer IntResult=-1;
		String  S2,S3,s,s1,s2;
		String  Hex;
        int i,j;

        // fPacket must not be null; the trimmed, uppercased text is written back to the field.
        this.fPacket = this.fPacket.toUpperCase().trim();       
        Hex = this.fPacket;
        // An empty frame keeps -1 and falls through to the final return.
        if (this.fPacket.length() == 0) IntResult = -1;
        else
        {   
            
        	S2 = StringHelper.left(Hex,4);			//获取报文头部 2424
        	if ("2424".equals(S2))
        	{
				fProtocolCode = "CQCT1.0";			//初始化报文类型为重庆标准1.0
			}
        	else if ("2525".equals(S2))
        	{
				fProtocolCode = "CQCT2.0";			//初始化报文类型为重庆标准2.0
            }
            else
            { 
                return -999; 
            }
            
		   if ("CQCT1.0".equals(fProtocolCode))
		   {
	            // The header was already matched at position 0, so i is 0 and the substring keeps
	            // the whole string.
	            i = fPacket.indexOf("2424");  	//定位报文头
	            fPacket = fPacket.substring(i, fPacket.length()-i);		
	            // Thirty hex characters reach the end of the length field at byte 15.
	            if(fPacket.length() < 30)
	            { 
	            	IntResult=-1; 
	            	return IntResult; 
	            }

	            s = fPacket.substring(28, 30);	//报文长度为两字节长度，(低字节在前，高字节在后)
	            s1 = fPacket.substring(26, 28);
	            // The high byte is read first: a length field of 1400 gives 0014, 20 bytes, so j
	            // is 30 + 40 + 6 = 76.
	            j = (Integer.parseInt(s + s1, 16)) << 1;
	            j = 30 + j + 6;  //加上头部、校验码和结束符的长度
	            
	            if (fPacket.length() < j) { 
	            	IntResult=-2; return IntResult; 
	            }
	           
	            // Characters past the frame length are dropped from fPacket.
	            fPacket = fPacket.substring(0, j);
	            s1 = fPacket.substring(0, 4);	// 2424
	            s = fPacket.substring(fPacket.length()-2, fPacket.length());
	            if ((!s1.equals("2424")) || (!s.equals("23")))
	            { 
	            	IntResult= -4; 
	            	return IntResult; 
	            }

	            fCrc = fPacket.substring(fPacket.length()-6, fPacket.length()-2);   //校验码
	            CRC.CalcCRC(fPacket,3);		//1.0协议只计算校验码，不比较
	            
	            // copy is used here as start and count, so the address is five bytes at characters
	            // 4 to 13, right after the header.
	            fAddrCode = StringHelper.copy(fPacket, 4, 10);			//地址码
	            fCcCode = StringHelper.copy(fPacket, 14 , 2);			//控制码

	            if (fCcCode.equals("A1")) setFTransWay("PC_SEND_GPRS");
	            else if (fCcCode.equals("A2")) setFTransWay("PC_ANSWER_GPRS");
	            else if (fCcCode.equals("B1")) setFTransWay("GPRS_SEND_PC");
	            else if (fCcCode.equals("B2")) setFTransWay("GPRS_ANSWER_PC");

	            fSer = StringHelper.copy(fPacket, 16 , 8);				//帧序号
	            fSeq = StringHelper.copy(fPacket, 24 , 2);				//帧序列
	            s2 = StringHelper.copy(fPacket, Integer.valueOf(28), Integer.valueOf(2)) + StringHelper.copy(fPacket, Integer.valueOf(26), Integer.valueOf(2));	//数据长度字段
	            fAfn = StringHelper.copy(fPacket, 30 , 4);
	            
	            fDataPerLen  = Integer.parseInt(StringHelper.copy(fPacket, Integer.valueOf(34), Integer.valueOf(2)), 16);	//每个数据块的长度
	            fDataCount     = Integer.parseInt(StringHelper.copy(fPacket, Integer.valueOf(36), Integer.valueOf(2)), 16);	//数据块的个数
	            // Multiplication binds tighter than the shift, so 2 blocks of 8 bytes read 32 hex
	            // characters.
	            fData          = StringHelper.copy(fPacket, 38, fDataCount * fDataPerLen << 1);	//抽取数据N
  
	          	// All fields are already filled when this rejection returns.
	          	if ("32".equals(StringHelper.copy(fAddrCode, 2, 2)))
	          	{
	            	IntResult=-6;
	            	fProtocolCode = "";
	            	return IntResult;
	            }
	          	IntResult =0;
		    }
		    else
		    {
		    	if ("CQCT2.0".equals(fProtocolCode) || "CQCT2.0_LLJ".equals(fProtocolCode))
		    	{
		    		// As in 1.0, the header sits at position 0, so the whole string is kept.
		    		i = fPacket.indexOf("2525");				//定位报文头
		    		fPacket = fPacket.substring(i, fPacket.length()-i);											//取得头部报文内容
		    		// Eight characters cover the header and the length field.
		    		if (fPacket.length() < 8)
		    		{
		    			IntResult=-1;
		    			return IntResult;
		    		}
		    		// The length field counts the whole frame, low byte first: 1E00 gives 30
		    		// bytes, so j is 60.
		    		j = Integer.parseInt(StringHelper.copy(fPacket, Integer.valueOf(6), Integer.valueOf(2)) + StringHelper.copy(fPacket, Integer.valueOf(4), Integer.valueOf(2)), 16) << 1;		//长度
         
		    		// Sixteen characters, eight bytes, is the least accepted frame size.
		    		if ((j < 16) || (fPacket.length() < j)) {IntResult= -2;return IntResult;}  
		    		
		    		fPacket = StringHelper.left(fPacket, j);	//正确的整帧报文
		    		fCrc = fPacket.substring(fPacket.length()-6, fPacket.length()-2);	//校验码

		    		// On a mismatch fPacket and fCrc have already been replaced.
		    		S3 = CRC.CalcCRC(fPacket, 3);
		    		if (!fCrc.equals(S3))
		    		{
		    			
		    			IntResult= -3;
		    			
		    			return IntResult;
		    		}
          		
		    		if ("10".equals(StringHelper.copy(fPacket,8 , 2)))					//协议版本是否为10？
		    		{
		    			
             
		    			// The one-byte address-length field is counted through fAddrCodeSize in
		    			// the offsets below.
		    			fAddrCodeLenSize = 1; // 地址码长度字节多少个字节
		    			fAddrCodeSize = 1; //地址编码域表示AA 即为一个字节
		    			fPacketHeadSize = 2; // 报文头 字节长度
		    			fPacketLenSize = 2; // 报文长度 字节长度
		    			fProtocolVerSize = 1; // 协议版本
		    			fCompanyCodeSize = 3; // 企业码
		    			fCcCodeSize = 1; // 控制码
		    			fSerSize = 4; // 帧序号
		    			fSeqSize = 1; // 帧序列
		    			fKeyVerSize = 1; // 密钥版本
		    			fafnSize = 2; // AFN,数据标识
		    			pNumSize = 1; // 数据个数
		    			fcrcSize = 2; // CRC校验
		    			footSize = 1; // 结束符字节长度

		    			// Header, length and version take five bytes, so the address length is
		    			// read at hex offset 10.
		    			fAddrCodeLen = Integer.parseInt(StringHelper.copy(fPacket, Integer.valueOf((fPacketHeadSize + fPacketLenSize + fProtocolVerSize) << 1), Integer.valueOf(2)), 16);  //地址码长度
		    			// With an address length of 7 the address spans characters 12 to 25, the
		    			// company code starts at 26, the control code at 32, the serial at 34 and
		    			// the sequence at 42.
		    			fAddrCode = StringHelper.copy(fPacket, ((fPacketHeadSize + fPacketLenSize + fProtocolVerSize + fAddrCodeSize) << 1), fAddrCodeLen << 1);			//地址码
		    			fCompanyCode = StringHelper.copy(fPacket, ((fPacketHeadSize + fPacketLenSize + fProtocolVerSize + fAddrCodeSize + fAddrCodeLen) << 1), 6); 		//企业码
		    			fCcCode = StringHelper.copy(fPacket, ((fPacketHeadSize + fPacketLenSize + fProtocolVerSize + fAddrCodeSize + fAddrCodeLen + fCompanyCodeSize) << 1), 2); 	//控制码
		    			if (fCcCode.equals("A1")) 
		    				this.setFTransWay("PC_SEND_GPRS");				//设置数据交流传输方向
		    			else if (fCcCode.equals("A2")) this.setFTransWay("PC_ANSWER_GPRS");
		    			else if (fCcCode.equals("B1")) this.setFTransWay("GPRS_SEND_PC");
		    			else if (fCcCode.equals("B2")) this.setFTransWay("GPRS_ANSWER_PC");

		    			fSer = StringHelper.copy(fPacket, ((fPacketHeadSize + fPacketLenSize + fProtocolVerSize + fAddrCodeSize + fAddrCodeLen + fCompanyCodeSize + fCcCodeSize) << 1), 8);	//帧序号
		    			fSeq = StringHelper.copy(fPacket, ((fPacketHeadSize + fPacketLenSize + fProtocolVerSize + fAddrCodeSize + fAddrCodeLen + fCompanyCodeSize + fCcCodeSize + fSerSize) << 1), 2);	//帧序列
		    			fKeyVer = StringHelper.copy(fPacket, ((fPacketHeadSize + fPacketLenSize + fProtocolVerSize + fAddrCodeSize + fAddrCodeLen + fCompanyCodeSize + fCcCodeSize + fSerSize + fSeqSize) << 1), 2);	//密钥版本
		    			fAfn = StringHelper.copy(fPacket, ((fPacketHeadSize + fPacketLenSize + fProtocolVerSize + fAddrCodeSize + fAddrCodeLen + fCompanyCodeSize + fCcCodeSize + fSerSize + fSeqSize + fKeyVerSize) << 1), 4);
		    			// For a seven-byte address the key version is at 44, the AFN at 46 and the
		    			// count at 50.
		    			fDataCount     = Integer.parseInt(StringHelper.copy(fPacket, Integer.valueOf((fPacketHeadSize + fPacketLenSize + fProtocolVerSize + fAddrCodeSize + fAddrCodeLen + fCompanyCodeSize + fCcCodeSize + fSerSize + fSeqSize + fKeyVerSize + fafnSize) << 1), Integer.valueOf(2)), 16);
		    	  		if (fDataCount == 0)
		    				fData = "";
		    			else
		    			{
		    				// Data is read only when the key version is 00; any other key version
		    				// leaves fData with its earlier value.
		    				if ("00".equals(fKeyVer))
		    				{ //明文
		    				 // The data runs from the byte after the count up to the six
		    				 // characters of checksum and end marker, so characters 52 up to
		    				 // length minus 6 for a seven-byte address.
		    				 fData = StringHelper.copy(fPacket, (fPacketHeadSize + fPacketLenSize + fProtocolVerSize + fAddrCodeSize + fAddrCodeLen + fCompanyCodeSize + fCcCodeSize + fSerSize + fSeqSize + fKeyVerSize + fafnSize + pNumSize) << 1, fPacket.length() - ((fPacketHeadSize + fPacketLenSize + fProtocolVerSize + fAddrCodeSize + fAddrCodeLen + fCompanyCodeSize + fCcCodeSize + fSerSize + fSeqSize + fKeyVerSize + fafnSize + pNumSize) << 1) - ((fcrcSize + footSize) << 1));  //数据原码 
		    				}
		    			}
		    	
		    			if (StringHelper.copy(fAddrCode, 2, 2).equals("33"))
		    				fProtocolCode = "CQCT2.0_LLJ";		//是流量计
		    			IntResult=0;								//正确的报文
            		}
		    		else
		    		{
		    			IntResult= -98;
		    			return IntResult;
		    		}
		    	}
		   }
	    }
		
		return IntResult;	
		
	}	
	
	public  String getFAFN()
	{
		return fAfn;
	}
	
	public  Integer getFAFN_Size()
	{
		return fafnSize;
	}

	public  String getFAddrCode()
	{
		return fAddrCode;
	}

	public  Integer getFAddrCodeLen()
	{
		return fAddrCodeLen;
	}

	public  Integer getFAddrCodeLen_Size()
	{
		return fAddrCodeLenSize;
	}

	public  Integer getFAddrCode_Size()
	{
		return fAddrCodeSize;
	}

	public  String getFCCode()
	{
		return fCcCode;
	}

	public  Integer getFCCode_Size()
	{
		return fCcCodeSize;
	}

	public  String getFCRC()
	{
		return fCrc;
	}

	public  Integer getFCRC_size()
	{
		return fcrcSize;
	}

	public  String getFCompanyCode()
	{
		return fCompanyCode;
	}

	public  Integer getFCompanyCode_Size()
	{
		return fCompanyCodeSize;
	}

	public  String getFData()
	{
		return fData;
	}

	public  String getFDataLen()
	{
		return fDataLen;
	}

	public  Integer getFData_count()
	{
		return fDataCount;
	}

	public  Integer getFData_per_len()
	{
		return fDataPerLen;
	}

	public  String getFKeyVer()
	{
		return fKeyVer;
	}

	public  Integer getFKeyVer_Size()
	{
		return fKeyVerSize;
	}

	public  Integer getFOOT_size()
	{
		return footSize;
	}

	public  String getFPacket()
	{
		return fPacket;
	}

	public  Integer getFPacketHEAD_Size()
	{
		return fPacketHeadSize;
	}

	public  Integer getFPacketLen_Size()
	{
		return fPacketLenSize;
	}

	public  String getFProtocolCode()
	{
		return fProtocolCode;
	}

	public  Integer getFProtocolVer_Size()
	{
		return fProtocolVerSize;
	}

	public  String getFSEQ()
	{
		return fSeq;
	}

	public  Integer getFSEQ_Size()
	{
		return fSeqSize;
	}

	public  String getFSer()
	{
		return fSer;
	}

	public  Integer getFSer_Size()
	{
		return fSerSize;
	}

	public  String getFTransWay()
	{
		return fTransWay;
	}

	public  Integer getPNum_Size()
	{
		return pNumSize;
	}

	public  String getStatus_attack()
	{
		return statusAttack;
	}

	public  String getStatus_power()
	{
		return statusPower;
	}

	public  void setFAFN(String value )
	{
		fAfn = value ;
	}

	public  void setFAFN_Size(Integer value )
	{
		fafnSize = value ;
	}

	/**
	 * Also sets fVer, to V1 when the second address byte is 00 and to V2 otherwise.
	 */
	public  void setFAddrCode(String value )
	{
		fAddrCode = value ;
		if (StringHelper.copy(fAddrCode, 2 , 2).equals("00")) 
			this.setFVer("V1");
		else this.setFVer("V2");
	}

	public  void setFAddrCodeLen(Integer value )
	{
		fAddrCodeLen = value ;
	}

	public  void setFAddrCodeLen_Size(Integer value )
	{
		fAddrCodeLenSize = value ;
	}

	public  void setFAddrCode_Size(Integer value )
	{
		fAddrCodeSize = value ;
	}

	public  void setFCCode(String value )
	{
		fCcCode = value ;
	}

	public  void setFCCode_Size(Integer value )
	{
		fCcCodeSize = value ;
	}

	public  void setFCRC(String value )
	{
		fCrc = value ;
	}

	public  void setFCRC_size(Integer value )
	{
		fcrcSize = value ;
	}

	public  void setFCompanyCode(String value )
	{
		fCompanyCode = value ;
	}

	public  void setFCompanyCode_Size(Integer value )
	{
		fCompanyCodeSize = value ;
	}

	/**
	 * A 1.0 build puts AFN and the two counts in front of this value, so it should hold only the
	 * raw data before BuildPacket runs.
	 */
	public  void setFData(String value )
	{
		fData = value ;
	}

	public  void setFDataLen(String value )
	{
		fDataLen = value ;
	}

	public  void setFData_count(Integer value )
	{
		fDataCount = value ;
	}

	public  void setFData_per_len(Integer value )
	{
		fDataPerLen = value ;
	}

	public  void setFKeyVer(String value )
	{
		fKeyVer = value ;
	}

	public  void setFKeyVer_Size(Integer value )
	{
		fKeyVerSize = value ;
	}

	public  void setFOOT_size(Integer value )
	{
		footSize = value ;
	}

	/**
	 * CheckPacketRight reads this value and BuildPacket replaces it.
	 */
	public  void setFPacket(String value )
	{
		fPacket = value ;
	}

	/**
	 * A 2.0 parse with version byte 10 overwrites every size field, so values set through these
	 * setters last only until the next such parse.
	 */
	public  void setFPacketHEAD_Size(Integer value )
	{
		fPacketHeadSize = value ;
	}

	public  void setFPacketLen_Size(Integer value )
	{
		fPacketLenSize = value ;
	}

	/**
	 * BuildPacket writes an empty frame for any code other than CQCT1.0, CQCT2.0, CQCT2.0_LLJ and
	 * CQRQ1.0.
	 */
	public  void setFProtocolCode(String value )
	{
		fProtocolCode = value ;
	}

	public  void setFProtocolVer_Size(Integer value )
	{
		fProtocolVerSize = value ;
	}

	public  void setFSEQ(String value )
	{
		fSeq = value ;
	}

	public  void setFSEQ_Size(Integer value )
	{
		fSeqSize = value ;
	}

	public  void setFSer(String value )
	{
		fSer = value ;
	}

	public  void setFSer_Size(Integer value )
	{
		fSerSize = value ;
	}

	/**
	 * BuildPacket maps PC_SEND_GPRS, PC_ANSWER_GPRS, GPRS_SEND_PC and GPRS_ANSWER_PC to the
	 * control codes A1, A2, B1 and B2, and parsing maps them back.
	 */
	public  void setFTransWay(String value )
	{
		fTransWay = value ;
	}

	/**
	 * Size of the data-count byte in the 2.0 data offset; each 2.0 parse sets it back to 1.
	 */
	public  void setPNum_Size(Integer value )
	{
		pNumSize = value ;
	}

	public  void setStatus_attack(String value )
	{
		statusAttack = value ;
	}

	public  void setStatus_power(String value )
	{
		statusPower = value ;
	}

}
