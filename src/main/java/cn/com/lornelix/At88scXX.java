package cn.com.lornelix;

import android.util.Log;

public class At88scXX {
	private PosManager mPosManager = PosManager.create();
	
	/**
	 * These codes are returned negated: -240 for a null buffer, -241 for a bad parameter, -242 for
	 * out of range. Some methods return -101 instead when a buffer check fails.
	 */
	private static final int ENULL = 240;
	private static final int EPARAM = 241;
	private static final int EOOB = 242;
	
	/**
	 * AT88SCXX IC卡上电激活
	 */
    public int powerOn() {
        return mPosManager.iccAt88scxxPowerOn();
    }

    /**
     * AT88SCXX IC卡下电
     */
    public int powerDown() {
        return mPosManager.iccAt88scxxPowerDown();
    }
	
	/**
	 * AT88SC102 读取卡厂商的短代码<br>
	 * 						高字节 				低字节<br>
	 * 短代码:加密卡类型,加密卡片版本号,保留,保留<br>
	 * @return	成功：2个字节码的加密卡短代码<br>
	 * 			失败：null
	 */
	public byte[] icc102ReadMfrsShortCode() {
        byte[] sbuf = new byte[2]; //输入缓冲区
        int ret = mPosManager.iccAt88sc102ReadMfrsCode(0, sbuf);
        if (ret <= 0) {
            Log.e("icc102ReadMfrsShortCode", "ret = " + ret);
        }
        // The buffer is returned only on a positive result, and any other result gives null.
        return ret > 0 ? sbuf : null;
    }
	
	/**
	 * AT88SC102 读取卡厂商的长代码<br>
	 * 长代码:加密卡类型，加密卡版本号，保留，保留，4字节密码设置累计序列号，1字节密码累计更新次数，保留，保留
	 * @return	成功：8个字节码的加密卡长代码<br>
	 * 			失败：null
	 */
	public byte[] icc102ReadMfrsLoneCode() {
        byte[] sbuf = new byte[8]; //输入缓冲区
        int ret = mPosManager.iccAt88sc102ReadMfrsCode(1, sbuf);
        if (ret <= 0) {
            Log.e("icc102ReadMfrsLoneCode", "ret = " + ret);
        }
        return ret > 0 ? sbuf : null;
    }
	
	/*
	 * 密码错误计数器区读取<br>
	 * 密码错误计数器:
	 * 用作计数器用来指示连续密码检验不成功的次数，每当计数器未变“0”检验密码一次，计数器的值会自身减1，直至结果变为“0”。
	 * 在密码检验成功之后，应用程序可以操作下一条命令更新这一熔丝区。
	 * 对于为0的密码计数器，密码再也不能被校验。
	 * @return	大于等于0：密码错误计数器的值<br>
	 * 			小于0：失败，为函数调用错误值
	 */
	public int icc102ReadPwdErrorCount() {
        return mPosManager.iccAt88sc102ReadPwdErrorCount();
    }
	
	/**
	 * AT88SC102 被代码保护内存区域读取<br>
	 * @param start_addr	读取被代码保护内存区域起始地址<br>
	 * @param len			读取被代码保护内存区域数据的长度，start_addr + len 不得超过8<br>
	 * @param rbuf			读取被代码保护内存区域数据的缓冲区，长度不得小于len，否则操作失败<br>
	 * @return	大于0：表示成功，为读字节数<br>
	 *			小于0：失败，为函数调用错误值
	 */
	public int icc102ReadCodeProtectedBlock(int start_addr, int len, byte[] rbuf) {
        // start_addr + len must not exceed 8. For example, start 6 with length 2 passes, but start
        // 6 with length 3 returns -101.
        if ((rbuf == null) || (rbuf.length < len) || ((start_addr + len) > 8)) {
            return -101;
        } else {
            // The read goes into an 8-byte scratch buffer, and then only len bytes are copied.
            // rbuf may be longer than len, and bytes past len stay untouched.
            byte[] tmp_buf = new byte[8]; //输入缓冲区
            int ret = mPosManager.iccAt88sc102ReadCodeProtectedBlock(start_addr, len, tmp_buf);
            if (ret > 0) {
                System.arraycopy(tmp_buf, 0, rbuf, 0, len);
            }

            return ret;
        }
    }
	
	/**
	 * AT88SC102 读卡验证码区域读取<br>
	 * @return	成功：2字节码的卡验证码<br>
	 * 			失败：null
	 */
	public byte[] icc102ReadTestBlock() {
        byte[] sbuf = new byte[2]; //输入缓冲区
        int ret = mPosManager.iccAt88sc102ReadTestBlock(sbuf);
        if (ret <= 0) {
            Log.e("icc102ReadTestBlock", "ret = " + ret);
        }
        return ret > 0 ? sbuf : null;
    }
	
	/**
	 * AT88SC102 应用区域读取<br>
	 * @param zoneNumber	user_zone1:1 
	 * 						user_zone2:2 
	 * @param start_addr	读取数据区起始地址<br>
	 * @param len			读取数据长度<br>
	 * @param rbuf			读取数据的缓冲区，长度不得小于len，否则操作失败<br>
	 * @return	大于0：表示成功，为读字节数<br>
	 *			小于0：失败，为函数调用错误值
	 */
	public int icc102ReadAppArea(int zoneNumber, int start_addr, int len, byte[] rbuf) {
        if (rbuf == null || rbuf.length < len) {
            return -101;
        } else {
            // The read goes into a 64-byte scratch buffer. rbuf changes only when the result is
            // positive.
            byte[] ltemp = new byte[64];
            int ret = mPosManager.iccAt88sc102ReadAppArea(zoneNumber, start_addr, len, ltemp);
            if (ret > 0) {
                System.arraycopy(ltemp, 0, rbuf, 0, len);
            }
            return ret;
        }
    }
	/**
	 * AT88SC102 擦除密码区读取<br>
	 * @param zoneNumber	user_zone1:1 
	 * 						user_zone2:2
	 * @param start_addr	读擦除密码数据区起始地址:<br>
	 * 								user_zone1:(0~5) 
	 * 								user_zone2:(0~3) 
	 * @param len			读擦除密码数据长度:<br>
	 * 								user_zone1:(1~6) 
	 * 								user_zone2:(1~4) 
	 * @param rbuf			读取数据的缓冲区，必须与读取长度len等长，否则操作失败<br>
	 * @return				正值：实际读取字节数<br>
	 * 						负值：错误码
	 */
	public int icc102ReadEraseKeyBlock(int zoneNumber, int start_addr, int len, byte[] rbuf) {
		if (rbuf == null) {
			return -ENULL;
		} else if (len != rbuf.length || (zoneNumber != 1 && zoneNumber != 2)) {
			return -EPARAM;
		} else {
			// Zone 1 allows start 0 to 5 and length 1 to 6. Zone 2 allows start 0 to 3 and length
			// 1 to 4.
			if (zoneNumber == 1) {
				if (start_addr < 0 || start_addr > 5) {
					return -EOOB;
				}
				if (len < 1 || len > 6) {
					return -EOOB;
				}				
			} else if (zoneNumber == 2) {
				if (start_addr < 0 || start_addr > 3) {
					return -EOOB;
				}
				if (len < 1 || len > 4) {
					return -EOOB;
				}
			}	

			return mPosManager.iccAt88sc102ReadEraseKeyBlock(zoneNumber,start_addr, len, rbuf);
		}
	}
	
	/**
	 * AT88SC102 错误计数器读取<br>
	 * @param rbuf	读出错误计数器，长度必须为2<br>
	 * @return 		成功读取字节数
	 */
	public int icc102ReadErrorCountBlock(byte[] rbuf) {
		if (rbuf == null) {
			return -ENULL;
		} else if (2 != rbuf.length) {
			return -EPARAM;
		} else {
			return mPosManager.iccAt88sc102ReadErrorCountBlock(rbuf);
		}
	}
	
	/**
	 * AT88SC102 初始化卡厂商代码内存区<br>
	 * @param wbuf	待初始化卡厂商代码内存区的内容，不少于8字节否则操作失败<br>
	 * @return 		0：成功  负值失败，为函数调用错误值
	 */
	public int icc102WriteCardMfrsData(byte[] wbuf) {
        if ((wbuf == null) || (wbuf.length < 8)) {
            return -101;
        } else {
            return mPosManager.iccAt88sc102WriteCardMfrsData(wbuf);
        }
    }
	
	/**
	 * AT88SC102 卡验证码初始化<br>
	 * @param wbuf	待初始化的验证码，不少于2字节否则操作失败<br>
	 * @return 		正值：实际写入字节数  负值失败，为函数调用错误值
	 */
	public int icc102WriteTestBlock(byte[] wbuf) {
        if ((wbuf == null) || (wbuf.length < 2)) {
            return -101;
        } else {
            return mPosManager.iccAt88sc102WriteTestBlock(wbuf);
        }
    }
	
	/**
	 * AT88SC102 代码保护内存区初始化<br>
	 * @param start_addr	代码保护内存区的起始位置<br>
	 * @param len			写数据的长度，不得大于wbuf长度<br>
	 * @param wbuf			写数据的缓冲区，变长<br>
	 * @return 				大于0：表示成功  负值表示失败
	 */
	public int icc102WriteCodeProtectedBlock(int start_addr, int len, byte[] wbuf) {
        if ((wbuf == null) || (len > wbuf.length)) {
            return -101;
        } else {
            return mPosManager.iccAt88sc102WriteCodeProtectedBlock(start_addr, len, wbuf);
        }
    }
	
	/**
	 * AT88SC102 应用区域初始化<br>
	 * @param zoneNumber	应用区域代码:<br>
	 * 							"0x01"，user_zone1应用区域<br>
	 * 							"0x02"，user_zone2应用区域<br>
	 * @param start_addr	写数据起始地址(0~63)<br>
	 * @param wbuf			写数据的缓冲区，长度1~64，否则操作失败<br>
	 * @return				正值：实际写入字节数<br>
	 * 						负值：错误码
	 */
	public int icc102WriteAppArea(byte zoneNumber, byte start_addr, byte[] wbuf) {
		// Checks run as zone, start, null, then length, so a null buffer with a bad zone returns
		// -241, not -240.
		if (zoneNumber != 0x01 && zoneNumber != 0x02) {
			return -241;
		} else if (start_addr < 0 || start_addr > 63) {
			return -242;
		} else if (wbuf == null) {
			return -240;
		} else if (wbuf.length < 1 || wbuf.length > 64) {
			return -242;
		} else {
			// The write length is always the full wbuf.length.
			return mPosManager.iccAt88sc102WriteAppArea(zoneNumber, start_addr, wbuf.length, wbuf);
		}
	}
	
	/**
	 * AT88SC102 应用区域擦除密码<br>
	 * @param zoneNumber	应用区域代码:<br>
	 * 							"0x01"，user_zone1应用区域<br>
	 * 							"0x02"，user_zone2应用区域<br>
	 * @param start_addr	擦除密码起始地址:<br>
	 * 							user_zone1起始位置为0~5<br>
	 * 							user_zone2起始位置为0~3<br>
	 * @param wbuf			擦除密码内容:<br>
	 * 							user_zone1长度为1~6<br>
	 * 							user_zone2长度为1~4<br>
	 * @return				正值：写入的字节数量<br>
	 * 						负值：错误码
	 */
	public int icc102WriteAppEraseKeyBlock(byte zoneNumber, byte start_addr, byte[] wbuf) {
		// Here the null check comes first, unlike icc102WriteAppArea. The zone limits match
		// icc102ReadEraseKeyBlock.
		if (wbuf == null) {
			return -240;
		} else if (zoneNumber != 0x01 && zoneNumber != 0x02) {		
			return -241;
		} else if (zoneNumber == 0x01) {
			if (start_addr < 0 || start_addr > 5) {
				return -242;
			} else if (wbuf.length < 1 || wbuf.length > 6) {
				return -242;
			}
			
		} else if (zoneNumber == 0x02) {
			if (start_addr < 0 || start_addr > 3) {
				return -242;
			} else if (wbuf.length < 1 || wbuf.length > 4) {
				return -242;
			}
		}			
		
		return mPosManager.iccAt88sc102WriteAppEraseKeyBlock(zoneNumber, start_addr, wbuf.length, wbuf);
	}
	
	/**
	 * AT88SC102 密码校验<br>
	 * @param verify_pwd	待验证密码(2字节)<br>
	 * @return				校验结果，负值为错误码
	 */
	public int icc102VerifyPwd(byte[] verify_pwd) {
		// The password must be exactly 2 bytes. Any other length returns -241.
		if (verify_pwd == null) {
			return -240;
		} else if (2 != verify_pwd.length) {
			return -241;
		} else {
			return mPosManager.iccAt88sc102VerifyPwd(verify_pwd);
		}
	}
	
	/**
	 * AT88SC102 修改密码<br>
	 * @param new_pwd		新密码(2字节)
	 * @return				小于0，修改失败，错误码
	 */

	public int icc102UpdatePwd(byte[] new_pwd) {
		if (new_pwd == null) {
			return -240;
		} else if (2 != new_pwd.length) {
			return -241;
		} else {
			return mPosManager.iccAt88sc102UpdatePwd(new_pwd);
		}
	}
	
	/**
	 * AT88SC102 卡验证码比较
	 * @param verify_value	待比较验证码(2字节)
	 * @return	负值：错误码
	 */
	public int icc102CheckCardType(byte[] verify_value) {
		if (verify_value == null) {
			return -240;
		} else if (2 != verify_value.length) {
			return -241;
		} else {
			return mPosManager.iccAt88sc102CheckCardType(verify_value);
		}
	}
	
	/**
	 * AT88SC102 数据读取<br>
	 * 从IC 卡的起始地址读取长度为len的数据到数据缓冲区<br>
	 * @param start_addr	数据区起始地址(0~256)<br>
	 * @param rbuf 			读取数据缓冲区<br>
	 * @param len 			读取长度(0~256)<br>
	 * @return 				大于0：表示成功，为读取的字节数<br>
	 * 						负值表示失败，为函数调用错误值<br>
	 */
	public int icc102ReadData(int start_addr, byte[] rbuf, int len) {
		// A null rbuf returns -241 here, not -240. rbuf's length is not compared with len.
		if (start_addr < 0 || start_addr > 256) {
			return -241;
		} else if (rbuf == null) {
			return -241;
		} else if (len < 0 || len > 256) {
			return -241;
		} else {
			return mPosManager.iccAt88sc102ReadData(start_addr, rbuf, len);
		}
	}
	
	/**
	 * AT88SC102 数据写入<br>
	 * @param start_addr	数据区起始地址(0~256)<br>
	 * @param wbuf 			写数据缓冲区<br>
	 * @param len 			写数据长度(0~256)<br>
	 * @return 				大于0：表示成功，为写入的字节数<br>
	 * 						负值表示失败，为函数调用错误值<br>
	 */
	public int icc102WriteData(int start_addr, byte[] wbuf, int len) {
		if (start_addr < 0 || start_addr > 256) {
			return -241;
		} else if (wbuf == null) {
			return -241;
		} else if (len < 0 || len > 256) {
			return -241;
		} else {
			return mPosManager.iccAt88sc102WriteData(start_addr, wbuf, len);
		}
	}
	
	/**
	 * AT88SC1608 数据读取<br>
	 * @param cmd			协议：用户区域读（B1） 设置区域读（B5） 
	 * @param addr_security	存储区地址，设置区域为0~127
	 * @param rbuf			读取数据缓冲区，用户区域最大 256 个字节，设置区域最大 128 个字节
	 * @return 				大于0：表示成功，为读取的字节数
	 * 						负值表示失败，为函数调用错误值
	 */
	public int icc1608Read(byte cmd, byte addr_security, byte[] rbuf) {
		if (cmd != (byte)0xB1 && cmd != (byte)0xB5) {
			return -241;
		} else if (rbuf == null) {
			return -240;
		} else {
			if (cmd == (byte)0xB1){
				// The address is read as unsigned through & 0xFF, so (byte)0x80 means 128. The
				// whole rbuf.length is requested from the card.
				if ((addr_security & 0xFF) < 0 || rbuf.length < 1 || rbuf.length > 256) {
					return -242;					
				}
			} else if (cmd == (byte)0xB5) {
				// Setting-area reads need an address of 0 to 127 and a buffer of 1 to 128 bytes.
				if ((addr_security & 0xFF) < 0 || (addr_security & 0xFF) >127 || rbuf.length < 1 || rbuf.length > 128) {
					return -242;
				}
			}
			
			return mPosManager.iccAt88sc1608Read(cmd, addr_security, rbuf.length, rbuf);
		}
	}
	
	/**
	 * AT88SC1608 读取区域权限<br>
	 * @param area_selection 	区域 0~7
	 * @param rbuf 				权限
	 * @return					负值：失败
	 */
	public int icc1608ReadAuthority(byte area_selection, Byte rbuf) {
		if (area_selection < 0 || area_selection > 7) {
			return -241;
		} else {
			return mPosManager.iccAt88sc1608ReadAuthority(area_selection, rbuf);
		}
	}
	
	/**
	 * AT88SC1608 数据写入<br>
	 * @param protocol_cmd		协议：用户区域写（B0） 设置区域写（B4） 
	 * @param addr_secrity		存储区地址，设置区域为0~127
	 * @param wbuf	写数据缓冲区，用户区域最大 256 个字节，设置区域最大 128 个字节
	 * @return		大于0：表示成功，为写入的字节数
	 * 				负值：表示失败，为函数调用错误值
	 */
	public int icc1608Write(byte protocol_cmd, byte addr_secrity, byte[] wbuf) {
		if (protocol_cmd != (byte)0xB0 && protocol_cmd != (byte)0xB4) {
			return -241;
		} else if (wbuf == null) {
			return -240;
		} else {
			if (protocol_cmd == (byte)0xB0){
				if ((addr_secrity & 0xFF) < 0 || wbuf.length < 1 || wbuf.length > 256) {
					return -242;					
				}
			} else if (protocol_cmd == (byte)0xB4) {
				// Setting-area writes need an address of 0 to 127 and a buffer of 1 to 128 bytes.
				// The full wbuf.length is written.
				if ((addr_secrity & 0xFF) < 0 || (addr_secrity & 0xFF) >127 || wbuf.length < 1 || wbuf.length > 128) {
					return -242;
				}
			}
			
			return mPosManager.iccAt88sc1608Write(protocol_cmd, addr_secrity, wbuf.length, wbuf);
		}
	}
	
	/**
	 * 密钥认证函数<br>
	 * @param mode 0（密钥6字节），1、2（密钥3字节）
	 * @param wbuf 密钥
	 * @param group_index 密码组  0~7
	 * @return		负值：校验失败	
	 */
	public int icc1608VerifyKey(byte mode, byte[] wbuf, byte group_index) {
		// Mode 0 needs a 6-byte key, and modes 1 and 2 need 3 bytes. A wrong mode or length
		// returns -241, and a group outside 0 to 7 returns -242.
		if (mode != 0 && mode != 1 && mode != 2) {
			return -241;
		} else if (wbuf == null) {
			return -240;
		} else if(group_index < 0 || group_index > 7) {
			return -242;
		} else {
			if (mode == 0 && wbuf.length != 6) {
				return -241;
			}
			if ((mode == 1 || mode == 2) && wbuf.length != 3) {
				return -241;
			}
			return mPosManager.iccAt88sc1608VerifyKey(mode, wbuf, wbuf.length, group_index);
		}
		
	}
	/**
	 * AT88SC1608 用户区选择
	 * @param SelectArea:	选择区域 
	 * 						0~7
	 * @return				负值：失败
	 */
	public int icc1608SelectUserArea(byte SelectArea) {
		// Areas outside 0 to 7 return -242 without calling the device.
		if (SelectArea < 0 || SelectArea > 7) {
			return -242;
		} else {
			return mPosManager.iccAt88sc1608SelectUserArea(SelectArea);
		}
		
	}
	/**
	 * AT88SC1608 校验发卡密码
	 */
	public int icc1608Certify() {
		return mPosManager.iccAt88sc1608Certify();
	}
	
	/**
	 * AT88SC1608比较验证码<br>
	 * @param protocol_cmd 2字节验证码<br>
	 * @return				负值：失败
	 */
	public int icc1608CheckCardType(byte[] protocol_cmd) {
		if (protocol_cmd == null) {
			return -240;
		} else if (2 != protocol_cmd.length) {
			return -241;
		} else {
			return mPosManager.iccAt88sc1608CheckCardType(protocol_cmd);
		}
	}
}
