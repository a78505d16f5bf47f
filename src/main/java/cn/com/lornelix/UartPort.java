package cn.com.lornelix;

/**
 * 串口访问
 *
 */
public final class UartPort {
    private PosManager mPosManager = null;

    protected UartPort() {
        mPosManager = PosManager.create();
    }

    /**
	 * 打开串口
	 * @return 0表示成功，返回负数表示执行错误
	 */
	public int open() 
	{
	    return mPosManager.diagUartOpen();
	}
	
	/**
	 * 关闭串口
	 * @return 0表示成功，返回负数表示执行错误
	 */
	public int close() 
	{
	   return mPosManager.diagUartClose();
	}

	/**
	 * 串口写操作
	 * @param data 要写入的数据
	 * @param dataLen 写入数据的长度
	 * @return 0表示成功，返回负数表示执行错误
	 */
	public int writeData(byte[] data, int dataLen) 
	{
    	// Arrays longer than 10240 bytes are rejected with -101. dataLen is not checked against
    	// data.length. readData applies the same limit.
    	if (data != null && data.length <= 1024*10)
    	{
			return mPosManager.diagUartWrite(data, dataLen);
    	}
		return -101;
	}
	
    /**
     * 串口读操作
     * @param data 返回数据
     * @param length 读取长度
     * @return 返回0表示成功，返回负数表示执行错误
     */
    public int readData(byte[] data, int length) 
    {
	    if (data != null && data.length <= 1024*10)
	    {
            return mPosManager.diagUartRead(data, length);
	    }
	    return -101;
    }
    
    /**
     * 清空缓冲区
     * @return 成功返回true，失败返回false
     */
    public boolean clearInputBuffer() {
		int result = 0;
		boolean bResult = true;
		// Any non-negative result counts as success.
		result = mPosManager.diagUartClearBuffer();
		if (result >= 0) {
			bResult = true;
		} else if (result < 0) {
			bResult = false;
		}
		return bResult;
    }
    
    /**
     * 判断缓冲区是否为空
     * @param isRead 是否为读缓冲区
     * @return 底层查询结果
     */
    public int isBufferEmpty(boolean isRead) {
    	// Here a read buffer is sent as 1 and a write buffer as 0, the reverse of the mapping in
    	// TtyDevice.getAvailableNum.
    	int result = 0;
		if(isRead)
		{
			result = mPosManager.diagUartBufferEmpty(1);
		}
		else
		{
			result = mPosManager.diagUartBufferEmpty(0);
		}
		return  result;
    }

}
