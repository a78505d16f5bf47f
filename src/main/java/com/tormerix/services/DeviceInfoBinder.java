/*
 * Exposes device identity, capability flags, versions and the accessory clock to JavaScript. Each
 * method answers with a single call to the accessory manager, a Build constant or the package
 * manager, or with a fixed value. The only state is the Context stored by the constructor, which
 * getVersion needs to look up the app's own package.
 */
package com.tormerix.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.tormerix.base.application.BaseService;
import com.tormerix.log.LogUtil;
import com.pos.sdk.accessory.PosAccessoryManager;

public class DeviceInfoBinder extends BaseService {

    public DeviceInfoBinder(Context ctx) {
        this.androidContext = ctx;
    }

    @SuppressLint("NewApi")
    @JavascriptInterface
    public String getSN() throws Exception {
        // The serial is fetched twice, once for the log and once for the return, so the logged and
        // returned values come from separate calls.
        LogUtil.si(getClass(),"getSN :"+PosAccessoryManager.getDefault().getVersion(7));
        return PosAccessoryManager.getDefault().getVersion(7);
    }

    @JavascriptInterface
    public String getVID() throws Exception {
        // Always null; nothing here supplies this value.
        return null;
    }

    @JavascriptInterface
    public String getVName() throws Exception {
        return Build.MANUFACTURER;
    }

    @JavascriptInterface
    public String getKSN() throws Exception {
        return PosAccessoryManager.getDefault().getVersion(8);
    }

    /**
     * This method and the other isSupport methods return true unconditionally, without querying
     * the hardware.
     */
    @JavascriptInterface
    public boolean isSupportIcCard() throws Exception {
        return true;
    }

    @JavascriptInterface
    public boolean isSupportMagCard() throws Exception {
        return true;
    }

    @JavascriptInterface
    public boolean isSupportRFCard() throws Exception {
        return true;
    }

    @JavascriptInterface
    public boolean isSupportPrint() throws Exception {
        return true;
    }

    @JavascriptInterface
    public boolean isSupportOffLine() throws Exception {
        return true;
    }

    @JavascriptInterface
    public boolean isSupportBeep() throws Exception {
        return true;
    }

    @JavascriptInterface
    public boolean isSupportLed() throws Exception {
        return true;
    }

    /**
     * Reads versionName of this app's own package. If the lookup throws NameNotFoundException, the
     * stack trace is printed and null is returned.
     */
    @JavascriptInterface
    public String getVersion() throws Exception {
        String versionName = null;
        try {
            PackageManager manager = androidContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(androidContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    @JavascriptInterface
    public String getSDKVersion() throws Exception {
        return "2.0.21";
    }
    
    /**
     * Not exposed to JavaScript; it overrides the BaseService method and reports Build.MODEL.
     */
    @Override
	public String getDeviceType() throws Exception {
    	return Build.MODEL;
	}

    @JavascriptInterface
    public void setSpTime(byte[] value) throws Exception {
        // The byte array goes to the accessory manager unchanged, just as getSpTime returns the
        // manager's array unchanged.
        PosAccessoryManager.getDefault().setDateTime(value);
    }

    @JavascriptInterface
    public byte[] getSpTime() throws Exception {
        return PosAccessoryManager.getDefault().getDateTime();
    }
    
    @JavascriptInterface
    public String getSystemVersion(){
    	return PosAccessoryManager.getDefault().getVersion(3);
    }
    
    /**
     * getSystemSpVersion and getSpVersion both read version index 1, so they return the same
     * string.
     */
    @JavascriptInterface
    public String getSystemSpVersion(){
    	return PosAccessoryManager.getDefault().getVersion(1);
    }

	@JavascriptInterface
	public String getSpVersion() {
		return PosAccessoryManager.getDefault().getVersion(1);
	}
    
}
