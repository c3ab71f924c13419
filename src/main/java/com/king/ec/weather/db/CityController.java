/*
 * Wraps the greenDAO CityDao over the bookShelf.db SQLite file behind a lazily created,
 * process-wide instance. The constructor opens a writable database, builds a DaoMaster and a
 * single DaoSession, and takes the CityDao from it. Every public method then goes through that one
 * DAO to insert, replace, list or delete cities by name.
 */
package com.king.ec.weather.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.king.ec.weather.entity.db.City;
import com.king.ec.weather.gen.CityDao;
import com.king.ec.weather.gen.DaoMaster;
import com.king.ec.weather.gen.DaoSession;

import java.util.List;

public class CityController {

    private static CityController dbController;
    private Context context;
    private String dbName = "bookShelf.db";// 数据库名字
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private CityDao cityDao;
    private SQLiteDatabase db;

    public CityController(Context context) {
        this.context = context;
        mHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        // The session must be built from an open database before any DAO can be taken from it.
        mDaoMaster = new DaoMaster(getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
        cityDao = mDaoSession.getCityDao();
    }

    /**
     * Creation uses double-checked locking. The Context from the first call is kept for the
     * instance's whole life, and later arguments are ignored.
     */
    public static CityController getInstance(Context context) {
        if (dbController == null) {
            synchronized (CityController.class) {
                if (dbController == null) {
                    dbController = new CityController(context);
                }
            }
        }
        return dbController;
    }


    private SQLiteDatabase getReadableDatabase() {
        if (mHelper == null) { // 如果对象 为空 创建 createAll tables
            mHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        return db;
    }

    private SQLiteDatabase getWritableDatabase() {
        if (mHelper != null) {
            mHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        return db;
    }

    //串行  插入(存在更新) 没有插入
    public void insertOrReapalce(City city) {
        // Uses INSERT OR REPLACE, so a row with the same primary key is overwritten rather than
        // rejected.
        cityDao.insertOrReplace(city);
    }

    // 插入地区数据
    public void insert(City city) {

        // Inserts only when no row has this city name. unique() throws if the name already appears
        // more than once, and the descending order has no effect on a single match.
        City dbCity = cityDao.queryBuilder().orderDesc(CityDao.Properties.City).
                where(CityDao.Properties.City.eq(city.getCity())).build().unique();
        if (dbCity == null) {
            cityDao.insert(city);
        }

    }

    public List<City> searAll() {
        // Ordered by Id ascending. Returns an empty list when the table is empty.
        return cityDao.queryBuilder().orderAsc(CityDao.Properties.Id).list();
    }

    /*
     * 根据城市名来删除城市
     * */
    public void delete(String cityName) {
        // Runs a bulk SQL delete of every row with that name. Entities already loaded in the
        // session cache are not detached, so objects read earlier remain cached.
        cityDao.queryBuilder().where(CityDao.Properties.City.eq(cityName))
                .buildDelete().executeDeleteWithoutDetachingEntities();

    }
}
