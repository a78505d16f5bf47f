/*
 * Scans the device's external image store into a cached flat list of image items and a map of
 * albums, and hands the same cached objects to every caller. A build first maps image ids to
 * thumbnail paths, then walks all images newest-taken first, skips paths that are not existing
 * jpg/png/bmp files, and files each image both into the flat list and into its album. A content
 * observer, registered on the first getter call, marks the cache stale when the image store
 * changes, so the next getter call rebuilds it. release unregisters that observer; a later getter
 * call registers a new one.
 */
package com.brivinex.eke.activity.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brivinex.eke.activity.model.vo.ImageBucket;
import com.brivinex.eke.activity.model.vo.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AlbumHelper {
    private Context mContext;
    private ContentResolver mContentResolver;

    private boolean mIsBuilding = false;
    private volatile boolean mHasBuildImageList = false;
    private HashMap<String, String> mThumbnailList = new HashMap<>();
    private List<ImageItem> mImageItemList = new ArrayList<>();
    private LinkedHashMap<String, ImageBucket> mImageBucketMap = new LinkedHashMap<>();
    private static AlbumHelper sInstance;
    private ImageContentObserver mImageContentObserver;

    /**
     * mContext is always null when the constructor runs, so this branch always runs. Only the
     * application context is kept, so the process-wide singleton holds no reference to the calling
     * activity.
     */
    private AlbumHelper(Context activityContext) {
        if (mContext == null) {
            mContext = activityContext.getApplicationContext();
            mContentResolver = mContext.getContentResolver();
        }
    }

    /**
     * With a null handler, onChange can arrive on a binder thread. That is why mHasBuildImageList
     * is volatile: the caller's thread must see the stale mark.
     */
    private class ImageContentObserver extends ContentObserver {

        public ImageContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            mHasBuildImageList = false;
        }

    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized AlbumHelper getHelper(Context context) {
        if (sInstance == null) {
            sInstance = new AlbumHelper(context);
        }
        return sInstance;
    }

    /**
     * The returned list is the helper's own object. A later rebuild clears and refills it in
     * place, so callers see the new contents through the same reference.
     */
    public List<ImageItem> getImageList() {
        if (mImageContentObserver == null) {
            mImageContentObserver = new ImageContentObserver(null);
            mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mImageContentObserver);
        }
        if (mHasBuildImageList) {
            // Only the cached path resets each item's status to 0; items from a fresh build are
            // returned as built.
            for (ImageItem imageItem : mImageItemList) {
                imageItem.status = 0;
            }
            return mImageItemList;
        }
        buildImageList();
        return mImageItemList;
    }

    /**
     * Key "0" is the all-images entry and comes first in iteration order. The other keys are album
     * ids, in order of each album's newest image.
     */
    public LinkedHashMap<String, ImageBucket> getImageBucketMap() {
        if (mImageContentObserver == null) {
            mImageContentObserver = new ImageContentObserver(null);
            mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mImageContentObserver);
        }
        if (mHasBuildImageList) {
            return mImageBucketMap;
        }
        buildImageList();
        return mImageBucketMap;
    }

    /**
     * Fills mThumbnailList without clearing it; buildImageList clears it first.
     */
    private void getImageThumbnail() {
        String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = mContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        getThumbnailColumnData(cursor);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    private void getThumbnailColumnData(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            int image_idColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int imageId = cursor.getInt(image_idColumn);
                String path = cursor.getString(dataColumn);
                // Keys are the id as a decimal string so they match the _ID string read in
                // buildImageList. If one image id has several thumbnail rows, the last row read
                // wins.
                mThumbnailList.put("" + imageId, path);
            } while (cursor.moveToNext());
        }
    }

    /**
     * The suffix check is case-exact on eight forms, so "a.JPG" passes but "a.Jpg" does not. A
     * null or empty path returns false before any file access.
     */
    public static boolean isValidImage(String path) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(path)
                && (path.endsWith(".jpg") || path.endsWith(".JPG") || path.endsWith(".jpeg") || path.endsWith(".JPEG")
                || path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".bmp") || path.endsWith(".BMP"))) {
            File file = new File(path);
            if (file.exists()) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 得到图片集
     *
     */
    private void buildImageList() {
        // Guards against re-entry; a call made during a build returns at once and leaves the lists
        // as they currently are.
        if (mIsBuilding == false) {
            mIsBuilding = true;
            // Set before the query, so the list counts as built even when the query returns
            // nothing or throws, and is not rebuilt until the observer fires. A change seen
            // while the build runs still marks it stale.
            mHasBuildImageList = true;
            try {
                mThumbnailList.clear();
                getImageThumbnail();
                String columns[] = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
                String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC ";
                Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, sortOrder);
                // When the query returns null or no rows, the old list and map are left untouched
                // rather than emptied.
                if (cursor != null && cursor.moveToFirst()) {
                    mImageBucketMap.clear();
                    mImageItemList.clear();
                    int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int photoBucketDisplayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int photoBucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);

                    ImageBucket bucketAll = new ImageBucket();
                    bucketAll.bucketName = "所有图片";
                    bucketAll.status = 1;
                    // Inserted before any album, so the LinkedHashMap yields it first. Its
                    // imageList is attached after the loop.
                    mImageBucketMap.put("0", bucketAll);
                    do {
                        String photoId = cursor.getString(photoIDIndex);
                        String path = cursor.getString(photoPathIndex);
                        String bucketDisplayName = cursor.getString(photoBucketDisplayNameIndex);
                        String bucketId = cursor.getString(photoBucketIdIndex);
                        if (!isValidImage(path)) {
                            // In a do-while, continue jumps to the moveToNext condition, so
                            // skipped rows still advance the cursor.
                            continue;
                        }
                        ImageItem imageItem = new ImageItem();
                        imageItem.id = photoId;
                        imageItem.url = path;
                        imageItem.thumbnailPath = mThumbnailList.get(photoId);
                        // Falls back to the full image path when there is no thumbnail row or the
                        // thumbnail file is not a valid image.
                        if (TextUtils.isEmpty(imageItem.thumbnailPath) || !isValidImage(imageItem.thumbnailPath)) {
                            imageItem.thumbnailPath = path;
                        }

                        // Albums are created on first sight and counted per image. For example,
                        // rows A(album 5), B(album 7), C(album 5) give map order "0", "5", "7",
                        // with album 5 holding A and C and a count of 2.
                        ImageBucket bucket = mImageBucketMap.get(bucketId);
                        if (bucket == null) {
                            bucket = new ImageBucket();
                            mImageBucketMap.put(bucketId, bucket);
                            bucket.imageList = new ArrayList<ImageItem>();
                            bucket.bucketName = bucketDisplayName;
                            bucket.count = 0;
                        }
                        bucket.imageList.add(imageItem);
                        bucket.count++;
                        mImageItemList.add(imageItem);
                    } while (cursor.moveToNext());
                    ImageBucket bucket = mImageBucketMap.get("0");
                    if (bucket != null) {
                        // The all-images entry shares the mImageItemList object itself, so it
                        // always matches what getImageList returns.
                        bucket.imageList = mImageItemList;
                    }
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } finally {
                // Reset in finally so a thrown query or column lookup does not block every later
                // build.
                mIsBuilding = false;
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Cached lists and the built flag are kept. Store changes go undetected until a getter
        // registers a new observer.
        if (mContentResolver != null && mImageContentObserver != null) {
            mContentResolver.unregisterContentObserver(mImageContentObserver);
            mImageContentObserver = null;
        }
    }

}
