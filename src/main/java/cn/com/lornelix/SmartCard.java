/*
 * Drives smart card and SAM slots through the PosManager instance from PosManager.create(). init
 * picks a supply voltage based on the hardware version. After that, open, powerOn, transmit,
 * powerOff and close each work on a slot numbered 0 to 2, and each rejects any other slot number
 * with -101 before calling PosManager. Replies from powerOn and transmit go into fixed scratch
 * buffers and are copied into the caller's array only when it is large enough. queryCardType reads
 * the card type, falls back to a power-on probe of slot 0, and on some hardware translates the
 * reported code into the CardType numbering.
 */
package cn.com.lornelix;

/**
 * 智能卡控制相关，智能卡， 安全模块SAM
 *
 */
public class SmartCard {
    /**
     * Every method forwards to this instance; it is set once in the constructor and never
     * replaced.
     */
    private PosManager mPosManager = null;
	
	protected SmartCard() {
		mPosManager = PosManager.create();
	}
	
    /**
	*工作电压类型
	*/
    public enum VoltageType {
        /**
         * init sends ordinal() to PosManager, so the order DEFAULT=0, V1_8=1, V3_0=2 is part of
         * the contract; reordering or inserting a constant changes the voltage requested.
         */
        DEFAULT,	// 3.3V 用于SAM卡；5V用于用户卡
        V1_8,		// 1.8V。
        V3_0		// 3.0V。
    }

	/**
     * 初始化智能卡库
	 * @param voltageType 指定工作电压
	 * @return 返回0表示成功，返回-1表示保留，返回其他负数表示执行错误
	 */
    public int init(VoltageType voltageType){
		
		int ret = 0;
		
		// Only the second byte of the version is looked at below; if the version query fails, its
		// negative code is returned and smartCardInit is never called.
		byte[] data = new byte[256];
		ret = mPosManager.devInfoGetHardVersion(data);
		if ( ret >= 0 ) {		
			// On hardware whose version has '3' as second character the requested voltage is
			// ignored and 0 is always sent; e.g. init(V1_8) there still passes 0, while elsewhere
			// it passes 1.
			if ( '3' == data[1] ) {
				ret = mPosManager.smartCardInit(0);
			} else {
				ret = mPosManager.smartCardInit(voltageType.ordinal());
			}
			
		}
		return ret;
    }
	
	public int init() {
		// Same as init(VoltageType.DEFAULT), which sends ordinal 0.
		return init(VoltageType.DEFAULT);
	}
	
    /**
     * 关闭智能卡库
	 * @return 返回0表示成功，返回-1表示保留，返回其他负数表示执行错误
     */
    public int terminate() {
		return mPosManager.smartCardTerminate();
    }
	
    /**
     * 取得智能卡通道数，即可同时操作的智能卡的数量
	 * @return 返回正值表示通道数，返回负数表示执行错误
     */
    public int queryMaxNumber() {
		return mPosManager.smartCardQueryMaxNumber();
    }
	
	/**
	 * 智能卡类型值
	 */
	public interface CardType {
		/**
		 * Codes that queryCardType returns after any translation; CPUCARD is 0x07 both here and in
		 * CardTypeCompatible.
		 */
		public static final int AT24C02	= 0x01;	// AT24C02_ROM卡（2kBit）
		public static final int AT24C08	= 0x02;	// AT24C08_ROM卡( 8kBit)
		public static final int AT24C16	= 0x03;	// AT24C16_ROM卡（16kBit）
		public static final int AT88SC102 = 0x04;	// AT88SC102_ROM卡(102*8bit)
		public static final int AT88SC1604 = 0x05;	// AT88SC1604_ROM卡(1604*8bit)
		public static final int AT88C1608 = 0x06;//AT88C1608_ROM卡(1608*8bit)
		public static final int CPUCARD = 0x07;	// CPU卡
		public static final int SLE44X2 = 0x08;	// 群安SLE44X2 NAND FLASH 卡(42Byte)
		public static final int SLE44X8 = 0x09;	// 群安SLE44X8 NAND FLASH 卡(168Byte)
		public static final int SLE44XX = 0x0A;	// 群安SLE44XX NAND FLASH 卡将容量低8bit左移8bit+容量高8bit
		public static final int AT24C01	= 0x0B;	// AT24C01_ROM卡（1kBit）
		public static final int AT24C04	= 0x0C;	// AT24C04_ROM卡（4kBit）
	}

	/**
	 * Numbering used when the hardware version's second character is '4' or '5';
	 * compatibleQueryCardType maps each code to CardType, e.g. 0x09 (AT24C02 here) becomes 0x01
	 * and 0x01 (AT88SC102 here) becomes 0x04.
	 */
	private interface CardTypeCompatible {
		public static final int AT88SC102	= 0x01;	// AT88SC102_ROM卡(102*8bit)
		public static final int AT88SC1604	= 0x02;	// AT88SC1604_ROM卡(1604*8bit)
		public static final int AT88SC1608	= 0x03;	// AT88SC1608_ROM卡(1604*8bit)
		public static final int SLE44X2	= 0x04;	// 群安SLE44X2 NAND FLASH 卡(42Byte)
		public static final int SLE44X8	= 0x05;	// 群安SLE44X8 NAND FLASH 卡(168Byte)
		public static final int SLE44XX	= 0x06;	// 群安SLE44XX NAND FLASH 卡将容量低8bit左移8bit+容量高8bit
		public static final int CPUCARD	= 0x07;	// CPU卡
		public static final int TYPE_AT24C01	= 0x08;	// AT24C01_ROM卡（1kBit）
		public static final int TYPE_AT24C02	= 0x09;	// AT24C02_ROM卡（2kBit）
		public static final int TYPE_AT24C04	= 0x0a;	// AT24C04_ROM卡（4kBit）
		public static final int TYPE_AT24C08	= 0x0b;	// AT24C08_ROM卡( 8kBit)
		public static final int TYPE_AT24C16	= 0x0c;	// AT24C16_ROM卡（16kBit）
	}

	/**
	 * 取得用户卡的类型, 如果有用户卡，查询其卡，返回卡类型，返回负数表示无卡，详情见CardType之定义
	 * @return 卡类型，返回负数表示执行错误，返回值详情见CardType 
	 */
    public int queryCardType() {
		int ret = 0;

		ret = mPosManager.smartCardGetCardType();

		// For the result -36881 the type is probed by powering on slot 0: if that yields an ATR
		// the card is reported as a CPU card (7), otherwise the negative code is kept.
		if (ret == -36881) {
			byte[] data = new byte[255];
			// Slot info is passed as null and the ATR bytes are discarded; only whether powerOn
			// succeeded matters.
			int ret_ = powerOn(0, data, null);
			if (ret_ >= 0) {
				ret = 7;
			}
		}

		DevInfo devInfo = new DevInfo();
		String hv = devInfo.getHardwareVersion();
		android.util.Log.i("pos_sdk", "hardwareVersion:" + hv + ",ret:" + ret);
		// Translation runs only for positive results, so error codes pass through unchanged; the 7
		// set above maps to 7 in either numbering.
		if (ret > 0 && hv != null && (hv.charAt(1) == '4' || hv.charAt(1) == '5')) {
			ret = compatibleQueryCardType(ret);
		}

		return ret;
	}

	// 将兼容类型值转换为CardType中定义的类型值
	private int compatibleQueryCardType(int cardType) {

		int result = 0;

		// Any code not listed in CardTypeCompatible, such as 0x0D or higher, falls to default and
		// is returned as it came.
		switch (cardType) {
			case CardTypeCompatible.TYPE_AT24C01 :	// AT24C01_ROM卡（1kBit）
				result = CardType.AT24C01;
				break;
			case CardTypeCompatible.TYPE_AT24C02 :	// AT24C02_ROM卡（2kBit）
				result = CardType.AT24C02;
				break;
			case CardTypeCompatible.TYPE_AT24C04 :	// AT24C04_ROM卡（4kBit）
				result = CardType.AT24C04;
				break;
			case CardTypeCompatible.TYPE_AT24C08 :	// AT24C08_ROM卡( 8kBit)
				result = CardType.AT24C08;
				break;
			case CardTypeCompatible.TYPE_AT24C16 :	// AT24C16_ROM卡（16kBit）
				result = CardType.AT24C16;
				break;
			case CardTypeCompatible.AT88SC102 :	// AT88SC102_ROM卡(102*8bit)
				result = CardType.AT88SC102;
				break;
			case CardTypeCompatible.AT88SC1604 :	// AT88SC1604_ROM卡(1604*8bit)
				result = CardType.AT88SC1604;
				break;
			case CardTypeCompatible.AT88SC1608 :	// AT88SC1608_ROM卡(1608*8bit)
				result = CardType.AT88C1608;
				break;
			case CardTypeCompatible.CPUCARD :	// CPU卡
				result = CardType.CPUCARD;
				break;
			case CardTypeCompatible.SLE44X2 :	// 群安SLE44X2 NAND FLASH 卡(42Byte)
				result = CardType.SLE44X2;
				break;
			case CardTypeCompatible.SLE44X8 :	// 群安SLE44X8 NAND FLASH 卡(168Byte)
				result = CardType.SLE44X8;
				break;
			case CardTypeCompatible.SLE44XX :	// 群安SLE44XX NAND FLASH 卡将容量低8bit左移8bit+容量高8bit
				result = CardType.SLE44XX;
				break;
			default :
				result = cardType;
				break;
		}

		android.util.Log.i("pos_sdk", "compatible card type :" + result);

		return result;
	}

    /**
     * 智能卡插卡事件回调接口
     * onCardInsert()			----插卡的回调
     * onCardRemove()			----拔卡的回调
     */

    public interface SmartCardCallback {
        public void onCardInsert();

        public void onCardRemove();
    }

    /**
	 * 打开智能卡
	 * @param nSlotIndex 卡通道号，0、1、2
	 * @param callback 卡插拔回调接口							
	 * @return 取值：< 0 失败，否则为OK
	 */
	public SmartCardCallback mCallback = null;
    /**
     * The callback is stored in mCallback only for slot 0 and only when smartCardOpen returns
     * SMARTCARD_CMD_OK (1). For slots 1 and 2 the argument is dropped, and a failed open leaves
     * any earlier callback in place.
     */
    public int open(int nSlotIndex, SmartCardCallback callback) {
        if (nSlotIndex < 0 || nSlotIndex > 2) {
            return -101;
        }
        int ret = mPosManager.smartCardOpen(nSlotIndex);
        if(ret == SMARTCARD_CMD_OK)
        {
            if(nSlotIndex == 0)
                mCallback = callback;
        }
        return ret;
    }

    /**
     * 关闭智能卡
     * @param device SAN卡通道号,Z11为0、1、2
     * @return 取值：< 0 失败，否则为OK
     */
    public int close(int device) {
        if (device < 0 || device > 2) {
            return -101;
        }
        int ret = mPosManager.smartCardClose(device);
        if(ret == SMARTCARD_CMD_OK)
        {
            // mCallback is cleared only after a successful close of slot 0, so closing slot 1 or 2
            // keeps the slot-0 callback.
            if(device == 0)
                mCallback = null;
        }
        return ret;
    }

    /**
	 * 查询是否有卡
	 * @param nSlotIndex SAN卡通道号,Z11为0、1、2
	 * @return 返回： 取值：< 0 失败， 1 或 2存在卡，否则为不存在卡
	 */
    public int queryPresence(int nSlotIndex) {
        if (nSlotIndex < 0 || nSlotIndex > 2) {
            return -101;
        }
        // The PosManager result is returned unchanged.
        return mPosManager.smartCardQueryPresence(nSlotIndex);
    }

    /**
	* 智能卡上电
	* @param device 	卡通道号，0、1、2
	* @param ATR		保存返回的复位应答数据
	* @param info		卡通道参数
	* @return 返回： 取值>= 0 为复位应答数据长度，其他失败
	*/
    public int powerOn(int device, byte[] ATR, SmartCardSlotInfo info) {
        if ((device < 0) || (device > 2) || (ATR == null)) {
            return -101;
        }

		int result = 0;
		// PosManager writes into this 255-byte scratch buffer and returns the ATR length.
		byte[] atr = new byte[255];
		result = mPosManager.smartCardPowerOn(device, atr, info);

		if (result >= 0) {
			// If the caller's ATR is shorter than the reported length, -101 is returned and ATR is
			// left untouched; e.g. a 10-byte array and a 19-byte answer give -101. Otherwise only
			// the first result bytes of ATR are overwritten.
			if (ATR.length < result) {
				result = -101;
			} else {
				int i;
				for (i = 0; i < result; i ++) {
					ATR[i] = atr[i];
				}
			}
		}

		return result;
    }

    /**
	 * 智能卡下电
	 * @param nSlotIndex SAN卡通道号,Z11为0、1、2
	 * @return 返回： 取值0 为ok，其他失败;
	 */
    public int powerOff(int nSlotIndex) {
        if (nSlotIndex < 0 || nSlotIndex > 2) {
            return -101;
        }
        return mPosManager.smartCardPowerOff(nSlotIndex);
    }

    /**
	 * 修改智能卡通道参数。
	 * waitEDC 字符间接受延时:接受字节间等待时间，单位为ETU;保留为0												
	 * ATS	ATR响应帧															
	 * interfaceMode 保留为0												
	 * negotiationModeISO 保留为0												
	 * modulationIndex 保留为0												
	 * timer 保留为0												
	 * EGT 保留为0												
	 * IFSC:字段信息长度:智能卡与移动设别间交换数据单位;单位为byte;默认值32,可取值范围16-254												
	 * CWI:禁止时间，单位为ETU,默认值0												
	 * t0 第一数据标识卡是要T=0卡还是T=1卡,1标识是要T=0卡,2标识要T=1卡,默认1
	 * @param info
	 * @return 返回： 取值0 为ok，其他失败;
	 */
    private int setSlotInfo(int device, SmartCardSlotInfo info) {
        // There is no slot range check here, unlike the public methods.
        return mPosManager.smartCardSetSlotInfo(device, info);
    }

    /**
	 * 透明交换指令
	 * @param nSlotIndex
	 * @param APDU 命令
	 * @param Response 返回
	 * @return 返回： 取值> 0 返回数据长度， <= 0，失败
	 */
    public int transmit(int nSlotIndex, byte[] APDU, byte[] Response) {
        if ((nSlotIndex < 0) || (nSlotIndex > 2) || (APDU == null) || (Response == null)) {
            return -101;
        }
        int resdataLen = 0;
        // resLen is handed to smartCardTransmit as a boxed Integer. Its value after the call
        // decides how many of the 1024 scratch bytes are copied, and it is what a successful call
        // returns.
        Integer resLen = new Integer(resdataLen);
        int result = 0;
        byte[] rspdata = new byte[1024];
        result = mPosManager.smartCardTransmit(nSlotIndex, APDU, rspdata, resLen);
        if(result >= 0)
        {
            // A Response array shorter than resLen yields -101 with nothing copied; a negative
            // PosManager result is returned as is.
            if(Response.length < resLen)
                return -101;
            for(int i=0; i<resLen ; i++) {
                Response[i] = rspdata[i];
            }
            result = resLen;
        }
        return result;
    }

	/**
	 * 是否开启自动应答
	 */
    public int enableAutoReply(int device, boolean enable) {
        if (device < 0 || device > 2) {
            return -101;
        }
        // true is sent as 1, false as 0.
        return mPosManager.smartCardEnableAutoReply(device, enable ? 1 : 0);
    }

    /**
     * Accepts a 4-byte header alone, or a non-zero fifth byte followed by nothing or giving a
     * total length of that byte plus 5 or plus 6. E.g. CLA INS P1 P2 0x02 d1 d2 is 7 = 2+5 and
     * passes, and one more trailing byte gives 8 = 2+6 and also passes. Any array longer than 4
     * with a zero fifth byte fails.
     */
    private boolean checkAPDUFormate(byte[] apdu) {
        boolean result = false;

        if (apdu.length >= 4) {
            if (apdu.length == 4) {
                result = true;
            } else {
                if (apdu[4] != 0) {
                    if (apdu.length == 5) {
                        result = true;
                    } else {
                        int len = apdu[4];
                        if (apdu.length == (len + 6) || apdu.length == (len + 5)) {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }
	/*
	 * 设定SAM卡波特率.
	 */
	public int samSetBaudrate(int device, int baud) {

		// Only slots 1 and 2 accept a baud rate; slot 0, any other number and any negative baud
		// return -101.
		if (device != 1 && device != 2) {
			return -101;
		}

		if (baud < 0) {
			return -101;
		}

		int result = -101;
		
		byte[] data = new byte[10];
		result = mPosManager.devInfoGetHardVersion(data);
		if ( result >= 0 ) {
			// Unless the version's second byte is '3', the rate is reduced modulo 38400 before it
			// is sent: 9600 stays 9600, 57600 becomes 19200 and 115200 becomes 0.
			if (data[1] != '3') {
				baud = baud % 38400;
			}
			result = mPosManager.samSetBaudrate(device, baud);
		}
		return result;
	}
	/**
	 * Result codes of PosManager; open and close compare against SMARTCARD_CMD_OK, and all the
	 * others are negative.
	 */
	public static final int SMARTCARD_RES_OK = -37898;
	public static final int SMARTCARD_CMD_OK = 1;				// 以下为错误码
	public static final int SMARTCARD_NOT_POWERON = -37896;	// 没有上电
	public static final int SMARTCARD_COM_FAILED = -37897;	// 通信失败
	public static final int SMARTCARD_NOT_OPEN = -37894;
	public static final int SMARTCARD_POWEROFF_FAILED = -37895;
	public static final int SMARTCARD_NOT_INIT = -37893;
	public static final int SMARTCARD_CARD_NOT_FOUNT = -37892;	// 没有找到卡
	public static final int SMARTCARD_SLOT_OVER = -37891;
	public static final int SMARTCARD_REG_ERROR = -37890;
	public static final int SMARTCARD_CMD_ERROR = -37889;
}
