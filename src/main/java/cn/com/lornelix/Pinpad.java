/*
 * Wraps a PosManager instance to drive a PIN pad and its secure key module: opening and closing
 * the pad, choosing keys, setting PIN lengths and timeouts, injecting, erasing and checking keys,
 * and computing PIN blocks, MACs and DES, RSA and DUKPT results. Most methods check their
 * arguments against fixed ranges and lengths, return a local error code on failure, and otherwise
 * hand back the PosManager result, where 1 means success. The key-selection and PIN-length fields
 * link the calls in order: selectKey or startPinInput fills them, and encryptString, calcMAC and
 * the calcPinBlock variants read them later. PIN entry runs through a PasswordView whose listener,
 * on confirm, computes the block from the stored card number and key fields. The load methods,
 * isKeyExist, calcMAC(int, byte[]), encryptTrackData and startPinInput report failures as text in
 * strLastError, which getLastError returns.
 */
package cn.com.lornelix;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Both constructors are protected and the class is final, so only code in this package can create
 * an instance.
 */
public final class Pinpad {
	
	/**
	 * selectKey, encryptString and calcMAC test these as one numeric range, KEY_TYPE_DUKPT (0) to
	 * KEY_TYPE_FIX (4), so the values must stay contiguous.
	 */
	public static final int KEY_TYPE_TDUKPT = 1;
	public static final int KEY_TYPE_MASTER = 2;
	public static final int KEY_TYPE_PUBLIC = 3;
	public static final int KEY_TYPE_FIX = 4;
	public static final int KEY_TYPE_DUKPT = 0;

	/**
	 * These are checked as the range 1..2 wherever an algorithm is validated.
	 */
	public static final int ALGORITH_DES = 1;
	public static final int ALGORITH_3DES = 2;
	/**
	 * startInput accepts a sound flag only in the range 0..1; calcPinBlock applies the same 0..1
	 * bounds with literals.
	 */
	public static final int NO_VOICE_PROMPT = 0;
	public static final int VOICE_PROMPT = 1;
	/**
	 * setPinLength uses these as its flag argument and passes the flag on to the device unchanged;
	 * startPinInput passes the literals 0 and 1.
	 */
	public static final int MIN_PIN_LENGTH_FLAG = 0;
	public static final int MAX_PIN_LENGTH_FLAG = 1;
	/**
	 * calcMAC(byte[], int, byte[]) accepts ChkFlag only within this 0..1 range.
	 */
	public static final int MACFLAG_X99 = 0;// 采用x9.9算法
	public static final int MACFLAG_ECB = 1;// 采用ECB算法

	// 命令执行情况(1为执行成功，负数为错误代码)
	public static final int PINPAD_CMD_RIGHT = 1;
	// 无命令运行
	public static final int PINPAD_NO_ACTION = -37632;
	// 正在输入当中
	public static final int PINPAD_BUSY_DOING_INPUT = -37633;
	// 是否有其它命令在运行（拒绝执行）
	public static final int PINPAD_REFUSE_EXECUTE = -37634;
	// 输密超时
	public static final int PINPAD_INPUT_TIMEOUT = -37635;
	// 用户主动退出，取消本次输入
	public static final int PINPAD_CANCEL_BY_USER = -37636;
	public static final int PINPAD_REPEAT_OPERATION = -37637;
	public static final int PINPAD_PASSWORD_ERROR = -37638; // 密码接口输密部分特有错误
	public static final int PINPAD_SERIAL_PORT_PARAMETER_UNREASONABLE = -37639; // 串口参数不合理
	/**
	 * setPinblockCallback and the four-argument calcPinBlock return this when no listener has been
	 * set.
	 */
	public static final int PINPAD_CALLBACK_NULL = -601; // CALLBACK是空指针
	public static final int PINPAD_UPDATE_MASTER_KEY_NEW_KEY_ERROR = -37643; // 更新主密钥-新密钥错误
	public static final int PINPAD_UPDATE_USER_KEY_ERROR = -37642; // 更新用户密钥错误
	public static final int PINPAD_CLACULATE_MAC_ERROR = -37644; // 计算MAC错误
	public static final int PINPAD_CLACULATE_BLOCK_ERROR = -37645; // 计算PIN BLOCK
	public static final int PINPAD_LOGIN_VERIFY_PASSWORD_A_ERROR = -37646; // 初始化密钥验证密码A错误
	public static final int PINPAD_LOGIN_VERIFY_PASSWORD_B_ERROR = -37647; // 初始化密钥验证密码B错误
	public static final int PINPAD_VERIFY_PASSWORD_A_BEFORE_UPDATE_ERROR = -37648;
	public static final int PINPAD_VERIFY_PASSWORD_B_BEFORE_UPDATE_ERROR = -37649;
	public static final int PINPAD_UPDATE_PASSWORD_A_FIRST_ERROR = -37650; // 更新密码A时，修改密码操作错误
	public static final int PINPAD_UPDATE_PASSWORD_A_SECOND_ERROR = -37651;// 更新密码A时，二次录入密码操作错误
	public static final int PINPAD_UPDATE_PASSWORD_B_FIRST_ERROR = -37652;
	public static final int PINPAD_UPDATE_PASSWORD_B_SECOND_ERROR = -37653;
	public static final int PINPAD_INJECT_FIRST_TLK_ERROR = -37654;
	public static final int PINPAD_INJECT_LAST_TLK_ERROR = -37655;
	public static final int PINPAD_INJECT_TLK_ERROR = -37656;
	public static final int PINPAD_INJECT_FIRST_TRK_ERROR = -37657;
	public static final int PINPAD_INJECT_LAST_TRK_ERROR = -37658;
	public static final int PINPAD_INJECT_TRK_ERROR = -37659; // 注入密钥TRK失败
	public static final int PINPAD_OPEN_REPEAT_CALL_BETWEEN_APP = -0x6F;
	public static final int PINPAD_OPEN_REPEAT_CALL_IN_APP = -0x70;
	public static final int PINPAD_CLOSE_NO_OPEN_BEFORE = -0x72;
	/**
	 * The default result of many int wrappers when an argument check fails; in that case it is
	 * returned without calling the device.
	 */
	public static final int PINPAD_PUBLIC_ERROR = -600;
	public static final int PINPAD_OPEN_FROM_POS_ERROR = -37673;// POS打开pinpad错误，返回的错误码
	public static final int PINPAD_CLOSE_FROM_POS_ERROR = -37676;// POS关闭pinpad错误，返回的错误码
	public static final int PINPAD_ORDER_ERROR = -37680;
	public static final int PINPAD_READ_OLD_KEY_ERROR = -37682;
	public static final int PINPAD_UPDATE_MASTER_KEY_OLD_KEY_ERROR = -37683;
	public static final int PINPAD_KEY_INJECT_ERROR = -37687;// 注入密钥是错误码时返回的错误码
	public static final int PINPAD_CHOOSE_ENCRYPT_MODE_ERROR = -37686;// 选择加密类型错误
	public static final int PINPAD_ENCRYPT_ERROR = -37688;// 加密发送数据错误
	public static final int PIN_SET_SPACE_TIMEOUT_ERROR = -37668;
	public static final int PIN_SET_TOTAL_TIMEOUT_ERROR = -37669;
	public static final int PIN_END_INPUT_ERROR = -37670;
	/**
	 * The codes from -602 to -606 are produced by the argument checks in this class, not by the
	 * device.
	 */
	public static final int PINPAD_SELECT_KEY_PARAMETER_ERROR = -602;// 选择密钥参数错误
	public static final int PINPAD_ENCRYPT_STRING_PARAMETER_OVER_ERROR = -603;
	public static final int PINPAD_ENCRYPT_STRING_PARAMETER_NO_8_DOUBLE_ERROR = -604;
	public static final int PINPAD_MIN_LENGTH_ERROR = -605;
	public static final int PINPAD_MAX_LENGTH_ERROR = -606;

	/**
	 * Set to the caller's buffer when the four-argument calcPinBlock opens its view.
	 */
	private byte[] ICBCaucPinBlock;
	/**
	 * Holds the sound flag saved by the four-argument calcPinBlock; calcBlock passes it to the
	 * device when the user confirms.
	 */
	private int ICBCflagSound;
	
	/**
	 * The four key-selection fields start at -1, which fails the range checks in encryptString and
	 * calcMAC until selectKey stores valid values; close sets them back to -1.
	 */
	private int TypeOfMasterKey = -1;
	private int MasterKeyID = -1;
	private int UserKeyID = -1;
	private int Algorith = -1;
	/**
	 * Both lengths stay at -1 until setPinLength succeeds for that flag. The four-argument
	 * calcPinBlock rejects -1, so both must be set before it is called.
	 */
	private int MaxpinLength = -1;
	private int MinpinLength = -1;
	/**
	 * Card number saved when a password view opens successfully, from calcPinBlock or
	 * startPinInput; it is read later, when the user confirms, to build the PIN block.
	 */
	private byte[] ASCIICardNumber;
	
	/**
	 * The view opened by startPinInput; stopPinInput uses it to cancel input that is still on
	 * screen.
	 */
	private PasswordView ICBCpasswordView;
	/**
	 * Digit count reported by the view's keys and cancel events; startPinInput resets it to 0, and
	 * confirm uses it to tell whether any digits were entered.
	 */
	private int currectPwd = 0;
	/**
	 * Holds the message from the most recent failing path that writes it. Successful calls mostly
	 * leave it unchanged, so it can show an older failure.
	 */
	private String strLastError = "there is no error before";

	/**
	 * 构造方法.
	 */
	protected Pinpad() {
	}
	
	/** Context */
    private Context context = null;

    /**
     * 构造方法.
     * @param context 上下文
     */
    protected Pinpad(Context context) {
        // The context is used to create PasswordView instances and show toasts. With the
        // no-argument constructor it stays null, and calcPinBlock then returns -101.
        this.context = context;
    }

	//=================function of CUP
	/**
	 * 用户密码回调接口.
	 */
	private CUPPinInputListen PinCallback = null;

	/**
	 * PosManager.
	 */
	private PosManager mPosManager = PosManager.create();

	//=========function define=========

	/*
	 * 初始化
	 */

	/**
	 * pinpad 加密密钥模式初始化.
	 * @param type  密钥加密模式
	 * @return   1就是成功，负数是错误代码
	 */
	private int init(int type){
		// Passes the mode straight to the device with no range check.
		return mPosManager.pinpadInit(type);
		
	}
	

	/**
	 * 打开pinpad操作
	 * @return   1就是成功，负数是错误代码
	 */
	public int open() {
		return mPosManager.pinpadOpen();
	}

	
	/**
	 * 关闭pinpad操作
	 * @return   1就是成功，负数是错误代码
	 */
	public int close() {
		// Only the key selection is reset here; PIN lengths, the callback and the stored card
		// number are kept. After close, encryptString and calcMAC return -602 until selectKey is
		// called again.
		this.TypeOfMasterKey = -1;
		this.MasterKeyID = -1;
		this.UserKeyID = -1;
		this.Algorith = -1;
		return mPosManager.pinpadClose();
	}

/*
 * 获取PINblock相关函数
 */
	/**
	 * 选择密钥
	 * <p>加密类型可选为：<p>
	 * <ul>
	 * <li>KEY_TYPE_DUKPT       DUKPT 密钥</li>
	 * <li>KEY_TYPE_TDUKPT      TDUKPT 密钥</li>
	 * <li>KEY_TYPE_MASTER      MASTER 密钥</li>
	 * <li>KEY_TYPE_PUBLIC      公钥</li>
	 * <li>KEY_TYPE_FIX         固定密钥</li>
	 * </ul>
	 * @param TypeOfMasterKey 加密密钥类型
	 * @param MasterKeyID 主密钥号（1-10）
	 * @param UserKeyID 用户密钥号（1-100）
	 * @param  Algorith 选择加密算法
	 * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int selectKey(int TypeOfMasterKey, int MasterKeyID, int UserKeyID,
			int Algorith) {
		// All four ranges must hold before any field changes. For example (KEY_TYPE_MASTER, 1, 5,
		// ALGORITH_3DES) is stored and returns 1, while MasterKeyID 11 returns -602 and keeps the
		// earlier selection.
		int ret = 1;
		if ((TypeOfMasterKey >= KEY_TYPE_DUKPT) && (TypeOfMasterKey <= KEY_TYPE_FIX)
				&& (MasterKeyID >= 1) && (MasterKeyID <= 10)
				&& (UserKeyID >= 1) && (UserKeyID <= 100)
				&& (Algorith >= ALGORITH_DES) && (Algorith <= ALGORITH_3DES)) {
			this.TypeOfMasterKey = TypeOfMasterKey;
			this.MasterKeyID = MasterKeyID;
			this.UserKeyID = UserKeyID;
			this.Algorith = Algorith;

		} else {
			 ret = PINPAD_SELECT_KEY_PARAMETER_ERROR;
		}
		return ret;
	}

	/**
	 * 输入密码时最大长度及最小长度
	 * @param value 密码长度
	 * @param flag 选择命令，0 设置最小长度，1 设置最大长度
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int setPinLength(int value, int flag) {
		// Only flags 0 and 1 are accepted, and any other flag returns -600. Both lengths share the
		// range 4..12, so setPinLength(13, 1) returns -606 and setPinLength(3, 0) returns -605
		// without calling the device.
		int ret = PINPAD_MIN_LENGTH_ERROR;
		if ((flag >= MIN_PIN_LENGTH_FLAG) && (flag <= MAX_PIN_LENGTH_FLAG)) {
            if (flag == MAX_PIN_LENGTH_FLAG && (value < 4 || value > 12)) {
                ret = PINPAD_MAX_LENGTH_ERROR;
            } else if (flag == MIN_PIN_LENGTH_FLAG && (value < 4 || value > 12)) {
                ret = PINPAD_MIN_LENGTH_ERROR;
            } else {
                // The cached MaxpinLength or MinpinLength changes only when the device returns at
                // least 1, so a failed device call keeps the previous value.
                ret = mPosManager.pinpadSetPinLength(value, flag);
                if (ret >= PINPAD_CMD_RIGHT) {
                    if (flag == MAX_PIN_LENGTH_FLAG) {
                        this.MaxpinLength = value;
                    } else if (flag == MIN_PIN_LENGTH_FLAG) {
                        this.MinpinLength = value;
                    }
                }
            }
		} else {
			ret = PINPAD_PUBLIC_ERROR;
		}
		return ret;
	}

	/**
	 * 设置输入PIN的总超时时间
	 * @param time 总时间
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int setAllTimeout(int time) {
		// Passes the time to the device with no range check; the unit is whatever the device
		// expects.
		return  mPosManager.pinpadSetAllTimeout(time);
	}

	/**
	 * 设置按键间隔超时时间
	 * @param time 间隔时间
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int setSpaceTimeout(int time) {
		return  mPosManager.pinpadSetSpaceTimeout(time);
	}

	/**
	 * 获取数字资源
	 * @param NumberResource 10个数字的资源
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int getNumberResource(byte[] NumberResource) {
		// The array must be exactly 10 bytes; null or any other length returns -600.
		int ret = PINPAD_PUBLIC_ERROR;
		if (NumberResource != null) {
			if (NumberResource.length == 10) {
				ret = mPosManager.pinpadGetNumberResource(NumberResource);
			}
		}
		return ret;
	}
	
	/**
	 * 开始输入PIN码
	 * @param FlagSound 0：表示不带提示声音， 1：表示带输入提示声音
	 * @param DataIn 加密参数
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int startInput(int FlagSound, byte[] DataIn) {
		// The sound flag must be 0 or 1, and DataIn must be exactly 16 bytes; otherwise -600 is
		// returned and the device is not called.
		int ret = PINPAD_PUBLIC_ERROR;
		if (FlagSound >= NO_VOICE_PROMPT && FlagSound <= VOICE_PROMPT) {
			if (DataIn != null) {
				if (DataIn.length == 16)
					ret = mPosManager.pinpadStartInput(FlagSound, DataIn);
			}

		}
		return ret;
	}

	/**
	 * 重建键盘布局并开始输入
	 * @param DataIn 键盘布局
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int setLayoutAndStartInput(byte DataIn) {
		return mPosManager.pinpadSetLayoutAndStartInput(DataIn);
	}
	
	/**
	 * 结束本次PIN过程，返回操作结果
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int endInput() {
		return mPosManager.pinpadEndInput();
	}
	
	/**
	 * 获取本次执行的操作状态
	 * @param InStatus 标志位
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int getInputStatus(byte[] InStatus) {
		// The status buffer must be exactly 9 bytes; otherwise -600.
		int ret = PINPAD_PUBLIC_ERROR;
		if (InStatus != null) {
			if (InStatus.length == 9) {
				ret = mPosManager.pinpadGetInputStatus(InStatus);
			}
		}
		return ret;
	}
	
/*
 * 显示及回调函数
 */
	/**
	 * 在屏幕指定行输出字符串
	 * @param line 屏幕的指定行
	 * @param str 对应的字符串
	 * @param flag 提示声音标志
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	private int showText(int line, byte[] str, int flag) {
		// The length passed is taken from str, so a null str throws NullPointerException.
		return mPosManager.pinpadShowText(line, str, str.length, flag);
		
	}

	/**
	 * 设置 pinblock回调函数
	 * @param pinlistener pin 回调函数
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int setPinblockCallback(CUPPinInputListen pinlistener) {
		// The stored listener receives the events of the password view opened by the four-argument
		// calcPinBlock.
		int ret = PINPAD_PUBLIC_ERROR;
		if (pinlistener == null) {
			ret = PINPAD_CALLBACK_NULL;
		} else {
			this.PinCallback = pinlistener;
			ret = PINPAD_CMD_RIGHT;
		}
		return ret;
	}

	/**
	 * 使用所选密钥加密数据
	 * <p><b>注意</b>：数据长度须为 8 的倍数，最长只支持 1024 字节的加密<p>
	 * @param DataIn	加密前的数据
	 * @param DataOut	计算出的数据
	 * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int encryptString(final byte[] DataIn, byte[] DataOut) {
		int ret = PINPAD_PUBLIC_ERROR;
		// This checks MasterKeyID against 1..10 and UserKeyID against 1..100, using the values
		// stored by selectKey or startPinInput.
		if ((DataOut != null) && (DataIn != null)
				&& (DataOut.length >= DataIn.length)
				&& (TypeOfMasterKey >= KEY_TYPE_DUKPT)
				&& (TypeOfMasterKey <= KEY_TYPE_FIX)
				&& (MasterKeyID >= 1) && (MasterKeyID <= 10)
				&& (UserKeyID >= 1) && (UserKeyID <= 100)
				&& (Algorith >= ALGORITH_DES)
				&& (Algorith <= ALGORITH_3DES)) {
			// Length is checked first, then shape. For example, 2048 bytes returns -603, while 20
			// bytes or an empty array returns -604 and 16 bytes reaches the device.
			if (DataIn.length > 1024) {
				ret = PINPAD_ENCRYPT_STRING_PARAMETER_OVER_ERROR;
			} else if (DataIn.length % 8 != 0 || DataIn.length == 0) {
				ret = PINPAD_ENCRYPT_STRING_PARAMETER_NO_8_DOUBLE_ERROR;
			} else {
				// The length count is not read back after the call, so DataOut must already hold
				// at least DataIn.length bytes, as the outer check requires.
				Integer nDataOutLen = new Integer("0");
				ret = mPosManager.pinpadEncryptString(DataIn, DataIn.length,
						DataOut, nDataOutLen, TypeOfMasterKey, MasterKeyID, UserKeyID, Algorith);
			}
		} else {
			// This branch also covers null buffers and a short DataOut, so those return -602
			// rather than -600.
			ret = PINPAD_SELECT_KEY_PARAMETER_ERROR;
		}
		return ret;
	}
	
	/**
	 * 更新用户密钥
     * @return   1就是成功，负数是错误代码
	 */
	public int updateUserKey(int MasterkeyID, int Keyid, byte[] cipherNewKey) {
		// Master key IDs must be 1..10 and user key IDs 1..100, and the ciphered key must be
		// non-null and at most 24 bytes; otherwise -600.
		int ret = PINPAD_PUBLIC_ERROR;
		if (MasterkeyID >= 1 && MasterkeyID <= 10 && Keyid >= 1
				&& Keyid <= 100 && cipherNewKey != null
				&& cipherNewKey.length <= 24) {
			ret = mPosManager.pinpadUpdateUserKey(MasterkeyID, Keyid, cipherNewKey,
					cipherNewKey.length);
		}
		return ret;
	}
 
	/**
	 * 更新主密钥
     * @return   1就是成功，负数是错误代码
	 */
	public int updateMasterKey(int Masterkeyid, byte[] OldCipherMasterKey,
			byte[] NewCipherMasterKey) {
		int ret = PINPAD_PUBLIC_ERROR;
		// The inequality compares array references, so the same array object passed twice is
		// rejected, while two separate arrays with equal contents are accepted.
		if (Masterkeyid >= 1 && Masterkeyid <= 10 && OldCipherMasterKey != null
				&& OldCipherMasterKey.length <= 24
				&& OldCipherMasterKey != NewCipherMasterKey
				&& NewCipherMasterKey.length <= 24) {
			ret = mPosManager.pinpadUpdateMasterKey(Masterkeyid, OldCipherMasterKey,
					OldCipherMasterKey.length, NewCipherMasterKey,
					NewCipherMasterKey.length);
		}
		return ret;
	}

	/**
	 * PINPAD 上输入 PIN，通过回调返回 PIN BLOCK
	 * @param ASCIICardNumber	用户卡号
	 * @param pinBlockBuffer	PIN BLOCK 缓冲
	 * @param time	总超时时间
	 * @param flagSound	提示声音标志
	 * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int calcPinBlock(byte[] ASCIICardNumber, byte[] pinBlockBuffer,
			int time, int flagSound) {
		int ret;
		if ((ASCIICardNumber != null) && (flagSound >= 0) && (flagSound <= 1)
				&& (ASCIICardNumber.length <= 25) && (ASCIICardNumber.length >= 1) && (pinBlockBuffer != null)){
			// The steps run in order: set the total timeout to time, set a fixed 60000
			// key-interval timeout, check the cached PIN lengths and the callback, then open the
			// view. A device error at either timeout step is logged and returned unchanged.
			ret = mPosManager.pinpadSetAllTimeout(time);
			if (ret != PINPAD_CMD_RIGHT){
				Log.d("pinpadSetAllTimeout", "ret:" + ret);
				
			}else{
				ret = mPosManager.pinpadSetSpaceTimeout(60000);
				if (ret != PINPAD_CMD_RIGHT){
					Log.d("pinpadSetSpaceTimeout", "ret:" + ret);
				}else{
					// This requires setPinLength to have succeeded for both flags. For example,
					// max never set (-1) returns -606, max 6 with min 8 returns -606, and max 6
					// with min -1 returns -605.
					if ((MaxpinLength >= 0) && (MaxpinLength <= 12) && (MaxpinLength >= MinpinLength)){
						if ((MinpinLength <= 12) && (MinpinLength >= 0)){
							if (PinCallback == null){
								ret = PINPAD_CALLBACK_NULL;
							}else{
								// On confirm, the listener computes the block through calcBlock
								// and forwards the result code and block to PinCallback. Cancel,
								// keys and exit are forwarded to PinCallback; timeout and
								// initError show a toast; the rest do nothing.
								PasswordView.OnPasswordInputFinish listener = new PasswordView.OnPasswordInputFinish() {
									@Override
									public void confirm() {
										// The block goes to the callback in a fresh 16-byte array;
										// it is not written into the pinBlockBuffer passed to
										// calcPinBlock.
										byte[] retBlock = new byte[16];
										int ret = calcBlock(retBlock);
										PinCallback.confirm(ret, retBlock);
									}

                                    @Override
                                    public void cancel(int retcode) {
                                        PinCallback.cancel(retcode);

                                    }

                                    @Override
                                    public void keys(int codeNumber) {
                                        PinCallback.keys(codeNumber);

                                    }

                                    @Override
                                    public void exit() {
                                        PinCallback.exit();
                                    }

                                    @Override
                                    public void timeout() {
                                        // Shows a fixed message as a long toast, only when a
                                        // context exists.
                                        String toastStr = "\u5bc6\u7801\u952e\u76d8\u4f7f\u7528\u8d85\u65f6";
                                        if (context != null) {
                                            Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void initError(int first, int second) {
                                        // The toast text embeds both codes passed in, first and
                                        // second.
                                        String toastStr = "\u9519\u8bef\u7c7b\u578b:" + first + "\u9519\u8bef\u7801:"
                                                + second + "\u8bf7\u8fd4\u56de";
                                        if (context != null) {
                                            Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void seError() {

                                    }

                                    @Override
                                    public void loseFouce() {

                                    }

                                    @Override
                                    public void endInputFail() {

                                    }

                                    @Override
                                    public void interceptEvent() {

                                    }

								};
								// The view's length is MaxpinLength. If the view reports an error
								// its ret is returned and no fields change; on success the card
								// number, buffer and sound flag are saved for calcBlock to read
								// when confirm fires.
								if (context != null){
									PasswordView passwordView = new PasswordView(context,
											MaxpinLength, listener, null);
									if (!passwordView.isNoError){
										ret = passwordView.ret;
									}else{
										this.ASCIICardNumber = ASCIICardNumber;
										ICBCaucPinBlock = pinBlockBuffer;
										ICBCflagSound = flagSound;
										ret = PINPAD_CMD_RIGHT;

									}


								}else{
									// Without a context no view can be created, so -101 is
									// returned after the timeouts have already been sent to the
									// device.
									ret = -101;

								}

							}
							
						}else{
							ret = PINPAD_MIN_LENGTH_ERROR;
						}
						
					}else{
						ret = PINPAD_MAX_LENGTH_ERROR;
					}
				}
				
				
			}
			
			
		}else{
			// Reached when the card number is null or outside 1..25 bytes, the sound flag is
			// outside 0..1, or the buffer is null.
			ret = PINPAD_PUBLIC_ERROR;
			
		}
		
		return ret;
		
	}


    @Deprecated
    private int calcBlock(byte[] retBlock) {

        // Reads the card number and sound flag saved by calcPinBlock, plus the key fields from
        // selectKey or startPinInput. The key fields are not range-checked here, so -1 values
        // reach the device as they are; pinlen is always 16 because both callers pass a 16-byte
        // array.
        int cardlen = ASCIICardNumber.length;

        int pinlen = retBlock.length;

        int ret = mPosManager.pinpadCalcPinBlock(ASCIICardNumber, cardlen, retBlock, pinlen,
                UserKeyID, ICBCflagSound, TypeOfMasterKey, MasterKeyID, Algorith);

        return ret;


    }

	/**
	 * PINPAD 上输入 PIN，返回 PIN BLOCK
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int calcPinBlock(byte[] ASCIICardNumber, byte[] retBlock,
			int flagSound) {
		// Returns synchronously and delivers no callback. It needs a retBlock of at least 16 bytes
		// and uses the stored key selection without checking its ranges.
		int cardlen = 0;
		int pinlen = 0;
		int ret = PINPAD_PUBLIC_ERROR;
		if (ASCIICardNumber == null || retBlock == null) {
			ret = PINPAD_PUBLIC_ERROR;
		} else if (retBlock == null || retBlock.length < 16) {
			ret = PINPAD_PUBLIC_ERROR;
		} else {
			cardlen = ASCIICardNumber.length;
			pinlen = retBlock.length;
			ret = mPosManager.pinpadCalcPinBlock(ASCIICardNumber, cardlen, retBlock, pinlen,
					UserKeyID, flagSound, TypeOfMasterKey, MasterKeyID, Algorith);
		}
		return ret;
	}

	/**
	 * 计算 MAC
	 * <p><b>注意</b>：该函数最长只支持 1024 字节的计算<p>
	 * @param DataIn	校验数据组
	 * @param ChkFlag	校验标志位
	 * @param RetMAC	校验结果
	 * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int calcMAC(byte[] DataIn, int ChkFlag, byte[] RetMAC) {
		int ret = PINPAD_PUBLIC_ERROR;
		// Null buffers or an invalid key selection return -602; after that, data over 1024 bytes,
		// a ChkFlag outside 0..1, or a RetMAC under 8 bytes return -600.
		if ((RetMAC == null) || (DataIn == null)
				|| (TypeOfMasterKey < KEY_TYPE_DUKPT)
				|| (TypeOfMasterKey > KEY_TYPE_FIX)
				|| (MasterKeyID < 1) || (MasterKeyID > 10)
				|| (UserKeyID < 1) || (UserKeyID > 100)
				|| (Algorith < ALGORITH_DES) || (Algorith > ALGORITH_3DES)) {
			ret = PINPAD_SELECT_KEY_PARAMETER_ERROR;
		} else {
			if ((DataIn.length > 1024) || (ChkFlag < MACFLAG_X99)
					|| (ChkFlag > MACFLAG_ECB) || (RetMAC.length < 8)) {
				ret = PINPAD_PUBLIC_ERROR;
			} else {
				ret = mPosManager.pinpadCalcMac(DataIn, DataIn.length, ChkFlag, RetMAC,
						RetMAC.length, TypeOfMasterKey, MasterKeyID, UserKeyID, Algorith);
			}
		}
		return ret;
	}

	/**
	 * 验证密码A
	 * @param	pwda 验证密码A
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int verifyPasswordA(byte[] pwda) {
		// Password index 1 selects A; verifyPasswordB passes 2 for B.
		return mPosManager.pinpadVerifyPassword(1, pwda);
	}

	/**
	 * 验证密码B
	 * @param pwdB 验证密码B
	 * @return   1就是成功，负数是错误代码
	 */	
	@Deprecated
	public int verifyPasswordB(byte[] pwdB) {
		return mPosManager.pinpadVerifyPassword(2, pwdB);
	}
	
	/**
	* 同时校验密码 A，密码 B 函数
	* @param pwdA 密码 A，与密码 B 是一对
     * @return   1就是成功，负数是错误代码
	*/
	@Deprecated
	public int validatePasswordAB(byte[] pwdA, int pwdALen, byte[] pwdB, int pwdBLen) {
	    // Null passwords throw an exception instead of returning a code. The length arguments are
	    // not checked against the arrays, and the call goes through a fresh PosManager.create()
	    // result rather than mPosManager.
	    if(pwdA == null || pwdB == null) {
	        throw new IllegalArgumentException("pwdA and PwdB should not be null");
	    }
	    
	    return PosManager.create().pinpadValidatePasswordAB(pwdA, pwdALen, pwdB, pwdBLen);
	}

	/**
	* 获取内部数据
	* @param data 获取到数据
	* @param length 数据长度
     * @return   1就是成功，负数是错误代码
	*/
	@Deprecated
	protected int getResource(byte[] data, Integer length) {
		return mPosManager.pinpadGetResource(data,length);
	}

	/**
	* 校验密码A录入一次密码操作<p><b>注意</b>：该函数必须在更新密码A的密码录入功能前运行<p>
	* @param pwdA 验证密码A
     * @return   1就是成功，负数是错误代码
	*/
	@Deprecated
	public int verifyPasswordBeforeUpdateA(byte[] pwdA) {
	    if(pwdA == null) {
	        throw new NullPointerException("password should not be a null pointer!");
	    }
		// Null throws NullPointerException rather than returning a code; index 1 selects password
		// A, and the B variant uses 2.
		return mPosManager.pinpadVerifyPasswordBeforeUpdate(1, pwdA);
	}

	/**
	* 校验密码B录入一次密码操作<p><b>注意</b>：该函数必须在更新密码B的密码录入功能前运行<p>
	* @param pwdB 验证密码B
     * @return   1就是成功，负数是错误代码
	*/	
	@Deprecated
	public int verifyPasswordBeforeUpdateB(byte[] pwdB) {
	    if(pwdB == null) {
            throw new NullPointerException("password should not be a null pointer!");
        }
		return mPosManager.pinpadVerifyPasswordBeforeUpdate(2, pwdB);
	}

	/**
	 * 更新密码A一次录入操作
	 * @param pwdA 密码A
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int updatePasswordA1(byte[] pwdA) {
		if(pwdA == null) {
            throw new NullPointerException("password should not be a null pointer!");
        }
		// The first number picks the password (1 = A, 2 = B) and the second picks the entry step
		// (1 = first entry, 2 = repeat entry). The four update methods differ only in these two
		// numbers.
		return mPosManager.pinpadUpdatePassword(1, 1, pwdA);
	}

	/**
	 * 再次录入密码A
	 * @param pwdA 再次录入密码A
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int updatePasswordA2(byte[] pwdA) {
	    if(pwdA == null) {
            throw new NullPointerException("password and kcv should not be a null pointer!");
        }
		return mPosManager.pinpadUpdatePassword(1, 2, pwdA);
	}
	
	/**
	 * 录入密码B一次
	 * @param pwdB	录入密码B
	 * @return   1就是成功，负数是错误代码
	 */	
	@Deprecated
	public int updatePasswordB1(byte[] pwdB) {
	    if(pwdB == null) {
            throw new NullPointerException("password should not be a null pointer!");
        }
		return mPosManager.pinpadUpdatePassword(2, 1, pwdB);
	}
	
	/**
	 * 再次录入密码B
	 * @param pwdB 再次录入密码B
	 * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int updatePasswordB2(byte[] pwdB) {
	    if(pwdB == null) {
            throw new NullPointerException("password should not be a null pointer!");
        }
		return mPosManager.pinpadUpdatePassword(2, 2, pwdB);
	}

	/**
	 * 往 pinpad 注入TMK或者TWK
	 * @param keyData 密钥块数据
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int injectTMKorTWK(byte[] keyData) {
		// A null keyData throws NullPointerException when its length is read for the log, before
		// the device is called.
		Log.d("keyData.length","" + keyData.length);
		return mPosManager.pinpadInjectTMKorTWK(keyData,keyData.length);
	}

	/**
	 * 第一次注入 TLK
	 * @param TlkData 数据
	 * @param TlkDataLen 数据长度
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int injectFirstTLK(byte[] TlkData, int TlkDataLen) {
	    if(TlkData == null) {
	        throw new NullPointerException("firstTLK should not be a null pointer!");
	    }
		// The first argument is the key kind (1 for TLK, 2 for TMK and TRK) and the second is the
		// step. Step 1 sends the first part without a KCV, step 2 sends the last part with a KCV,
		// and step 0 sends no data.
		return mPosManager.pinpadInjectKey(1, 1, TlkData, TlkDataLen, null);
	}

	/**
	 * 最后一次注入 TLK
	 * @param TlkData 数据
	 * @param TlkDataLen 数据长度
	 * @param TlkKCV TLK KCV
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int injectLastTLK(byte[] TlkData, int TlkDataLen, byte[] TlkKCV) {
	    if(TlkData == null && TlkKCV == null) {
            throw new NullPointerException("lastTLK and kcv should not be a null pointer!");
        }
		return mPosManager.pinpadInjectKey(1, 2, TlkData, TlkDataLen, TlkKCV);
	}

	/**
	 * 第一次注入 TMK 
	 * @param TmkData 数据
	 * @param TmkDataLen 数据长度
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int injectFirstTMK(byte[] TmkData, int TmkDataLen) {
        if(TmkData == null) {
            throw new NullPointerException("firstTMK should not be a null pointer!");
        }
		return mPosManager.pinpadInjectKey(2, 1, TmkData, TmkDataLen, null);
	}
		
	/**
	 * 最后一次注入 TMK 
	 * @param TmkData 数据
	 * @param TmkDataLen 数据长度
	 * @param TmkKCV TMK KCV
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int injectLastTMK(byte[] TmkData, int TmkDataLen, byte[] TmkKCV) {
	    if(TmkData == null && TmkKCV == null) {
            throw new NullPointerException("lastTMK and kcv should not be a null pointer!");
        }
		return mPosManager.pinpadInjectKey(2, 2, TmkData, TmkDataLen, TmkKCV);
	}

	/**
	 * 注入 TRK
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int injectTRK() {
		// Uses kind 2, the same as the TMK methods, with step 0 and no data.
		return mPosManager.pinpadInjectKey(2, 0, null, 0, null);
	}

	/**
	 * 注入 TLK
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int injectTLK() {
		return mPosManager.pinpadInjectKey(1, 0, null, 0, null);
	}

	/**
	 * 开始输密
	 * @param keyId 密钥索引值【0~100】
	 * @param param
	 * isOnline(boolean类型 true表示联机；false表示脱机)
	 * pan(卡号，最长25字节)
	 * pinlimit(密码位数：0或6~12，默认6)
	 * timeout(总超时时间，单位秒)
	 * pwdTitle（提示语）
	 * @param InputListetn 密码回调
	 */

	@Deprecated
	public void startPinInput(int keyId,Bundle param,final PinInputListetn InputListetn) {
		// Uses the context given to the constructor; when it is null the pad is configured but no
		// view is shown.
		startPinInput(keyId,param,InputListetn,context);
	}

	/**
	 * 增加Context,用来显示UI密码框
	 * 
	 * @param context 上下文，为null时不弹出密码框
	 */
	@Deprecated
	public void startPinInput(int keyId,Bundle param,final PinInputListetn InputListetn,Context context) {
		// Returns nothing. Every failure only writes strLastError, so callers must check
		// getLastError to learn whether input started. Bundle keys read are pan, pinlimit (default
		// -1), timeout (default -1) and pwdTitle.
		if (param == null) {
			strLastError = ("startPinInput:Bundle param is null");
			return;
		}
		param.getBoolean("isOnline", false);
		byte[] DataIn = param.getByteArray("pan");
		int pinlimit = param.getInt("pinlimit", -1);
		int timeout = param.getInt("timeout", -1);
		String pwdTitle = param.getString("pwdTitle", "startPinInput");

		// Accepts key indexes from 0 through 100.
		if (keyId < 0 || keyId > 100) {
			strLastError = ("startPinInput:keyId is not in 1-100");
			return;
		}

		// The card number comes from the pan bundle entry and must be present and at most 25
		// bytes.
		if (DataIn == null || DataIn.length < 0 || DataIn.length > 25) {
			strLastError = ("startPinInput:number of card is error");
			return;
		}

		// A missing pinlimit becomes 6. After that, 0 or 6..12 passes, while for example 5 or 13
		// stops here.
		if (pinlimit == -1) {
			pinlimit = 6;
		}
		if (pinlimit != 0 && (pinlimit < 6 || pinlimit > 12)) {
			strLastError = ("startPinInput:pin length is no in{0,6,7,8,9,10,11,12}");
			return;
		}

		// 先关闭再重新打开密码键盘
		mPosManager.pinpadClose();
		int ret = 0;
		ret = mPosManager.pinpadOpen();
		if (ret != 1) {
			strLastError = ("startPinInput:pin open error");
			return;
		}

		// Minimum and maximum are both set to pinlimit, so the view expects exactly that many
		// digits; for example pinlimit 6 sets both bounds to 6.
		if (mPosManager.pinpadSetPinLength(pinlimit, 0) != 1) {
			strLastError = ("startPinInput:pin set min pin length error");
			mPosManager.pinpadClose();
			return;
		}

		if (mPosManager.pinpadSetPinLength(pinlimit, 1) != 1) {
			strLastError = ("startPinInput:pin set max pin length error");
			mPosManager.pinpadClose();
			return;
		}

		// This check runs after the pad is already opened and configured. A null listener closes
		// the pad again before returning.
		if (InputListetn == null) {
			strLastError = ("startPinInput:pin listen is null");
			mPosManager.pinpadClose();
			return;
		}

		// A missing timeout stays at -1 and fails here. The value is in seconds and is converted
		// to milliseconds below, for example 60 becomes 60000.
		if (timeout < 0) {
			strLastError = ("startPinInput:pin timeout is can not less than zero ");
			mPosManager.pinpadClose();
			return;
		}

		ret = mPosManager.pinpadSetAllTimeout(timeout * 1000);
		if (ret != 1) {
			Log.d("pinpadSetAllTimeout", "ret:" + ret);
			strLastError = ("startPinInput:pin set timeout error");
			mPosManager.pinpadClose();
			return;
		}
		// The key-interval timeout is fixed at 30000 regardless of the bundle.
		ret = mPosManager.pinpadSetSpaceTimeout(30000);
		if (ret != 1) {
			Log.d("pinpadSetSpaceTimeout", "ret:" + ret);
			strLastError = ("startPinInput:pin set space_timeout error");
			mPosManager.pinpadClose();
			return;
		}
		// Reset before the view opens so confirm cannot see a count left over from an earlier
		// session.
		currectPwd = 0;
		// 自定义密码输入框
		PasswordView.OnPasswordInputFinish pswLis = new PasswordView.OnPasswordInputFinish() {

			// 点击确定才会触发的事件
			@Override
			public void confirm() {
				// isPinEmpty becomes true when at least one digit was entered, and onConfirm
				// receives its negation. After 6 digits, onConfirm gets false; with no digits, it
				// gets true.
				boolean isPinEmpty = false;
				if (currectPwd > 0) {// 密码长度大于0位
					isPinEmpty = true;
				}
				byte[] retBlock = new byte[16];
				// On result 1 the 16-byte block is passed to onConfirm; any other result goes to
				// onError unchanged.
				int ret = ICBCClaculteBlock(retBlock);
				if (ret == 1) {
					InputListetn.onConfirm(retBlock, isPinEmpty ? false : true);
				} else {
					InputListetn.onError(ret);
				}
			}

			// 删除输入的事件
			@Override
			public void cancel(int i) {
				// The argument is the digit count after the deletion, and it is reported to
				// onInput together with the fixed value 10.
				currectPwd = i;

			    InputListetn.onInput(currectPwd, 10);
			}

			// 按键输入的事件
			@Override
			public void keys(int i) {
				currectPwd = i;
				InputListetn.onInput(currectPwd, 10);
			}

			// 密码小键盘退出的事件
			@Override
			public void exit() {
				// The listener is told before the pad is closed.
				InputListetn.onCancel();
				mPosManager.pinpadClose();
			}

			// 密码输入总时间到了的事件
			@Override
			public void timeout() {
				// Timeout, initError, seError and loseFouce record a message and close the pad but
				// do not call InputListetn.
				strLastError = ("startPinInput:总时间超时");
				mPosManager.pinpadClose();
			}

			// 密码键盘初始化错误的事件
			@Override
			public void initError(int first, int second) {
				strLastError = ("startPinInput:pinpad init error,errorType:" + first + ",errorCode" + second);
				mPosManager.pinpadClose();	
			}

			@Override
			public void seError() {
				strLastError = ("startPinInput:密码键盘出现异常");
				mPosManager.pinpadClose();	
			}

			@Override
			public void loseFouce() {
				strLastError = ("startPinInput:密码键盘失去焦点，被迫退出");
				mPosManager.pinpadClose();	
			}

            @Override
            public void interceptEvent() {

            }
		

			@Override
			public void endInputFail() {
			}
		};

		// This context is the parameter, not the field, so a null argument skips the view. The
		// card number and key index are saved only when the view reports no error.
		if(context != null){
			ICBCpasswordView = new PasswordView(context,
					pinlimit, pswLis,pwdTitle);
			if(ICBCpasswordView.isNoError){
				ASCIICardNumber = DataIn;
				// This overwrites the UserKeyID that selectKey set, so later encryptString,
				// calcMAC and calcPinBlock calls use this index.
				this.UserKeyID = keyId;
			}
		}

	}
	
	/**
	 * 开始输密PINBLOCK内部操作
	 * @param retBlock pinblock返回值
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	private int ICBCClaculteBlock(byte[] retBlock) {
		// Uses the key index and card number saved by startPinInput. strLastError is written on
		// every call, including a successful one, so a success leaves a message holding the code
		// 1.
		Log.d("ICBCClaculteBlock", "" + this.UserKeyID);
		int ret = mPosManager.ICBCpinpadCalcBlock(this.UserKeyID,
				ASCIICardNumber,
				ASCIICardNumber.length, retBlock);

		// -36877 gets its own not-in-work-mode message, and every other result gets a generic
		// message that includes the code.
		if (ret == -36877){
			strLastError = (
					"startPinInput:没有切换到工作模式");
		}else{
			strLastError = (
					"startPinInput:计算Block错误码" + ret);
		}
		return ret;
	}
	
	/**
	 * pinblock计算.
	 * @param keyID pinblock加密密钥
	 * @param cardData 卡数据
     * @return   pinblock，失败返回null
	 */
	public byte[] calcBlock(int keyID,byte[] cardData){
		// A standalone variant that touches no fields and leaves strLastError unchanged. It
		// returns null for a null card or any result other than 1; otherwise it returns the
		// 16-byte block.
		if(cardData == null){
			return null;
		}
		
		byte[] retBlock = new byte[16]; 
		int ret = mPosManager.ICBCpinpadCalcBlock(keyID, cardData, cardData.length, retBlock);
		if (ret != 1) {
			return null;
		}
		return retBlock;
	}

	/**
	 * 停止输密
	 */
	public void stopPinInput() {

		// The view is cancelled only while it is showing; otherwise a message is recorded. The pad
		// is closed in every case.
		if (ICBCpasswordView != null) {
			if (!ICBCpasswordView.isShowing()) {
				strLastError = ("stopPinInput:startPinInput is not success before");
			} else {
				ICBCpasswordView.cancel();
			}
		} else {
			strLastError = ("stopPinInput:startPinInput is not success before");
		}
		mPosManager.pinpadClose();
	}

	/**
	 * 获取上一个错误
	 * @return 错误信息
	 */
	public String getLastError() {
		return strLastError;
	}

	/**
	 * 格式化
	 * @return 成功返回true
	 */
	@Deprecated
	private boolean format() {
		// It returns false with a message when run on the main thread, checked by comparing the
		// current Looper with the main one. It returns true only when the device returns 1.
		int ret;
		boolean errorBoolean = false;
		String head = "format:";
		if (Looper.myLooper() == Looper.getMainLooper()) {
			strLastError = (head + "is not allowed running in Main Thread");
			return errorBoolean;
		}
		ret = mPosManager.ICBCpinpadFormat();
		if (ret == 1) {
			errorBoolean = true;
		} else {
			if (ret == -36877){
				strLastError = (head + "没有切换到工作模式");
			}else{
				strLastError = (head + "通用错误码：" + ret);
			}
		}
		return errorBoolean;
	}

	/**
	 * 切换工作模式
	 * @return 成功返回true
	 */
	@Deprecated
	private boolean switchToWorkMode() {
		int ret;
		boolean errorBoolean = true;
		String head = "switchToWorkMode:";
		// Any result other than 1 gives false with the code in strLastError.
		ret = mPosManager.ICBCpinpadSwitchToWorkMode();
		if (ret != 1) {
			strLastError = (head + "通用错误码：" + ret);
			errorBoolean = false;
		}
		return errorBoolean;
	}


	/**
	 * 判断KEY是否存在
     * @return   1存在，-1不存在，-2出错
	 */
	public int isKeyExist(int keyType, int keyId){
		
        String head = "isKeyExist:";
        int  errorCode = 0;
        
        // keyType must be 0..3 and keyId 1..65535; failures return -2 with a message and skip the
        // device call.
        if((keyType < 0)||(keyType > 3)){
            strLastError = (head + "keyType is error");
        	return -2;
        }
        
        if ((keyId < 1) || (keyId > 65535)){
        	strLastError = (head + "keyId is not in 1-100");
        	return -2;
        }
     
        errorCode = mPosManager.ICBCpinpadExistKey(keyType,keyId);
        
        Log.d("ICBCpinpadExistKey", "ret" + errorCode);
        
        // Device results map as follows: 1 becomes 1 (present), -4501 becomes -1 (absent), and any
        // other code becomes -2 with a message. For example, -4615 gives -2 with the key-type
        // message, and -36877 gives -2 with the work-mode message.
        if (errorCode == 1){
            return 1;
        }else if (errorCode == -4501){
            return -1;
        }else if (errorCode == -4615){
        	strLastError = (head + "密钥类型错误");
            return -2;
        }else if (errorCode == -4520){
        	strLastError = (head + "设备触发");
            return -2;
        }else if (errorCode == -36877){
        	strLastError = (head + "没有切换到工作模式");
            return -2;
        }else{
        	strLastError = (head +  "通用错误码：" + errorCode);
            return -2;
        }
		
	}

	/**
	 * 加载明文tek
     * @return   成功返回true
	 */
	public boolean loadTEK(int keyId, byte[] key, byte[] checkValue){
		
		boolean errorBoolean = true;
		int errorCode;
		String head = "loadTEK:";

		// Key index 1..100, key exactly 16 or 24 bytes, and check value non-null with at most 4
		// bytes, so an empty check value passes. The device call takes the check value before the
		// key.
		if ((keyId < 1) || (keyId > 100)){
			strLastError = (head + "keyId is not in 1-100");
			return false;
		}
		if((key == null)||((key.length != 24) && (key.length != 16))){
			strLastError = (head + "key is null or key.lenght not in{16,24}");
			return false;	
		}
		if((checkValue == null)||(checkValue.length > 4)){
			strLastError = (head + "checkValue is null or checkValue.lenght over 4");
			return false;	
		}

		errorCode = mPosManager.ICBCpinpadInjectTEK(keyId,checkValue,key,key.length);
		Log.d("ICBCpinpadInjectTEK", "ret" + errorCode);
		if (errorCode != 1){
			strLastError = (head + "通用错误码：" + errorCode);
			errorBoolean = false;
		}
		return errorBoolean;
	}
	

	/**
	 * 通过tek加载加密主密钥
     * @return   成功返回true
	 */
	public boolean loadEncryptMainKey(int tkeyId, int mkeyId, 
	byte[] key,byte[] checkValue){

		boolean errorBoolean = true;
		int errorCode;
		String head = "loadEncryptMainKey:";

		// Both the transport key index and the master key index must be in 1..100.
		if ((tkeyId < 1) || (tkeyId > 100)){
			strLastError = (head + "tekId is not in 1-100");
			return false;
		}
		if ((mkeyId < 1) || (mkeyId > 100)){
			strLastError = (head + "keyId is not in 1-100");
			return false;
		}
		if((key == null)||((key.length != 24) && (key.length != 16))){
			strLastError = (head + "key is null or key.lenght not in{16,24}");
			return false;	
		}
		if((checkValue == null)||(checkValue.length > 4)){
			strLastError = (head + "checkValue is null or checkValue.lenght over 4");
			return false;	
		}

		
		
		errorCode = mPosManager.ICBCpinpadInjectEncryptMasterKey(tkeyId,mkeyId,checkValue,key,key.length);
		Log.d("ICBCInjectEncryptTMK", "ret" + errorCode);
		if (errorCode != 1){

			if (errorCode == -36877){
				strLastError = (head + "没有切换到工作模式");
				errorBoolean = false;
			}else{
				strLastError = (head +  "通用错误码：" + errorCode);
				errorBoolean = false;
			}
		}
		return errorBoolean;
	}

	/**
	 * 加载明文主密钥
     * @return   成功返回true
	 */
	public boolean loadMainKey(int keyId, byte[] key, byte[] checkValue){
		
		
		boolean errorBoolean = true;
		int errorCode;
		String head = "loadMainKey:";


		// Uses the same checks as loadTEK; a device failure is reported with the work-mode message
		// for -36877, or with the generic code otherwise.
		if ((keyId < 1) || (keyId > 100)){
			strLastError = (head + "keyId is not in 1-100");
			return false;
		}
		if((key == null)||((key.length != 24) && (key.length != 16))){
			strLastError = (head + "key is null or key.lenght not in{16,24}");
			return false;	
		}
		if((checkValue == null)||(checkValue.length > 4)){
			strLastError = (head + "checkValue is null or checkValue.lenght over 4");
			return false;	
		}

		errorCode =mPosManager.ICBCpinpadInjectMasterKey(keyId,checkValue,key,key.length);
		Log.d("ICBCpinpadInjectTMK", "ret" + errorCode);
		if (errorCode != 1){
			if (errorCode == -36877){
				strLastError = (head + "没有切换到工作模式");
				errorBoolean = false;
			}else{
				strLastError = (head +  "通用错误码：" + errorCode);
				errorBoolean = false;
			}
		}
		return errorBoolean;
	}
	
	/**
	 * 加载明文工作密钥
     * @return   成功返回true
	 */
	public Boolean loadWorkKey(int keyType,int mkid,int wkid, byte[] key,
			byte[] checkValue){

		// Returns a boxed Boolean. keyType must be 1..3, and both key indexes must be in 1..100
		// before the key and check-value checks.
		Boolean errorBoolean = true;
		int errorCode;
		String head = "loadWorkKey:";

		if ((keyType < 1) || (keyType > 3)){
			strLastError = (head + "keyType is not in 1-3");
			return false;
		}


		if ((mkid < 1) || (mkid > 100)){
			strLastError = (head + "mkId is not in 1-100");
			return false;
		}
		if ((wkid < 1) || (wkid > 100)){
			strLastError = (head + "wkId is not in 1-100");
			return false;
		}
		if((key == null)||((key.length != 24) && (key.length != 16))){
			strLastError = (head + "key is null or key.lenght not in{16,24}");
			return false;	
		}
		if((checkValue == null)||(checkValue.length > 4)){
			strLastError = (head + "checkValue is null or checkValue.lenght over 4");
			return false;	
		}

		errorCode =mPosManager.ICBCpinpadInjectTWK(keyType,mkid,wkid,checkValue,key,key.length);
		Log.d("ICBCpinpadInjectTWK", "ret" + errorCode);
		if (errorCode == 1){
			 errorBoolean = true;
		}else{
			if (errorCode == -36877){
				strLastError = (head + "没有切换到工作模式");
				errorBoolean = false;
			}else{
				strLastError = (head +  "通用错误码：" + errorCode);
				errorBoolean = false;
			}
		}
		return errorBoolean;
	}
	
	/**
	 * 计算MAC
     * @return   MAC，失败返回null
	 */
	public byte[] calcMAC(int keyId,byte[] data){

		byte []calcMAC;
		int errorCode;
		String head = "calcMAC:";

		// Data may be empty but not over 1024 bytes. The MAC is written into a new 8-byte array,
		// which is returned on result 1; on any other result null is returned and a message is
		// recorded.
		if ((keyId < 1) || (keyId > 100)){
			strLastError = (head + "keyId is not in 1-100");
			return null;
		}
		if((data == null)||(data.length > 1024)){
			strLastError = (head + "data is null or data.length over 1024");
			return null;	
		}
		

		calcMAC = new byte[8];
		errorCode =mPosManager.ICBCpinpadCalcMAC(keyId,data,data.length,calcMAC);
		Log.d("ICBCpinpadCalcMAC", "ret" + errorCode);
		if (errorCode == 1){

		}else{
			if (errorCode == -36877){
				strLastError = (head + "没有切换到工作模式");
				calcMAC = null;
			}else{
				strLastError = (head +  "通用错误码：" + errorCode);
				calcMAC = null;
			}
		}
		return calcMAC;
	}

	/**
	 * 加密磁道数据。
     * @return   加密后的数据，失败返回null
	 */
	public byte[] encryptTrackData(int mode, int keyId,byte[] track){

		byte[] recEndata = null;
		int errorCode;
		String head = "encryptTrackData:";

		// mode must be 0 or 1, and track must be 8..1024 bytes in whole 8-byte blocks, so for
		// example 24 passes and 20 fails.
		if ((mode < 0) || (mode > 1)){
			strLastError = (head + "mode is not in 0-1");
			return null;
		}

		if ((keyId < 1) || (keyId > 100)){
			strLastError = (head + "keyId is not in 1-100");
			return null;
		}

		if((track == null)||(track.length > 1024) || (track.length % 8 != 0) || (track.length == 0 )){
			strLastError = (head + "track is null or data.length over 1024 or is not 8 times");
			return null;	
		}

		// The output goes into a 1024-byte work buffer; afterwards len.intValue() sets the size of
		// the returned array, copied from the start of that buffer.
		byte []encryptTrack;
		encryptTrack = new byte[1024];
		Integer len = new Integer("0");

		errorCode = mPosManager.ICBCpinpadEncryptTrackData(mode, keyId, track, track.length,encryptTrack,len);
		Log.d("encryptTrackData", "ret" + errorCode);
		if (errorCode == 1){
			recEndata = new byte[len.intValue()];
			System.arraycopy(encryptTrack, 0, recEndata, 0, len.intValue());
		}else{
			if (errorCode == -36877){
				strLastError = (head + "没有切换到工作模式");
			}else{
				strLastError = (head +  "通用错误码：" + errorCode);
			}
		}
		return recEndata;
	}

	/**
	 * 写入RSA密钥(保留接口，总是返回-101)
     * @return   -101
	 */
	@Deprecated
	public int writeRSAKey(byte TmkId, byte[] kcv) {
		// Always returns -101 without calling the device.
		return -101;

	}

	/**
	 * 向安全模块写入RSA密钥
     * @return   1就是成功，负数是错误代码
	 */
	public int writeRSAKeyEx(int keyId, int ModulusLen,
			byte[] ModulusIn, int ExponentLen, byte[] ExponentIn, byte[] keyinfo) {
		int ret;

		// Key index 1..10. Modulus and exponent lengths must equal their arrays and be at most 256
		// bytes, and keyinfo must be exactly 128 bytes. Each array is then copied into a 512-byte
		// buffer with zeros after its data, so a 256-byte modulus fills the first half.
		if ((keyId < 1) || (keyId > 10)){
			return -101;
		}

		if ((ModulusIn == null) || (ExponentIn == null)
				|| (keyinfo == null) || (ModulusIn.length != ModulusLen)
				|| (ExponentIn.length != ExponentLen)
				|| (keyinfo.length != 128) || (ModulusLen > 256)
				|| (ExponentLen > 256)) {
			return -101;
		}

		byte[] pModulusIn = new byte[512];
		byte[] pExponentIn = new byte[512];

		System.arraycopy(ModulusIn, 0, pModulusIn, 0, ModulusIn.length);
		System.arraycopy(ExponentIn, 0, pExponentIn, 0, ExponentIn.length);

		ret = mPosManager.pedWriteRSAKey(keyId, ModulusLen, pModulusIn, ExponentLen, pExponentIn, keyinfo);

		return ret;
	}
	
	/**
	 * RSA计算(保留接口，总是返回-101)
     * @return   -101
	 */
	@Deprecated
	public int calcRSA(byte PmkId, byte[] DataIn, byte[] DataOut,
			byte[] info) {
		// Always returns -101 without calling the device.
		return -101;
	}

	/**
	 * 向安全模块使用RSA密钥进行RSA计算
     * @return   1就是成功，负数是错误代码
	 */
	public int calcRSAEx(int PmkId, int DataInLen, byte[] DataIn,
			byte[] DataOut, byte[] info) {
		int ret;
		// Key index 1..10. DataInLen must equal DataIn.length and be at most 256, and info must be
		// exactly 128 bytes; otherwise -101.
		if ((PmkId < 1) || (PmkId > 10)){
			return -101;
		}

		if ((DataIn == null) || (DataOut == null)
				|| (info == null) || (DataInLen != DataIn.length)
				|| (info.length != 128) || (DataInLen > 256)) {
			return -101;
		}
		ret = mPosManager.pedCalcRSA(PmkId, DataInLen, DataIn, DataOut, info);
		return ret;
	}

	/**
	 * DUKPT方式的3DES或是DES算法、支持更新KSN
     * @return   1就是成功，负数是错误代码
	 */
	public int calcDesDukpt(byte TkeyIdx, byte modelIn, byte[] IDIn,
			byte[] DataIn, byte modeOut, byte[] DataOut, byte[] KSNOut) {
		int ret;

		// IDIn must be exactly 8 bytes, DataIn at most 255 bytes and the same length as DataOut,
		// and KSNOut at least 10 bytes. The length is sent as one byte: 255 becomes the bit
		// pattern 0xFF.
		if ((IDIn == null) || (DataIn == null) || DataOut == null
				|| KSNOut == null)
			return -101;

		if ((IDIn.length != 8) || (DataIn.length > 255)
				|| (DataOut.length != DataIn.length) || (KSNOut.length < 10))
			return -101;

		ret = mPosManager.pedcalcDesDukpt(TkeyIdx, modelIn, IDIn,
				(byte) (DataIn.length & 0xFF), DataIn, modeOut, DataOut, KSNOut);
		return ret;
	}

	/**
	 * 取的DUKPT模式的KSN
     * @return   1就是成功，负数是错误代码
	 */
	public int getDukptKSN(byte keyId, byte[] KSN) {
		// Only null is rejected; the KSN buffer size is not checked here.
		if (KSN == null)
			return -101;
		return mPosManager.pedGetDukptKSN(keyId, KSN);
	}

	/**
	 * 更新KSN
     * @return   1就是成功，负数是错误代码
	 */
	public int dukptIncKSN(byte keyId) {
		// Passes the key index straight to the device.
		return mPosManager.pedDukptIncKSN(keyId);
	}

	/**
	 * 写入主密钥
     * @return   1就是成功，负数是错误代码
	 */
	public int writeMK(short keyId, byte keyLen, byte[] keyIn,
			byte KeyMode, byte[] kcv, byte modIn, short tmkId) {
		int ret;
		// The key may be at most 24 bytes and the KCV at most 128; keyLen is passed as given and
		// not compared with keyIn.length.
		if ((keyIn == null) || (kcv == null) || (keyIn.length > 24)
				|| (kcv.length > 128))
			return -101;
		ret = mPosManager.pedWriteMK(keyId, keyLen, keyIn, KeyMode, kcv, modIn, tmkId);
		return ret;
	}

	/**
	 * 写入工作密钥
     * @return   1就是成功，负数是错误代码
	 */
	public int writeWK(short keyId, byte keyLen, byte[] keyIn, byte KeyMode,
			byte[] kcv, byte modIn, short mkId) {
		// Uses the same limits as writeMK; mkId takes the place of tmkId.
		int ret = 0;

		if ((keyIn == null) || (kcv == null) || (keyIn.length > 24)
				|| (kcv.length > 128))
			return -101;
		ret = mPosManager.pedWriteWK(keyId, keyLen, keyIn, KeyMode,
				kcv, modIn, mkId);
		return ret;
	}
	
	/**
	 * 密钥系统计算
     * @return   1就是成功，负数是错误代码
	 */
	public int calcSym(short tmkId, byte algoryMod, byte[] oriDara,
			byte mode, byte[] outData) {
		int ret;

		// Only null buffers are rejected; lengths and modes go to the device unchecked.
		if ((oriDara == null) || outData == null){
			return -101;
		}
		
		ret = mPosManager.pedCalcSym(tmkId, algoryMod, oriDara, mode, outData);
		return ret;
	}

    /**
     * 密钥存储 增强型
     *
     * @param ucSrcKeyType ucSrcKeyType 源密钥种类
     * @param ucSrcKeyIdx ucSrcKeyIdx 源密钥索引
     * @param ucDstKeyType ucSrcKeyType 目标密钥种类
     * @param ucDstKeyIdx ucSrcKeyIdx 目标密钥索引
     * @param ucWriteMode ucWriteMode 密钥写入方式
     * @param iCheckMode 校验方式
     * @param aucCheckBuf aucCheckBuf 校验值或密钥值
     * @return 1就是成功，负数是错误代码
     */
    public int writeKeyEx(byte ucSrcKeyType, short ucSrcKeyIdx, byte ucDstKeyType,
            short ucDstKeyIdx, byte ucWriteMode, byte iCheckMode, byte[] aucCheckBuf) {
        // Only a null check buffer is rejected; all other arguments pass through.
        if(aucCheckBuf == null) {
            return -101;
        }
        
        return mPosManager.pedWriteKeyEx(ucSrcKeyType, ucSrcKeyIdx, ucDstKeyType, ucDstKeyIdx, ucWriteMode, iCheckMode, aucCheckBuf);
    }

	/**
	 * 密钥擦除
     * @return   1就是成功，负数是错误代码
	 */
	public int erase() {
		// Takes no arguments and returns the device result.
		return mPosManager.pedErase();
	}

	/**
	 * 擦除指定密钥
     * @return   1就是成功，负数是错误代码
	 */
	public int eraseKey(byte keyType, short keyIndex) {
		// The key type and index are passed without range checks.
		return mPosManager.pedEraseOneKey(keyType, keyIndex);
	}

	/**
	 * 获取明文密码
     * @return   明文密码，失败返回null
	 */
	@Deprecated
	public byte[] getPlainPIN() {
		// The device fills a 20-byte buffer and reports a length. Only lengths 7..13 are accepted,
		// so for example 6 returns null, while 13 returns a 13-byte copy.
		byte[] plainPin = new byte[20];
		Integer plainPinLength = new Integer(0);
		if (mPosManager.pedGetPlainPIN(plainPin, plainPinLength) != 1){
			return null;
		}
		if ((plainPinLength.intValue() <= 6) || (plainPinLength.intValue() >= 14))
			return null;
		byte[] retRlainPIN = new byte[plainPinLength.intValue()];
		System.arraycopy(plainPin, 0, retRlainPIN, 0,
				plainPinLength.intValue());
		return retRlainPIN;
	}
	
	/**
	 * 使用安全输入获取PIN
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int getPinBlock(short KeyIdx, byte Input_len, byte[] DataIn,
			byte Mode, byte[] PinBlockOut) {
		int ret;
		// DataIn may be at most 25 bytes and is copied into a 25-byte buffer padded with zeros. A
		// fixed 4-byte zero array fills the extra device argument.
		if ((DataIn == null) || (PinBlockOut == null) || DataIn.length > 25){
			return -101;
		}

		byte[] pdata = new byte[25];
		
		System.arraycopy(DataIn, 0, pdata, 0, DataIn.length);
		ret = mPosManager.pedGetPinBlock(KeyIdx, Input_len, pdata, Mode, new byte[]{0,0,0,0},PinBlockOut);
		return ret;
	}
	
	/**
	 * 计算MAC或check sum
     * @return   1就是成功，负数是错误代码
	 */
	public int getMAC(short KeyIdx, byte[] DataIn, short DataInLength,
			byte Mode, byte[] MacOut) {
		// DataIn may be at most 1032 bytes and MacOut needs at least 8. The length sent is
		// DataInLength, not DataIn.length, and it is not compared with the array.
		int ret = -101;

		if ((DataIn == null) || (MacOut == null)) {
			return -101;
		}
		if ((DataIn.length > 1032) || (MacOut.length < 8)) {
			return -101;
		}

		// 长度按小端序拆成两个字节
		byte[] pDataInLen = new byte[2];

		// Little-endian split of the length: 0x0123 becomes {0x23, 0x01}.
		pDataInLen[0] = (byte) (DataInLength & 0xff);
		pDataInLen[1] = (byte) ((DataInLength >> 8) & 0x0ff);

		ret = mPosManager.pedCalcMAC(KeyIdx, DataIn, pDataInLen, Mode,
				MacOut);

		return ret;
	}

	/**
	 * 使用3DES或是DES算法
     * @return   1就是成功，负数是错误代码
	 */
	public int DESandTDES(short KeyIdx, byte[] DataIn, byte Mode,
			byte[] DataOut) {
		int ret = -101;

		if ((DataIn == null) || (DataOut == null)) {
			return -101;
		}
		// DataIn must be at most 1024 bytes, a multiple of 8, and the same length as DataOut. Its
		// length is sent as two little-endian bytes, so 1024 becomes {0x00, 0x04}.
		if ((DataIn.length > 1024) || (DataIn.length % 8 != 0)
				|| (DataIn.length != DataOut.length)) {
			return -101;
		}

		byte[] pDataInLen = new byte[2];

		pDataInLen[0] = (byte) (DataIn.length & 0xff);
		pDataInLen[1] = (byte) ((DataIn.length >> 8) & 0x0ff);

		ret = mPosManager.pedDESandTDES(KeyIdx, DataIn, pDataInLen, Mode,
				DataOut);
		return ret;

	}
	
	/**
	 * 密钥写入接口
     * @return   1就是成功，负数是错误代码
	 */
	public int writeKey(byte ucSrcKeyType, short ucSrcKeyIdx,
			byte ucDstKeyType, short ucDstKeyIdx, byte iDstKeyLen,
			byte[] aucDstKeyValue, byte iCheckMode, byte[] aucCheckBuf) {
		int ret = -101;

		// The key value may be at most 24 bytes and the check buffer at most 128; iDstKeyLen is
		// not compared with the key array.
		if ((aucDstKeyValue == null) || (aucCheckBuf == null)) {
			return -101;
		}
		if ((aucDstKeyValue.length > 24) || (aucCheckBuf.length > 128)) {
			return -101;
		}

		ret = mPosManager.pedWriteKey(ucSrcKeyType, ucSrcKeyIdx, ucDstKeyType,
				ucDstKeyIdx, iDstKeyLen, aucDstKeyValue, iCheckMode, aucCheckBuf);
		return ret;
	}

	/**
	 * 使用RSA密钥获取PIN BLOCK
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int getPinBlockRsa(byte KeyIdx, byte Input_len, byte[] DataIn,
			byte Mode, byte[] PinBlockOut) {
		// PinBlockOut needs at least 8 bytes, while DataIn length is not checked. A fixed 4-byte
		// zero array fills the extra device argument, as in getPinBlock.
		if ((DataIn == null) || (PinBlockOut == null)
				|| (PinBlockOut.length < 8)) {
			return -101;
		}

		return mPosManager.pedGetPinBlockRsa(KeyIdx, Input_len, DataIn, Mode, new byte[]{0,0,0,0},PinBlockOut);

	}
	/**
	 * 向安全模块写入明文密钥/TIK
     * @return   1就是成功，负数是错误代码
	 */
	public int writeTIK(byte ucSrcKeyType,byte ucSrcKeyIdx,
			byte iDstKeyLen,byte[] aucDstKeyValue,byte[] aucDstTVNValue,byte iCheckMode, byte[] aucCheckBuf)
	{
		int ret = -1;
		// All three arrays must be present; the key may be at most 16 bytes and the TVN value at
		// most 10.
		if ((aucDstKeyValue == null) || (aucCheckBuf == null) || (aucDstTVNValue==null)) {
			return -101;
		}
		if ((aucDstKeyValue.length > 16) || aucDstTVNValue.length>10) {
			return -101;
		}
		ret = mPosManager.pedWriteTIK(ucSrcKeyType,ucSrcKeyIdx,iDstKeyLen,aucDstKeyValue,aucDstTVNValue,iCheckMode,aucCheckBuf);
		return ret;

	}
	/**
	 * 安全模块计算DUKPT MAC
     * @return   1就是成功，负数是错误代码
	 */
	public int getMacDukpt(byte TAKIdx, byte[] DataIn, byte Mode,
			byte[] MacOut,byte[] TVR_Offset) {
		int ret = 0;
		if ((DataIn == null) || (MacOut == null) || (TVR_Offset == null)) {
			return -101;
		}
		// DataIn may be at most 255 bytes, because its length is sent as a single byte; MacOut
		// needs at least 8 bytes and TVR_Offset at least 10.
		if ((DataIn.length > 255) || (MacOut.length < 8) || (TVR_Offset.length < 10)) {
			return -101;
		}	
		
		byte pDataInLen = (byte) (DataIn.length & 0xff);
		ret = mPosManager.pedGetMacDukpt(TAKIdx,DataIn,pDataInLen,Mode,MacOut,TVR_Offset);
		return ret;
	}	
	/**
	 * 安全模块联机获取DUKPT加密PIN
     * @return   1就是成功，负数是错误代码
	 */
	@Deprecated
	public int getPinDukpt(byte PINTAKIdx, byte Input_len, byte[] DataIn,
			byte Mode, byte[] PinblockOut, byte[] TVR_Offset) {
		int ret;
		if ((DataIn == null) || (PinblockOut == null) || (TVR_Offset == null) ) {
			return -101;
		}
			// Input_len becomes a two-byte value with a zero high byte, and DataIn is copied into
			// a 25-byte buffer padded with zeros.
			byte[] byteInput_len = new byte[2];
			byteInput_len[0] = Input_len;
			byteInput_len[1] = 0x00;
			
			byte[] pdata = new byte[25];
			System.arraycopy(DataIn, 0, pdata, 0, DataIn.length);
		ret = mPosManager.pedGetPinDukpt(PINTAKIdx, byteInput_len,
				pdata, Mode, new byte[] { 0, 0, 0, 0 }, PinblockOut,
				TVR_Offset);

		return ret;

	}
	/**
	 * 使用传入的PIN计算DUKPT加密PIN
     * @return   1就是成功，负数是错误代码
	 */
	public int getPinDukptEx(byte GroupIdx, byte mode, String pin, String data,
			byte[] pinBlockOut, byte[] ksnOut) {
		int ret = -101;
		if ((pin == null) || (data == null) || (pinBlockOut == null) || (ksnOut == null)) {
			return -101;
		}
		// pin must be non-empty; data must be 1..24 characters; the output buffers must be exactly
		// 8 and 10 bytes. The pin length is sent as a byte, and data is padded with zeros to 24
		// bytes.
		if ((pin.length() == 0) || (data.length() == 0) || (data.length() > 24)
				|| (pinBlockOut.length != 8) || (ksnOut.length != 10)) {
			return -101;
		}
		byte pinLen = (byte) pin.length();
		byte[] pinIn = string2ByteArray(pin);
		if (pinIn == null) {
			return -101;
		}
		byte[] dataIn = string2ByteArray(data);
		if (dataIn == null) {
			return -101;
		}
		byte[] dataInPro = new byte[24];
		System.arraycopy(dataIn, 0, dataInPro, 0, dataIn.length);
		ret = mPosManager.pedGetPinDukptEx(GroupIdx, mode, pinLen, pinIn, dataInPro, pinBlockOut, ksnOut);
		return ret;
	}
	/**
	 * 将字符串逐字符转换为字节数组，空串返回null
	 */
	private byte[] string2ByteArray(String data) {
		// Each char keeps only its low 8 bits, so '5' becomes 0x35. Null or empty input returns
		// null, which the caller turns into -101.
		if ((data == null) || (data.length() == 0)) {
			return null;
		}
		byte[] bytes = new byte[data.length()];
		for (int i = 0; i < data.length(); i++) {
			bytes[i] = (byte) data.charAt(i);
		}
		return bytes;
	}
	/**
	 * 安全模块脱机获取加密PIN密码(使用RSA公钥加密密文)
     * @return   1就是成功，负数是错误代码
	 */
	public int OffLineEncPin(byte IccSlot, byte Input_len, int modlen,
			byte[] mod, byte[] exp, int explen, byte iccrandomlen,
			byte[] iccrandom, byte Mode, byte[] IccRespOut) {
		int ret;
		if ((mod == null) || (exp == null) || (iccrandom == null)
				|| (IccRespOut == null)) {
			return -101;
		}
		// The modulus may be at most 256 bytes, the exponent at most 4 and the ICC random at most
		// 8, and IccRespOut needs at least 2 bytes. modlen, explen and iccrandomlen are passed as
		// given.
		if ((mod.length > 256) || (exp.length > 4) || (iccrandom.length > 8)
				|| (IccRespOut.length < 2)) {
			return -101;
		}

		byte[] byteInput_len = new byte[2];
		byteInput_len[0] = Input_len;
		byteInput_len[1] = 0x00;
		ret = mPosManager.pedOffLineEncPin(IccSlot,byteInput_len, modlen, mod, exp,
				explen, iccrandomlen, iccrandom, Mode,new byte[]{0,0,0,0}, IccRespOut);

		return ret;
	}
	/**
	 * 脱机获取明文密码
     * @return   1就是成功，负数是错误代码
	 */
	public int OffLinePlainPin(byte IccSlot, byte Input_len, byte mode,
			byte[] IccRespOut) {
		int ret;
		if (IccRespOut == null) {
			return -101;
		}
		if ((IccRespOut.length < 2)) {
			return -101;
		}
		// Uses the same two-byte input-length form and fixed 4-byte zero array as OffLineEncPin.
		byte[] byteInput_len = new byte[2];
		byteInput_len[0] = Input_len;
		byteInput_len[1] = 0x00;
		ret = mPosManager.pedOffLinePlainPin(IccSlot, byteInput_len, mode, new byte[] { 0, 0, 0, 0 }, IccRespOut);
		return ret;
	}
	/**
	 * 获取密钥校验值
     * @return   1就是成功，负数是错误代码
	 */
	public int getKcv(byte KeyType,short KeyIdx,byte[] KcvInfoOut){
		// The output buffer must be exactly 128 bytes.
		if ((KcvInfoOut == null) ||  (KcvInfoOut.length != 128)){
            return -101;
		}
		return mPosManager.pedGetKcv(KeyType,KeyIdx,KcvInfoOut);

	}
	/**
	 * 由母密钥衍生出来的子密钥
     * @return   1就是成功，负数是错误代码
	 */
	public int writeKeyVar(byte KeyType,short SrcKeyIdx,short DstKeyIdx,byte iCheckMode,byte[] aucCheckBuf)
	{
		int ret;
		if (aucCheckBuf==null) {
			return -101;
		}
		// A new 24-byte array is passed as XorVarIn; only the check buffer comes from the caller.
		byte[] XorVarIn = new byte[24];	
		ret = mPosManager.pedWriteKeyVar(KeyType,SrcKeyIdx,DstKeyIdx,XorVarIn,iCheckMode,aucCheckBuf);
		return ret;
	}
	/**
	 * 安全模块版本获取
     * @return   1就是成功，负数是错误代码
	 */
	public int getVer(byte[] VerInfoOut){
		// The version buffer must hold at least 16 bytes.
		if((VerInfoOut == null) || (VerInfoOut.length < 16)){
			return -101;
		}
		return mPosManager.pedGetVer(VerInfoOut);	
	}
	/**
	 * 设置密钥验证标识
     * @return   1就是成功，负数是错误代码
	 */
	public int setKeyTag(byte[] KeyTagIn){
		// The tag must be exactly 8 bytes; otherwise -101.
		if((KeyTagIn == null) || (KeyTagIn.length != 8)){
			return -101;
		}
		return mPosManager.pedSetKeyTag(KeyTagIn);
	}
}
