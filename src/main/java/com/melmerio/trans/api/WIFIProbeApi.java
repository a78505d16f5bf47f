/*
 * Wraps the remote WiFi probe handler obtained from SdkApi. Each method wraps a plain Java
 * callback in a binder stub that forwards calls to it. Register keeps a map from callback to stub,
 * so registering the same callback twice reuses one stub, and Unregister can pass that same stub
 * back to the service. The open, close, start-info and close-info methods build a fresh stub on
 * each call. A RemoteException is printed and not passed to the caller.
 */
package com.melmerio.trans.api;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import com.melmerio.appsdk.api.interfaces.ISwitchCallback;
import com.melmerio.appsdk.api.interfaces.ITaskCallback;
import com.melmerio.appsdk.client.SdkApi;

public class WIFIProbeApi {

	/**
	 * Keys follow the callback's equals and hashCode. Every access synchronizes on the map itself,
	 * and entries are removed only by WifiProbeUnregister_Api.
	 */
	private static final Map<ITaskCallback_Api, ITaskCallback.Stub> sProbeStubs =
			new HashMap<ITaskCallback_Api, ITaskCallback.Stub>();
	
	/**
	 * A new stub is built on each call, and each swich from the service is forwarded to the given
	 * callback.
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

	/**
	 * Plain counterpart of ISwitchCallback without RemoteException; the stubs in this class
	 * forward to it.
	 */
	public interface ISwitchCallback_Api
	{
	    void swich(int status, String message);
	}
	
	
	/**
	 * A new stub is built on each call, and each swich from the service is forwarded to the given
	 * callback.
	 */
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
	 * Plain counterpart of ITaskCallback; the stubs in this class forward probe info, RSSI and
	 * time to it.
	 */
	public interface ITaskCallback_Api
	{
	    void getWifiProbeCallback(String probeinfo, String rssi, long time);
	}
	
	public static void WifiProbeRegister_Api(final ITaskCallback_Api callback) {
		try {
			ITaskCallback.Stub stub;
			// The lookup and the insertion happen under one lock, so two threads registering the
			// same callback get the same stub. The remote call runs outside the lock.
			synchronized (sProbeStubs) {
				stub = sProbeStubs.get(callback);
				if (stub == null) {
					stub = new ITaskCallback.Stub() {
						
						@Override
						public void getWifiProbeCallback(String probeinfo, String rssi, long time) {
							callback.getWifiProbeCallback(probeinfo, rssi, time);
						}
					};
					sProbeStubs.put(callback, stub);
				}
			}
			SdkApi.getInstance().getWifiProbeHandler().WifiProbeRegister_Api(stub);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The stub given to WifiProbeRegister_Api for this callback is passed, so the service can match
	 * it; a new stub is built only if none was registered.
	 */
	public static void WifiProbeUnregister_Api(final ITaskCallback_Api callback) {
		try {
			ITaskCallback.Stub stub;
			synchronized (sProbeStubs) {
				// Removing the entry means a later register of the same callback builds a new
				// stub.
				stub = sProbeStubs.remove(callback);
			}
			SdkApi.getInstance().getWifiProbeHandler().WifiProbeUnregister_Api(stub != null ? stub :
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
	
	/**
	 * Like the open and close methods, this builds a new stub on each call.
	 */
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
