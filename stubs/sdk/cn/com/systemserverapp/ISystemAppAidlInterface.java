package cn.com.systemserverapp;

import android.app.usage.UsageStats;
import android.content.ContentValues;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.com.lornelix.config.MyIpConfiguration;

import java.util.List;

/**
 * Stand-in for the smart POS's system-app service AIDL (stubs/): the interface the app calls.
 * The service runs only on the terminal, so no binder in this process answers to it and
 * {@link Stub#asInterface} finds none.
 */
public interface ISystemAppAidlInterface extends IInterface {

    String DESCRIPTOR = "cn.com.systemserverapp.ISystemAppAidlInterface";

    int installApp(String apkPath, String packageName) throws RemoteException;

    int unInstallApp(String packageName) throws RemoteException;

    void reboot() throws RemoteException;

    int updateAndroid(String zipPath) throws RemoteException;

    void setDataEnabled2(int subId, boolean enabled) throws RemoteException;

    boolean getDataEnabled1(int subId) throws RemoteException;

    List<UsageStats> queryUsageStats(int interval, long begin, long end) throws RemoteException;

    MyIpConfiguration getConfiguration() throws RemoteException;

    int saveDhcpConfig() throws RemoteException;

    int saveStaticConfig(String ip, String dns, String gateway, String prefix) throws RemoteException;

    void Trackstart() throws RemoteException;

    void Trackstop() throws RemoteException;

    void disableHome(boolean disable) throws RemoteException;

    void disableMenu(boolean disable) throws RemoteException;

    void disableStatusbar(boolean disable) throws RemoteException;

    void disableNotify(boolean disable) throws RemoteException;

    boolean setDefaultApn(int id) throws RemoteException;

    int addApn(ContentValues values) throws RemoteException;

    void setDataEnabled(boolean enabled) throws RemoteException;

    boolean getDataEnabled() throws RemoteException;

    void setDefaultDataSubId(int id) throws RemoteException;

    int getDefaultDataSubId() throws RemoteException;

    void resetFactory() throws RemoteException;

    abstract class Stub extends android.os.Binder implements ISystemAppAidlInterface {

        public static ISystemAppAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Android's generated AIDL Stub.asInterface wraps a binder with no matching local
            // interface in a Stub.Proxy that forwards calls across processes; this stub returns
            // null there instead. Stub here never calls attachInterface, so even a Stub in this
            // process gives null.
            return local instanceof ISystemAppAidlInterface ? (ISystemAppAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
