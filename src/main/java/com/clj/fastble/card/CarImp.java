/*
 * Sends command packets built by DataUtil to a single BLE device and returns the device's next
 * notification as the result of each call. init stores the device, fetches the BleManager
 * singleton and subscribes this object to notifications, so it must run before any command method.
 * Each command method clears the shared bContainer slot and writes its packet from a new thread.
 * It then blocks the caller while a FutureTask polls bContainer every 500 ms, ten times, for the
 * reply that onCharacteristicChanged stores there. Every command shares that one slot, so a reply
 * goes to whichever command is waiting when it arrives, and a call returns null when nothing
 * arrived in the roughly five second wait.
 */
package com.clj.fastble.card;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.DataUtil;
import com.clj.fastble.utils.HexUtil;

import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Extends BleNotifyCallback so the same singleton both issues commands and receives the device's
 * notifications; the notify callbacks at the bottom feed the bContainer slot that every command
 * method reads.
 */
public class CarImp extends BleNotifyCallback{
    /**
     * Lazily created by getInstance; every caller shares this instance and therefore its device,
     * reply slot and task fields.
     */
    private static CarImp instance;
    /**
     * Set only by init; every write and the notify subscription use this device.
     */
    private BleDevice mdevice;
    /**
     * Single reply slot shared by all commands. setNull clears it before a command,
     * onCharacteristicChanged fills it from the BLE callback thread, and the polling task reads it
     * from its own thread. It is volatile so that each of these threads sees the latest reference.
     */
    private volatile byte[] bContainer;
    private final static String CHECK_TYPE4442 = "1c0128";
    /**
     * Command-code strings passed to the DataUtil builders by the 4442 methods:
     * READCOUNTER_CRAD4442 by ReadCounter, READ_CARD4442 by ReadDataOf442Card, VERIFY_CARD4442 by
     * VerifyPSW and UPDATA_CARD4442 by UpdatePSW.
     */
    private final static String READCOUNTER_CRAD4442 = "1C0125";
    private final static String READ_CARD4442 = "1c0520";
    private final static String VERIFY_CARD4442 = "1C0422";
    private final static String UPDATA_CARD4442 = "1C0423";
    /**
     * Obtained in init from BleManager.getInstance(); every write and the notify subscription go
     * through it.
     */
    private BleManager mBleManage;
    /**
     * Replaced by each command call with the polling task for the command now waiting; only the
     * method that creates a task calls get on it.
     */
    private FutureTask<byte[]> futureTask;
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * Synchronized so two threads calling at once cannot each create an instance; the first call
     * builds it and every later call returns the same one.
     */
    public static synchronized CarImp getInstance() {
        if (instance == null) {
            instance = new CarImp();
        }
        return instance;
    }

    /**
     * Must run before any command, because it sets the device and the BleManager that the commands
     * use and starts the notification subscription that delivers replies. Calling it again with
     * another device points later writes at that device and subscribes this callback on it.
     */
    public void init(BleDevice mDevice){
        this.mdevice=mDevice;
        mBleManage=BleManager.getInstance();
        // Without this subscription no onCharacteristicChanged calls arrive, so every waiting
        // command would return null once its poll ends.
        openNofity();
    }

    /**
     * Writes the power packet and returns at once, without clearing or polling bContainer. Any
     * reply lands in the slot and is cleared by the next command's setNull.
     */
    public void onPower(){
        String readCard=DataUtil.onOffPowerApdu("08");//开电
        byte[] data = HexUtil.hexStringToBytes(readCard);
        // Commands go to the 6e400002 characteristic of the 6e400001 service, while replies are
        // subscribed on 6e400003 in openNofity. The same UUID strings appear in every write below.
        mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
    }

    /**
     * Same as onPower except for the argument given to DataUtil.onOffPowerApdu, and likewise
     * returns without waiting for a reply.
     */
    public void offPower(){
        String readCard=DataUtil.onOffPowerApdu("09");//关电
        byte[] data = HexUtil.hexStringToBytes(readCard);
        mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
    }

    /**
     * Registers this object as the callback, so onNotifySuccess, onNotifyFailure and
     * onCharacteristicChanged below receive the subscription outcome and the incoming data.
     */
    private void  openNofity(){
        mBleManage.notify(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400003-b5a3-f393-e0a9-e50e24dcca9e",this);
    }

    /**
     * Shared by every write. Both methods are empty, so a write failure is not reported to the
     * caller directly and shows up only as a null result once the polling wait runs out.
     */
    private BleWriteCallback mBleWriteCallBack=new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
        }
        @Override
        public void onWriteFailure(BleException exception) {
        }
    };

    //检测卡片
    public byte[] checkCard(){
        // Clears the slot first so a reply left over from an earlier command is not taken as this
        // one's. The write starts only after the clear, so a fast reply cannot be wiped by it. The
        // sequence of clear, send on a new thread, poll and block on get repeats unchanged in
        // every command method below; only the packet built in the sending thread differs.
        setNull();
        // Sending on its own thread lets the polling task start without waiting for
        // BleManager.write to return. The packet is the hex string from DataUtil.checkCardType
        // converted to bytes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCard= DataUtil.checkCardType();//发检测卡的指令
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();
        // The task checks bContainer before each of ten 500 ms sleeps, at about 0, 0.5 and so on
        // up to 4.5 s, then returns whatever the slot holds after the last sleep, about 5 s in.
        // Example: a reply stored at 1.2 s is seen at the check near 1.5 s and returned at once.
        // With no reply, the task returns null after about 5 s.
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    // An interrupt during this sleep makes call() throw; get reports that as an
                    // ExecutionException, which is caught below.
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            // Blocks the calling thread until the task finishes, which takes up to about five
            // seconds, so the method returns only after a reply or the end of the poll.
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }

    /**
     * 检测24卡
     */
    public byte[] CheckCard24(){
        // Sends the same DataUtil.checkCardType packet as checkCard, with the same clear, send and
        // poll sequence.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCard= DataUtil.checkCardType();//发检测卡的指令
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();

        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }

    //读卡

    /**
     *读24卡数据
     * @param offSet 偏移
     * @param len 字节数
     */
    public byte[] ReadDataOf24Card(int offSet, int len){
        // Reads len bytes from offset offSet. DataUtil.card24Apdu gets the codes "30" and "01",
        // the two numbers and a null data array, and its hex result is written like every other
        // command. The anonymous Runnable can use offSet and len because they are effectively
        // final.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCard= DataUtil.card24Apdu("30","01",offSet,len,null);//读卡的Apdu
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();

        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    /**
     *写24卡数据
     * @param offSet 偏移
     * @param len 字节数
     * @param bData 写入数据
     */
    public byte[] WriteDataOf24Card(int offSet,int len, byte[] bData){
        // Uses the same builder as ReadDataOf24Card, with code "31" and the bData array. The
        // returned array is whatever the device notifies after the write.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCard= DataUtil.card24Apdu("31","01",offSet,len,bData);//写卡的Apdu
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //发送卡片检测命令指令
  public byte[] CheckCard442(){
      // Another method that sends the DataUtil.checkCardType packet, using the same clear, send
      // and poll sequence as checkCard.
      setNull();
      new Thread(new Runnable() {
          @Override
          public void run() {
              String readCard= DataUtil.checkCardType();//发检测卡的指令
              byte[] data = HexUtil.hexStringToBytes(readCard);
              mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
          }
      }).start();

      futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
          @Override
          public byte[] call() throws Exception {
              for (int i=0;i<10;i++){
                  if (null != bContainer){
                      break;
                  }
                  Thread.sleep(500);
              }
              return bContainer;
          }
      });
      new Thread(futureTask).start();
      try {
          bContainer = futureTask.get();
      } catch (InterruptedException e) {
          e.printStackTrace();
      } catch (ExecutionException e) {
          e.printStackTrace();
      }
      return bContainer;
    }
    //读442数据
    public byte[] ReadDataOf442Card(final int offSet, final int len){
        // Builds the read packet from offSet, len and the READ_CARD4442 code through
        // DataUtil.getApdu.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCard=DataUtil. getApdu(offSet,len,READ_CARD4442);
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();

        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //写442
    public byte[] WriteDataOf442Card(final int offSet, final int len,final byte[] bData){
        // The write packet comes from DataUtil.writeCardApdu with offSet, len and bData; unlike
        // the 4442 read, no command-code constant is passed from here.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String witreCard=DataUtil.writeCardApdu(offSet,len,bData);//写442指令
                byte[] data = HexUtil.hexStringToBytes(witreCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);

            }
        }).start();

        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }

    //4442读计数器
    public byte[]ReadCounter(final byte[] iData){
        // The packet is built from the READCOUNTER_CRAD4442 code alone, with no address or data.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCounter=DataUtil.readCounter(READCOUNTER_CRAD4442);//读计数器指令
                byte[] data = HexUtil.hexStringToBytes(readCounter);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);

            }
        }).start();

        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }

    //验证4442卡密码
    public byte[] VerifyPSW(final int len, final byte[] bKey){
        // Sends bKey in a packet built by DataUtil.verify4442 with VERIFY_CARD4442. The method
        // does not interpret the reply, so the caller has to decide from the returned bytes
        // whether verification passed.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String verifyApdu=DataUtil.verify4442(VERIFY_CARD4442,bKey);//验证密码指令
                byte[] data = HexUtil.hexStringToBytes(verifyApdu);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);

            }
        }).start();

        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }

    //修改4442密码
    public byte[] UpdatePSW(final int len, final byte[] bKey){
        // Uses the same builder as VerifyPSW but with UPDATA_CARD4442, so the two methods differ
        // only in the command code passed.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String changPSWApdu=DataUtil.verify4442(UPDATA_CARD4442,bKey);//修改密码指令
                byte[] data = HexUtil.hexStringToBytes(changPSWApdu);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);

            }
        }).start();

        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }


/**
 * 102卡
 */
    //102检测 命令4B
    public byte[] CheckCard102(){
        // The packet comes from DataUtil.getApdu102 with code "4B" and null or zero for the zone,
        // offset, length and data arguments.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCard=DataUtil.getApdu102("4B",null,0,0,null);//发检测卡的指令
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);

            }
        }).start();

        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //102读
    public byte[] ReadDataOf102Card(final int nZone, final int nOffset, final int nLen){
        // Reads nLen bytes at nOffset in zone nZone using code "40".
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The zone is sent as hex text: Integer.toHexString(10) gives "a" and 255 gives
                // "ff". The result passes through DataUtil.addZeroTwoNum before it becomes the
                // zone argument. A negative zone turns into eight hex digits, such as "ffffffff"
                // for -1.
                String z=Integer.toHexString(nZone);
                z= DataUtil.addZeroTwoNum(z);
                String readCard=DataUtil.getApdu102("40",z,nOffset,nLen,null);//读卡的指令
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);

            }
        }).start();
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //102写
    public byte[] WriteDataOf102Card(final int nZone, final int nOffset, final int nLen, final byte[] bData){
        // Mirrors ReadDataOf102Card with code "41" and the bData array, so the zone conversion and
        // the argument order are the same.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String z=Integer.toHexString(nZone);
                z= DataUtil.addZeroTwoNum(z);
                String readCard=DataUtil.getApdu102("41",z,nOffset,nLen,bData);//写卡的指令
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);

            }
        }).start();

        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //102验证用户密码
    public byte[] Verify102UserKey(int nLen, byte[] bKey){
        // Sends bKey through DataUtil.getApdu102Verify with code "42" and a null zone.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCard=DataUtil.getApdu102Verify("42",null,bKey);//验证密码的Apdu
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);

            }
        }).start();
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //102修改密码 命令  43
    public byte[] Update102UserKey(int nLen, byte[] bKey){
        // Same call as Verify102UserKey but with code "43".
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCard=DataUtil.getApdu102Verify("43",null,bKey);//修改密码的指令
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);

            }
        }).start();
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //获取EZ秘钥 命令48
    public byte[] GetEzKey(final  int nKeyNo, int nLen){
        // Converts nKeyNo to hex the same way the zones are converted, then sends it with code
        // "48" and no key data. The returned bytes are the device's reply.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String z=Integer.toHexString(nKeyNo);
                z= DataUtil.addZeroTwoNum(z);
                String readCard=DataUtil.getApdu102Verify("48",z,null);//获取EZ 命令
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //验证EZ秘钥 命令46
    public byte[] Verify102EzKey(int nKeyNo, int nLen, byte[] bKey){
        // Combines both inputs: nKeyNo becomes the zone field, as in GetEzKey, and bKey is sent
        // with code "46".
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String z=Integer.toHexString(nKeyNo);
                z= DataUtil.addZeroTwoNum(z);
                String readCard=DataUtil.getApdu102Verify("46",z,bKey);//验证EZ 命令
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);

            }
        }).start();
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //擦除EZ数据 使用写命令41
    public byte[] EarseEzData(final int nKeyNo,final int nOffset,final int nLen){
        // Erases by writing. It builds an all-F data block and sends it with the same "41" write
        // code used by WriteDataOf102Card, with nKeyNo in the zone field.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String z=Integer.toHexString(nKeyNo);
                z= DataUtil.addZeroTwoNum(z);
                String s = "";
                // Two hex characters per byte, so nLen=3 gives "FFFFFF", which is three bytes once
                // converted. An nLen of zero or less leaves the string empty.
                for(int i=0;i<nLen * 2;i++){
                    s+="F";
                }
                byte[]bData=HexUtil.hexStringToBytes(s);
                String readCard=DataUtil.getApdu102("41",z,nOffset,nLen,bData);//用F填充擦除EZ数据
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }

    /**
     * 1608
     */
    //检测1608 命令 59
    public byte[] CheckCard1608(){
        // Uses the 1608 builder DataUtil.apdu1608 with code "59" and every other argument null or
        // zero.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCard=DataUtil.apdu1608("59",null,0,0,null,null);//发检测1608卡的指令
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();

        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //1608读数据 命令51
    public byte[] ReadDataOf1608Card(final int nZone, final int nOffset, final int nLen){
        // Same zone conversion as the 102 methods, with code "51" and null for the data and the
        // final argument.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String z=Integer.toHexString(nZone);
                z= DataUtil.addZeroTwoNum(z);
                String readCard=DataUtil.apdu1608("51",z,nOffset,nLen,null,null);//读卡的指令
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();

        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //1608写
    public byte[] WriteDataOf1608Card(final int nZone, final int nOffset, final int nLen, final byte[] bData){
        // Code "52" with bData; otherwise built like ReadDataOf1608Card.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String z=Integer.toHexString(nZone);
                z= DataUtil.addZeroTwoNum(z);
                String readCard=DataUtil.apdu1608("52",z,nOffset,nLen,bData,null);//写卡的指令
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();

        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //1608验证读秘钥 命令53
    public byte[] Verify1608ReadKey(final int nZone, int nLen, final byte[] bKey){
        // Sends bKey for zone nZone with code "53" and a final argument of "01".
        // Verify1608WriteKey sends the same packet with "00" instead, and that final argument is
        // the only difference between the two methods.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String z=Integer.toHexString(nZone);
                z= DataUtil.addZeroTwoNum(z);
                String readCard=DataUtil.apdu1608("53",z,0,0,bKey,"01");//验证密码的Apdu
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //1608验证写秘钥  命令53
    public byte[] Verify1608WriteKey(final int nZone, int nLen, final byte[] bKey){
        // Identical to Verify1608ReadKey apart from the "00" final argument.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String z=Integer.toHexString(nZone);
                z= DataUtil.addZeroTwoNum(z);
                String readCard=DataUtil.apdu1608("53",z,0,0,bKey,"00");//验证密码的Apdu
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //获取1608配置区数据 命令5A
    public byte[] Get1608ConfigZoneData(final int nOffset, final int nLen){
        // Takes no zone: the builder gets code "5A", a null zone, and the offset and length of the
        // block to fetch.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCard=DataUtil.apdu1608("5A",null,nOffset,nLen,null,null);//获取1608配置区数据的Apdu
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //获取CPU 卡工厂
    public int getCPUCardFactory(){
        int iCplc=0;
        return iCplc;
    }

    /**
     * CPU卡接口
     */
   public  byte[] CheckCardCPU(){
       // Sends the same DataUtil.checkCardType packet as checkCard, with the same clear, send and
       // poll sequence.
       setNull();
       new Thread(new Runnable() {
           @Override
           public void run() {
               String readCard=DataUtil.checkCardType();//发检测Cpu卡的指令
               byte[] data = HexUtil.hexStringToBytes(readCard);
               mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
           }
       }).start();
       futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
           @Override
           public byte[] call() throws Exception {
               for (int i=0;i<10;i++){
                   if (null != bContainer){
                       break;
                   }
                   Thread.sleep(500);
               }
               return bContainer;
           }
       });
       new Thread(futureTask).start();
       try {
           bContainer = futureTask.get();
       } catch (InterruptedException e) {
           e.printStackTrace();
       } catch (ExecutionException e) {
           e.printStackTrace();
       }
       return bContainer;
    }
    //复位Cpu卡 命令80
    public byte[]ResetCPUCard(Handler mhWnd){
        // Builds its packet with DataUtil.cpuApdu and code "80", with no APDU payload.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCard=DataUtil.cpuApdu("80",null);//复位Cpu卡
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //发送APDU 命令81
    public byte[] SendApdu(String sAPDU, int nTimeOut, boolean bATR){
        // Wraps sAPDU with code "81" through DataUtil.cpuApdu. The wait is the same ten-step poll
        // of about five seconds that the other commands use.
        setNull();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String readCard=DataUtil.cpuApdu("81",sAPDU);//发送APDU
                byte[] data = HexUtil.hexStringToBytes(readCard);
                mBleManage.write(mdevice,"6e400001-b5a3-f393-e0a9-e50e24dcca9e","6e400002-b5a3-f393-e0a9-e50e24dcca9e",data,mBleWriteCallBack);
            }
        }).start();
        futureTask = new FutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                for (int i=0;i<10;i++){
                    if (null != bContainer){
                        break;
                    }
                    Thread.sleep(500);
                }
                return bContainer;
            }
        });
        new Thread(futureTask).start();
        try {
            bContainer = futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bContainer;
    }
    //读取CPU卡的信息
    public Hashtable<String, String> ReadCPUCardInfo(Handler mhWnd){
        return null;
    }

    //CPU卡充值 第一步
    public String InitWriteCPUCardGas(Handler mhWnd, int GASNum, String TerminalID){
        return null;
    }

    //CPU卡充值 第二步
    public int WriteCPUCardGas(Handler mhWnd, String HSMInfo, String WriteCardKey, String newGasRandom){
        return 0;
    }

    public boolean WriteCPUCommonFile(Handler mhWnd, int offset, String data, String WriteCardKey){
        return false;
    }

    //获取金额
    public int GetBalance(Handler mhWnd){
        return 0;
    }

    //获取与加密机进行交易时的随机数
    public String GetPayRandom(Handler mhWnd){
        return null;
    }

    //获取CPU卡的CSN 以及 与加密机校验的随机数
    public boolean GetCDNAndRandom(Handler mhWnd, String[]strCSN){
        return false;
    }

    public boolean WriteCPU0AFile(Handler mhWnd, int offset, String data, String WriteCardKey){
        return false;
    }

    public Hashtable<String, String> CNQLReadCardInfo(Handler mhWnd){
        return null;
    }

    public boolean CNQLWriteCardInfo(Handler mhWnd, String DAMK, String AuthKey, String buyAmount){
        return false;
    }

    public Hashtable<String, String> CNJEReadCardInfo(Handler mhWnd){
        return null;
    }

    public boolean CNJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey,
            String tradeDate, String tradeTime){
        return false;
    }

    public Hashtable<String, String> TXQLReadCardInfo(Handler mhWnd){
        return null;
    }

    public boolean TXQLWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey,
            String tradeDate, String tradeTime){
        return false;
    }

    public Hashtable<String, String> TXJEReadCardInfo(Handler mhWnd){
        return null;
    }

    public boolean TXJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey,
            String tradeDate, String tradeTime){
        return false;
    }

    /**
     * open notify
     */
    @Override
    public void onNotifySuccess() {

        // Only logs the success; no state is changed here.
        Log.d("TAG","设置通知成功=");

    }

    /**
     * Empty, so a failed subscription is not reported. Its only visible effect is that commands
     * receive no reply and return null after their wait.
     */
    @Override
    public void onNotifyFailure(BleException exception) {

    }

    /**
     * Runs for each notification and overwrites the slot, so when a reply spans several
     * notifications the polling task returns whichever one is stored when it checks.
     */
    @Override
    public void onCharacteristicChanged(byte[] data) {
        bContainer=data;
    }
    /**
     * Called first by every waiting command so that its poll sees only data that arrived after the
     * clear.
     */
    private void setNull(){
        bContainer=null;
    }
}
