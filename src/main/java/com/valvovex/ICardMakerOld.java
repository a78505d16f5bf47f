/*
 * Turns numeric card-type codes into enum constants and back, in three groups: Master, whose codes
 * are mostly 1 to 46 with some written in hundreds such as 1801 or 3500, and the two subgroups
 * NanNing and BaoJi. Each constant gets its code in mNumber from its constructor. The lookup
 * methods never read that field; they repeat the same numbers in their switch statements, so a
 * code changed in a constructor must also be changed in the matching switch. Master can also turn
 * a constant of ICardMaker.Master into its code as text, and falls back to 99 for input it does
 * not know. The two subgroup lookups return null instead.
 */
package com.valvovex;

import com.lantafen.utilsEnum.ICardMaker;

/**
 * Declares no methods and is the common type that all three nested enums implement.
 */
public interface ICardMakerOld {

	/**
	 * 全部是主做的卡类型
	 *  <br>特殊的识别卡定额效果卡  2700
	 *  <br>特殊的所有卡  99
	 *  <br>精华卡  3500
	 */
	enum Master implements ICardMakerOld {
		/** 生词攻略 */
		CARD_TYPE_01(01),
		/** 点读卡 */
		CARD_TYPE_02(02),
		/** 控制卡 */
		CARD_TYPE_03(03),
		/** 上下控 */
		CARD_TYPE_04(04),
		/** 开礼盒 */
		CARD_TYPE_05(05),
		/** 开礼盒 */
		CARD_TYPE_06(06),
		/** 开礼盒 */
		CARD_TYPE_07(07),
		/** 开礼盒 */
		CARD_TYPE_08(8),
		/** 我是特殊的 */
		CARD_TYPE_09(9),
		/** 左右透单 */
		CARD_TYPE_10(10),
		/** 防打卡器 */
		CARD_TYPE_11(11),
		/** 左右多点卡 */
		CARD_TYPE_12(12),
		/** 左右多点卡 */
		CARD_TYPE_13(13),
		/** 滚轮固定卡 */
		CARD_TYPE_14(14),
		/** 滚轮固定卡 */
		CARD_TYPE_15(15),
		/** 滚轮固定卡 */
		CARD_TYPE_16(16),
		/** 全球通刷卡器 */
		CARD_TYPE_17(17),
		/** 全球通刷卡器 */
		CARD_TYPE_18(1801),

		/** 充值扣费不能同时进行 */
		CARD_TYPE_19(1901),
		/** 特殊的透单 */
		CARD_TYPE_20(20),
		/** 特殊的透单 */
		CARD_TYPE_21(21),
		/** 卡跳的问题 */
		CARD_TYPE_22(22),
		/** 连续透单 */
		CARD_TYPE_23(23),
		/** 连续透单 */
		CARD_TYPE_24(24),
		/** test the   big door  */
		CARD_TYPE_25(25),
		/** test the   big door  */
		CARD_TYPE_26(26),

		/** 定额卡的制作 */
		CARD_TYPE_27(2700),
		/** test the   big door  */
		CARD_TYPE_28(2800),
		/** test the   big door  */
		CARD_TYPE_29(29),
		/** test the   big door  */
		CARD_TYPE_30(3000),

		/** 用于测试射频的感应时间 */
		CARD_TYPE_31(3100),
		/** 连续控制卡所需要的控制 */
		CARD_TYPE_32(3200),
		/** 连续控制卡所需要的控制 */
		CARD_TYPE_33(3300),
		/** 连续控制卡所需要的控制 */
		CARD_TYPE_34(3400),

		/** 精华的卡的制作 */
		CARD_TYPE_35(3500),
		/** 过了第一关,过了第二关 */
		CARD_TYPE_36(36),
		/** 10点透卡 */
		CARD_TYPE_37(37),
		/** 关闭SD卡检测 */
		CARD_TYPE_38(38),
		/** 多点卡 */
		CARD_TYPE_39(39),
		/** 多点卡 */
		CARD_TYPE_40(40),
		/** 多点卡 */
		CARD_TYPE_41(41),
		/** 多点卡 */
		CARD_TYPE_42(42),
		/** 多点卡 */
		CARD_TYPE_43(43),
		/** 多点卡 */
		CARD_TYPE_44(44),
		/** 多点卡 */
		CARD_TYPE_45(4500),
		/** 多点卡 */
		CARD_TYPE_46(46),

		/**
		 * Fallback constant: getMaster returns it for any number it does not list, and 99 is also
		 * the default code of getMasterIdentifier.
		 */
		CARD_TYPE_99(99),
		;
		/**
		 * Package-private and not final, so code in the same package can overwrite a constant's
		 * code. The switches below never read it.
		 */
		int mNumber = 0;

		Master(int nNumber) {
			mNumber = nNumber;
		}

		/**
		 * Maps a constant of the other ICardMaker.Master enum to the code of the same-named
		 * constant here. It matches by case label, not through mNumber, and returns the code as a
		 * decimal string.
		 */
		public static String getMasterIdentifier(ICardMaker.Master master) {
			int nMasterIdentifier;
			// A null argument makes this enum switch throw a NullPointerException before any case
			// runs.
			switch (master) {
				// In Java, 01 to 07 are octal literals but have the same values as decimal 1 to 7.
				// That is why 8 and 9 are written without a leading zero: 08 and 09 would not
				// compile.
				case CARD_TYPE_01:{ nMasterIdentifier = 01;}; break;
				case CARD_TYPE_02:{ nMasterIdentifier = 02;}; break;
				case CARD_TYPE_03:{ nMasterIdentifier = 03;}; break;
				case CARD_TYPE_04:{ nMasterIdentifier = 04;}; break;
				case CARD_TYPE_05:{ nMasterIdentifier = 05;}; break;
				case CARD_TYPE_06:{ nMasterIdentifier = 06;}; break;
				case CARD_TYPE_07:{ nMasterIdentifier = 07;}; break;
				case CARD_TYPE_08:{ nMasterIdentifier = 8;}; break;
				case CARD_TYPE_09:{ nMasterIdentifier = 9;}; break;
				case CARD_TYPE_10:{ nMasterIdentifier = 10;}; break;
				case CARD_TYPE_11:{ nMasterIdentifier = 11;}; break;
				case CARD_TYPE_12:{ nMasterIdentifier = 12;}; break;
				case CARD_TYPE_13:{ nMasterIdentifier = 13;}; break;
				case CARD_TYPE_14:{ nMasterIdentifier = 14;}; break;
				case CARD_TYPE_15:{ nMasterIdentifier = 15;}; break;
				case CARD_TYPE_16:{ nMasterIdentifier = 16;}; break;
				case CARD_TYPE_17:{ nMasterIdentifier = 17;}; break;
				// Codes do not always match the constant's suffix. For CARD_TYPE_18 this sets
				// 1801, so the method returns "1801".
				case CARD_TYPE_18:{ nMasterIdentifier = 1801;}; break;
				case CARD_TYPE_19:{ nMasterIdentifier = 1901;}; break;
				case CARD_TYPE_20:{ nMasterIdentifier = 20;}; break;
				case CARD_TYPE_21:{ nMasterIdentifier = 21;}; break;
				case CARD_TYPE_22:{ nMasterIdentifier = 22;}; break;
				case CARD_TYPE_23:{ nMasterIdentifier = 23;}; break;
				case CARD_TYPE_24:{ nMasterIdentifier = 24;}; break;
				case CARD_TYPE_25:{ nMasterIdentifier = 25;}; break;
				case CARD_TYPE_26:{ nMasterIdentifier = 26;}; break;
				case CARD_TYPE_27:{ nMasterIdentifier = 2700;}; break;
				case CARD_TYPE_28:{ nMasterIdentifier = 2800;}; break;
				case CARD_TYPE_29:{ nMasterIdentifier = 29;}; break;
				case CARD_TYPE_30:{ nMasterIdentifier = 3000;}; break;
				case CARD_TYPE_31:{ nMasterIdentifier = 3100;}; break;
				case CARD_TYPE_32:{ nMasterIdentifier = 3200;}; break;
				case CARD_TYPE_33:{ nMasterIdentifier = 3300;}; break;
				case CARD_TYPE_34:{ nMasterIdentifier = 3400;}; break;
				case CARD_TYPE_35:{ nMasterIdentifier = 3500;}; break;
				case CARD_TYPE_36:{ nMasterIdentifier = 36;}; break;
				case CARD_TYPE_37:{ nMasterIdentifier = 37;}; break;
				case CARD_TYPE_38:{ nMasterIdentifier = 38;}; break;
				case CARD_TYPE_39:{ nMasterIdentifier = 39;}; break;
				case CARD_TYPE_40:{ nMasterIdentifier = 40;}; break;
				case CARD_TYPE_41:{ nMasterIdentifier = 41;}; break;
				case CARD_TYPE_42:{ nMasterIdentifier = 42;}; break;
				case CARD_TYPE_43:{ nMasterIdentifier = 43;}; break;
				case CARD_TYPE_44:{ nMasterIdentifier = 44;}; break;
				case CARD_TYPE_45:{ nMasterIdentifier = 4500;}; break;
				case CARD_TYPE_46:{ nMasterIdentifier = 46;}; break;
				// Any constant of ICardMaker.Master not listed above, including one added later,
				// yields "99".
				default:{ nMasterIdentifier = 99; };
			}
			return String.valueOf(nMasterIdentifier);
		}

		/**
		 * Reverse lookup from a code to a constant, the inverse of the constructor values. For
		 * example, 3500 gives CARD_TYPE_35.
		 */
		public static Master getMaster(int nNumber) {
			Master mMaster ;
			switch (nNumber) {
				case 01:{ mMaster = CARD_TYPE_01;}; break;
				case 02:{ mMaster = CARD_TYPE_02;}; break;
				case 03:{ mMaster = CARD_TYPE_03;}; break;
				case 04:{ mMaster = CARD_TYPE_04;}; break;
				case 05:{ mMaster = CARD_TYPE_05;}; break;
				case 06:{ mMaster = CARD_TYPE_06;}; break;
				case 07:{ mMaster = CARD_TYPE_07;}; break;
				case 8:{ mMaster = CARD_TYPE_08;}; break;
				case 9:{ mMaster = CARD_TYPE_09;}; break;
				case 10:{ mMaster = CARD_TYPE_10;}; break;
				case 11:{ mMaster = CARD_TYPE_11;}; break;
				case 12:{ mMaster = CARD_TYPE_12;}; break;
				case 13:{ mMaster = CARD_TYPE_13;}; break;
				case 14:{ mMaster = CARD_TYPE_14;}; break;
				case 15:{ mMaster = CARD_TYPE_15;}; break;
				case 16:{ mMaster = CARD_TYPE_16;}; break;
				case 17:{ mMaster = CARD_TYPE_17;}; break;
				// Only 1801 selects CARD_TYPE_18. An input of 18 matches no case and falls to the
				// default, giving CARD_TYPE_99.
				case 1801:{ mMaster = CARD_TYPE_18;}; break;
				case 1901:{ mMaster = CARD_TYPE_19;}; break;
				case 20:{ mMaster = CARD_TYPE_20;}; break;
				case 21:{ mMaster = CARD_TYPE_21;}; break;
				case 22:{ mMaster = CARD_TYPE_22;}; break;
				case 23:{ mMaster = CARD_TYPE_23;}; break;
				case 24:{ mMaster = CARD_TYPE_24;}; break;
				case 25:{ mMaster = CARD_TYPE_25;}; break;
				case 26:{ mMaster = CARD_TYPE_26;}; break;
				case 2700:{ mMaster = CARD_TYPE_27;}; break;
				case 2800:{ mMaster = CARD_TYPE_28;}; break;
				case 29:{ mMaster = CARD_TYPE_29;}; break;
				case 3000:{ mMaster = CARD_TYPE_30;}; break;
				case 3100:{ mMaster = CARD_TYPE_31;}; break;
				case 3200:{ mMaster = CARD_TYPE_32;}; break;
				case 3300:{ mMaster = CARD_TYPE_33;}; break;
				case 3400:{ mMaster = CARD_TYPE_34;}; break;
				case 3500:{ mMaster = CARD_TYPE_35;}; break;
				case 36:{ mMaster = CARD_TYPE_36;}; break;
				case 37:{ mMaster = CARD_TYPE_37;}; break;
				case 38:{ mMaster = CARD_TYPE_38;}; break;
				case 39:{ mMaster = CARD_TYPE_39;}; break;
				case 40:{ mMaster = CARD_TYPE_40;}; break;
				case 41:{ mMaster = CARD_TYPE_41;}; break;
				case 42:{ mMaster = CARD_TYPE_42;}; break;
				case 43:{ mMaster = CARD_TYPE_43;}; break;
				case 44:{ mMaster = CARD_TYPE_44;}; break;
				case 4500:{ mMaster = CARD_TYPE_45;}; break;
				case 46:{ mMaster = CARD_TYPE_46;}; break;
				// The default also covers 0, negative numbers and 99 itself, so this method never
				// returns null.
				default:;{ mMaster = CARD_TYPE_99; };
			}
			return mMaster;
		}
	}

	/**
	 * 滚轮的子类型卡
	 *  <br>15-16-17-18-19-110
	 */
	enum NanNing implements ICardMakerOld {

		/** 滚轮固定卡 */
		CARD_TYPE_NN_15(15),
		/** 全球通刷卡器 */
		CARD_TYPE_NN_16(16),
		/** 对卡的刷卡和解锁 */
		CARD_TYPE_NN_17(17),
		/** 特殊的卡 */
		CARD_TYPE_NN_18(18),
		CARD_TYPE_NN_19(19),
		CARD_TYPE_NN_110(110),
		;
		/**
		 * Holds each subgroup constant's code, set by the constructor. The lookup below does not
		 * read it.
		 */
		int mNumber = 0;

		NanNing(int nNumber) {
			mNumber = nNumber;
		}

		/**
		 * Looks up a constant by its code among 15 to 19 and 110. The range jumps from 19 to 110,
		 * so 20 through 109 match nothing.
		 */
		public static NanNing getNanNing(int nNumber) {
			NanNing mSlave ;
			switch (nNumber) {
				case 15:{ mSlave = CARD_TYPE_NN_15;}; break;
				case 16:{ mSlave = CARD_TYPE_NN_16;}; break;
				case 17:{ mSlave = CARD_TYPE_NN_17;}; break;
				case 18:{ mSlave = CARD_TYPE_NN_18;}; break;
				case 19:{ mSlave = CARD_TYPE_NN_19;}; break;
				case 110:{ mSlave = CARD_TYPE_NN_110;}; break;
				// Unlike Master.getMaster, an unknown code gives null here. Callers must check for
				// null before using the result.
				default:{ mSlave = null; };
			}
			return mSlave;
		}
	}

	/**
	 * 滚轮的子类型卡
	 *  <br>1-16
	 */
	enum BaoJi implements ICardMakerOld {

		/** 滚轮固定卡 */
		CARD_TYPE_BJ_1(1),
		/** 全球通刷卡器 */
		CARD_TYPE_BJ_2(2),
		/** 对卡的刷卡和解锁 */
		CARD_TYPE_BJ_3(3),
		/** 特殊的卡 */
		CARD_TYPE_BJ_4(4),
		CARD_TYPE_BJ_5(5),
		CARD_TYPE_BJ_6(6),
		CARD_TYPE_BJ_7(7),
		CARD_TYPE_BJ_8(8),
		CARD_TYPE_BJ_9(9),
		CARD_TYPE_BJ_10(10),
		CARD_TYPE_BJ_11(11),
		CARD_TYPE_BJ_12(12),
		CARD_TYPE_BJ_13(13),
		CARD_TYPE_BJ_14(14),
		CARD_TYPE_BJ_15(15),
		CARD_TYPE_BJ_16(16),
		;
		/**
		 * Holds each constant's code, 1 to 16, set by the constructor. getBaoJi does not read it.
		 */
		int mNumber = 0;

		BaoJi(int nNumber) {
			mNumber = nNumber;
		}

		/**
		 * Looks up a BaoJi constant by code. Codes 15 and 16 also exist in NanNing, but the two
		 * enums are looked up separately, so the overlap causes no clash.
		 */
		public static BaoJi getBaoJi(int nNumber) {
			BaoJi mSlave ;
			switch (nNumber) {
				case 1:{ mSlave = CARD_TYPE_BJ_1;}; break;
				case 2:{ mSlave = CARD_TYPE_BJ_2;}; break;
				case 3:{ mSlave = CARD_TYPE_BJ_3;}; break;
				// The octal literals 04 to 07 equal decimal 4 to 7, so these cases match the
				// constructor values exactly.
				case 04:{ mSlave = CARD_TYPE_BJ_4;}; break;
				case 05:{ mSlave = CARD_TYPE_BJ_5;}; break;
				case 06:{ mSlave = CARD_TYPE_BJ_6;}; break;
				case 07:{ mSlave = CARD_TYPE_BJ_7;}; break;
				case 8:{ mSlave = CARD_TYPE_BJ_8;}; break;
				case 9:{ mSlave = CARD_TYPE_BJ_9;}; break;
				case 10:{ mSlave = CARD_TYPE_BJ_10;}; break;
				case 11:{ mSlave = CARD_TYPE_BJ_11;}; break;
				case 12:{ mSlave = CARD_TYPE_BJ_12;}; break;
				case 13:{ mSlave = CARD_TYPE_BJ_13;}; break;
				case 14:{ mSlave = CARD_TYPE_BJ_14;}; break;
				case 15:{ mSlave = CARD_TYPE_BJ_15;}; break;
				case 16:{ mSlave = CARD_TYPE_BJ_16;}; break;
				// Codes outside 1 to 16, such as 0 or 17, return null instead of a fallback
				// constant.
				default:{ mSlave = null; };
			}
			return mSlave;
		}
	}
}
