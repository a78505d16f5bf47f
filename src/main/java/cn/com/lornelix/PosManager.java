/*
 * Acts as the single entry point to a native device library: a static block loads the library and
 * runs native_init once, and create() builds one shared manager that registers itself with native
 * code through a weak reference. Accessor methods hand out helper objects that are created on
 * first request and cached in fields of the manager; SystemApp is the one exception and is rebuilt
 * on every request. Native code reports device events through postEventFromNative, and Java code
 * in the package can do the same through postEventFromJava. Both queue the event on an Android
 * Handler, so callbacks on the cached helpers run on a looper thread and not on the calling
 * thread. A separately bound system service interface is kept in a volatile field once its
 * connection arrives. Most of the class is JNI method declarations whose work is done inside the
 * loaded library.
 */
package cn.com.lornelix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.systemserverapp.ISystemAppAidlInterface;

import java.lang.ref.WeakReference;

public class PosManager {

    /**
     * Log tag for the handler's warnings and errors; the system service binding code logs under
     * its own literal tag instead of this one.
     */
    private static final String TAG = "PosManager";

    /**
     * Private event codes that EventHandler.handleMessage compares against Message.what. A
     * callback fires only when a posted event carries exactly one of the handled values; arg1
     * carries data only for the events that read it, such as the card type on a contactless
     * insert.
     */
    private static final int CONTACTLESS_CARD_INSERT = 0x01;
    private static final int CONTACTLESS_CARD_COLLISION = 0x02;
    private static final int CONTACTLESS_CARD_SEARCH_TIMEOUT = 0x03;
    private static final int SERVICE_DIED = 0x04;
    private static final int PRINTER_COMPLETE = 0x0B;
    private static final int SMARTCARD_INSERT=0x3001;
    private static final int SMARTCARD_REMOVE=0x3002;
    private static final int MAGIC_CARD_SWIPED = 0x3005;
    /**
     * SMARTCARD_POWER_ON and SMARTCARD_POWER_OFF have no case in handleMessage, so a message with
     * either code reaches the default branch and is only logged as unknown.
     */
    private static final int SMARTCARD_POWER_ON = 0x3003;
    private static final int SMARTCARD_POWER_OFF = 0x3004;

    private static final int MAGIC_CARD_SWIPE_ERROR = 0x3012;

    /**
     * From here to LED_BLINK_END, only PINPAD_SPACE_TIMEOUT and PINPAD_ALL_TIMEOUT have handler
     * cases. The TLK/TRK injection results and LED_BLINK_END fall to the default branch and
     * produce only an error log.
     */
    private static final int TLK_INJECT_ERR=0x300F;
    private static final int TLK_INJECT_OK=0x300E;
    private static final int TRK_INJCCT_ERR=0x3011;
    private static final int TRK_INJECT_OK=0x3010;
    private static final int PINPAD_SPACE_TIMEOUT = 0x3009;
    private static final int PINPAD_ALL_TIMEOUT = 0x300A;
    private static final int LED_BLINK_END = 0x1F;
    /**
     * 接口调用错误，返回值-110，在接口没有返回前，无法进行其他接口的操作
     */
    public final static int PERMISSION_ERROR = -0x6E;
    /**
     * 接口调用成功，所有大于或等于0的返回值均为接口调用成功
     */
    public final static int API_SUCCESS = 0x01;
    /**
     * 卡片打开错误，可能由不正确的参数或打开操作重叠造成
     */
    public final static int NATIVE_SERVER_REPLY_ERROR = -0x02;
    /**
     * 确认开定错误，接口调用不支持
     */
    public final static int FRAME_ERROR = -0x191;
    /**
     * 串口传输数据时发生错误
     */
    public final static int SERIAL_WIRTE_ERROR = -0x192;
    /**
     * 等待接收数据包头超时
     */
    public final static int RECEIVE_HEAD_TIMEOUT = -0x193;
    /**
     * 等待接收数据包体超时
     */
    public final static int RECEIVE_BODY_TIMEOUT = -0x194;

    /**
     * Holds the one shared manager. create() fills it on the first call. release() clears it, so
     * the next create() builds a fresh manager, and that new manager gets its own handler and
     * native_setup call.
     */
    private static PosManager instance = null;
    /**
     * 本地上下文,用来管理当前的PosManager
     */
    private long mNativeContext;
    /**
     * 本地监听上下文,供native层使用
     */
    private int mListenerContext;
    /**
     * 事件接口
     */
    private EventHandler mEventHandler;

    /**
     * Cpos基础接口类
     */
    private Basic mBasic = null;
    /**
     * 非接设备控制接口类
     */
    private Contactless mContactless = null;
    /**
     * 磁条卡设备接口类
     */
    private MagCard mMagcard = null;
    /**
     * 指示灯控制接口类
     */
    private Led mLed = null;
    /**
     * PINPAD控制接口类
     */
    private Pinpad mPinpad = null;
    /**
     * 打印机控制接口类
     *
     */
    private Printer mPrinter = null;
    /**
     * 智能卡设备接口类
     */
    private SmartCard mSmartCard = null;
    /**
     *
     * CA公钥管理
     *
     */
    private Cert mCert = null;

    /**
     * POS升级类
     */
    private PosUpdate mPosUpdate = null;

    /**
     * 蜂鸣器控制接口类
     */
    private Buzzer mBuzzere = null;

    /**
     * 设备信息接口类
     */
    private DevInfo mDevInfo = null;


    /**
     * UART口访问接口类
     */
    private UartPort mUartPort = null;
    /**
     * 系统应用接口类
     */
    private SystemApp systemApp = null;
    /**
     * GM算法接口类
     */
    private Gm mGm = null;
    /**
     * 税控设备类
     */
    private TaxControl mTaxControl = null;
    /**
     * 模块测试类
     */
    private Moduletest mModuleTest = null;
    /**
     * 安全模块AT88scXX接口
     */
    private At88scXX mAt88scXX = null;
    /**
     * 安全模块SLE4428接口
     */
    private SLE4428 mSLE4428 = null;
    /**
     * 安全模块SLE4442接口
     */
    private SLE4442 mSLE4442 = null;
    /**
     * 安全数据备份接口
     */
    private Backup mBackup = null;
    /**
     * 指纹接口类
     */
    private Finger mFinger = null;
    /**
     * Cached by vstax() in the same way as the other helper fields. release() does not reset any
     * of these fields; they simply stay with the manager object that was released.
     */
    private Vstax mVstax = null;
    /**
     * 加载 cloudpos 动态库并初始化
     */
    static {
        // Runs once, when the class is initialised. The library must be loaded before native_init
        // is called, because no native method can be bound until then. If the library is missing,
        // loadLibrary throws UnsatisfiedLinkError during class initialisation and the class cannot
        // be used.
        System.loadLibrary("cloudpos");
        // Class-wide native initialisation. It runs before any instance exists, so it cannot
        // depend on per-instance state set later by native_setup.
        native_init();
    }

    /**
     * PINPAD输入超时回调
     *
     */
    protected interface PinpadTimeoutCallback {
        /**
         * 跳格超时
         */
        void spaceTimeout();

        /**
         * 全局超时
         */
        void allTimeout();

    }

    /**
     * 私有构造函数
     */
    private PosManager() {
        // Chooses the looper that event callbacks will run on: the creating thread's looper if
        // that thread has one, otherwise the main looper. For example, a manager first created
        // from a plain worker thread that never called Looper.prepare() delivers its callbacks on
        // the main thread.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            // With no handler, both postEventFromNative and postEventFromJava drop every event
            // without logging, so no helper callback ever runs.
            mEventHandler = null;
        }
        // Native code gets a WeakReference instead of this. Whatever native code keeps therefore
        // does not hold the manager alive by itself. postEventFromNative unwraps the reference and
        // discards events once it has been cleared.
        native_setup(new WeakReference<PosManager>(this));
    }

    /**
     * 创建PosManager
     *
     * @return POS-Manager对象
     */
    public static PosManager create() {
        // Lazy singleton. The first call runs the private constructor, which picks a handler and
        // calls native_setup; every later call returns that same object until release() clears it.
        if (instance == null) {
            instance = new PosManager();
        }
        return instance;
    }

    /**
     * 释放PosManager
     *
     *
     */
    public void release() {
        // _release runs on the current manager first, and only then is the shared reference
        // dropped. Helpers already handed out keep pointing at the released manager's state; the
        // next create() starts with all helper fields empty again.
        _release();
        instance = null;
    }
    /**
     * 事件处理方法(native方法回调），请不要删除或修改此方法的方法签名
     *
     * @param posmanager_ref
     *            PosManager的弱引用对象POSManager
     * @param what
     *            事件类型
     * @param arg1
     *            事件参数1
     * @param arg2
     *            事件参数2
     * @param obj
     *            事件参数对象
     */
    private static void postEventFromNative(Object posmanager_ref, int what,
                                            int arg1, int arg2, Object obj) {
        // The first argument is the WeakReference that was passed to native_setup. If the manager
        // has been garbage collected, the reference yields null and the event is discarded. Native
        // code looks this method up by its exact name and signature, which is why both must stay
        // as declared.
        PosManager pm = (PosManager) ((WeakReference) posmanager_ref).get();
        if (pm == null) {
            return;
        }
        if (pm.mEventHandler != null) {
            // The event is queued instead of being handled here, so listeners run on the handler's
            // looper thread and not on the thread the native library called from. obtainMessage
            // copies what, arg1, arg2 and obj into the message unchanged.
            Message m = pm.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            pm.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Uses the same queueing path as postEventFromNative, but takes a direct manager reference.
     * This lets Java code inject events that reach the same switch in handleMessage. A null
     * manager or a missing handler drops the event.
     */
    protected static void postEventFromJava(PosManager pm, int what, int arg1,
                                            int arg2, Object obj)
    { // 请不要删除或修改此方法的方法签名
        if (pm == null) {
            return;
        }

        if (pm.mEventHandler != null) {
            Message m = pm.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            pm.mEventHandler.sendMessage(m);
        }
    }

    /**
     * A non-static inner handler. It reads helper fields such as mContactless and mPrinter
     * directly from the enclosing manager at the moment each message is handled, so a helper
     * created after the event was queued still receives it. mPosManager is used only for the
     * native context check.
     */
    private class EventHandler extends Handler {
        private PosManager mPosManager;

        public EventHandler(PosManager pm, Looper looper) {
            super(looper);
            mPosManager = pm;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // A zero native context is taken to mean the manager has gone away. Any event still
            // queued at that point is logged once and dropped rather than delivered to a helper.
            if (mPosManager.mNativeContext == 0) {
                Log.w(TAG, "posmanager went away with unhandled events");
                return;
            }
            // Every helper case delivers only when both the helper and its callback are non-null.
            // An event for a helper whose accessor was never called, or whose callback was never
            // set, is ignored without a log entry.
            switch (msg.what) {
                /**
                 * 非接事件，请不要删除或修改此事件类型
                 */
                case CONTACTLESS_CARD_INSERT:
                    if (mContactless != null) {
                        if (mContactless.mCallback != null) {
                            int mod = msg.arg1; //卡片类型
                            mContactless.mCallback.onCardInsert(mod);
                        }
                    }
                    break;
                case CONTACTLESS_CARD_COLLISION:
                    if (mContactless != null) {
                        if (mContactless.mCallback != null) {
                            mContactless.mCallback
                                    .onCollision();
                        }
                    }
                    break;
                case CONTACTLESS_CARD_SEARCH_TIMEOUT:
                    if (mContactless != null) {
                        if (mContactless.mCallback != null) {
                            mContactless.mCallback
                                    .onSearchTimeOut();
                        }
                    }
                    break;
                case SERVICE_DIED:
                    Log.w(TAG, "SE service died, client already reconnect to service automatic,"
                            + " but exclusive lose efficacy, so you should open devices again!");
                    // Re-registers this same manager with native code under a fresh weak
                    // reference. As the warning text says, devices opened before the service died
                    // have to be opened again by the caller; this step does not reopen them.
                    native_setup(new WeakReference<PosManager>(PosManager.this));
                    break;
                case PRINTER_COMPLETE:
                    if(mPrinter != null){
                        if (mPrinter.mCallBack != null) {
                            int s=msg.arg1;
                            mPrinter.mCallBack.onFinsh();
                            mPrinter.mCallBack.onError(s);
                        }
                    }
                    break;
                case SMARTCARD_INSERT:
                    if(mSmartCard != null){
                        if(mSmartCard.mCallback != null){
                            mSmartCard.mCallback.onCardInsert();
                        }
                    }
                    break;
                case SMARTCARD_REMOVE:
                    if(mSmartCard != null){
                        if(mSmartCard.mCallback != null){
                            mSmartCard.mCallback.onCardRemove();
                        }
                    }
                    break;
                case MAGIC_CARD_SWIPED:
                    if(mMagcard != null){
                        if(mMagcard.mCallback != null){
                            mMagcard.mCallback.onCardSwiped();
                        }
                    }
                    break;
                case MAGIC_CARD_SWIPE_ERROR:
                    if(mMagcard != null){
                        if(mMagcard.mCallback != null){
                            mMagcard.mCallback.onError();
                        }
                    }
                    break;
                case PINPAD_SPACE_TIMEOUT:
                    // Reads the public pinpadTimeoutCallback field rather than a callback held by
                    // the Pinpad helper. A timeout is reported only if some caller assigned that
                    // field before the event is handled.
                    if(pinpadTimeoutCallback != null){
                        pinpadTimeoutCallback.spaceTimeout();
                    }
                    break;
                case PINPAD_ALL_TIMEOUT:
                    if(pinpadTimeoutCallback != null){
                        pinpadTimeoutCallback.allTimeout();
                    }
                    break;
                // Also reached by the codes declared above that have no case here, such as the
                // smart card power events and LED_BLINK_END.
                default:
                    Log.e(TAG, "Unknown message type " + msg.what);

            }
        }
    }
    /**
     * 获取Cpos基础接口实例
     *
     * @return Cpos基础接口实例
     */
    public Basic basic() {
        // Created on the first call and cached; every later call returns the same object. The
        // accessors below follow this pattern unless noted otherwise.
        if (mBasic == null) {
            mBasic = new Basic();
        }
        return mBasic;
    }

    /**
     * 获取蜂鸣器控制接口实例
     *
     * @return 蜂鸣器控制接口实例
     */
    public Buzzer buzzer() {
        if (mBuzzere == null) {
            mBuzzere = new Buzzer();
        }
        return mBuzzere;
    }

    /**
     * 获取GM算法接口实例
     *
     * @return GM算法接口实例
     */
    public Gm gm() {
        if (mGm == null) {
            mGm = new Gm();
        }
        return mGm;
    }

    /**
     * 获取非接设备控制接口实例
     *
     * @return 非接设备控制接口实例
     */
    public Contactless contactless() {
        // The handler delivers contactless insert, collision and search timeout events to this
        // cached instance's callback. Those events are received only after this accessor has been
        // called and a callback has been set on the instance.
        if (mContactless == null) {
            mContactless = new Contactless();
        }
        return mContactless;
    }

    /**
     * 获取磁条卡设备接口实例
     *
     * @return 磁条卡设备接口实例
     */
    public MagCard magcard() {
        // Swipe and swipe error events are delivered only to the callback of the instance cached
        // here. Before the first call, such events are dropped by the handler.
        if (mMagcard == null) {
            mMagcard = new MagCard();
        }
        return mMagcard;
    }
    /**
     * 获取智能卡设备接口实例
     *
     * @return 智能卡设备接口实例
     */
    public SmartCard smartCard(){
        // Smart card insert and remove events go to this cached instance's callback, so this
        // accessor must be called before those events can be observed.
        if(mSmartCard==null){
            mSmartCard=new SmartCard();
        }
        return mSmartCard;
    }
    /**
     * 获取指示灯控制接口实例
     *
     * @return 指示灯控制接口实例
     */
    public Led led() {
        if (mLed == null) {
            mLed = new Led();
        }
        return mLed;
    }

    /**
     * 获取PINPAD控制接口实例,该方法主要针对需要直接加载自定义虚拟键盘的安全输密控件的应用
     *
     * @param context 应用上下文
     * @return PINPAD控制接口实例
     */
    public Pinpad pinpad(Context context) {
        // Both pinpad overloads share the mPinpad field. Whichever overload runs first decides
        // which constructor builds the object. A later pinpad(context) returns the existing object
        // and does not use the context passed to it.
        if (mPinpad == null) {
            mPinpad = new Pinpad(context);
        }
        return mPinpad;
    }
    /**
     * 获取PINPAD控制接口实例
     *
     * @return PINPAD控制接口实例
     */
    public Pinpad pinpad(){
        if(mPinpad==null){
            // If pinpad(context) ran earlier, the instance built with that context is returned
            // here; no context-free instance is created.
            mPinpad = new Pinpad();
        }
        return mPinpad;
    }

    /**
     * 获取打印机控制接口实例
     *
     * @param context 应用上下文
     * @return 打印机控制接口实例
     */
    public Printer printer(Context context) {
        if (mPrinter == null) {
            // The context is used only on the first call. Later calls return the printer built
            // with the first context, whatever context they pass. The handler reads this same
            // field for PRINTER_COMPLETE events.
            mPrinter = new Printer(context);
        }
        return mPrinter;
    }
    /**
     * 获取税控设备接口实例
     *
     * @param context 应用上下文
     * @return 税控设备接口实例
     */
    public TaxControl taxControl(Context context){
        if(mTaxControl==null){
            // As with printer(context), only the first call's context reaches the constructor;
            // later contexts are ignored.
            mTaxControl=new TaxControl(context);
        }
        return mTaxControl;
    }
    public Moduletest moduleTest(Context context){
        if(mModuleTest==null){
            // Same lazy caching as the documented accessors: the Moduletest object is built once
            // from the first context and reused afterwards.
            mModuleTest=new Moduletest(context);
        }
        return mModuleTest;
    }
    /**
     * 获取CA证书管理接口实例
     *
     * @return Cert控制接口实例
     */
    public Cert cert() {
        if (mCert == null) {
            mCert = new Cert();
        }
        return mCert;
    }

    /**
     * 获取POS升级接口实例
     *
     * @return PosUpdate接口实例
     */
    public PosUpdate posUpdate() {
        if (mPosUpdate == null) {
            mPosUpdate = new PosUpdate();
        }
        return mPosUpdate;
    }

    /**
     * 获取设备信息接口实例
     *
     * @param context
     *            应用上下文
     * @return 设备信息接口类
     */
    public DevInfo devInfo(Context context) {
        if (mDevInfo == null) {
            // The DevInfo object keeps whatever context the first caller supplied; later callers
            // get that same instance.
            mDevInfo = new DevInfo(context);
        }
        return mDevInfo;
    }
    public UartPort uartPort(){
        if(mUartPort==null){
            mUartPort=new UartPort();
        }
        return mUartPort;
    }

    /**
     * 获取系统应用接口实例
     *
     * @return 系统应用接口类
     */
    public SystemApp systemApp() {
        // Unlike the other accessors, this builds a new SystemApp on every call and overwrites the
        // field. Two calls therefore return two different objects.
        systemApp = new SystemApp();
        return systemApp;
    }
    /**
     * 获取备份接口实例
     *
     * @param context 应用上下文
     * @return 备份接口类
     */
    public Backup backup(Context context){
        if(mBackup==null){
            // Cached after the first call like the other context-taking accessors, so only the
            // first context is used to build the Backup object.
            mBackup=new Backup(context);
        }
        return mBackup;
    }
    /**
     * 获取安全模块SLE4442接口
     * @return SLE4442接口实例
     */
    public SLE4442 sle4442(){
        if(mSLE4442==null){
            mSLE4442 = new SLE4442();
        }
        return mSLE4442;
    }
    /**
     * 获取安全模块4428接口
     * @return SLE4428接口实例
     */
    public SLE4428 sle4428(){
        if(mSLE4428 == null){
            mSLE4428 = new SLE4428();
        }
        return mSLE4428;
    }
    /**
     * 获取安全模块AT88scXX接口
     * @return AT88scXX接口实例
     */
    public At88scXX at88scXX(){
        if(mAt88scXX == null){
            mAt88scXX = new At88scXX();
        }
        return mAt88scXX;
    }

    /**
     * 获取指纹接口实例
     *
     * @return Finger接口实例
     */
    public Finger finger() {
        // Lazily created and cached. No handler case targets this helper, so it receives no events
        // through EventHandler.
        if (mFinger == null){
            mFinger=new Finger();
        }
        return mFinger;
    }


    public Vstax vstax(){
        if(mVstax==null){
            mVstax=new Vstax();
        }
        return mVstax;
    }
    /**
     * Public and settable by any caller. EventHandler reads it on PIN pad space and overall
     * timeout events, and a null value means those events are silently ignored.
     */
    public PosManager.PinpadTimeoutCallback pinpadTimeoutCallback;
    /**
     * Volatile because it is written by the thread started in onServiceConnected and read by
     * whichever thread calls getISystemAppAidlInterface. Volatile makes the stored binder visible
     * to the reader without further locking.
     */
    private volatile ISystemAppAidlInterface systemAppAidlInterface;
    /**
     * Kept so that the same connection object can later be passed to unbindService; Android
     * matches an unbind to the connection that was bound.
     */
    private ServiceConnection serviceConnection;
    public void bindSystemAppService(final Context context){
        // Every call creates a new connection object and overwrites the field. Only the most
        // recent connection can then be unbound through it.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, final IBinder iBinder) {
                Log.d("SystemAppAidlInterface","connect");
                // The binder is converted and stored on a separate thread. Just after
                // onServiceConnected returns, there can be a short window in which
                // getISystemAppAidlInterface still returns null.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        systemAppAidlInterface = ISystemAppAidlInterface.Stub.asInterface(iBinder);
                    }
                });
                thread.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // The stored interface is cleared on disconnect.
                systemAppAidlInterface = null;
                Log.d("SystemAppAidlInterface","disConnect");
            }
        };
        Intent intent = new Intent();
        // Explicit intent, addressed by both action and package. BIND_AUTO_CREATE starts the
        // service if it is not already running. bindService returns at once; the connection
        // callbacks arrive later on the main thread.
        intent.setAction("cn.com.systemserverapp.systemappservice");
        intent.setPackage("cn.com.systemserverapp");
        context.bindService(intent,serviceConnection,Context.BIND_AUTO_CREATE);
        Log.d("SystemAppAidlInterface","bindService");
    }
    /**
     * Returns null until the connection thread has stored the interface, and again after a
     * disconnect has cleared it. Callers have to check for null before every use.
     */
    public ISystemAppAidlInterface getISystemAppAidlInterface(){
        return systemAppAidlInterface;
    }
    private void unBindSystemAppService(Context context){
        // Unbinds only while an interface is stored. After onServiceDisconnected has cleared the
        // field, calling this does nothing.
        if(systemAppAidlInterface != null) {
            context.unbindService(serviceConnection);
        }
    }

    // **********************************************************
    // JNI NATIVE方法
    // **********************************************************
    /**
     * JNI native方法：初始化(native)方法
     */
    private static native void native_init();

    /**
     * Called from the constructor and again on SERVICE_DIED, each time with a new weak reference
     * to this manager.
     */
    private native void native_setup(Object posmanager_this);

    private native void native_finalize();

    /**
     * Invoked by release() before the shared instance reference is cleared.
     */
    private native void _release();

    // Cpos模块 native方法
    protected native int backup(byte[] path, byte[] appinfo, int index);

    protected native int backupapk(byte[] path, byte[] appinfo, int index);

    protected native int databaseOpen();

    protected native int databaseClose();

    protected native int databaseClear();

    protected native int databaseRecordOpen();

    protected native int databaseRecordCheck();

    protected native int databaseRecordClose();

    protected native int databaseMKey(int index, int keysize, int mode, int length);

    /**
     * The int array parameters give native code somewhere to write results, because Java passes
     * int arguments by value but arrays by reference. The caller reads the outcome from the array
     * elements after the call.
     */
    protected native int databaseYMDIndex(int index, int[] year, int[] month, int[] day);

    protected native int databaseInsert(int index, byte[] databytes, int datalen);

    protected native int databaseQueryId(int index, byte[] IDS);

    protected native int databaseQuery(int index, int begin, int end, byte[] IDS);

    /**
     * len and total are arrays for the same reason as the date arrays above. data must already be
     * allocated large enough, because native code cannot resize a Java array.
     */
    protected native int databaseRecordRead(int id, int[] len, byte[] data, int[] total);

    /**
     * Reads and writes share one shape: an offset, a caller-owned buffer and an explicit length.
     * The buffer has to hold at least len bytes.
     */
    protected native int readNvRamFile(int offset,byte[] data,int len);
    protected native int writeNvRamFile(int offset,byte[] data,int len);

    // Cpos模块 native方法
    protected native int _getRandom(byte[] data);

    protected native int linkInit(int type, int link);

    protected native int linkExit();

    protected native int sysReboot();

    protected native int sysPowerOff();

    protected native int sysPing();

    protected native int bindQuerySn(byte[] sn);

    protected native int bindQuery();

    protected native int bindRequest(byte[] inEntity, int inLen,
                                     byte[] outEntitiesList, int outLen, byte[] num, int inNumLen);

    protected native int bindExec(byte[] outEntity, int outLen,
                                  byte[] inEntitiesList, int inLen);

    protected native int authRequest(byte[] proof, byte[] salt);

    protected native int authQuery();

    protected native int authChallenge(byte[] proof, int proof_len);

    protected native int authExec(byte[] salt, int salt_len);

    protected native int changeUSB(int state);

    protected native void usbSerialClose();

    protected native int usbSerialOpen(String tty);

    protected native int usbSerialRead(byte[] buf, int avaiSize);

    protected native int usbSerialWrite(byte[] buf, int avaiSize);

    protected native int usbSerialInit(int iRate);

    /**
     * The variants ending in 1 take a devId on every call, whereas the earlier usbSerial methods
     * take none.
     */
    protected native int usbSerialInit1(int devId,int iRate);

    protected native int usbSerialRead1(int devId,byte[] databuf,int avaiSize);
    protected native int usbSerialWrite1(int devId,byte[] databuf,int avaiSize);
    protected native int usbSerialGetAvailNum(int devId,int mode);
    protected native void usbSerialClose1(int devId);
    protected native int sysGetHid(byte[] hid);

    /**
     * Like the other sysGet calls, this fills a caller-allocated byte array. The array must be
     * sized before the call, because native code can write into it but cannot grow it.
     */
    protected native int sysGetFwv(byte[] fwv);

    protected native int sysGetHwv(byte[] hwv);

    protected native int sysGetModel(byte[] model);

    protected native int sysGetHvn(byte[] hvn);

    protected native int sysGetFvn(byte[] fvn);

    protected native int sysGetMv(int id, byte[] mid);

    protected native int sysGetMac(byte[] mac);

    protected native int sysGetMid(byte[] mid);

    protected native int sysGetPid(byte[] pid);

    protected native int sysGetSn(byte[] sn);

    protected native int closeWifiProbe();

    protected native int openWifiProbe();

    /**
     * The only call in this group that returns a String; the others return int.
     */
    protected native String readProbeInfo();

    // Indoor模块 native方法
    protected native int msrOpen(); // 请不要删除或修改此方法的方法签名

    /**
     * Native methods marked not to be renamed or changed are bound by their exact name and
     * parameter types. Renaming one, or altering its parameters, leaves it without a native
     * implementation, and calling it then throws UnsatisfiedLinkError.
     */
    protected native int msrOpen_int1(boolean enabletrk1);

    protected native int getTemperAttackCode(); // 请不要删除此方法

    protected native int contactlessCardOpen(); // 请不要删除或修改此方法的方法签名

    protected native int contactlessCardClose(int contactlessType); // 请不要删除或修改此方法的方法签名

    protected native int contactlessGetCardSerialNo(byte[] serialNo); // 请不要删除或修改此方法的方法签名

    protected native int contactlessM1VerifyKey(int block, int keychoise, byte[] pasd); // 请不要删除或修改此方法的方法签名

    protected native int contactlessM1ReadBlock(int block, byte[] readData); // 请不要删除或修改此方法的方法签名

    protected native int contactlessM1WriteBlock(int block, byte[] writeData); // 请不要删除或修改此方法的方法签名

    protected native int contactlessM1Operate(int  SourceID, int  cardID, int  BlockData, int  Extent); // 请不要删除或修改此方法的方法签名

    protected native int contactlessCardMOperate(int operType, int operBlock, int operValue);

    protected native int contactlessCardAReq(byte[] atqa); // 请不要删除或修改此方法的方法签名

    protected native int contactlessCardAWakeUp(byte[] atqa); // 请不要删除或修改此方法的方法签名

    protected native int contactlessCardAPause(); // 请不要删除或修改此方法的方法签名

    protected native int contactlessCardADeselect(); // 请不要删除或修改此方法的方法签名

    protected native int contactlessCardAAnticollision(byte[] sak, Integer len); // 请不要删除或修改此方法的方法签名

    protected native int contactlessCardARats(int param, byte[] ats);

    protected native int contactlessCardAttachTarget(int cardType, byte[] passbyte);

    protected native int contactlessCardDetachTarget(int cardType);

    protected native int contactlessCardCheckPolling();
    /**
     * EMV 寻卡
     */
    protected native  int  contactlessCardStartEmvPolling(int cardType);
    /**
     * 停止 EMV寻卡
     */
    protected native   int  contactlessCardStopEmvPolling();

    /**
     * Only this method and contactlessCardSearchTargetEnd carry the note about keeping the
     * signature, so they fall under the same JNI binding rule described for msrOpen_int1.
     */
    protected native int contactlessCardSearchTargetBegin(Integer type, int LoopCount, int duration, int mode);// 请不要删除方法签名

    protected native int contactlessCardTransmit(int mode, byte[] inData,
                                                 byte[] outData);

    protected native int contactlessCardSearchTargetEnd(int mode);// 请不要删除方法签名

    /**
     * 非接命令接口
     */
    protected native int contactlessCardSendControlCommand(int cmd1, int cmd2,
                                                           byte[] cmd3); // 请不要删除或修改此方法的方法签

    protected native int contactlessCardVasSearchCard(int ctrl,
                                                      Integer expectTime, byte[] value);

    /**
     * {@code 非接智能卡复位后吧ATR值放到buff.命令专用接口 }.
     */
    protected native int contactlessCardReset(int ctrl, byte[] value);

    protected native int contactlessCardOpenField();

    protected native int contactlessCardCloseField();

    /**
     * Reading a config takes a number and a caller buffer, while writing takes only the data
     * array, so the array passed in has to carry everything the write needs.
     */
    protected native int contactlessCardReadConfig(int number, byte[] data);

    protected native int contactlessCardWriteConfig(byte[] data);
    /**
     * 设置sam卡波特率
     */
    protected native int samSetBaudrate(int ctrl,int iRate);

    /**
     * 获取非接卡片信息
     */
    protected native int contactlessCardGetCardInfo(byte[] inData, byte[] outData1,byte[]outData2,byte[]outData3);

    protected native int contactlessCardFieldStrengthOperate(int  ctrl, Integer setValue, Integer getValue);

    // Printer native
    protected native int printerOpen();

    protected native int printerClose();

    /**
     * Takes both an array and a separate length, so the length need not equal the array's size;
     * callers must keep len within the array's bounds.
     */
    protected native int printerWrite(byte[] data, int len);

    protected native int printerPaperFeed(int len);

    protected native int printerSetPrintSpeed(int speed);

    protected native int printerClearBuffer();

    protected native int printerClearDriverBuffer();

    protected native int printerQueryStatus();

    protected native int printerTest();

    protected native int printerBegin();

    protected native int printerEnd();

    protected native int printerSetClarity(int clrt);

    protected native int printerSetVoltage(int volt);

    protected native int printerBitmap(int i, byte[] bitmap, int old,
                                       int width);

    // downloader start

    protected native int downloadStart(byte[] bo, int adasize);

    protected native int downloadData(byte[] bo, int len);

    protected native int downloadEnd(byte[] bo, int len);

    protected native int downloadServer(byte[] bo, int tcpip);

    protected native int getFileListInSe(byte[] filelist); // 读取se上的文件列表
    protected native int readFileFromSE(String filename, // 从se上读取文件
                                        byte[] data, int offset, int length);
    protected native int deleteFileInSe(String filename); // 删除se上文件
    protected native int writeFileToSE(String filename, // 往se上写入文件
                                       byte[] data, int offset, int length);

    protected native int downloadUpdate(byte[] bo, int len);

    /**
     * readSeFlash has no length argument and relies on the size of the data array, while
     * writeSeFlash takes an explicit length alongside the array.
     */
    protected native int readSeFlash(int offset,byte[] data);
    protected native int writeSeFlash(int offset, byte[] data, int length);

    protected native int readSmartposIDCode(byte[] idCode);
    protected native int writeSmartposIDCode(byte[] idCode);
    protected native int readFlashDataFromSe(int id,int offset, byte[] data);
    protected native int writeFlashDataToSe(int id,int offset, byte[] data);
    protected native int deleteFlashDataInSe(int id,int length);
    // downloader end
    // PinPad native
    protected native int pedOffLineEncPin(byte pinBlockFormat, byte[] pineBlock, int blockLen,byte[] rand,byte[] RsaN,int RsaNLen, byte  key_No,
                                          byte[] CardPadding,byte appkey, byte[] powFactor,byte[] pOutData) ;

    protected native int pedOffLinePlainPin(byte pinBlockFormat, byte[] pinBlock, byte cardPadding, byte[] timeout, byte[] pOutData);

    protected native int pinpadOpen();

    protected native int pinpadClose();

    protected native int pinpadSetAllTimeout(int timeout);

    protected native int pinpadSetSpaceTimeout(int timeout);

    protected native int pinpadSetPinLength(int minLen, int maxLen);
    /**
     * SetKeyTag
     *
     * @param tagData
     *            tag
     * @return The int value of command result
     */
    protected native int pedSetKeyTag(byte[] tagData);
    /**
     * Calculate DES
     *
     * @param dataIn
     *            input data
     * @param dataOut
     *            output data
     * @param masterKeyId
     *            master key id
     * @param sessionKeyId
     *            session key id
     * @param desMode
     *            mode
     * @return The int value of command result
     */
    protected native int pedDESandTDES(short masterKeyId, byte[] dataIn, byte[] dataOut,
                                       byte sessionKeyId, byte[] desMode);

    protected native int pedGetKcv(byte mkeyId, short keyType, byte[] kcvBuf);

    protected native int pedCalcMAC(short mkeyid, byte[] dataIn, byte[] macData, byte skeyId, byte[] mode);

    protected native int pedGetPinBlock(short masterKeyId, byte sessionKeyId, byte[] CardNo, byte PinMode, byte[] Timeout, byte[] PinBlock);

    protected native int pedErase();

    protected native int pedEraseOneKey(byte keyid, short timeout);

    protected native int pedGetPinDukpt(byte keyIndex, byte[] timeout, byte[] panNo, byte pinFlag, byte[] panKey, byte[] pinKey, byte[] initKeynumber);

    protected native int pedWriteTIK(byte sendKeyIndex, byte sendKeyType, byte receiveKeyIndex,
                                     byte[] incomingKeyData, byte[] DESCheckMode, byte checkValueLen, byte[] checkVlaue);

    protected native int pedWriteKey(byte KeyType, short receiveKeyIndex, byte original_key, short keyLen,
                                     byte checkMode, byte[] keyData, byte checkValueLen, byte[] checkVlaue);

    protected native int pedWriteKeyEx(byte KeyType, short receiveKeyIndex, byte original_key, short keyLen, byte invertType,
                                       byte checkMode, byte[] keyData);

    protected native int pedWriteKeyVar(byte keyIndex, short keyType, short keyLen, byte[] keyData, byte mode, byte[] keyKcv);

    protected native int pedWriteMK(short keyIndex, byte sType, byte[] slave_MK_CLEAR, byte keyLen, byte[] sLaveMkKCV, byte checkMode,
                                    short dwKuaIndex);

    protected native int pedWriteWK(short keyIndex, byte eType, byte[] eWKclear, byte keyLen, byte[] eWKCV, byte checkMode,
                                    short dwKuaIndex);

    protected native int pedGetPinDukptEx(byte keyIndex, byte pinWKIndex, byte calPinKey, byte[] timeOut, byte[] panNoData, byte[] dukptIndex,
                                          byte[] pinKey);
    protected native int pedGetPlainPIN(byte[] random, Integer ranlen);

    protected native  int pedCalcSym(short macMkeyId, byte symMode, byte[] symdata, byte symlen, byte[] symout);

    protected native int pedCalcRSA(int rsaKeyType, int mkeyId, byte [] rsaIn,  byte []  rsaOut,byte [] rsaSkNo);

    protected native int pedWriteRSAKey(int
                                                keyType, int loadKeyType, byte[] RSA_modLen, int RSA_modLen_len,
                                        byte[] RSA_keyData, byte[] KCV);

    protected native int pedGetMacDukpt(byte keyIndex,
                                        byte[] timeout, byte mode, byte dataLen, byte[] resMac,byte[] aucinitKeyId) ;


    protected native int pedDukptIncKSN(byte dwIndex);

    protected native int pedcalcDesDukpt(byte keyindex,
                                         byte keytype, byte[] timeout, byte mode, byte[] indata, byte indatalen,
                                         byte[] outdata,byte[] initKsn);

    protected native int pedGetDukptKSN(byte DukptIndex, byte[] KSNData);
    protected native int pedGetPinBlockRsa(byte RSAIndex,
                                           byte WKIndex, byte[] timeout, byte PinMode, byte[] cardnumber, byte[] PIN);

    protected native int pedGetVer(byte[] refregv);

    // PinPad native End

    // led pinpad
    protected native int pinLedOnOrOff(int onorOff);

    // buzzer
    protected native int buzzerOpen();

    protected native int buzzerClose();

    protected native int buzzerStartBeep(int frequency, int duration);

    protected native int buzzerStopBeep();

    protected native int openBuzzerAndLed();

    protected native int diagUartOpen();

    protected native int diagUartClose();

    protected native int diagUartRead(byte[] buf, int count);

    protected native int diagUartWrite(byte[] buf, int count);

    protected native int diagUartClearBuffer();

    protected native int diagUartBufferEmpty(int sta);

    protected native int gmSm1(byte[] desInvalue, int len, byte[] desKey, byte[] desOutvalue, int isDec);

    protected native int gmSm2(byte[] desInvalue, int len, byte[] desKey, int isPk, byte[] desOutvalue, int isDec);

    protected native int simuSeHalted();

    protected native int simuReturnErrorCodeTest(byte[] testInfo, byte[] simInfo);

    protected native int simuReciveErrorCodeTest(byte[] testInfo, byte[] simInfo);

    protected native int setEncrypt(int on);

    // led
    protected native int ledOpen(int LED);

    protected native int ledClose(int LED);

    protected native int ledOn(int LED);

    protected native int ledOff(int LED);

    protected native int ledGetStatus(int LED);

    protected native int ledStartBlink(int  LED, int  OnTime, int OffTime, int  LoopCount);

    protected native int ledCancelBlink(int  LED);

    protected native int ledBlink(int LED,int OnTime,int OffTime,int  LoopCount);

    /**
     * The data array given to msrGetTrackData has a fixed length that native code cannot extend,
     * so it must be allocated large enough before the call.
     */
    protected native int msrClose();
    protected native int msrRegisterNotifier();
    protected native int msrUnregisterNotifier();
    protected native int msrGetTrackData(int track, byte[] data);
    protected native int msrGetTrackDataLength(int track);
    protected native int msrGetTrackError(int track);

    // smart card
    protected native int smartCardInit(int slot);

    /**
     * Takes no slot, unlike init, open, close and power calls, which all take one.
     */
    protected native int smartCardTerminate();

    protected native int smartCardOpen(int slot);

    protected native int smartCardClose(int slot);

    /**
     * slotInfo is an object parameter, so native code can read or set its fields; atr is a
     * caller-allocated array that must be sized beforehand.
     */
    protected native int smartCardPowerOn(int slot, byte[] atr, SmartCardSlotInfo slotInfo);

    protected native int smartCardPowerOff(int slot);

    protected native int smartCardSetSlotInfo(int slot, SmartCardSlotInfo slotInfo);

    protected native int smartCardTransmit(int slot, byte[] apdu, byte[] response, Integer responseLen);

    protected native int smartCardQueryPresence(int slot);

    /**
     * Takes no slot, unlike most smart card calls here, and returns its answer as the int result.
     */
    protected native int smartCardQueryMaxNumber();

    protected native int smartCardGetCardType();

    protected native int smartCardEnableAutoReply(int slot, int enable);

    // *********************************************************** PinPad
    // J2M
    // *********************************************************** START
    protected native int pinpadCalcMac(byte[] data, int len, int keyUsage,
                                       byte[] outMac, int type, int mode, int flag, int index, int keyType);

    protected native int pinpadInjectKey(int flag, int keyType, byte[] encryptKeyData,
                                         int encryptKeyDataLen, byte[] check);

    protected native int pinpadInjectTMKorTWK(byte[] encryptKeyData, int flag);

    protected native int pinpadUpdateMasterKey(int keyId, byte[] oldPin,
                                               int oldFlag, byte[] pubKey, int len);

    protected native int pinpadEncryptString(byte[] input, int inputlen,
                                             byte[] output, Integer outputlen, int mode, int flag, int keyIndex,
                                             int keyType);

    protected native int pinpadSelectKey(int index, int keyType, int app, int alg);

    protected native int pinpadExitPermission();
    /**
     * Unlike pinpadOpen above, this initialisation takes a mode argument.
     */
    protected native int pinpadInit(int mode);

    protected native int pinpadShowText(int x, byte[] string, int len,
                                        int mode);

    protected native int pinpadGetNumberResource(byte[] numbers);

    protected native int pinpadStartInput(int mode, byte[] string);

    protected native int pinpadSetLayoutAndStartInput(byte cancelMode);

    protected native int pinpadTriggerRecovery();

    protected native int pinpadEndInput();

    protected native int pinpadCalcPinBlock(byte[] pinBlock, int len, byte[] cardnum,
                                            int cardnumlen, int in, int pinkeyNum, int algo, int mode, int flag);

    protected native int pinpadGetTriggerInfo(byte[] num, Integer len);

    protected native int pinpadGetInputStatus(byte[] length);

    protected native int pinpadGetResource(byte[] pinLen, Integer len);

    protected native int pinpadValidatePasswordAB(byte[] data, int type, byte[] encData,
                                                  int len);

    protected native int pinpadVerifyPassword(int level, byte[] pass);

    protected native int pinpadUpdatePassword(int level, int flag, byte[] pass);

    protected native int pinpadVerifyPasswordBeforeUpdate(int level,
                                                          byte[] pass);

    protected native int pinpadUpdateUserKey(int keyId, int type, byte[] pass, int len);

    protected native int posUpdateSendStartSignal(int len);

    protected native int posUpdateSendEndSignal();

    protected native int posUpdateSendSystemBin(int len, byte[] data, byte[] data2);

    protected native int posUpdateConfirmUpdate();

    // ****************************************************** PinPad
    // J2M
    // ****************************************************** END

    // ICBC pinpad
    protected native int ICBCpinpadFormat();

    protected native int ICBCpinpadSwitchToWorkMode();

    protected native int ICBCpinpadExistKey(int keyType, int keyIndex);

    protected native int ICBCpinpadInjectMasterKey(int keyIndex, byte[] keyData, byte[] checkValue, int keyLen);

    protected native int ICBCpinpadInjectEncryptMasterKey(int keyIndex, int decryptKeyIndex, byte[] keyData, byte[] checkValue, int keyLen);

    protected native int ICBCpinpadInjectTEK(int keyIndex, byte[] keyData, byte[] checkValue, int keyLen);

    protected native int ICBCpinpadInjectTWK(int masterKeyIndex, int keyType, int keyIndex, byte[] keyData, byte[] checkValue, int keyLen);

    protected native int ICBCpinpadCalcBlock(int keyIndex, byte[] dataIn, int dataLen, byte[] dataOut);

    protected native int ICBCpinpadCalcMAC(int keyIndex, byte[] dataIn, int dataLen, byte[] macOut);

    protected native int ICBCpinpadEncryptTrackData(int keyIndex, int mode, byte[] dataIn, int dataLen, byte[] dataOut, Integer outLen);

    // ECI
    protected native int ECIOpen(int mode);

    protected native int ECIClose(int mode);

    protected native int ECICommon(byte[] dataIn, int inLen, byte[] dataOut, Integer outLen);

    protected native int ECIIcc(byte[] dataIn, int inLen, byte[] dataOut, Integer outLen);

    protected native int ECIMsr(byte[] dataIn, int inLen, byte[] dataOut, Integer outLen);

    protected native int ECIPed(byte[] dataIn, int inLen, byte[] dataOut, Integer outLen);

    protected native int ECIPicc(byte[] dataIn, int inLen, byte[] dataOut, Integer outLen);

    protected native int ECIPrinter(byte[] dataIn, int inLen, byte[] dataOut, Integer outLen);

    protected native int ECITool(byte[] dataIn, int inLen, byte[] dataOut, Integer outLen);

    protected native int ECIToolFollow(byte[] dataOut, Integer outLen);

    protected native int ECIToolQuery();

    /**
     * Public, unlike the surrounding ECI calls, so code outside the package can call it directly
     * on the manager.
     */
    public native int ECITrans(byte[] dataIn, int inLen, byte[] dataOut, Integer outLen);

    protected native int certStoreAcquirerCert(int type, byte[] data);

    protected native int certGetAllAcquirerCert(int len, byte[] a);

    protected native int certGetAllCertList(Integer certCountLen, byte[] index, Integer len, byte[] a);

    protected native int certStoreClientTrustRootCert(int type, byte[] data);

    protected native int certGetClientTrustRootCert(int len, byte[] a);

    /**
     * Reading the card reader configuration is public, while writing it through
     * setCardReaderConfig stays protected, so only classes in this package can change it.
     */
    public native int getCardReaderConfig(byte[] data);

    protected native int setCardReaderConfig(byte[] data, int len);

    // SE及权限管理
    protected native int SEPower(int type);

    /**
     * SEAwaken and SESleep are public, while SEPower is protected and callable only from within
     * the package.
     */
    public native int SEAwaken();

    public native int SESleep();

    protected native int handInit();

    protected native int handExit();

    protected native int checkPermission(int level, String name);

    /**
     * Login check, random, login and logout are public. Setting times and updating passwords are
     * protected, which limits those calls to classes in the package.
     */
    public native int perimissionIsUserLogin(int userLevel, byte[] passWord,
                                             byte[] trueSign);

    public native int perimissionGetRandom(byte[] random);

    protected native int perimissionSetSETime(int time);

    public native int perimissionUserLogin(int userLevel, byte[] passWord,
                                           byte[] sign, byte[] salt);

    public native int perimissionUserLogout(int userLevel, byte[] passWord);

    protected native int perimissionSetLoginTime(int time);

    protected native int perimissionUpdatePassword(int userLevel);

    protected native int perimissionUpdateAdmin();

    protected native int perimissionUpdatePasswordStart(int tag, byte[] salt);

    protected native int perimissionUpdatePasswordEnd();

    protected native int iccAt88scxxPowerOn();
    protected native int iccAt88scxxPowerDown();

    protected native int iccAt88sc1608Read(byte area, byte number, int offset, byte[] readData);
    /**
     * The only call in this group that takes a Byte object instead of a byte array for its output.
     */
    protected native int iccAt88sc1608ReadAuthority(byte area,Byte readData);
    protected native int iccAt88sc1608SelectUserArea(byte type);
    protected native int iccAt88sc1608VerifyKey(byte area,byte[] key,int usermemory,byte keyNumber);
    protected native int iccAt88sc1608Write(byte area, byte number, int offset, byte[] writeData);
    protected native int iccAt88sc1608CheckCardType(byte[] cardType);
    protected native int iccAt88sc1608Certify();

    /**
     * The AT88SC102 reads take a caller buffer that must already be large enough, whether the size
     * is given by a length argument or only by the array itself.
     */
    protected native int iccAt88sc102ReadEraseKeyBlock(int type ,int index , int length, byte[]readData);
    protected native int iccAt88sc102ReadAppArea(int type ,int index , int length, byte[]readData);
    protected native int iccAt88sc102ReadTestBlock(byte[]readData);
    protected native int iccAt88sc102ReadMfrsCode(int length,byte[]readData);
    protected native int iccAt88sc102ReadData(int index , byte[]readData, int length);
    protected native int iccAt88sc102CheckCardType(byte[]readData);
    protected native int iccAt88sc102ReadPwdErrorCount();
    protected native int iccAt88sc102ReadCodeProtectedBlock(int index,int length,byte[]readData);
    protected native int iccAt88sc102ReadErrorCountBlock(byte[]readData);
    protected native int iccAt88sc102VerifyPwd(byte[]readData);
    protected native int iccAt88sc102UpdatePwd(byte[]readData);
    protected native int iccAt88sc102WriteData(int index , byte[]writeData, int length);
    protected native int iccAt88sc102WriteCardMfrsData(byte[]writeData);
    protected native int iccAt88sc102WriteTestBlock(byte[]readData);
    protected native int iccAt88sc102WriteAppEraseKeyBlock( byte a, byte b,int s,byte[]readData);
    protected native int iccAt88sc102WriteAppArea(byte a, byte b,int s,byte[]readData);
    protected native int iccAt88sc102WriteCodeProtectedBlock(int index, int length,byte[]readData);

    protected native int iccAt24cOpen();
    protected native int iccAt24cClose();
    protected native int iccAt24cCheckType();
    protected native int iccAt24cRead(int index,byte[] readData,int length);
    protected native int iccAt24cWrite(int index,byte[] writeData,int length);

    /**
     * Like the SLE4428 group, it has a matching start and end call without arguments, and read and
     * write calls that pass explicit lengths alongside the arrays.
     */
    protected native int iccSle4442Open();
    protected native int iccSle4442Close();
    protected native int iccSle4442Read(byte area, byte number, byte[] readData, int length);
    protected native int iccSle4442CheckCardType(byte[] readData,int length);
    protected native int iccSle4442Write(byte area, byte number, byte[] writeData, int length);
    protected native int iccSle4442ModifyKey(byte area, byte[] readData, int length, byte[] writeData, int len);
    protected native int iccSle4442VerifyKey(byte[] pinData);

    protected native int iccSle4428PowerOn();
    protected native int iccSle4428PowerDown();
    protected native int iccSle4428ReadNoProtect(int index, byte[] readData, int length);
    protected native int iccSle4428CheckCardType(byte[] readData, int length);
    protected native int iccSle4428WriteNoProtect(int index, byte[] writeData, int length);
    protected native int iccSle4428VerifyKey(byte area,byte data);
    protected native int iccSle4428WriteAndCompareProtect(int index,byte[] writeData, int length, byte number);

    // *********************************************************** FINGER
    // *********************************************************** START
    /**
     * 打开指纹控制服务
     *
     * @param devname
     *            设备名字
     * @param baudrate
     *            串口波特率
     * @return 状态信息
     */
    protected native int fingerOpen(String devname, int baudrate);

    /**
     * Finger operations address stored data by pageid and working data by bufferid. Calls such as
     * fingerLoadChar and fingerStoreChar take both, fingerDeleteFinger takes only a pageid, and
     * fingerGenerateChar takes only a bufferid.
     */
    protected native int fingerDeleteAllFingers();

    protected native int fingerDeleteFinger(int pageid);

    protected native int fingerLoadChar(int pageid, int bufferid);

    protected native int fingerUpChar(int bufferid, byte[] featrue);

    protected native int fingerDownChar(int bufferid, byte[] featrue);

    protected native int fingerStoreChar(int bufferid, int pageid);

    protected native int fingerGetRandomCode(byte[] CmdCode);

    protected native int fingerVfyPwd(int vfy_pwd);

    protected native int fingerSetPwd(int set_pwd);

    protected native int fingerGetInfo(byte[] info);

    protected native int fingerUpImg(byte[] rawdata, int time);

    protected native int fingerGenerateChar(int bufferid);

    protected native int fingerMergeChar(int bufferid, int tp);

    protected native int fingerCheckIDTemplate(int pageid);

    protected native int fingerSearchChar(int ram, int startpage, int pagenum);

    protected native int fingerMatchChar(int buffer1, int buffer2);

    protected native int fingerReBoot(byte[] cmdinfo, int len);

    protected native int fingerClose();

    protected native int fingerUpdate(byte[] cmdinfo, int len);

    protected native int fingerGetSensorType();

    protected native int fingerGrabCheck();

    protected native int fingerGetSN(byte[] serialNum);

    protected native int fingerListAllFingers();

    protected native int fingerNextEmptyID();
    // *********************************************************** FINGER
    // *********************************************************** END
    public native int stopCommand();

    protected native int gmClose();
    /**
     * gmOpen receives input data with an explicit length, while gmClose takes no arguments.
     */
    protected  native int gmOpen(byte []dataIn,int len);
    protected native   int gmRand(int rangLen,byte []rangBuff);
    protected native int gmSm3(byte[] pbMsg, int uiMsgLen, byte[] pbHash);
    protected native  int gmSm2Verify(byte[] pbMsg, int uiMsgLen, byte[] pbsign, byte[] pbPubKey, byte[] pbId, int uiIdLen);
    protected native   int    gmSm2Sign(byte[] pbMsg, int uiMsgLen, byte[] pbId, byte[] pbPubKey, byte[] pbPriKey, int uiIdLen, byte[] pbsign);
    protected native  int  gmSm4(byte[] pbMsg, int uiMsgLen , byte[] pbKey, byte[] pbIv, byte[] pbCipher, int uiMode) ;
    protected native  int gmSm2ExportPK(int uikeyStorage, byte[] pbrecvbuf);

    protected native int serialPerforTest(byte[] cmd, byte[] respData) ;

    protected native int testSerialport(byte[] cmd, byte[] respData);
    protected native int devInfoGetVosVersion(byte[] vosVersion);

    protected native int devInfoGetHardVersion(byte[] hardVersion);

    protected native int devInfoGetBtnBatteryVoltage(byte[] voltage);
    protected native int devInfoGetSN(byte[] sn);

    protected native int devInfoGetCSN(byte[] csn);
    public native int devInfoGetCustomMadeInfo(byte[] info);
    /**
     * Returns its value directly as a long instead of filling a buffer like the neighbouring
     * devInfo getters.
     */
    protected native long devInfoGetSeTime();
    protected native int devInfoSetVosSN(byte[] vosSN, int len);

    protected native int devInfoSetVosCSN(byte[] custom_sn, int len);

    protected native int devInfoSetLicense(byte[] buffer, int len);

    /**
     * Public, as are the two version getters below, while the matching setter devInfoSetLicense
     * stays protected.
     */
    public native int devInfoGetLicense(byte[] buffer,Integer len);

    public native int devInfoGetVosCompatibleVersion(byte[] buffer);

    public native int devInfoGetVosBootVersion(byte[] buffer);

    protected native int devInfoSetDevSignedStatus(byte[] buffer, int len);
    protected native int devInfoGetDevSignedStatus(byte[] buffer) ;
    /**
     * Takes the time stamp as a long, matching the long returned by devInfoGetSeTime.
     */
    protected native int devInfoUpdateSysTime(long timeStamp);
    /**
     * Returns a String directly, so unlike most devInfo calls the caller provides no buffer.
     */
    protected native String devInfoGetSDKVersion();

    protected native int get_se_status();

    /**
     * Passes an object rather than a buffer, so native code receives the VstaxDownload instance
     * itself.
     */
    protected native int downloadFile(VstaxDownload downloadCallBack);

    // tax control
    protected native int taxControlOpen();

    protected native int taxControlClose();

    /**
     * sendData and recvData share the single len argument, so both arrays need at least len
     * elements.
     */
    protected native int taxControlSend(byte[] sendData, byte[] recvData, int len);

}
