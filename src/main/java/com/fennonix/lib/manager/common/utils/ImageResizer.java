/*
 * Shrinks images for storage or upload. A sample size is picked from the file size or the decoded
 * bounds, the bitmap is decoded at that sample, resized by a cropping thumbnail or by matrix
 * scaling, and written as a JPEG whose quality depends on the input. compressImageFile and
 * compress each chain decoding, resizing and saving. resizeBitmap may recycle its source, so
 * callers recycle a bitmap only when it is not already recycled. Nothing is cached; each call
 * decodes and writes afresh.
 */
package com.fennonix.lib.manager.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;

import com.fennonix.lib.manager.app.BaseConstants;
import com.fennonix.lib.manager.model.vo.BitmapWidthHeigh;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageResizer {
    /**
     * Longest-side limits used by calculateInSampleSize(String) and compress; the small one
     * applies when NetUtil reports network type 1.
     */
    public static final int IMG_MAX_LENGTH = 1280;// 普通图片最大
    public static final int IMG_MAX_LENGTH_SMALL = 540;// 普通图片最大
    private static final int IMA_MAX_WIDTH = 720;// 图片的最大宽度
    private final static String IMAGE_FILE_SUFFIX = ".jpg";// 保存图片的后缀
    /**
     * Target size in bytes for the quality estimate in saveBitmap.
     */
    private static final float MAX_IMAGE_FILE_SIZE = 50 * 1024;// 图片文件size的最大值
    private static final int MIN_IMAGE_QUALITY = 30;//最小压缩率
    private static final String TAG = ImageResizer.class.getSimpleName();// 日志tag

    /**
     * 压缩文件，并且保存到原图所在的文件夹
     * @param filename
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static String compressImageFile(String filename, int reqWidth, int reqHeight, boolean deleteOriginFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        File infile = new File(filename);
        // The sample comes from file length alone, so a 3 MB file decodes at 1/6 per side whatever
        // its pixel size.
        options.inSampleSize = calculateSampleSizeWithFileSize(infile);
        Bitmap bm = BitmapFactory.decodeFile(filename, options);
        Bitmap resizeBm = resizeBitmap(bm, reqWidth, reqHeight);
        // resizeBitmap already recycles bm when either target side exceeds 96, so this check
        // avoids recycling it twice.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
        String path = null;
        if (deleteOriginFile) {
            // Overwrites the original path; otherwise the result goes beside the original under a
            // millisecond-timestamp name ending in .jpg.
            path = saveBitmap(filename, resizeBm);
        } else {
            String parentPath = infile.getParent();
            filename = String.valueOf(System.currentTimeMillis()) + IMAGE_FILE_SUFFIX;
            path = saveBitmap(new File(parentPath, filename).getPath(), resizeBm);
        }

        return path;
    }

    /**
     * Resizes an already decoded bitmap, saves it to path and reports the saved bitmap's size; bm
     * is recycled and must not be used afterwards.
     */
    public static BitmapWidthHeigh compressImageFile(String path, Bitmap bm, int reqWidth, int reqHeight) {

        Bitmap resizeBm = resizeBitmap(bm, reqWidth, reqHeight);
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }

        saveBitmap(path, resizeBm);

        BitmapWidthHeigh bitmapWidthHeigh = new BitmapWidthHeigh();
        bitmapWidthHeigh.setPhotoHeigh(resizeBm.getHeight());
        bitmapWidthHeigh.setPhotoWidth(resizeBm.getWidth());
        return bitmapWidthHeigh;
    }

    /**
     *
     * 获取bitmap大小
     *
     * @param bitmap
     * @return
     */
    @SuppressLint("NewApi")
    public static int getBitmapSize(Bitmap bitmap) {
        // From API 12 the platform gives the byte count directly; older versions multiply the row
        // stride by the height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 保存图片到文件里去
     * @param fullName 图片的路径加上文件名
     * @return
     */
    public static String saveBitmap(String fullName, Bitmap bitmap) {
        FileOutputStream fout = null;
        // Returns null for an empty name or a missing bitmap without touching the disk.
        if (TextUtils.isEmpty(fullName) || bitmap == null) {
            return null;
        }
        File file = new File(fullName);
        // The old file is removed before writing, so if the write fails nothing is left at
        // fullName and the method returns null.
        if (file.exists()) {
            file.delete();
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // This first full-quality encode into memory only measures the size. Quality is then
        // scaled so the output would drop to about 50 KB, clamped to 30..100: a 200 KB encode
        // gives round(51200*100/204800)=25, raised to 30, and a 100 KB encode gives 50.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bout);
        int imageSize = bout.size();
        int quality = 100;
        if (imageSize > MAX_IMAGE_FILE_SIZE) {
            quality = Math.round(MAX_IMAGE_FILE_SIZE * 100 / imageSize);
        }
        if (quality < MIN_IMAGE_QUALITY) {
            quality = MIN_IMAGE_QUALITY;
        } else if (quality >= 100) {
            quality = 100;
        }

        try {
            fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fout);
            fout.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Success is judged only by whether the file exists afterwards.
        file = new File(fullName);
        return file.exists() ? fullName : null;
    }

    // 从sd卡获取图片资源
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options without allocating pixels; the
        // second pass decodes at the computed sample.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(filename, options);

        return src;
    }

    // 从sd卡获取图片资源
    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass approach as decodeSampledBitmapFromFile, reading the descriptor twice.
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        return src;
    }

    // 计算InSampleSize，用于压缩图片
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images within both limits keep a sample of 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // The ratios are rounded and the smaller is taken: 4000x3000 against 1280x720 gives a
            // width ratio of 3 and a height ratio of 4, so the sample is 3.
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // 总像素
            final float totalPixels = width * height;
            // 目标像素大小
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Raises the sample until the decoded pixel count is at most twice the requested area;
            // 12,000,000/9 is about 1.33 million, under 1,843,200, so 3 stays. A rounded ratio of
            // 0 is also lifted here, because dividing by zero gives infinity and forces at least
            // one increment.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    // 调整位图的尺寸
    public static Bitmap resizeBitmap(Bitmap src, int newWidth, int newHeight) {
        Bitmap newBitmap = null;
        if (newWidth <= 96
                && newHeight <= 96) {
            // Both calls scale and center-crop to exactly newWidth by newHeight.
            // OPTIONS_RECYCLE_INPUT, which recycles src, is passed when either target side is
            // larger than 96.
            newBitmap = ThumbnailUtils.extractThumbnail(src, newWidth, newHeight, 3);
        } else {
            newBitmap = ThumbnailUtils.extractThumbnail(src, newWidth, newHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return newBitmap;
    }

    /**
     * 根据文件大小返回适合的inSample参数
     * @param pictureFile
     * @return
     */
    public static int calculateSampleSizeWithFileSize(File pictureFile) {
        int inSampleSize = 1;
        try {
            if(pictureFile != null) {
                // File.length returns 0 for a missing file, which keeps a sample of 1; files above
                // 4 MB, 2 MB, 1 MB and 512 KB get samples of 8, 6, 4 and 2.
                long length = pictureFile.length();
                if(length > 1024 * 1024 * 4) {
                    inSampleSize = 8;
                } else if(length > 1024 * 1024 * 2) {
                    inSampleSize = 6;
                } else if(length > 1024 * 1024 * 1) {
                    inSampleSize = 4;
                } else if(length > 1024 * 512) {
                    inSampleSize = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inSampleSize;
    }

    /**
     * 根据文件路径计算压缩参数
     * @param filePath
     * @return
     */
    public static int calculateInSampleSize(String filePath) {
        if(filePath == null) {
            return 1;
        }
        BitmapFactory.Options options = null;
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        // Portrait images are bounded at 720 wide by 1280 tall, all others at 1280 by 720.
        if (options.outHeight > options.outWidth) {
            inSampleSize = calculateInSampleSize(options, IMA_MAX_WIDTH, IMG_MAX_LENGTH);
        } else {
            inSampleSize = calculateInSampleSize(options, IMG_MAX_LENGTH, IMA_MAX_WIDTH);
        }
        // The result is forced to at least 1.
        return inSampleSize <= 0 ? 1 : inSampleSize;
    }


    public static int calculateInSampleSize(InputStream is) {
        if(is == null) {
            return 1;
        }
        int inSampleSize = 1;
        try {
            // available() reports only the bytes readable without blocking, so for some streams it
            // undercounts and yields a smaller sample; the thresholds match
            // calculateSampleSizeWithFileSize.
            int length = is.available();
            if(length > 1024 * 1024 * 4) {
                inSampleSize = 8;
            } else if(length > 1024 * 1024 * 2) {
                inSampleSize = 6;
            } else if(length > 1024 * 1024 * 1) {
                inSampleSize = 4;
            } else if(length > 1024 * 512) {
                inSampleSize = 2;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inSampleSize;
    }

    /**
     * 压缩试图上传的大小
     * @param options
     * @return
     */
    public static int[] compressSize(BitmapFactory.Options options, int maxLength) {
        int[] compressSize = new int[]{0, 0};
        int newHeight;
        int newWidth;
        int sh = options.outHeight;
        int sw = options.outWidth;
        float b = (float)sw / (float)sh;
        // Fits the longer side to maxLength and keeps the aspect ratio, so 4000x3000 with 1280
        // gives 1280x960. A square image takes the else branch and becomes maxLength on both
        // sides, and images within the limit keep their size.
        if (sw > maxLength || sh > maxLength) {
            if (sw > sh) {
                newWidth = maxLength;
                newHeight = (int) (newWidth / b);
            } else {
                newHeight = maxLength;
                newWidth = (int) (newHeight * b);
            }
        } else {
            newWidth = sw;
            newHeight = sh;
        }
        compressSize[0] = newWidth;
        compressSize[1] = newHeight;
        return compressSize;
    }

    /**
     * 压缩图片
     * @param context
     * @param oriImageName
     * @return
     */
    public static String compress(Context context, String oriImageName) {

        if (TextUtils.isEmpty(oriImageName)) {
            return null;
        }

        Bitmap bigBmp = null;
        Bitmap resizeBmp = null;

        FileOutputStream fos = null;
        int maxLength = IMG_MAX_LENGTH;
        String path = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeFile(oriImageName, options);
            // Network type 1 selects the 540 limit instead of 1280.
            int currentNetType = NetUtil.getNetworkType(context);
            if (currentNetType == 1) {
                maxLength = IMG_MAX_LENGTH_SMALL;
            }
            int[] compressSize = compressSize(options, maxLength);
            // Sampling brings the decode close to the target size; the Matrix below scales the
            // rest of the way.
            options.inSampleSize = calculateInSampleSize(options, compressSize[0], compressSize[1]);
            options.inJustDecodeBounds = false;
            bigBmp = BitmapFactory.decodeFile(oriImageName, options);
            if (bigBmp != null) {
                // After a full decode, options.outWidth and outHeight hold the sampled bitmap's
                // size, so the scale factors map that bitmap exactly onto compressSize.
                int bmpWidth = options.outWidth;
                int bmpHeight = options.outHeight;
                // 计算缩放比例
                float scaleWidth = ((float) compressSize[0]) / bmpWidth;
                float scaleHeight = ((float) compressSize[1]) / bmpHeight;
                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // 得到新的图片
                resizeBmp = Bitmap.createBitmap(bigBmp, 0, 0, bmpWidth, bmpHeight, matrix, false);
                if (resizeBmp != null) {
                    // The temporary name has no extension and is unique only per millisecond.
                    String newImgPath = "temp_comp_" + String.valueOf(System.currentTimeMillis());
                    String cacheDir = BaseConstants.APP_PICTURE_TEMP_DIR;
                    FileUtil.makeFolders(cacheDir);
                    File file = new File(cacheDir, newImgPath);
                    fos = new FileOutputStream(file, false);
                    final int minImgSize = 64;// 原图小于该值时不降低质量
                    final int bigImgSize = 512;// 原图小于该值时使用中等质量
                    int imageQuality = 30;// 默认的jpeg质量
                    // Quality is 100 below 64, 60 below 512 and 30 otherwise, in whatever unit
                    // FileUtil.getFileOrFilesSize returns.
                    double oriImgSize = FileUtil.getFileOrFilesSize(oriImageName);
                    if (oriImgSize < minImgSize) {
                        imageQuality = 100;
                    } else if (oriImgSize < bigImgSize) {
                        imageQuality = 60;
                    }
                    resizeBmp.compress(Bitmap.CompressFormat.JPEG, imageQuality, fos);
                    // path is set only after compression has run, so any exception before this
                    // point leaves the result null.
                    path = file.getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both bitmaps are recycled on every exit path, so the caller receives only the file
            // path.
            if (bigBmp != null) {
                bigBmp.recycle();
            }
            if (resizeBmp != null) {
                resizeBmp.recycle();
            }
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }
}
