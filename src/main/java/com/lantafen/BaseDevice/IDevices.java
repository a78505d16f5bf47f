package com.lantafen.BaseDevice;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;

/**
 * Common operations for the card families 102, 1608, 24C, 442 and CPU. Byte-array reads fill the
 * caller's pData, so the caller allocates it with at least readLen bytes. GetCDNAndRandom likewise
 * returns its values through the caller's cnde array. Results come in mixed styles: most methods
 * return a boolean, WriteCPUCardGas returns an int where >= 0 means success, and the CPU calls
 * return strings.
 */
public interface IDevices {
	
	
	/**
	 * 初始化设备
	 * @param context
	 * @return true--成功
	 */
	boolean InitDevice(Context context);
	
	/**
	 * 安全模块终端ID
	 * @return 终端号
	 */
	String GetTerminalID();

	/**
	 * CPU卡所在安全模块终端ID
	 * @return 依据CPU卡所在安全模块获取相应终端号
	 */
	String GetTerminalIDEx();
	
	/**
	 * 取随机数
	 * @return 随机数
	 */
	String GetPayRandom(Handler mHandler);
	
	/**
	 * 检查102卡类型 
	 * @return	验证成功返回true
	 */
	boolean CheckCard102();
	
	/**
	 * 检查1608卡类型
	 * @return	验证成功返回true
	 */
	boolean CheckCard1608();
	
	/**
	 * 检查24C卡类型
	 * @return	验证成功返回true
	 */
	boolean CheckCard24();
	
	/**
	 * 检查442卡类型
	 * @return	验证成功返回true
	 */
	boolean CheckCard442();
	
	/**
	 * 检查CPU卡类型
	 * @return	验证成功返回true
	 */
	boolean CheckCardCPU();
	
	/**
	 * 检查卡类型
	 * @return true--成功,false--异常
	 */
	boolean CardTesting();
	
	/**
	 * 读取102卡数据
	 * @param areaCode		卡区
	 * @param offset		相对偏移地址
	 * @param readLen 		数据长度
	 * @param pData			数据缓存
	 * @return	成功返回true
	 */
	boolean ReadDataOf102Card(int areaCode,int offset,int readLen,byte[] pData);
	
	/**
	 * 读取1608卡数据
	 * @param areaCode		卡区
	 * @param offset		偏移地址
	 * @param readLen		读取卡数据长度
	 * @param pData			存放卡数据缓存
	 * @return	成功返回true
	 */
	boolean ReadDataOf1608Card(int areaCode,int offset,int readLen,byte[] pData);
	
	/**
	 * 读取24C卡数据
	 * @param offSet		相对偏移地址
	 * @param readeLen		数据长度
	 * @param pData			数据缓存
	 * @return	成功返回true
	 */
	boolean ReadDataOf24Card(int offSet,int readeLen,byte[] pData);
	/**
	 * 读取442卡数据
	 * @param offSet		相对偏移地址
	 * @param readeLen		数据长度
	 * @param pData			数据缓存
	 * @return	成功返回true
	 */
	boolean ReadDataOf442Card(int offSet,int readeLen,byte[] pData);
	
	
	/**
	 * 写102卡
	 * @param areaCode		卡区
	 * @param offset		相对偏移地址
	 * @param writeLen		写入数据长度
	 * @param pData			写入数据
	 * @return	写入成功返回true
	 */
	boolean WriteDataOf102Card(int areaCode,int offset,int writeLen,byte[] pData);
	
	/**
	 * 写1608卡数据
	 * @param areaCode		卡区
	 * @param offset		相对偏移地址
	 * @param writeLen		数据长度
	 * @param pData			写卡数据
	 * @return	写入成功返回true
	 */
	boolean WriteDataOf1608Card(int areaCode,int offset,int writeLen,byte[] pData);
	
	
	/**
	 * 写24C卡数据
	 * @param offset		相对偏移地址
	 * @param writeLen		数据长度
	 * @param pData			写卡数据
	 * @return	写入成功返回true
	 */
	boolean WriteDataOf24Card(int offset,int writeLen,byte[] pData);
	
	/**
	 * 写442卡数据
	 * @param offset		相对偏移地址
	 * @param writeLen		数据长度
	 * @param pData			写卡数据
	 * @return	写入成功返回true
	 */
	boolean WriteDataOf442Card(int offset,int writeLen,byte[] pData);

	/**
	 * 102获取擦除密钥
	 * @param areaCode		数据区
	 * @param readLen       数据长度
	 * @param pData			密钥缓存
	 * @return	成功返回true
	 */
	boolean GetEzKey(int areaCode,int readLen,byte[] pData);
	
	/**
	 * 102验证擦除密钥操作
	 * @param areaCode		数据区
	 * @param readLen       数据长度
	 * @param pData			待验证密钥
	 * @return	验证成功返回true
	 */
	boolean Verify102EzKey(int areaCode,int readLen,byte[] pData);

	/**
	 * 擦除102数据
	 * @param areaCode		数据区
	 * @param offset 		偏移地址
	 * @param readLen		数据长度
	 * @return	成功返回true
	 */
	boolean EarseEzData(int areaCode,int offset,int readLen);
	
	/**
	 * 获取1608配置区数据
	 * @param offset		偏移地址
	 * @param readLen		数据长度
	 * @param pData			数据缓存
	 * @return	成功返回true
	 */
	boolean Get1608ConfigZoneData(int offset,int readLen,byte[] pData);
	
	/**
	 * 更新102用户区密钥
	 * @param areaCode		用户区
	 * @param pData 		密钥
	 * @return 	成功返回true
	 */
	boolean Update102UserKey(int areaCode,byte[] pData);
	
	/**
	 * 验证102用户区密钥操作
	 * @param areaCode		用户区
	 * @param pData			待验证密钥
	 * @return	验证成功返回true
	 */
	boolean Verify102UserKey(int areaCode,byte[] pData);
	
	
	/**
	 * 关闭设备
	 */
	void CloseDevice();
	
	/**
	 * 验证读密码
	 * @param areaCode		卡区
	 * @param readLen		数据长度
	 * @param pData			读密码
	 * @return			true--成功,false--失败
	 */
	boolean Verify1608ReadKey(int areaCode,int readLen, byte[] pData);
	
	/**
	 * 验证写密码
	 * @param areaCode		卡区
	 * @param readLen		数据长度
	 * @param pData			写密码
	 * @return			true--成功,false--失败
	 */
	boolean Verify1608WriteKey(int areaCode,int readLen,byte[] pData);
	
	
	/**
	 * 获取余额
	 * @return	余额
	 */
	int GetBalance(Handler	mHandler);
	
	/**
	 * 验证PSW操作
	 * @param areaCode		卡区
	 * @param pData 		要验证的密码
	 * @return 	true--成功
	 */
	boolean VerifyPSW(int areaCode,byte[] pData);
	
	/**
	 * 更新PSW密码操作
	 * @param areaCode		卡区
	 * @param pData			更改的密码
	 * @return	true--成功
	 */
	boolean UpdatePSW(int areaCode,byte[] pData);
	
	/**
	 * 初始化写CPU卡圈存
	 * @param areaCode		卡区
	 * @param pData 		写圈存数据
	 * @return	返回初始化CPU圈存返回值
	 */
	String InitWriteCPUCardGas(Handler mHandler,int areaCode,String pData);
	
	/**
	 * 执行写CPU卡圈存
	 * @param gas			气量值
	 * @param ipsamCmd		Ipsam指令
	 * @param LMFCmd		LMF指令
	 * @return	>=0表示成功
	 */
	int WriteCPUCardGas(Handler mHandler,String gas,String ipsamCmd,String LMFCmd);	

	/**
	 * 复位cpu卡
	 * @param mHandler
	 * @return	返回CPU复位值
	 */
	String ResetCPUCard(Handler mHandler);
	
	/**
	 * 读取CPU卡信息
	 * @return		卡信息
	 */
	Hashtable<String ,String> ReadCPUCardInfo(Handler mHandler);
	
	/**
	 * 读计数器	 
	 * @param pData 	读取数据缓存
	 * @return		成功返回true
	 */
	boolean ReadCounter(byte[] pData);
	
	/**
	 * 写公共文件（地区代码）
	 * @param readLen	数据长度	
	 * @param pData 	文件数据
	 * @param localCode	地区代码
	 * @return 		返回true成功
	 */
	boolean WriteCPUCommonFile(Handler mHandler,int readLen, String pData,String localCode);
	
	/**
	 * 写0A文件
	 * @param readLen	数据长度
	 * @param boxNum 	箱号
	 * @param cmd		指令
	 * @return	返回true执行指令成功
	 */
	boolean WriteCPU0AFile(Handler mHandler,int readLen, String boxNum,String cmd);

	/**
	 * 取cdn和随机数
	 * @param cnde	返回cdn和随机数
	 * @return	返回true取值成功
	 */
	boolean GetCDNAndRandom(Handler mHandler,String[] cnde);
	
	/**
	 * 获取厂商类型
	 * @return
	 */
	int getCPUCardFactory();
	
	
	/**
	 * 发送透传指令
	 * @param cmd			操作指令
	 * @param wantLen		返回数据长度
	 * @param writeFlg		写卡标记true--写卡，false--读卡
	 * @return		返回数据
	 */
	String SendApdu(String cmd, int wantLen,boolean writeFlg);
	
	
	/**
	 * The result is a Hashtable, which rejects null keys and values. An implementation therefore
	 * cannot store a missing field as null, because putting one throws NullPointerException.
	 */
	Hashtable<String,String> TXQLReadCardInfo(Handler mHandler);
	
	/**
	 * Returns a boolean success flag rather than a result table. cmd is passed as an int and every
	 * other value as a String.
	 */
	boolean TXQLWriteCardInfo(Handler mHandler,int cmd,String mosi ,String randNum,String value,String data,String extData);
	
	Hashtable<String,String> TXJEReadCardInfo(Handler mHandler);
	
	boolean TXJEWriteCardInfo(Handler mHandler,int cmd,String mosi ,String randNum,String value,String data,String extData);
	
	/**
	 * The same Hashtable rule as TXQLReadCardInfo applies: no null keys or values.
	 */
	Hashtable<String,String> CNQLReadCardInfo(Handler mHandler);
	
	/**
	 * Unlike the TX write methods, this takes no int cmd or random number, only a state, a file
	 * name and packet data.
	 */
	boolean CNQLWriteCardInfo(Handler mHandler,String state,String fileName ,String packetData);
	
	Hashtable<String,String> CNJEReadCardInfo(Handler mHandler);

	/**
	 * Adds an int dir, authData and extData to the CNQL write arguments.
	 */
	boolean CNJEWriteCardInfo(Handler mHandler,int dir,String authData,String state,String fileName ,String packetData,String extData);
	
}
