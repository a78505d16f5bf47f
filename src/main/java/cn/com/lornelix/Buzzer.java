package cn.com.lornelix;

/**
 * Wraps the buzzer calls of PosManager. Out-of-range arguments return -101 without reaching the
 * device.
 */
public final class Buzzer {
    private PosManager mPosManager=null;

    protected Buzzer(){
        mPosManager = PosManager.create();
    }

    /**
     * 说明: 打开蜂鸣器<br>
     * 关键词: 公共 <br>
     *
     * @param:
     * @return 返回值(int)
     * <table  width="100%" border="1">
     * <tr  bgcolor="#E6E6E6"><th>编号</th><th>返回值(int)</th><th>描述</th></tr>
     * <tr><td>1 </td><td> 0</td><td>操作成功</td></tr>
     * <tr><td>1 </td><td>other </td><td>操作失败</td></tr>
     * </table>
     */
    public int open()
    {
        return mPosManager.buzzerOpen();
    }

    /**
     * 说明: 关闭蜂鸣器
     * 关键词: 公共
     *
     * @param:
     * @return 返回值(int)
     * <table  width="100%" border="1">
     * <tr  bgcolor="#E6E6E6"><th>编号</th><th>返回值(int)</th><th>描述</th></tr>
     * <tr><td>1 </td><td> 0</td><td>操作成功</td></tr>
     * <tr><td>1 </td><td>other </td><td>操作失败</td></tr>
     * </table>
     */
    public int close()
    {
        return mPosManager.buzzerClose();
    }

    /**
     * 说明: 蜂鸣器开始蜂鸣<br>
     * 关键词: 公共 <br>
     *
     * @param: Timeout 蜂鸣的时间，单位毫秒(ms) , max 60k;    hz 频率 , max 6k;
     * @return 返回值(int)
     * <table  width="100%" border="1">
     * <tr  bgcolor="#E6E6E6"><th>编号</th><th>返回值(int)</th><th>描述</th></tr>
     * <tr><td>1 </td><td> 0</td><td>操作成功</td></tr>
     * <tr><td>1 </td><td>other </td><td>操作失败</td></tr>
     * </table>
     */
    public int startBeep(int timeout_ms, int hz)
    {
        // Timeout must be 1 to 60000 ms and frequency 1 to 6000 Hz; zero and negatives are
        // rejected too.
        if (timeout_ms <= 0 || timeout_ms > (60*1000)) {
            return -101;
        } else if (hz <= 0 || hz > (6*1000)) {
            return -101;
        } else {
            return mPosManager.buzzerStartBeep(timeout_ms, hz);
        }
    }
    /**
     * 说明: 蜂鸣器以3000Hz开始蜂鸣<br>
     * 关键词: 公共 <br>
     *
     * @param: Timeout 蜂鸣的时间，单位毫秒(ms) , max 60k
     * @return 返回值(int)
     * <table  width="100%" border="1">
     * <tr  bgcolor="#E6E6E6"><th>编号</th><th>返回值(int)</th><th>描述</th></tr>
     * <tr><td>1 </td><td> 0</td><td>操作成功</td></tr>
     * <tr><td>1 </td><td>other </td><td>操作失败</td></tr>
     * </table>
     */
    public int startBeep(int timeout_ms)
    {
        if(timeout_ms <=0 || timeout_ms >60*1000)
            return -101;

        // Same timeout limit as the two-argument form, with the frequency fixed at 3000 Hz.
        return mPosManager.buzzerStartBeep(timeout_ms,3*1000);
    }

    /**
     * 说明: 停止蜂鸣器
     * 关键词: 公共
     *
     * @param:
     * @return 返回值(int)
     * <table  width="100%" border="1">
     * <tr  bgcolor="#E6E6E6"><th>编号</th><th>返回值(int)</th><th>描述</th></tr>
     * <tr><td>1 </td><td> 0</td><td>操作成功</td></tr>
     * <tr><td>1 </td><td>other </td><td>操作失败</td></tr>
     * </table>
     */
    public int stopBeep()
    {
        return mPosManager.buzzerStopBeep();
    }

    public int openBuzzerAndLed() {
        return mPosManager.openBuzzerAndLed();
    }
}
