/*
 * Drives a fingerprint module through PosManager: opening, template slots, capture, enrollment,
 * 1:1 and 1:N matching, template export and firmware update. Many methods check their arguments
 * locally and return a negated error constant such as -EPARAM (-241) before any device call;
 * otherwise they pass the device's code straight back. Enrollment polls for a finger with
 * grabImgProcess, generates features into buffers 1 to times, merges them and stores the result at
 * a slot. Matching loads or searches stored templates against features generated into buffer 0.
 * Listeners get progress callbacks on the calling thread, which sleeps while polling.
 */
package cn.com.lornelix;

import android.util.Log;

public class Finger {


    /**
     * Local error codes, always returned negated: -ENULL is -240, -EPARAM -241 and -ETIMEOUT -243.
     */
    private static final int ENULL = 0xf0;
    private static final int EPARAM = 0xf1;
    private static final int EOOB = 0xf2;
    private static final int ETIMEOUT = 0xf3;

    /**
     * Buffer 0 holds the features of a live capture during matching, and buffer 1 holds a loaded
     * template for export.
     */
    private static final int TMP_BUF_ID = 0x00;
    private static final int TM_BUF_ID = 0x01;
    /**
     * Buffer that the merge writes into and storeChar saves from. With a single enrollment pass it
     * already holds that pass's features.
     */
    private static final int MERGE_CHAR_NUM = 0x01;
    private static final int MERGE_COUNT = 4;

    public enum Type {
        GRAB_IMG,
        GENERATE_CHAR,
        MERGE_CHAR,
        STORE_CHAR
    }

    private PosManager mPosManager = PosManager.create();

    /**
     * 打开指纹设备
     *
     * @return 0 为成功，负数失败
     */
    public int open() {
        String sideInfo = "/dev/zwma6_fingerprint:000";
        // Passes the device path string together with its character count.
        return mPosManager.fingerOpen(sideInfo, sideInfo.length());
    }

    /**
     * 关闭指纹设备
     *
     * @return 0 为成功，负数失败
     */
    public int close() {
        return mPosManager.fingerClose();
    }

    /**
     * 删除指纹
     *
     * @param index 要删除的指纹的索引
     * @return 0 为删除成功，负数删除失败
     */
    public int deleteFinger(int index) {
        // Negative indexes are rejected as -EPARAM without calling the device; checkIDTemplate
        // does the same.
        if (index < 0) {
            return -EPARAM;
        }
        return mPosManager.fingerDeleteFinger(index);
    }

    /**
     * 删除所有的指纹
     *
     * @return 0 为删除成功，负数删除失败
     */
    public int deleteAllFingers() {
        return mPosManager.fingerDeleteAllFingers();
    }

    /**
     * 获取所有指纹
     *
     * @return 所有的指纹数量
     */
    public int getFingersCount() {
        return mPosManager.fingerListAllFingers();
    }

    /**
     * 获取按顺序第一个空位的指纹id
     *
     * @return 返回顺序第一个空位的指纹
     */
    public int getNextEmptyID() {
        return mPosManager.fingerNextEmptyID();
    }

    /**
     * 检查指纹id对应的槽位是否为空
     *
     * @return >0 该id已经录入指纹
     * =0 该id未录入指纹
     * <0 执行失败
     */
    public int checkIDTemplate(int index) {
        if (index < 0) {
            return -EPARAM;
        }
        return mPosManager.fingerCheckIDTemplate(index);
    }

    /**
     * 检查上手指
     *
     * @return 1、指纹已上
     * 0、指纹未上
     * <0、失败
     */
    public int fingerGrabCheck() {
        return mPosManager.fingerGrabCheck();
    }

    /**
     * 生成指纹特征
     *
     * @return 0为特征生成没有问题，负数为失败
     */
    private int fingerGenerateChar(int i) {
        // Accepts buffers 0 to 4: 0 for a matching capture, and 1 to 4 for enrollment passes.
        if (i < 0 || i > 4) {
            return -EPARAM;
        }
        return mPosManager.fingerGenerateChar(i);
    }

    private int fingerMergeChar(int bufferNum, int pageNum) {
        // Requires bufferNum 1 to 4 and pageNum 2 to 4. entryFingerprint passes times as pageNum
        // and calls this only when times is at least 2, so its call always fits.
        if (bufferNum < 1 || bufferNum > 4
                || pageNum < 2 || pageNum > 4) {
            return -EPARAM;
        }
        return mPosManager.fingerMergeChar(bufferNum, pageNum);
    }

    private int fingerLoadChar(int bufferNum, int pageNum) {
        // Same buffer limits as storeChar; exportChar passes TM_BUF_ID, which is 1.
        if (bufferNum < 1 || bufferNum > 4
                || pageNum < 0) {
            return -EPARAM;
        }
        return mPosManager.fingerLoadChar(bufferNum, pageNum);
    }

    public int storeChar(int bufferNum, int pageNum) {
        // A negative slot is caught here, so entryFingerprint with a negative index fails only at
        // the store step, after all captures.
        if (bufferNum < 1 || bufferNum > 4
                || pageNum < 0) {
            return -EPARAM;
        }
        return mPosManager.fingerStoreChar(bufferNum, pageNum);
    }

    /**
     * 1:1识别
     */
    public int verifyFinger(int index, OnGrapImgProcessListener listener)
            throws InterruptedException {
        int ret;

        if (index < 0) {
            return -EPARAM;
        }

        // Loads the stored template at index into buffer 1 directly, skipping the range check in
        // fingerLoadChar. A failure stops before any capture.
        ret = mPosManager.fingerLoadChar(1, index);

        if (ret < 0) {
            return ret;
        }

        // Waits up to 10000 ms for a finger. It then generates features into buffer 0 and matches
        // buffer 1 against buffer 0, returning the device's match code unchanged.
        ret = grabImgProcess(10000, listener);

        if (ret < 0) {
            return ret;
        }

        ret = fingerGenerateChar(TMP_BUF_ID);

        if (ret < 0) {
            return ret;
        }

        ret = mPosManager.fingerMatchChar(1, TMP_BUF_ID);

        return ret;
    }

    /**
     * 1:N识别
     */
    public int verifyFingerAll(OnGrapImgProcessListener listener) throws InterruptedException {
        // Same capture and feature steps as verifyFinger, followed by a search of stored templates
        // instead of a comparison with one slot.
        int ret = grabImgProcess(10000, listener);
        if (ret < 0) {
            return ret;
        }

        ret = fingerGenerateChar(TMP_BUF_ID);
        if (ret < 0) {
            return ret;
        }

        ret = mPosManager.fingerSearchChar(TMP_BUF_ID, 0, 100);
        return ret;
    }

    /**
     * 上传指纹图像
     *
     * @return 0上传成功,负数上传失败
     */
    public int upImage(byte[] data) {
        // Null or empty data gives -ENULL before the device is called.
        if (data == null || data.length == 0) {
            return -ENULL;
        }
        return mPosManager.fingerUpImg(data, data.length);
    }

    /**
     * 获取设备信息
     *
     * @return 成功返回读取的字节数
     */
    public int getDevInfo(byte[] data) {
        // Requires exactly 64 bytes; getSN below requires exactly 32.
        if (data == null) {
            return -ENULL;
        } else if (data.length != 64) {
            return -EPARAM;
        }
        return mPosManager.fingerGetInfo(data);
    }

    /**
     * 获取指纹模块序列号
     *
     * @return 成功返回读取的字节数
     */
    public int getSN(byte[] data) {
        if (data == null) {
            return -ENULL;
        } else if (data.length != 32) {
            return -EPARAM;
        }
        return mPosManager.fingerGetSN(data);
    }

    /**
     * 获取传感器类型
     *
     * @return >0 成功返回设备类型
     * =0 失败
     */
    private int fingerGetSensorType() {
        return mPosManager.fingerGetSensorType();
    }

    /**
     * 设置口令
     *
     * @deprecated
     */
    @Deprecated
    public int setPwd(int pwd) {
        // Allows 0 to 99999999, since pwd / 10000000 reaches 10 from 100000000 on. For example,
        // 12345678 gives 1 and passes, while 100000000 gives 10 and is rejected.
        if (pwd < 0 || (pwd / 10000000) >= 10) {
            return -EPARAM;
        }
        return mPosManager.fingerSetPwd(pwd);
    }

    /**
     * 校验口令
     *
     * @deprecated
     */
    @Deprecated
    public int verifyPwd(int pwd) {
        if (pwd < 0 || (pwd / 10000000) >= 10) {
            return -EPARAM;
        }
        return mPosManager.fingerVfyPwd(pwd);
    }


    /**
     * Polls about every 5 ms and stops once the check reports a finger. waitTime is in ms,
     * and on timeout the result is -ETIMEOUT. putFinger is called on every pass, on the calling
     * thread.
     */
    public int grabImgProcess(int waitTime, OnGrapImgProcessListener listener)
            throws InterruptedException {
        // Starting at -1 makes the loop run at least once. Negative check results also keep it
        // going, so the return is either a positive check result or -ETIMEOUT. Elapsed time comes
        // from nanoTime, and the timeout test comes before each check, so no check runs once
        // waitTime has passed.
        int rs = -1;
        final int sTime = 5;
        long startTime = System.nanoTime();

        while (rs <= 0) {
            Thread.sleep(sTime);
            if (listener != null) listener.putFinger();

            long endTime = System.nanoTime();
            int glTime = (int) ((endTime - startTime) / 1000000);
            if (glTime >= waitTime) {
                rs = -ETIMEOUT;
                break;
            }

            rs = fingerGrabCheck();
            Log.i("finger_test", "finger grab check ret:" + rs);
        }
        return rs;
    }

    public int entryFingerprint(int index, OnEntryFingerListener listener)
            throws InterruptedException {
        // Default enrollment: 4 passes, each waiting up to 10000 ms for a finger.
        return entryFingerprint(index, 4, 10000, listener);
    }

    /**
     * 录入指纹
     *
     * @return 0指纹录入成功，负数录入指纹失败
     */
    public int entryFingerprint(int index, int times, int waitTime,
                                OnEntryFingerListener listener)
            throws InterruptedException {
        // Allows 1 to 4 passes, each filling its own feature buffer i.
        if (times < 1 || times > 4) {
            return -EPARAM;
        }

        int ret;
        // Pass i captures, generates features into buffer i, reports onSuccess(i), then waits for
        // the finger to lift. A capture or feature failure reports onFailed with i and returns the
        // code at once.
        for (int i = 1; i <= times; i++) {
            if (listener != null) listener.onEntryFinger(i);

            ret = grabImgProcess(waitTime, listener);
            if (ret < 0) {
                if (listener != null) listener.onFailed(i, Type.GRAB_IMG, ret);
                return ret;
            }

            if (listener != null) listener.onUpImg();

            ret = fingerGenerateChar(i);
            if (ret < 0) {
                if (listener != null) listener.onFailed(i, Type.GENERATE_CHAR, ret);
                return ret;
            }

            if (listener != null) listener.onSuccess(i);

            // 等待手指移开
            while (true) {
                // This wait has no time limit; it ends only when the check stops reporting a
                // finger.
                Thread.sleep(1);
                // Any result other than 1, including a negative error, ends the wait. removeFinger
                // is called on each pass until then.
                if (fingerGrabCheck() <= 0) {
                    break;
                }
                if (listener != null) listener.removeFinger();
            }
        }

        // A single pass needs no merge, since buffer 1 already holds its features. Merge and store
        // failures report -1 as the pass number.
        if (times > 1) {
            ret = fingerMergeChar(MERGE_CHAR_NUM, times);
            if (ret < 0) {
                if (listener != null) listener.onFailed(-1, Type.MERGE_CHAR, ret);
                return ret;
            }
        }
        ret = storeChar(MERGE_CHAR_NUM, index);
        if (ret < 0) {
            if (listener != null) listener.onFailed(-1, Type.STORE_CHAR, ret);
            return ret;
        }
        return 0;
    }

    private int upChar(int page_num, byte[] data) {
        return mPosManager.fingerUpChar(page_num, data);
    }

    private int downChar(int page_num, byte[] data) {
        return mPosManager.fingerDownChar(page_num, data);
    }

    /**
     * 导出指纹内容到buf
     *
     * @return 0 成功
     */
    public int exportChar(int index, byte[] buf) {
        int ret;
        do {
            // Requires a buffer of at least 2048 bytes and returns a plain -1 otherwise. The
            // do-while(false) block lets each failed step break out with its code.
            if (null == buf || buf.length < 1024 * 2) {
                ret = -1;
                break;
            }

            //检查指纹是否存在
            ret = checkIDTemplate(index);
            // An empty slot or a negative result stops the export.
            if (ret <= 0) {
                Log.e("Finger", "checkIDTemplate exist failed");
                // An empty slot is reported as -ENULL, and a negative check result is returned as
                // itself.
                if (ret == 0) {
                    ret = -ENULL;
                }
                break;
            }

            //加载指纹模板
            ret = fingerLoadChar(TM_BUF_ID, index);
            // Loading must return exactly 0; any other value, positive included, stops the export.
            if (ret != 0) {
                Log.e("Finger", "loadChar failed");
                break;
            }

            //导出指纹模板
            ret = upChar(TM_BUF_ID, buf);
        } while (false);

        return ret;
    }

    private int fingerGetRandomCode(byte[] code) {
        if (null == code) {
            return -ENULL;
        } else if (16 != code.length) {
            return -EPARAM;
        }
        return mPosManager.fingerGetRandomCode(code);
    }

    private int fingerReboot(byte[] randomCode, int codeSize) {
        if (null == randomCode) {
            return -ENULL;
        } else if (randomCode.length != codeSize || codeSize != 16) {
            return -EPARAM;
        }
        return mPosManager.fingerReBoot(randomCode, codeSize);
    }

    /**
     * 更新bin
     */
    public int updateBin(byte[] bin) {
        int ret;

        do {
            if (null == bin) {
                ret = -ENULL;
                break;
            }

            //获取随机码
            byte[] code = new byte[16];
            // Order matters here: the module supplies a 16-byte code, the same bytes are sent back
            // with the reboot request, and only then is the image written. Any negative step skips
            // the rest.
            ret = fingerGetRandomCode(code);
            if (ret < 0) {
                break;
            }

            ret = fingerReboot(code, code.length);
            if (ret < 0) {
                break;
            }

            //更新bin
            ret = mPosManager.fingerUpdate(bin, bin.length);
        } while (false);

        return ret;
    }

    /**
     * Writes the image without the random-code and reboot steps; only null is checked.
     */
    public int updateBinStraight(byte[] bin) {
        int ret;
        do {
            if (null == bin) {
                ret = -ENULL;
                break;
            }
            ret = mPosManager.fingerUpdate(bin, bin.length);
        } while (false);

        return ret;
    }

    public interface OnGrapImgProcessListener {
        void putFinger();
    }

    /**
     * Extends the capture listener so that entryFingerprint can hand it to grabImgProcess, which
     * calls putFinger on every polling pass.
     */
    public interface OnEntryFingerListener extends OnGrapImgProcessListener {
        void onEntryFinger(int i);

        void onFailed(int which, Type type, int code);

        void onUpImg();

        void onSuccess(int i);

        void removeFinger();
    }
}
