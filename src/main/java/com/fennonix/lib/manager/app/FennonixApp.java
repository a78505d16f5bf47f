package com.fennonix.lib.manager.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.fennonix.lib.manager.R;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Application delegate loaded through Tinker; subclasses supply the DAO master, event bus, disk
 * size and background service.
 */
public abstract class FennonixApp extends DefaultApplicationLike {

    private static final String TAG = "FennonixApp";

    /**
     * Set in every process, including those where nothing else in onCreate runs.
     */
    public static Context sAppContext = null;

    public Context mBaseContext = null;
    public Context mAppContext = null;
    // Provide ORM operation support
    protected AbstractDaoMaster mDaoMaster = null;
    protected AbstractDaoSession mDaoSession = null;

    private boolean mIsImageLoaderConfigured = false;

    private List<WeakReference<FragmentActivity>> mActivityList = null;

    public FennonixApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                    long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both contexts must be set before isUiProcess(), which reads them.
        mBaseContext = getApplication().getBaseContext();
        mAppContext = getApplication().getApplicationContext();
        sAppContext = mAppContext;
        // Everything below runs only in the process named after the package, so the activity list,
        // DAO session and image loader exist only there.
        if (isUiProcess()) {
            // Prevent activation of service if not the main process.
            startService();

            registerEventBus();

            if (mActivityList == null) {
                mActivityList = Collections.synchronizedList(new LinkedList<WeakReference<FragmentActivity>>());
            }
            initializeDaoSession();
            initializeImageLoader();
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Mirrors onCreate: only the UI process registered, so only it unregisters.
        if (isUiProcess()) {
            unRegisterEventBus();
        }
    }

    /**
     * False when the process name cannot be read (empty or null), so that case skips all
     * UI-process setup.
     */
    protected boolean isUiProcess() {
        String pName = PhoneUtil.getProcessName(mBaseContext);
        String packageName = mAppContext.getPackageName();
        return !TextUtils.isEmpty(pName) && packageName.equals(pName);
    }


    /**
     * initializeDaoMaster() must assign mDaoMaster, or newSession() throws here.
     */
    private void initializeDaoSession() {
        if (mDaoMaster == null) {
            initializeDaoMaster();
        }
        mDaoSession = mDaoMaster.newSession();
    }

    public void initializeImageLoader() {
        // Set before init so ImageLoader.init runs at most once for this instance.
        if (!mIsImageLoaderConfigured) {
            mIsImageLoaderConfigured = true;
            // Defaults keep images on disk only; RGB_565 uses 2 bytes per pixel instead of 4.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .showImageOnFail(R.drawable.ic_error)
                    .showImageOnLoading(R.drawable.default_image_bg)
                    .cacheInMemory(false).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

            // Decoded images are capped at 480x800 and the memory cache at 1 MiB; 3 threads at
            // priority NORM_PRIORITY - 2 = 3.
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                    getApplication().getApplicationContext())
                    .memoryCacheExtraOptions(480, 800)
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(1 * 1024 * 1024))
                    .memoryCacheSize(1 * 1024 * 1024)
                    .diskCacheSize(getMaxDiskUsage())
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCacheFileCount(100).defaultDisplayImageOptions(options)
                    .imageDownloader(new BaseImageDownloader(getApplication().getApplicationContext(), 5 * 1000, 30 * 1000));

            ImageLoaderConfiguration config = builder.build();
            ImageLoader.getInstance().init(config);
        }
    }

    public AbstractDaoSession getDaoSession() {
        return mDaoSession;
    }

    public AbstractDaoMaster getDaoMaster() {
        return mDaoMaster;
    }

    /**
     * Add activity when onCreate() method invoked.
     *
     * @param activity The instance of activity.
     */
    public void addActivity(FragmentActivity activity) {
        // Remove the finished activity to make sure mActivityList always contains running activity.
        removeElement(null);
        // Newest activity goes to index 0, so searches from the front find the most recent one
        // first.
        mActivityList.add(0, new WeakReference<>(activity));
    }

    /**
     * Remove activity when onDestroy() method invoked.
     *
     * @param activity The instance of the activity.
     */
    public void removeActivity(FragmentActivity activity) {
        // Also drops references to activities that have already been collected.
        removeElement(activity);
    }

    /**
     * Remove the activity that has been finished from mActivityList and the activity that we special.
     *
     * @param activity The activity to remove, or null to only drop collected references.
     */
    private void removeElement(FragmentActivity activity) {
        // With a null argument equals() never matches, so only references whose activity has been
        // collected are dropped.
        try {
            Iterator<WeakReference<FragmentActivity>> it = mActivityList.iterator();
            while (it.hasNext()) {
                WeakReference<FragmentActivity> activityRef = it.next();
                if (activityRef.get() == null || activityRef.get().equals(activity)) {
                    // Removal goes through the iterator; removing from the list inside the loop
                    // would throw ConcurrentModificationException.
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forced exit application.
     */
    public void forceExit() {
        // Finishes tracked activities before reporting the kill to analytics and ending the
        // process.
        finishAllActivityBeside("");
        MobclickAgent.onKillProcess(getApplication());
        // Exit code 0; nothing after this line runs.
        System.exit(0);
    }

    /**
     * Finish the first activity with the given simple class name.
     *
     * @param activityName The name of the activity.
     */
    public void finishActivityByName(String activityName) {
        // Matches on simple class name only, so same-named classes in different packages are
        // treated alike.
        FragmentActivity currentActivity = null;
        // First make sure mActivityList always contain alive activity.
        removeElement(null);
        for (WeakReference<FragmentActivity> activityRef : mActivityList) {
            if (activityRef.get() == null) {
                continue;
            }

            final String currentActivityName = activityRef.get().getClass().getSimpleName();
            if (currentActivityName.equals(activityName)) {
                currentActivity = activityRef.get();
                currentActivity.finish();
                // Stops at the first match, i.e. the most recently added instance.
                break;
            }
        }

        // Drops the finished activity from tracking; it is only removed here when a match was
        // found.
        if (currentActivity != null) {
            removeElement(currentActivity);
        }
    }

    /**
     * Finish every tracked activity except the one with the given simple class name.
     *
     * @param activityName The name of the activity to keep.
     */
    public void finishAllActivityBeside(String activityName) {
        FragmentActivity beside = null;
        // Make sure that the mActivityList always contain running activity.
        removeElement(null);
        String currentActivityName = "";
        for (WeakReference<FragmentActivity> activityRef : mActivityList) {
            currentActivityName = activityRef.get().getClass().getSimpleName();
            if (!currentActivityName.equals(activityName)) {
                activityRef.get().finish();
            } else {
                beside = activityRef.get();
            }
        }

        // The list is rebuilt so that at most the kept activity stays tracked.
        mActivityList.clear();
        if (beside != null) {
            addActivity(beside);
        }
    }

    /**
     * Register EventBus's Event
     */
    public abstract void registerEventBus();

    public abstract void unRegisterEventBus();

    /**
     * Initial DaoMaster.
     */
    public abstract void initializeDaoMaster();

    /**
     * Config the MaxDiskSize according to the system.
     *
     * @return The disk cache size for the image loader.
     */
    public abstract int getMaxDiskUsage();

    /**
     * start the background service
     */
    public abstract void startService();

}
