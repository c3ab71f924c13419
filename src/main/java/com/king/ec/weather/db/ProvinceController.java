/*
 * Manages two related tables through one lazily created greenDAO session: Province rows as parents
 * and CityChildren rows as children linked by ParentId. Both insert methods look a row up by name
 * first and write only when that name is absent. Queries return all parents, all children, or the
 * children of one parent id. Parent and child records live in separate tables, and the ParentId
 * values stored on children are what tie them together.
 */
package com.king.ec.weather.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.king.ec.weather.entity.db.CityChildren;
import com.king.ec.weather.entity.db.Province;
import com.king.ec.weather.gen.CityChildrenDao;
import com.king.ec.weather.gen.DaoMaster;
import com.king.ec.weather.gen.DaoSession;
import com.king.ec.weather.gen.ProvinceDao;

import java.util.List;

public class ProvinceController {

    private static ProvinceController dbController;
    private Context context;
    private DaoSession mDaoSession;
    /**
     * Same file name as CityController, so both controllers' tables live in one database, each
     * reached through its own helper and session.
     */
    private String dbName = "bookShelf.db";// 数据库名字
    private ProvinceDao provinceDao;
    private CityChildrenDao cityChildrenDao;
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private SQLiteDatabase db;

    public ProvinceController(Context context) {
        this.context = context;
        mHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        mDaoMaster = new DaoMaster(getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
        provinceDao = mDaoSession.getProvinceDao();
        cityChildrenDao = mDaoSession.getCityChildrenDao();
    }

    /*
     * 保证数据库唯一实例*/
    public static ProvinceController getInstance(Context context) {
        // Double-checked locking keeps one instance per process. Only the first Context passed is
        // retained.
        if (dbController == null) {
            synchronized (ProvinceController.class) {
                if (dbController == null) {
                    dbController = new ProvinceController(context);
                }
            }
        }
        return dbController;
    }

    private SQLiteDatabase getWritableDatabase() {
        if (mHelper != null) {
            mHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        return db;
    }

    //插入parent
    public void insertParentData(Province province) {
        String name = province.getName();
        // Name is the dedupe key: an existing name returns without writing. unique() throws if the
        // name is already stored twice, and the descending order does not matter for one match.
        Province dbQueryParentData = provinceDao.queryBuilder().orderDesc(ProvinceDao.Properties.Name)
                .where(ProvinceDao.Properties.Name.eq(name)).build().unique();
        if (dbQueryParentData != null) {
            return;
        } else {
            // The name is new at this point, but insertOrReplace would still overwrite a row that
            // shares this entity's primary key.
            provinceDao.insertOrReplace(province);
        }
    }

// 查询父类
    public Province queryParent(Province province) {
        String name = province.getName();
        Province dbQueryParentData = provinceDao.queryBuilder().orderDesc(ProvinceDao.Properties.Name)
                .where(ProvinceDao.Properties.Name.eq(name)).build().unique();
        if (dbQueryParentData != null) {
            return dbQueryParentData;
        } else {
            return null;
        }
    }

    // 返回数据库中所有父类数据
    public List<Province> queryAllProviceData() {
        // No ordering is applied. Returns an empty list when there are no provinces.
        List<Province> dbQueryAllData = provinceDao.queryBuilder().list();
        return dbQueryAllData;
    }

    // 加载所有父类的children 数据
    public void queryAllChildrenForParent() {
        List<Province> dbQueryAllData = provinceDao.queryBuilder().list();
        for (Province data : dbQueryAllData) {
            // 获取父类的所有子类的数据
            List<CityChildren> childrenBeanList = data.getChildrenBeanList();
        }
    }

    //children 表 插入数据
    public void insertChildrenData(CityChildren cityChildren) {
        String name = cityChildren.getName();
        // Child names are matched across all parents, so a second city with the same name under a
        // different ParentId is not stored.
        CityChildren dbQueryParentData = cityChildrenDao.queryBuilder().orderDesc(CityChildrenDao.Properties.Name)
                .where(CityChildrenDao.Properties.Name.eq(name)).build().unique();
        if (dbQueryParentData != null) {
            return;
        } else {
            cityChildrenDao.insertOrReplace(cityChildren);
        }
    }
    /*
     *    加载所有的城市信息*/
    public List<CityChildren> queryAllChildrenData() {
        List<CityChildren> childrenList = cityChildrenDao.queryBuilder().list();
        return childrenList;
    }


    //返回对应的 children 数据  根据ParentId 去获取对应的children数据
    public List<CityChildren> queryCityById(long parentId) {
        // The filter fixes ParentId, so ordering by it leaves the row order effectively
        // unspecified.
        List<CityChildren> dbQueryCity = cityChildrenDao.queryBuilder().orderDesc(CityChildrenDao.Properties.ParentId)
                .where(CityChildrenDao.Properties.ParentId.eq(parentId)).build().list();
        // Returns null rather than an empty list when no child matches, so callers must check for
        // null.
        if (dbQueryCity != null && dbQueryCity.size() > 0) {
            return dbQueryCity;
        }
        return null;
    }


}
