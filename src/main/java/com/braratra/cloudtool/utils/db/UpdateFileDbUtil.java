/*
 * Keeps records of downloaded update files in a greenDAO table and picks out those usable for the
 * current device. FindUpdateFile loads every row and walks them in reverse of loadAll's order. It
 * drops rows whose file is gone or whose name fails the suffix and project checks. It keeps a name
 * only if it matches one of several patterns built from ApiUrl.device. As with the other helper,
 * the DAO comes from DaoManager's session at construction, so initGreenDao must run first.
 */
package com.braratra.cloudtool.utils.db;

import com.braratra.cloudtool.bean.CaptainDevice;
import com.braratra.cloudtool.greendao.gen.UpdateFileDao;
import com.braratra.cloudtool.ui.device.bean.UpdateFile;
import com.braratra.cloudtool.ui.device.net.ApiUrl;
import com.braratra.common.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpdateFileDbUtil {
    private final UpdateFileDao mDao;
    private static UpdateFileDbUtil instance;

    //获取单例
    public static UpdateFileDbUtil getInstance() {
        if (instance == null) {
            synchronized (UpdateFileDbUtil.class) {
                if (instance == null) {
                    instance = new UpdateFileDbUtil();
                }
            }
        }
        return instance;
    }

    private UpdateFileDbUtil() {
        mDao = DaoManager.getInstance().getDaoSession().getUpdateFileDao();
    }

    /**
     * 完成插入或替换多Bean操作
     *
     */
    public boolean addALLUpdateFile(List<UpdateFile> List) {
        try {
            mDao.insertOrReplaceInTx(List);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 删除指定的Bean
     *
     */
    public boolean deleteUpdateFile(UpdateFile data) {
        try {
            mDao.delete(data);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 查找符合条件的升级文件（最新的在前）
     *
     */
    public List<UpdateFile> FindUpdateFile(String projectName, String suffix) {
        List<UpdateFile> list = new ArrayList<>();
        try {
            List<UpdateFile> modelFiles = mDao.loadAll();
            // Reversing puts the rows loaded last at the front, so they come before older ones in
            // the result.
            Collections.reverse(modelFiles);
            for (UpdateFile data : modelFiles) {
                // A row is kept only if its file still exists, its name ends in "." + suffix, in any
                // case, and contains projectName; only then are the name patterns tried.
                File mFile = new File(data.getFilePath());
                if (!mFile.exists()) {
                    continue;
                }
                if (!data.getName().toLowerCase().endsWith("." + suffix)) {
                    continue;
                }
                if (!data.getName().contains(projectName)) {
                    continue;
                }
                // Upper-casing lets the patterns below match names in any case. The projectName
                // check above stays case-sensitive.
                String fileName = data.getName().toUpperCase();
                if (fileName.startsWith(ApiUrl.device + "-")) {
                    list.add(data);
                    continue;
                }

                // Accepts UPDATE + device + QLL names ending in TAR.GZ, or with extra text between
                // TAR and the final GZ.
                if (CommonUtil.isMatch(fileName, "^UPDATE" + ApiUrl.device + "QLL.*.TAR.GZ$") || CommonUtil.isMatch(fileName, "^UPDATE" + ApiUrl.device + "QLL.*.TAR.*..GZ$")) {
                    list.add(data);
                    continue;
                }

                // Only when the current device is CS202A are UPDATECS202QLL archive names also
                // accepted.
                if (CaptainDevice.CS202A.getDeviceName().equals(ApiUrl.device)) {
                    if (CommonUtil.isMatch(fileName, "^UPDATECS202QLL.*.TAR.GZ$") || CommonUtil.isMatch(fileName, "^UPDATECS202QLL.*.TAR.*..GZ$")) {
                        list.add(data);
                        continue;
                    }
                }

                // Last test: device name, six digits or capitals, two hex digits, then ABS and an
                // S19 ending, with or without extra text before S19.
                if (CommonUtil.isMatch(fileName, "^" + ApiUrl.device + "[0-9A-Z]{6,6}[0-9A-F]{2}.ABS.*..S19$") || CommonUtil.isMatch(fileName, "^" + ApiUrl.device + "[0-9A-Z]{6,6}[0-9A-F]{2}.ABS.S19$")) {
                    list.add(data);
                }
            }
        } catch (Exception w) {
        }
        // Any exception ends the scan silently and returns whatever matched so far. The result is
        // never null.
        return list;
    }

    /**
     * 返回表中的元素个数
     *
     */
    public long count() {
        return mDao.queryBuilder().count();
    }


}
