/*
 * Provides one shared DAO for City rows on top of the AbDBDaoImpl ORM base, backed by a DBHelper
 * for the app database. Each method opens the database, runs a single bulk insert or filtered
 * query, and closes it before returning, so no connection stays open between calls. A thrown
 * exception is caught and only triggers the closing.
 */
package com.dorvovik.smartlogistics.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.dorvovik.smartlogistics.entity.City;

import java.util.List;

public class CityDao extends AbDBDaoImpl<City> {
	
	private static CityDao instance = null;
	private static Context context;
	
	private CityDao(Context context) {
    	super(new DBHelper(context), City.class);
    }
    
    /**
     * Builds the DAO only on the first call, so later callers get the instance tied to the first
     * context's DBHelper.
     */
    public static CityDao getInstance(Context context) {
    	if(instance == null) {
    		instance = new CityDao(context);
    	}
    	CityDao.context = context;
        return instance;
    }
    
    // 批量插入数据
    // 使用事务操作
    public void insertCity(List<City> items) {
    	try {
			instance.startWritableDatabase(true);
			instance.insertList(items, false);
			instance.closeDatabase();
		} catch (Exception e) {
			instance.closeDatabase();
		}
    }
    
    // 根据条件查询
    public City getCityById(String id) {
        City city = null;
    	try {
			instance.startReadableDatabase();
			List<City> list = instance.queryList("city_id=?",new String[]{id});
			instance.closeDatabase();
			// Only the first matching row is returned; an empty result or a thrown exception
			// leaves the result null.
			if(list.size() != 0){
				city = list.get(0);
			}else {
				city = null;
			}
		} catch (Exception e) {
			instance.closeDatabase();
		}
        return city;
    }
    
    public City getCityByName(String cityName) {
        City city = null;
        try {
			instance.startReadableDatabase();
			List<City> list = instance.queryList("AreaName=?",new String[]{cityName});
			instance.closeDatabase();
			if(list.size() != 0){
				city = list.get(0);
			}else {
				city = null;
			}
		} catch (Exception e) {
			instance.closeDatabase();
		}
        return city;
    }
}
