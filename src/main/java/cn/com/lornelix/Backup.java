/*
 * Backs up installed packages by calling PosManager.backupapk in mode 0 and restores a .ab file in
 * mode 1. backup validates the service, list and output path, then checks each package through
 * PackageManager.getPackageGids and joins the names with spaces. restore checks the path's suffix,
 * that it exists and that it is not a directory. Both methods reset the static ret to -1 first and
 * leave the native status in it. outPath joins a directory and a name, and deleteDir removes a
 * tree recursively.
 */
package cn.com.lornelix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

/*
 * 类描述：	备份恢复工具类，提供应用程序的批量备份、恢复功能；
 * 详细描述：目标文件形式为.ab结尾的格式文件；恢复的时候，如果文件没有.ab后缀，直接返回错误；
 */
public class Backup {

    /*
     * 全局tag标记，用于调试，排查问题；
     */
    private static final String TAG = "backup";

    /*
     * 系统相关的数据路径
     */
    private static final String dataPath = "data/data/";

    /**
     * Static, so all instances share it, and it holds the result of the most recent backup or
     * restore call.
     */
    public static int ret = -1;

    /*
     * 上下文，用于获取包管理器；
     */
    private Context mContext;

    /*
     * 创建底层服务
     */
    private final PosManager posManager = PosManager.create();

    /*
     * 构造函数
     */
    protected Backup(Context context) {

        // The context is used only to reach the PackageManager in backup.
        this.mContext = context;

    }

    /**
     * @param pkgList 需要备份的应用的包名列表；
     * @param outPath 备份文件生成目录；
     * @return int    是否备份成功的标志
     * @throws RuntimeException 会抛出运行时异常
     * @Title: backup
     * @Description: 提供应用的备份功能；
     * <p>
     * 执行步骤：<br>
     * （1）传入应用列表，校验每个应用是否已安装；<br>
     * （2）利用底层库执行备份动作，生成.ab文件；
     */
    public int backup(List<String> pkgList, String outPath) throws RuntimeException {

        /*
         * 返回值
         */
        ret = -1;

        /*
         * 检测底层服务是否初始化完成；
         */
        if (posManager == null) {

            Log.e(TAG, "pos服务构建初始化失败；");

            /*
             * 返回值是-1；
             */
            return ret;
        }

        if (pkgList == null || pkgList.size() == 0) {

            Log.e(TAG, "传递进来的列表为空，或者没有数据；");

            /*
             * 返回值是-1；
             */
            return ret;
        }

        /*
         * 参数不能为null或者空字符串；
         */
        if (outPath == null || outPath.equals("")) {

            Log.e(TAG, "目标路径不能为空；");

            /*
             * 返回值是-1；
             */
            return ret;
        }

        /*
         * 应用上下文为空；
         */
        if (mContext == null) {

            Log.e(TAG, "backup context null");

        }

        /*
         * 以空格分隔的包名参数；
         */
        String srcPath = null;

        // For ["a.b", "c.d"] the joined string is "a.b c.d". A package that is not installed
        // throws NameNotFoundException and returns -1 before backupapk runs. Both strings go to
        // native code as bytes in the default charset.
        for (String pkg : pkgList) {

            int[] gids = null;
            try {

                /*
                 * 获取应用对应的gid，包不存在时失败；
                 */
                gids = mContext.getPackageManager().getPackageGids(pkg);

            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();

                /*
                 * 返回值是-1；
                 */
                return ret;

            }

            if (gids == null) {

                Log.e(TAG, "gid is null");

                /*
                 * 返回值是-1；
                 */
                return ret;

            }

            /*
             * 追加包名；
             */
            srcPath = srcPath == null ? pkg : srcPath + " " + pkg;

        }

        /*
         * 调用底层库执行备份动作；
         */
        ret = posManager.backupapk(outPath.getBytes(), srcPath.getBytes(), 0);

        Log.i(TAG, "backup return code : " + ret);

        /*
         * 返回结果
         */
        return ret;
    }

    /**
     * Returns -1 from any failed check. Otherwise it passes the path and an empty source to
     * backupapk with mode 1.
     */
    public int restore(String apkPath) throws RuntimeException {

        /*
         * 返回值恢复为-1；
         */
        ret = -1;

        /*
         * 检测底层服务是否初始化完成；
         */
        if (posManager == null) {

            Log.e(TAG, "pos服务构建初始化失败；");

            /*
             * 返回值是-1；
             */
            return ret;
        }

        /*
         * 参数不能为null或者空字符串；
         */
        if (apkPath == null || apkPath.equals("")) {

            Log.e(TAG, "目标路径不能为空；");

            /*
             * 返回值是-1；
             */
            return ret;
        }

        /*
         * 如果不是.ab后缀，就直接返回-1；
         */
        if (!apkPath.endsWith(".ab")) {

            // endsWith is case-sensitive, so "data.AB" is rejected.
            Log.e(TAG, "路径必须是ab格式文件；");

            /*
             * 返回值是-1；
             */
            return ret;
        }

        /*
         * 此路径表示需要恢复的文件；
         */
        File bkFile = new File(apkPath);

        /*
         * 如果文件不存在，直接返回-1；
         */
        if (!bkFile.exists()) { //如果备份文件不存在，同样不能进行恢复；

            Log.e(TAG, "备份文件不存在；");

            /*
             * 返回值是-1；
             */
            return ret;

        } else {

            /*
             * 如果目标是一个文件夹，而不是具体的文件，直接返回-1；
             */
            if (bkFile.isDirectory()) {

                // A directory named "x.ab" passes the suffix and existence checks and is rejected
                // only here.
                Log.e(TAG, "目标是一个文件夹；");

                /*
                 * 返回值是-1；
                 */
                return ret;

            }
        }

        /*
         * 调用底层库执行恢复动作；
         */
        this.ret = posManager.backupapk(apkPath.getBytes(), "".getBytes(), 1);

        Log.i(TAG, "restore return code : " + ret);

        /*
         * 返回结果
         */
        return ret;

    }


    /**
     * 拼接字符串返回结果；
     *
     * @param path    路径；
     * @param appName app名字；
     * @return
     */
    private String outPath(String path, String appName) {

        /*
         * 首先获取最后一个字符串；
         */
        String separator = path.substring(path.length() - 1, path.length());

        /*
         * 字符串拼接；
         */
        if (TextUtils.equals(separator, File.separator)) {

            /*
             * 直接拼接即可；
             */
            return path + appName;

        } else {

            /*
             * 需要将文件分隔符再次拼接；
             */
            return path + File.separator + appName;

        }

    }

    /**
     * 递归删除非空文件夹；
     *
     * @param dir
     * @return
     */
    private boolean deleteDir(File dir) {

        // A path that does not exist counts as already deleted.
        if (!dir.exists()) {
            return true;
        }

        // Children are deleted first because File.delete fails on a non-empty directory. The first
        // failure stops the walk and leaves the remaining entries in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }

        }
        return dir.delete();
    }

}
