package com.lantafen.utilsEnum;

public interface ICardMaker {

	//卡类型大类
	public enum Master implements ICardMaker{

		CARD_TYPE_01(1),	//用户身份卡
		CARD_TYPE_02(2),	//调压关阀卡
		CARD_TYPE_03(3),	//流程恢复卡
		CARD_TYPE_04(4),	//CPU川能卡（密码卡）
		CARD_TYPE_05(5),	//服务卡
		CARD_TYPE_06(6),	//卡表注销卡
		CARD_TYPE_07(7),	//逻加卡
		CARD_TYPE_08(8),	//CPU气量卡3DES（不一卡多表）
		CARD_TYPE_09(9),	//CPU恢复卡
		CARD_TYPE_10(10),	//抄表卡
		CARD_TYPE_11(11),	//点火卡
		CARD_TYPE_12(12),	//关阀卡
		CARD_TYPE_13(13),	//CPU天翔卡（密码卡）
		CARD_TYPE_14(14),	//逻加卡(通用)
		CARD_TYPE_15(15),	//CPU气量卡(1V3)
		CARD_TYPE_16(16),	//CPU-RFID气量卡3DES（1V多表载体）
		CARD_TYPE_17(17),	//CPU表间通卡（宁能表专用业务卡）
		CARD_TYPE_18(1801),	//LOGIC-NB物联网表气量卡
		CARD_TYPE_19(1901),	//CPU-NB物联网表气量卡
		CARD_TYPE_20(20),	//CPU-绿飘带（旧表返厂）
		CARD_TYPE_21(21),	//CPU-蓝飘带（新表维修）
		CARD_TYPE_22(22),	//CPU-旧表返厂（普表专用）
		CARD_TYPE_23(23),	//CPU-低电关阀（普表气量卡）
		CARD_TYPE_24(24),	//CPU-液晶显示屏专用（普表气量卡）
		CARD_TYPE_25(25),	//CPU-语音提醒专用（普表气量卡）
		CARD_TYPE_26(26),	//CPU-上一次密码错误的卡号清单（普表气量卡）
		CARD_TYPE_27(2700),	//指令卡（冲销补气）
		CARD_TYPE_28(2800),	//CPU-指令卡-清零
		CARD_TYPE_29(29),	//CPU表间通指令卡-表合阀
		CARD_TYPE_30(3000),	//充值ID卡（CPU卡）-用于补卡
		CARD_TYPE_31(3100),	//CPU-川能CPU卡金额制
		CARD_TYPE_32(3200),	//CPU-天翔CPU卡金额制
		CARD_TYPE_33(3300),	//CPU-用于补卡，适用于充值ID卡占用
		CARD_TYPE_34(3400),	//CPU-表启动卡（返厂新表使用）
		CARD_TYPE_35(3500),	//CPU-故障修复卡（标识发生故障）
		CARD_TYPE_36(36),	//CPU 开户卡
		CARD_TYPE_37(37),	//CPU 通用补卡
		CARD_TYPE_38(38),	//CPU-客户号(购气卡)
		CARD_TYPE_39(39),	//当CPU卡个数不足使用时，可以使用同用卡模式
		CARD_TYPE_40(40),	//无线远传
		CARD_TYPE_41(41),	//CPU24小时阶梯
		CARD_TYPE_42(42),	//一户一表载体卡
		CARD_TYPE_43(43),	//天宝来CPU
		CARD_TYPE_44(44),	//油田C
		CARD_TYPE_45(4500),	//惠程IOT卡
		CARD_TYPE_46(46),	//LoraWan(主板操作卡)
		CARD_TYPE_47(4700),	//CPU-指令卡（开户前 清零）
		CARD_TYPE_5001(5001),	//CPU开户
		CARD_TYPE_5002(5002),	//CPU补卡
		CARD_TYPE_7000(7000),	//Logic开户
		CARD_TYPE_8001(8001),	//Logic补卡（105卡）
		CARD_TYPE_8031(8031),	//Logic开户
		CARD_TYPE_99(99);		//未定义

		private int mNumber = 0;
		private String mNumString = "";
		// 构造函数
		private Master(int nNumber) {
			this.mNumber = nNumber;
			this.mNumString = String.valueOf(nNumber);
		}
		
		public static String getMasterString(Master master){
			return master.mNumString;
		}
		
		public static int getMasterNumber(Master master){
			return master.mNumber;
		}
		
		public static Master getMaster(final int nNumber) {

			// 默认为未定义
			Master mMaster = Master.CARD_TYPE_99;

			for (Master obj : Master.values()) {
				if (obj.mNumber == nNumber) {
					mMaster = obj;
					break;
				}
			}
			
			System.out.println(mMaster);
			return mMaster;
		}
		
		public static Master getMaster(final String strNumber) {

			// 默认为未定义
			Master mMaster = Master.CARD_TYPE_99;

			for (Master obj : Master.values()) {
				if (obj.mNumString.equals(strNumber)) {
					mMaster = obj;
					break;
				}
			}
			
			System.out.println(mMaster);
			return mMaster;
		}
	}
	
	
	//宝鸡地区 卡操作类型
	public enum BaoJi implements ICardMaker{
		
		CARD_TYPE_BJ_1(1),		//开户卡
		CARD_TYPE_BJ_2(2),		//补卡
		CARD_TYPE_BJ_3(3),		//充值卡
		CARD_TYPE_BJ_4(4),		//流程恢复卡（连接恢复卡）
		CARD_TYPE_BJ_5(5),		//关阀卡
		CARD_TYPE_BJ_6(6),		//回收卡	
		CARD_TYPE_BJ_7(7),		//调压卡
		CARD_TYPE_BJ_8(8),		//点火卡
		CARD_TYPE_BJ_9(9),		//格式化卡（全制式通用）
		CARD_TYPE_BJ_10(10),	//抄表卡（密码更改卡）
		CARD_TYPE_BJ_11(11),	//SAM卡上传日志使用（密码更改卡）
		CARD_TYPE_BJ_12(12),	//无
		CARD_TYPE_BJ_13(13),	//无
		CARD_TYPE_BJ_14(14),	//无
		CARD_TYPE_BJ_15(15),	//无
		CARD_TYPE_BJ_16(16),	//无
		CARD_TYPE_BJ_UD(99);	//未定义
		
		private int mNumber = 0;
		private String mNumString = "";
		// 构造函数
		private BaoJi(int nNumber) {
			this.mNumber = nNumber;
			this.mNumString = String.valueOf(nNumber);
		}

		public static BaoJi getBaoJi(final String strNumber) {

			// 默认为未定义
			BaoJi mSlave = BaoJi.CARD_TYPE_BJ_UD;

			for (BaoJi obj : BaoJi.values()) {
				if (obj.mNumString.equals(strNumber)) {
					mSlave = obj;
					break;
				}
			}
			
			System.out.println(mSlave);
			return mSlave;
		}
	}
	

	//南宁地区 卡操作类型
	public enum NanNing implements ICardMaker{
				
		CARD_TYPE_NN_15(15),		//流程恢复卡
		CARD_TYPE_NN_16(16),		//点火卡
		CARD_TYPE_NN_17(17),		//关火卡
		CARD_TYPE_NN_18(18),		//注销卡
		CARD_TYPE_NN_19(19),		//燃具恢复卡
		CARD_TYPE_NN_110(110),		//换表卡
		CARD_TYPE_NN_UD(99);		//未定义

		private int mNumber = 0;
		private String mNumString = "";
		// 构造函数
		private NanNing(int nNumber) {
			this.mNumber = nNumber;
			this.mNumString = String.valueOf(nNumber);
		}

		public static NanNing getNanNing(final String strNumber) {

			// 默认为未定义
			NanNing mSlave = NanNing.CARD_TYPE_NN_UD;

			for (NanNing obj : NanNing.values()) {
				if (obj.mNumString.equals(strNumber)) {
					mSlave = obj;
					break;
				}
			}
			
			System.out.println(mSlave);
			return mSlave;
		}
	}
}
