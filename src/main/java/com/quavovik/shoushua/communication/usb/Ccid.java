/*
 * Builds and parses CCID bulk messages. Each message is a 10-byte header followed by its data
 * field. The header holds the message type at index 0, the little-endian data length at indexes 1
 * to 4, the slot at 5, the sequence at 6, and message-specific bytes at 7 to 9. Callers fill the
 * outgoing buffer with setCCIDData or one of the fixed-command helpers, then set slot and
 * sequence. The sequence must come after setCCIDData, which zeroes index 6 but leaves index 5
 * alone. Incoming packets are read straight into the array from getInBuffer and decoded through
 * getBufferDataLen, and both directions share the single length field mBufferDataLen.
 */
package com.quavovik.shoushua.communication.usb;

import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** 黑卡-手刷 USB 方式
 * POS机与手刷交互所使用的结构，由CCID（Chip card Interface Device，智能卡接口设备）的结构 */
class Ccid {
	
	/**
	 * Capacity of both buffers, header included, so getBufferDataLen caps any declared data length
	 * at 4096 - 10 = 4086.
	 */
	public static final int MAX_BUFFER_LEN = 4096;

	// CCID 报文类型
	// CMD Message
	public static final int CMD_TYPE_T0_APDU = 0x6a;
	private static final int CMD_TYPE_POWNER_ON = 0x62;
	private static final int CMD_TYPE_POWNER_OFF = 0x63;
	public static final int CMD_TYPE_GET_SLOT_STAUS = 0x65;
	public static final int CMD_TYPE_XFR_BLOCK = 0x6f;
	public static final int CMD_TYPE_GET_PARAM = 0x6c;
	public static final int CMD_TYPE_RESET_PARAM = 0x6d;
	private static final int CMD_TYPE_SET_PARAM = 0x61;
	public static final int CMD_TYPE_ESCAPE = 0x6b;
	public static final int CMD_TYPE_ICC_CLOCK = 0x6e;
	public static final int CMD_TYPE_ABORT = 0x72;
	public static final int CMD_TYPE_MECHANICAL = 0x71;
	public static final int CMD_TYPE_SDRANDCF = 0x73;
	public static final int CMD_TYPE_SECURE = 0x69;

	// CMD SLOT STATUS
	public static final int CMD_FORMAT_CLOCK_STATUS = 9;

	// CCID报文格式相关常量
	private static final int CMD_FORMAT_TYPE = 0;// 命令报文下标，范围：[0-x]，长度：1
	private static final int CMD_FORMAT_DATA_LEN = 1;// 数据长度下标，范围：[1-4]，长度：4
	private static final int CMD_FORMAT_SLOT = 5;// 卡槽号下标，范围：[5-1]，长度：1
	private static final int CMD_FORMAT_SEQ = 6;// 流水号下标，范围：[6-1]，长度：1
	/**
	 * The header size and the data start are the same offset: setCCIDData adds the first to get
	 * the packet length and indexes the payload with the second.
	 */
	private static final int CMD_HEADER_SIZE = 10;// 包头长度，范围：[0-9]，长度：10
	private static final int CMD_FORMAT_DATA_START = 10;// 数据起始下标，范围：[10-x]，长度：1
	
	// CMD LEVEL PARAM
	public static final int CMD_FORMAT_LEVEL_PARAM = 8;
	public static final int CMD_LEVEL_PARAM_00 = 0x00;// xfr or apdu
	public static final int CMD_LEVEL_PARAM_01 = 0x01;// short apdu
	public static final int CMD_LEVEL_PARAM_02 = 0x02;// extend apdu 短扩展
	public static final int CMD_LEVEL_PARAM_03 = 0x03;// extend apdu 长扩展
	public static final int CMD_LEVEL_PARAM_10 = 0x10;// tpdu

	// STATUS Message
	public static final int CMD_FORMAT_STAUS = 7;
	
	// ERROR Message
	public static final int CMD_FORMAT_ERROR = 8;
	
	// CMD_FORMAT_BWI
	public static final int CMD_FORMAT_BWI = 7;
	
	// CMD_FORMAT_CHAIN_PARAM
	private static final int CMD_FORMAT_CHAIN_PARAM = 9;
	public static final int RSP_CHAIN_PARAM_00 = 0x00;// not support p
	public static final int RSP_CHAIN_PARAM_01 = 0x01;// T1
	public static final int RSP_CHAIN_PARAM_02 = 0x02;// show short apdu
	public static final int RSP_CHAIN_PARAM_03 = 0x03;// show TPDU
	public static final int RSP_CHAIN_PARAM_10 = 0x10;// Auto ATR by param
	
	// CMD_FORMAT_PROTOCOL_NUM
	public static final int CMD_FORMAT_PROTOCOL_NUM = 9;
	
	// CMD_FORMAT_SPECIFIC
	public static final int CMD_FORMAT_SPECIFIC = 9;
	
	// Message
	public static final int RSP_TYPE_DATA_BLOCK = 0x80;
	public static final int RSP_TYPE_SLOT_STATUS = 0x81;
	public static final int RSP_TYPE_PARAM = 0x82;
	public static final int RSP_TYPE_ESCAPE = 0x83;
	
	// 命令包
	private final ByteBuffer mOutBuffer;
	// 数据包
	private byte[] mInBuffer;
	private final static String TAG = "Message";
	/**
	 * Length of whichever packet was last built or measured: setCCIDData sets it to header plus
	 * data, and getInBufferLen overwrites it from the incoming header, after which getOutBufferLen
	 * returns the received length.
	 */
	private int mBufferDataLen = 0;
	
	// 数据域长度所占字节数
	private static final int CMD_DATA_LEN_SIZE = 4;

	public Ccid() {
		this.mInBuffer = new byte[MAX_BUFFER_LEN];
		this.mOutBuffer = ByteBuffer.allocate(MAX_BUFFER_LEN);
		// Byte order only matters for multi-byte puts; every write here is a single byte at an
		// absolute index, so setCCIDData orders the length bytes itself.
		this.mOutBuffer.order(ByteOrder.LITTLE_ENDIAN);
		mBufferDataLen = 0;
	}

	/**
	 * 获取发送的报文数据
	 * 
	 * @return
	 */
	public String getOutBufferString() {
		byte[] buffer = null;
		String strTemp = "";
		if (mOutBuffer != null) {
			buffer = mOutBuffer.array();
			// For Test
			HexTools.bytesToHexString(buffer, mBufferDataLen);
			// Each byte is printed as a signed decimal followed by a comma, so 0x80 shows as -128,
			// and the string ends with a trailing comma.
			for (int i = 0; i < mBufferDataLen; i++) {
				strTemp += String.valueOf(buffer[i]);
				strTemp += ",";
			}
			return strTemp;
		}
		return "null";
	}

	/**
	 * 获取模块回复的报文数据
	 * 
	 * @return
	 */
	public String getInBufferString() {
		// 获取完整数据包长度
		getInBufferLen();

		String strTemp = "";
		String res = null;
		String sss = null;
		if (mInBuffer != null) {
			// For Test
			for (int i = 0; i < mBufferDataLen; i++) {
				strTemp += String.valueOf(mInBuffer[i]);
				strTemp += ",";
			}
			// Only the hex string is returned, sized from the incoming header: a packet declaring
			// 2 data bytes yields 12 bytes of hex.
			res = HexTools.bytesToHexString(mInBuffer, mBufferDataLen);
			sss = res;
			return sss;
		}
		return "null";
	}

	/**
	 * 获取模块回复的报文数据
	 * 
	 * @return
	 */
	public String getRevBufferString() {
		// 获取完整数据包长度
		getInBufferLen();

		String res = null;
		String sss = null;
		if (mInBuffer != null) {
			res = HexTools.bytesToHexString(mInBuffer, mBufferDataLen);
			sss = res;
			return sss;
		}
		return null;
	}

	/**
	 * 获取命令数据包
	 * 
	 * @return
	 */
	public byte[] getOutBuffer() {
		// Returns the whole 4096-byte backing array; only the first getOutBufferLen bytes belong
		// to the packet.
		return mOutBuffer.array();
	}

	/**
	 * 获取发送报文长度
	 * 
	 * @return
	 */
	public int getOutBufferLen() {
		return mBufferDataLen;
	}

	/**
	 * 获取接收报文数据包长度
	 * 
	 * @return
	 */
	public int getInBufferLen() {
		// Header length is added even if nothing was received, so a zeroed buffer gives 10, and a
		// declared data length of 5 gives 15.
		mBufferDataLen = (getBufferDataLen(mInBuffer) + CMD_FORMAT_DATA_START);
		return mBufferDataLen;
	}

	/**
	 * 获得模块回复报文数据包
	 * 
	 * @return
	 */
	public byte[] getInBuffer() {
		return mInBuffer;
	}

	/**
	 * 获得模块回复数据包中的数据域
	 * 
	 * @return
	 */
	public byte[] getInBufferData() {
		byte[] data = null;
		int len = getBufferDataLen(mInBuffer);
		// A declared length of zero returns null rather than an empty array.
		if (len > 0) {
			data = new byte[len];
			for (int i = 0; i < len; i++) {
				data[i] = mInBuffer[CMD_FORMAT_DATA_START + i];
			}
		}
		return data;
	}

	/**
	 * 设置CCID数据包结构
	 * 
	 * @param MessageType
	 * @param cmdDataLen
	 * @param cmdData
	 * @return null
	 */
	public void setCCIDData(int MessageType, int cmdDataLen, byte[] cmdData) {
		// cmdData must hold at least cmdDataLen bytes; it may be null only when cmdDataLen is 0,
		// because the data branch is then never reached.
		int cmdLen = CMD_HEADER_SIZE + cmdDataLen;
		for (int i = 0; i < cmdLen; i++) {
			if (i == CMD_FORMAT_TYPE) {
				mOutBuffer.put(i, (byte) (MessageType & 0xff));
				Log_OC.v(TAG, i + "");
			} else if (i == CMD_FORMAT_DATA_LEN) {
				mOutBuffer.put(i, (byte) (cmdDataLen & 0xff));

				// The helper's four bytes are written in reverse order into indexes 1 to 4,
				// replacing the byte just written at index 1. The four post-increments plus the
				// loop's own step move i from 1 to 6, so the slot byte at index 5 keeps its value.
				byte[] BufferDataLen = CRC16.bytesFromInt(cmdDataLen);

				// 数据长度按小端写入，写完后跳过卡槽号下标
				mOutBuffer.put(i++, BufferDataLen[3]);
				mOutBuffer.put(i++, BufferDataLen[2]);
				mOutBuffer.put(i++, BufferDataLen[1]);
				mOutBuffer.put(i++, BufferDataLen[0]);
			} else if (i < CMD_FORMAT_DATA_START) {
				// Zeroes indexes 6 to 9, which wipes a sequence set before this call.
				mOutBuffer.put(i, (byte) 0);
			} else {
				mOutBuffer.put(i, cmdData[i - CMD_FORMAT_DATA_START]);
			}
		}

		// For getBalance this is 10 + 5 = 15.
		mBufferDataLen = cmdLen;
	}

	/**
	 * 设置卡槽号
	 * 
	 * @param slot
	 */
	public void setCCIDSlot(byte slot) {
		mOutBuffer.put(CMD_FORMAT_SLOT, slot);
	}

	/**
	 * 返回POS机当前插槽状态
	 * 
	 * @return
	 */
	public byte getCCIDSlot() {
		return mInBuffer[CMD_FORMAT_SLOT];
	}

	/**
	 * 设置流水号
	 * 
	 * @param seq
	 */
	public void setCCIDSeq(byte seq) {
		mOutBuffer.put(CMD_FORMAT_SEQ, seq);
	}

	/**
	 * 获取当前的流水号
	 * 
	 * @return
	 */
	public byte getCCIDSeq() {
		return mInBuffer[CMD_FORMAT_SEQ];
	}

	/**
	 * 获得CCID包类型
	 * 
	 * @param isIn
	 * @return
	 */
	public byte getCCIDType(boolean isIn) {
		byte MessageType = 0x00;
		if (isIn) {
			MessageType = mInBuffer[CMD_FORMAT_TYPE];
		} else {
			MessageType = mOutBuffer.get(CMD_FORMAT_TYPE);
		}

		return MessageType;
	}

	/**
	 * 获取CCID数据域长度
	 * 
	 * @param isIn
	 * @return
	 */
	public int getCCIDDataLen(boolean isIn) {
		int datalen = 0x00;
		if (isIn) {
			datalen = getBufferDataLen(mInBuffer);
		} else {
			datalen = getBufferDataLen(mOutBuffer.array());
		}

		return datalen;
	}

	/**
	 * 获取当前的通道参数
	 * 
	 * @return
	 */
	public int getCCIDChainParam() {
		// The byte is sign-extended, so a value of 0x80 or above comes back negative.
		return mInBuffer[CMD_FORMAT_CHAIN_PARAM];
	}

	/**
	 * Set LEVEL PARAM, DataLenBuffer is Long Model
	 * 
	 * @param param
	 */
	public void setCCIDLevelParam(int param) {
		// Writes param at index 9 and zero at index 10, the first data index; setCCIDData rewrites
		// both, so these values only last if set after it.
		mOutBuffer.put(CMD_FORMAT_LEVEL_PARAM + 1, (byte) param);
		mOutBuffer.put(CMD_FORMAT_LEVEL_PARAM + 2, (byte) 0x00);
	}

	public void getBalance() {
		// An XFR block (type 0x6f) carrying a fixed five-byte payload, 15 bytes in all.
		setCCIDData(0x6f, 5, new byte[] { (byte) 0x80, 0x5C, 0x00, 0x02, 0x04 });
	}

	public void setParam() {
		// Seven zero data bytes, giving a 17-byte packet.
		setCCIDData(CMD_TYPE_SET_PARAM, 7, new byte[7]);
	}

	public void pownerOn() {
		byte[] data = null;
		// No data field, so the packet is just the 10-byte header and the null array is never
		// read.
		setCCIDData(CMD_TYPE_POWNER_ON, 0, data);
	}

	public void pownerOff() {
		byte[] data = null;
		setCCIDData(CMD_TYPE_POWNER_OFF, 0, data);
	}

	/** 获取消息体中的数据长度 */
	private int getBufferDataLen(byte[] buffer) {
		// Held as long so a declared FF FF FF FF (4294967295) does not overflow before the clamp
		// below.
		long datalen = 0;
		if (buffer != null) {
			int len = 4;
			int[] data = new int[len];
			for (int i = 0; i < len; i++) {
				// Bytes 1 to 4 are made unsigned and stored reversed, so the next loop reads them
				// least significant first: 05 01 00 00 gives 1 * 256 + 5 = 261.
				int value = buffer[CMD_FORMAT_DATA_LEN + i];
				if (value < 0) {
					data[len - i - 1] = value + 256;
				} else {
					data[len - i - 1] = value;
				}
			}

			for (int i = 0; i < len; i++) {
				datalen = datalen * 256 + data[i];
			}

			// 数据域长度不能超出缓冲区
			int maxLen = Math.max(0, buffer.length - CMD_FORMAT_DATA_START);
			// With a 4096-byte buffer the cap is 4086, so index 10 + len - 1 stays inside the
			// array.
			if (datalen > maxLen) {
				datalen = maxLen;
			}
		}

		// A null buffer yields 0.
		return (int) datalen;
	}
}
