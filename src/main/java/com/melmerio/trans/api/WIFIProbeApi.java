package com.melmerio.trans.api;

import android.os.RemoteException;

import com.melmerio.appsdk.api.interfaces.ISwitchCallback;
import com.melmerio.appsdk.api.interfaces.ITaskCallback;
import com.melmerio.appsdk.client.SdkApi;

/**
 * Adapts the plain callback interfaces below to Binder stubs for the Wi-Fi probe service. A
 * RemoteException is only logged, and the callback is then never called.
 */
public class WIFIProbeApi {
	
	/**
	 * callback must not be null. It is called from the stub on the thread that receives the
	 * service's call, not the caller's thread.
	 */
	public static void WifiProbeOpen_Api(final ISwitchCallback_Api callback) {
		try {
			SdkApi.getInstance().getWifiProbeHandler().WifiProbeOpen_Api(
					new ISwitchCallback.Stub() {

						@Override
						public void swich(int status, String message) throws RemoteException {
							callback.swich(status, message);
						}
					});
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public interface ISwitchCallback_Api
	{
	    void swich(int status, String message);
	}
	
	
	public static void WifiProbeClose_Api(final ISwitchCallback_Api callback) {
		try {
			SdkApi.getInstance().getWifiProbeHandler().WifiProbeClose_Api(
					new ISwitchCallback.Stub() {
						
						@Override
						public void swich(int status, String message) {
							callback.swich(status, message);
						}
					});
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * probeinfo and rssi are passed through as the service sends them.
	 */
	public interface ITaskCallback_Api
	{
	    void getWifiProbeCallback(String probeinfo, String rssi, long time);
	}
	
	public static void WifiProbeRegister_Api(final ITaskCallback_Api callback) {
		try {
			SdkApi.getInstance().getWifiProbeHandler().WifiProbeRegister_Api(
					new ITaskCallback.Stub() {
						
						@Override
						public void getWifiProbeCallback(String probeinfo, String rssi, long time) {
							callback.getWifiProbeCallback(probeinfo, rssi, time);
						}
					} );
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A new stub is built on each call, so it is a different Binder object from the one given to
	 * WifiProbeRegister_Api.
	 */
	public static void WifiProbeUnregister_Api(final ITaskCallback_Api callback) {
		try {
			SdkApi.getInstance().getWifiProbeHandler().WifiProbeUnregister_Api(
					new ITaskCallback.Stub() {

						@Override
						public void getWifiProbeCallback(String probeinfo, String rssi, long time) throws RemoteException {
							callback.getWifiProbeCallback(probeinfo, rssi, time);
						}
					} );
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public static void WifiProbeStartInfo_Api(final ISwitchCallback_Api callback) {
		try {
			SdkApi.getInstance().getWifiProbeHandler().WifiProbeStartInfo_Api(
					new ISwitchCallback.Stub() {

						@Override
						public void swich(int status, String message) throws RemoteException {
							callback.swich(status, message);
						}
					} );
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public static void WifiProbeCloseInfo_Api(final ISwitchCallback_Api callback) {
		try {
			SdkApi.getInstance().getWifiProbeHandler().WifiProbeCloseInfo_Api(
					new ISwitchCallback.Stub() {

						@Override
						public void swich(int status, String message) throws RemoteException {
							callback.swich(status, message);
						}
					} );
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
}
