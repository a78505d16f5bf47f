package com.lantafen.BaseHTXX;

import cn.com.lornelix.At88scXX;
import cn.com.lornelix.PosManager;

import com.melmerio.utils.ByteUtils;

/**   
 * <br>类说明			: AT88sc核心API<br>                
 */
public class AT88sc_Api {
	
    private static final String TAG = "AT88scApi";

    /**
     * 242-1 = 241, so parameter failures return -EPARAM, which is -241.
     */
    private static final int EPARAM = (242-1);// fails - invalid parameters specified (see function)
    private final static int CARD102_OFFSET_ZERO = 0;
    /**
     * Dividing by 8 gives the byte starts of the user zones: 176/8 = 22 for zone 1 and 736/8 = 92
     * for zone 2.
     */
    private final static int CARD102_OFFSET_ONE = 176/8;
    private final static int CARD102_OFFSET_TWO = 736/8;
    
    private final static int CARD102_ZONE_ZERO = 0;//加密区
    private final static int CARD102_ZONE_ONE = 0x01;//用户区1
    private final static int CARD102_ZONE_TWO = 0x02;//用户区2
    
    /**
     * This driver is shared by all methods, and only powerOn_Api recreates it when it is null.
     */
    private static At88scXX at88scXX = PosManager.create().at88scXX();

    /**
     * 上电复位				
     *
     * @return 返回0或则正数为成功；
     */
    public static int powerOn_Api() {
    	int result=0;
        if (at88scXX==null) {
    		at88scXX = PosManager.create().at88scXX();
		}
    	result = at88scXX.powerOn();
    	// The driver's 1 becomes 0, so 0 means success. Every other value, including other
    	// positives, passes through unchanged, and the other wrappers here use the same mapping.
    	if (result==1) {
			result=0;
		}
		return result;
    }

    /**
     * 下电操作			
     *
     * @return 返回0或则正数为成功；
     */
    public static int powerDown_Api() {
    	int result = 0;
    	result = at88scXX.powerDown();
    	if (result==1) {
			result=0;
		}
		return result;
    }

    /**
     * ICC卡读取厂商短码（组织代码），8字节 00-7			
     */
    public static byte[] icc102ReadMfrsShortCode_Api() {
        return at88scXX.icc102ReadMfrsShortCode();
    }

    /**
     * ICC卡读取厂商长码（冠字），16字节 8-23			
     */
    public static byte[] icc102ReadMfrsLoneCode_Api() {
    	return at88scXX.icc102ReadMfrsLoneCode();
    }
    
    /**
     * ICC卡读取密码错误次数，4字节 24-27			
     */
    public static int icc102ReadPwdErrorCount_Api() {
    	return at88scXX.icc102ReadPwdErrorCount();
    }

    /**
     * ICC卡读取安全保护区数据			
     * 
     * @param addr 加密区域起始地址
     * @param dataLen 数据区域长度
     * @param data 读取到的加密区数据存放
     * @return 成功0或正数
     */
    public static int icc102ReadCodeProtectedBlock_Api(final int addr, final int dataLen, byte[] data) {
    	int result = at88scXX.icc102ReadCodeProtectedBlock(addr, dataLen, data);
    	if (result == 1) {
    		result = 0;
		}
    	return result;
    }

    /**
     * ICC卡读取测试区域数据(取24，25，26区数据)  24-27			
     * 
     * @return 返回长度为4字节
     */
    public static byte[] icc102ReadTestBlock_Api() {
    	return at88scXX.icc102ReadTestBlock();
    }

    /**
     * ICC卡读取用户区数据			
     * 
     * @param areaNo 区域号，取值0、1、2
     * @param offset 地址
     * @param dataLen 数据区域长度
     * @param data 读取到的用户区数据存放
     * @return 成功0或正数
     */
    public static int icc102ReadAppArea_Api(int areaNo, int offset, int dataLen, byte[] data) {
    	int result = 0;
    	int real_addr = 0;
    	// Zone 1 with offset 4 maps to byte 26. An areaNo other than 0, 1 or 2 leaves real_addr at
    	// 0 and drops offset.
    	if (areaNo == 0) {
    		real_addr = CARD102_OFFSET_ZERO + offset;
    	} else if (areaNo == 1) {
    		real_addr = CARD102_OFFSET_ONE + offset;
    	} else if (areaNo == 2) {
    		real_addr = CARD102_OFFSET_TWO + offset;
    	}
    	result = at88scXX.icc102ReadData(real_addr, data, dataLen);
    	if (result == 1) {
    		result = 0;
		}
    	return result;
    }

    /**
     * ICC卡写入厂商数据			
     *
     * @param data 要写入厂商短码(8字节) + 冠字(16字节) + 测试区(0,1,2通道各4字节) 一共44字节数据
     * @return 写入成功返回0或则正数
     */
    public static int icc102WriteCardMfrsData_Api(byte[] data) {
    	int result = at88scXX.icc102WriteCardMfrsData(data);
    	if (result == 1) {
    		result = 0;
		}
    	return result;
    }

    /**
     * ICC卡写入测试区数据      24-27
     * 
     * @param data 要写入测试区四字节数据
     * @return 写入成功返回0或则正数
     */
    public static int icc102WriteTestBlock_Api(byte[] data) {
        int result=0;
        result = at88scXX.icc102WriteTestBlock(data);
		if (result==1) {
			result=0;
		}
        return result;
    }

    /**
     * ICC卡写入加密区数据      
     * 
     * @param addr 加密区域起始地址
     * @param dataLen 要写入数据区域长度
     * @param data 要写入加密区数据
     * @return 成功0或正数
     */
    public static int icc102WriteCodeProtectedBlock_Api(final int addr, final int dataLen, byte[] data) {
        int result=0;
        result = at88scXX.icc102WriteCodeProtectedBlock(addr, dataLen, data);
		if (result==1) {
			result=0;
		}
        return result;
    }

    /**
     * ICC卡写入用户区数据			
     * 
     * @param areaNo 区域号，取值0、1、2
     * @param offset 地址
     * @param dataLen 要写入数据区域长度
     * @param data 要写入用户区数据
     * @return 成功0或正数
     */
    public static int icc102WriteAppArea_Api(int areaNo, int offset, int dataLen, byte[] data) {
    	int result = 0;
    	int real_addr = 0;
    	if (areaNo == 0) {
    		real_addr = CARD102_OFFSET_ZERO + offset;
    	} else if (areaNo == 1) {
    		real_addr = CARD102_OFFSET_ONE + offset;
    	} else if (areaNo == 2) {
    		real_addr = CARD102_OFFSET_TWO + offset;
    	}
    	result = at88scXX.icc102WriteData(real_addr, data, dataLen);
		if (result==1) {
			result=0;
		}
    	return result;
    }

    /**
     * ICC卡校验密码			
     *
     * @param data 6字节
     * @return 成功0或正数
     */
    public static int icc102VerifyPwd_Api(byte[] data) {
        int result=0;
        result = at88scXX.icc102VerifyPwd(data);
		if (result==1) {
			result=0;
		}
        return result;
    }

    /**
     * ICC卡修改密码			
     *
     * @param data 6字节
     * @return 成功0或正数
     */
    public static int icc102UpdatePwd_Api(byte[] data) {
        int result=0;
        result = at88scXX.icc102UpdatePwd(data);
        if (result==1) {
			result=0;
		}
        return result;
    }

    /**
     * ICC卡读取卡类型			
     *
     * @param data 8字节
     * @return 成功0或正数
     */
    public static int icc102CheckCardType_Api(byte[] data) {
        int result=0;
        result = at88scXX.icc102CheckCardType(data);
        if (result==1) {
			result=0;
		}
        return result;
    }
    
    /**
     * 从102卡获取擦除密钥	
     * @param areaNo 用户区根据需求确定确定
     * @param length 擦除密钥长度
     * @param data 密钥存储缓冲区
     * @return
     */
    public static int GetEzKey_Api(int areaNo,int length,byte[] data) {
		int result = 0;
		int real_addr = 0;
		int len;
		len = length;
		// real_addr stays 0, so the key is always read from the start of the zone's erase-key
		// block.
		result = at88scXX.icc102ReadEraseKeyBlock(areaNo, real_addr, len, data);
		if (result==1) {
			result=0;
		}
		return result;
	}
	
	
	/**
	 * 验证102擦除密码
	 * @param areaNo 根据需求确定擦除密钥地址
	 * @param length 验证擦除密钥长度
	 * @param data 存储用户输入擦除密钥缓冲区
	 * @return 成功返回0
	 */
	public static int Verify102EzKey_Api(int areaNo,int length,byte[] data) {
		int result = -EPARAM;
		int len;
		byte[] bCmpData;
		if (data==null) {
			return result;
		}
		// The zone 1 erase key is 6 bytes and the zone 2 key is 4. Any other areaNo, or null data,
		// returns -241 without touching the card.
		if (areaNo==0x01) {
			len=6;
		}else if (areaNo==0x02) {
			len=4;
		}else {
			return result;
		}
		
		bCmpData = new byte[len];
		result = at88scXX.icc102ReadEraseKeyBlock(areaNo, 0, len, bCmpData);
		if (result < 0) {
			return result;
		}
		// Only the first length bytes are compared, so length decides how much of the stored key
		// must match.
		int lRet = ByteUtils.memcmp(bCmpData, data, length);
		if (lRet==0) {
			result=0;
		} else {
			result = -EPARAM;
		}
		return result;
	}
	
	/**
	 * 擦除102用户区数据			
	 * 将该区域对应的数据区内容全部写为0xFF。
	 * @param areaNo   用户区根据需求确定擦除密钥地址
	 * @param offset    用户区起始地址
	 * @param length 该区域存储的长度
	 * @return 返回0成功
	 */
	public static int EarseEzData_Api(int areaNo,int offset,int length) {
		int result = 0;
		int real_addr = 0;
		byte[] bBuffData;
		// length bytes of 0xFF overwrite the range. A negative length throws
		// NegativeArraySizeException before the card is touched. The zone-to-address mapping
		// matches icc102ReadAppArea_Api.
		bBuffData = new byte[length];
		ByteUtils.memset(bBuffData, 0xFF, length);
		if (areaNo==CARD102_ZONE_ZERO) {
			real_addr = CARD102_OFFSET_ZERO + offset;
		}else if (areaNo==CARD102_ZONE_ONE) {
			real_addr = CARD102_OFFSET_ONE + offset;
		}else if (areaNo==CARD102_ZONE_TWO) {
			real_addr = CARD102_OFFSET_TWO + offset;
		}
		result = at88scXX.icc102WriteData(real_addr, bBuffData, length);
		if (result==1) {
			result=0;
		}
		return result;
	}
	
	 /** ICC1608读取数据			
     * @param pwAuthority	用户区
     * @param wordAddress 起始地址
     * @param data		  数据缓存
     * @return 成功0或正数
     */
    public static int icc1608Read_Api(byte pwAuthority,final byte wordAddress,byte[] data) {
	   	int result = 0;
    	// The user area is selected before the read so that the read targets pwAuthority's area.
    	// The read result is returned without mapping 1 to 0.
    	result = at88scXX.icc1608SelectUserArea(pwAuthority);
    	if (result < 0) {
    		return result;
    	}
    	result = at88scXX.icc1608Read((byte)0xB1, wordAddress, data);
    	return result;
    }
    
    /**
     * 读取区权限
     * @param areaCode	区域码
     * @param autority	区权限
     * @return 成功返回0或正数
     */
	private static int icc1608ReadAuthority(byte areaCode,Byte autority) {
		int result = 0;
		result = at88scXX.icc1608ReadAuthority(areaCode, autority);
		if (result==1) {
			result=0;
		}
		return result;
	}
   
    
    /**
     * ICC1608存储区写数据			
     * 
     * @param areaNo 用户区
     * @param addr 地址
     * @param data 要写入用户区数据
     * @return 成功0或正数
     */
    public static int icc1608Write(byte areaNo,byte addr,byte[] data) {
		int result = 0;
		// Area selection precedes the write, as in icc1608Read_Api.
		result = at88scXX.icc1608SelectUserArea(areaNo);
		if (result < 0) {
			return result;
		}
		result = at88scXX.icc1608Write((byte)0xB0, addr, data);
		if (result == 1) {
			result = 0;
		}
		return result;
	}
    
    /**
     * 获取1608ConfigZone数据。
     * @param addr
     * @param len
     * @param data_buffer
     * @return 返回成功读取数据长度。
     */
    public static int Get1608ConfigZoneData(int addr,int len,byte[] data_buffer) {
    	int result = 0;
    	byte[] data = null;
    	if (data_buffer == null)
        {
            return -EPARAM;
        }
    	// A negative len throws NegativeArraySizeException; a null buffer has already returned
    	// -241.
    	data = new byte[len];
    	// addr is cast to byte, so values above 127 turn negative and values above 255 wrap: 300
    	// becomes 44.
    	result = at88scXX.icc1608Read((byte)0xB5,(byte)addr, data);
    	// A non-negative result is taken as a byte count and capped at data_buffer.length. For
    	// example, reading 16 bytes into an 8-byte buffer copies 8 and returns 8.
    	if (result>=0) {
			if (data_buffer.length < result )
                result = data_buffer.length;
			ByteUtils.memcpy(data_buffer, data, result);
		}
    	return result;
    }
    
    /**
     * 1608卡验证密钥操作（blockType读，写密码）
     * @param blockType 读取、写入密码类型
     * @param keyData   验证密码存储缓冲区
     * @param AuthKeyId 区域码，用于读取区权限
     * @return 成功返回0或则正数
     */
    public static int icc1608VerifyKey_Api(byte blockType,byte[] keyData,byte AuthKeyId) {
    	Byte authority=new Byte((byte) 0);
    	int result = 0;
    	byte KeyId;
    	at88scXX.icc1608ReadAuthority(AuthKeyId, authority);
    	// Because >> binds tighter than &, this is (authority >> 2) & 7, so the key id is bits
    	// 2-4. For example, authority 0x14 gives 5.
    	KeyId = (byte) (authority >> 2&0x7);
    	result = at88scXX.icc1608VerifyKey(blockType, keyData, KeyId);
    	if (result==1) {
			result=0;
		}
    	return result;
    }

    /**
     * 1608卡选择用户区
     * @param userArea 选择用户区
     * @return 成功返回0或则正数
     */
    public static int icc1608SelectUserArea_Api(byte userArea) {
    	int result = 0;
    	result = at88scXX.icc1608SelectUserArea(userArea);
    	if (result == 1) {
			result = 0;
		}
    	return result;
    }
    
    /**
     * 认证操作
     * @return 认证成功返回0
     */
	public static int icc1608Certify_Api() {
		int result = 0;
		result = at88scXX.icc1608Certify();
		if (result==1) {
			result=0;
		}
		return result;
	}
	
    /**
     * ICC1608检测卡类型
     *
     * @param data 卡类型数据存放
     * @return 成功0或正数
     */
    public static int icc1608CheckCardType_Api(byte[] data) {
        int result=0;
        result = at88scXX.icc1608CheckCardType(data);
        if (result == 1) {
			result = 0;
		}
        return result;
    }
    
}
