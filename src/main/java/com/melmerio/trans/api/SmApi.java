/*
 * Provides SM-family cryptographic operations along two routes. Most methods forward to the remote
 * SM handler from SdkApi and return -1 on RemoteException. The four-argument SM2 verify and sign
 * and the sm2Encrypt_Api and sm2Decrypt_Api methods instead validate their arguments and call
 * native JFun routines: they return 11 for a null argument, 12 to 15 for a size or length check,
 * and -1 on any exception. The five-argument Sm4_Api delegates to MathsApi. The two deprecated
 * private methods share the slot state held in g_smpsam_slot.
 */
package com.melmerio.trans.api;

import android.os.RemoteException;

import com.melmerio.appsdk.client.SdkApi;
import com.melmerio.trans.api.constants.PosType;
import com.melmerio.trans.api.jni.C;
import com.melmerio.trans.api.jni.JFun;
import com.melmerio.utils.ByteUtils;

public class SmApi {

	public static final String TAG = "SmApi";

	/**
	 * All of these slot values, from 0xFB (251) to 0xFF, lie above the 207 bound that
	 * SMSetSlot_Api uses to decide whether to initialise a card.
	 */
	private static final int SMSLOT_INBOARD = 0xFE;
	private static final int SMSLOT_PED = 0xFD;
	private static final int SMSLOT_PP = 0xFC;
	private static final int SMSLOT_SOFT = 0xFB;// 表示该算法已由软件实现
	private static final int SMSLOT_NULL = 0xFF;// 表示不使用密钥

	private static final int CURVE_TYPE_SM = 1;// 国密曲线

	// 国密卡槽
	private static int g_smpsam_slot = SMSLOT_NULL;
	// 密钥类型
	private static int gPinpadSmMode = SMSLOT_INBOARD;

	private static int Sm2KeyGen = 0;
	private static byte[] PvKey = new byte[128];
	private static byte[] puKey = new byte[128];

	@Deprecated
	private static int SMSetSlot_Api(int slot) {

		byte[] rs = new byte[256];
		byte[] rlen = new byte[4];
		g_smpsam_slot = slot;
		if (slot < 207) {
			int ret = IcApi.IccInit_Api(slot, 2, rs, rlen);
			if (ret != 0) {
				return 1; // 接口错误
			}
		}
		return 0;

	}

	@Deprecated
	private static int SM2Init_Api(int CurveType) {

		int ret = -1001;
		if (PosType.model.equals("A90Z")) {
			switch (g_smpsam_slot) {
				case SMSLOT_SOFT:
					return 0;
				case SMSLOT_PED:
				case SMSLOT_NULL:
					return ret;
				default:
					break;
			}

		}
		return 0;
	}

	/**
	 * 申请国密算法
	 */
	public static int gmOpen_Api() {
		int rs;
		try {
			rs = SdkApi.getInstance().getSmHandler().gmOpen_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
			rs = -1;
		}

		return rs;
	}

	/**
	 * 关闭国密算法
	 */
	public static int gmClose_Api() {
		int rs;
		try {
			rs = SdkApi.getInstance().getSmHandler().gmClose_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
			rs = -1;
		}
		return rs;
	}

	/**
	 * sm2 验签
	 */
	public static int SM2Verify_Api(byte[] userid, int useridLen, byte[] publicKey, byte[] signData, byte[] msg,
			int msgLen) {
		int rs;
		try {
			rs = SdkApi.getInstance().getSmHandler().SM2Verify_Api(userid, useridLen, publicKey, signData, msg, msgLen);
		} catch (RemoteException e) {
			e.printStackTrace();
			rs = -1;
		}
		return rs;
	}

	/**
	 * Verifies natively with the signature length fixed at 64 bytes. The checks are: 11 for a null
	 * argument, 12 for a key under 64 bytes, 13 for a signature under 64 bytes, and 15 for a
	 * negative Mlen.
	 */
	public static int SM2Verify_Api(byte[] Key, byte[] Sign, byte[] Msg, int Mlen) {
		int rslt;
		if (Key == null || Sign == null || Msg == null) {
			return 11;
		}
		try {
			if (Key.length < 64) {
				return 12;
			}
			if (Sign.length < 64) {
				return 13;
			}
			if (Mlen < 0) {
				return 15;
			}
			rslt = JFun.sm2_verify(Msg, Mlen, Sign, 64, Key);
		} catch (Exception e) {
			e.printStackTrace();
			rslt = -1;
		}
		return rslt;
	}

	/**
	 * sm3 哈希
	 */
	public static int SM3Hash_Api(byte[] usrtid, int usrtid_len, byte[] output) {
		int rs;
		try {
			rs = SdkApi.getInstance().getSmHandler().SM3Hash_Api(usrtid, usrtid_len, output);
		} catch (RemoteException e) {
			e.printStackTrace();
			rs = -1;
		}
		return rs;
	}

	/**
	 * sm2签名
	 */
	public static int Sm2Sign_Api(byte[] userid, int usrid_len, byte[] publicKey, byte[] privateKey, byte[] output,
			byte[] aCode, int aCodeLength) {
		int rs;
		try {
			rs = SdkApi.getInstance().getSmHandler().Sm2Sign_Api(userid, usrid_len, publicKey, privateKey, output,
					aCode, aCodeLength);
		} catch (RemoteException e) {
			e.printStackTrace();
			rs = -1;
		}
		return rs;
	}

	/**
	 * The checks are: 11 for a null argument, 12 for a private key under 32 bytes, 13 for output
	 * under 64 bytes, and 14 for a negative length. rslt remains 0 unless an exception is thrown.
	 */
	public static int Sm2Sign_Api(byte[] privateKey, byte[] output, byte[] aCode, int aCodeLength) {
		int rslt = 0;
		if (privateKey == null || output == null || aCode == null) {
			return 11;
		}
		try {
			if (privateKey.length < 32) {
				return 12;
			}
			if (output.length < 64) {
				return 13;
			}
			if (aCodeLength < 0) {
				return 14;
			}
			byte[] slenb = new byte[4];
			JFun.sm2_sign(aCode, aCodeLength, privateKey, output, slenb);
		} catch (Exception e) {
			e.printStackTrace();
			rslt = -1;
		}
		return rslt;
	}

	public static int SmGetRand_Api(int Lc, byte[] Rand) {
		int rs;
		try {
			rs = SdkApi.getInstance().getSmHandler().SmGetRand_Api(Lc, Rand);
		} catch (RemoteException e) {
			e.printStackTrace();
			rs = -1;
		}
		return rs;
	}

	public static int Sm1_Api(byte[] input, int inputLen, byte[] output, byte[] key, int flag) {
		int rs;
		try {
			rs = SdkApi.getInstance().getSmHandler().Sm1_Api(input, inputLen, output, key, flag);
		} catch (RemoteException e) {
			e.printStackTrace();
			rs = -1;
		}
		return rs;
	}

	public static int Sm2ExportPK_Api(int type, byte[] out) {
		int rs;
		try {
			rs = SdkApi.getInstance().getSmHandler().Sm2ExportPK_Api(type, out);
		} catch (RemoteException e) {
			e.printStackTrace();
			rs = -1;
		}
		return rs;
	}

	/**
	 * This overload fills separate private key, public X and public Y buffers through the
	 * handler's Sm2ExportPKAll_Api.
	 */
	public static int Sm2ExportPK_Api(byte[] PrivateKey, byte[] PublicKeyX, byte[] PublicKeyY) {
		int rs;
		try {
			rs = SdkApi.getInstance().getSmHandler().Sm2ExportPKAll_Api(PrivateKey, PublicKeyX, PublicKeyY);
		} catch (RemoteException e) {
			e.printStackTrace();
			rs = -1;
		}
		return rs;
	}

	/**
	 * The five-argument form has no IV and is computed by MathsApi. The six-argument form below
	 * goes to the remote handler with an IV.
	 */
	public static int Sm4_Api(byte[] Source, int SourceLen, byte[] Dest, byte[] Inkey, int Flag) {
		return MathsApi.Sm4Calc_Api(Source, SourceLen, Dest, Inkey, Flag);
	}

	public static int Sm4_Api(byte[] input, int inputLen, byte[] output, byte[] key, byte[] iv, int flag) {
		int rs;
		try {
			rs = SdkApi.getInstance().getSmHandler().Sm4_Api(input, inputLen, output, key, iv, flag);
		} catch (RemoteException e) {
			e.printStackTrace();
			rs = -1;
		}
		return rs;
	}

	public static int sm2_Api(byte[] Key, int KeyLen, byte[] Input, int InputLen, byte[] Output, int[] OutputLen,
			byte Mode) {

		int rs;
		try {
			rs = SdkApi.getInstance().getSmHandler().sm2_Api(Key, KeyLen, Input, InputLen, Output, OutputLen, Mode);
		} catch (RemoteException e) {
			e.printStackTrace();
			rs = -1;
		}
		return rs;
	}

	/**
	 * The output must hold len + 96 bytes: 64 bytes of C1 plus 32 bytes of C3 on top of the
	 * message. For a 16-byte message that is 112 bytes. Null arguments give 11 and a public key
	 * under 64 bytes gives 12.
	 */
	public static int sm2Encrypt_Api(boolean WithC3, byte[] msg, int len, byte[] PublicKey,
			byte[] dataOutput, byte[] datalen) {
		int rslt;
		if (msg == null || PublicKey == null || dataOutput == null || datalen == null) {
			return 11;
		}
		try {
			if (PublicKey.length < 64) {
				return 12;
			}
			if (dataOutput.length < len + 96) {
				return 13;
			}
			if (len < 0) {
				return 14;
			}
			// Native output is C1 (64 bytes), then C2, then C3 (32 bytes). With WithC3 it is
			// reordered to C1C3C2. For a 16-byte message, tlen is 112: C3 is taken from offset 80,
			// and C2 is the 16 bytes from offset 64.
			byte[] msglen = new byte[len + 96];
			rslt = JFun.sm2_encrypt(msg, len, PublicKey, msglen, datalen);
			if (rslt != 0) {
				return rslt;
			}
			// The native routine reports the ciphertext length as a 4-byte array, and C.lArry2int
			// turns it into an int.
			int tlen = C.lArry2int(datalen);
			// 按 C1C3C2 顺序重排输出
			if (WithC3) {
				int pos = 0;
				ByteUtils.memcpy(dataOutput, pos, msglen, 0, 64);
				pos += 64;
				ByteUtils.memcpy(dataOutput, pos, msglen, tlen - 32, 32);
				pos += 32;
				ByteUtils.memcpy(dataOutput, pos, msglen, 64, tlen - 96);
			} else {
				// Without WithC3, the tlen bytes are copied in native C1C2C3 order.
				ByteUtils.memcpy(dataOutput, msglen, tlen);
			}
		} catch (Exception e) {
			e.printStackTrace();
			rslt = -1;
		}
		return rslt;
	}

	/**
	 * len is the full ciphertext length, and the plaintext buffer must hold len - 96 bytes. With
	 * WithC3 the input is C1C3C2 and is put back into native order. For len 112, input bytes 64-95
	 * (C3) move to 80-111, and input bytes 96-111 (C2) move to 64-79.
	 */
	public static int sm2Decrypt_Api(boolean WithC3, byte[] cipher, int len, byte[] PrivateKey,
			byte[] dataoutput, byte[] dataLen) {
		int rslt;
		if (cipher == null || PrivateKey == null || dataoutput == null || dataLen == null) {
			return 11;
		}
		try {
			if (PrivateKey.length < 32) {
				return 12;
			}
			if (dataoutput.length < len - 96) {
				return 13;
			}
			if (len < 0) {
				return 14;
			}
			// Scratch buffer that always holds the ciphertext in native C1C2C3 order for
			// JFun.sm2_decrypt.
			byte[] mm = new byte[len];
			// 将 C1C3C2 顺序的密文还原
			if (WithC3) {
				ByteUtils.memcpy(mm, 0, cipher, 0, 64);
				ByteUtils.memcpy(mm, len - 32, cipher, 64, 32);
				ByteUtils.memcpy(mm, 64, cipher, 96, len - 96);
			} else {
				ByteUtils.memcpy(mm, 0, cipher, 0, len);
			}
			rslt = JFun.sm2_decrypt(mm, len, PrivateKey, dataoutput, dataLen);
		} catch (Exception e) {
			e.printStackTrace();
			rslt = -1;
		}
		return rslt;
	}

}
