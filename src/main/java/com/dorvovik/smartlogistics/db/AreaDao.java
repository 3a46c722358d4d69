/*
 * Provides one shared DAO for Area rows on top of the AbDBDaoImpl ORM base, backed by a DBHelper
 * for the app database. Each method opens the database, runs a single bulk insert or filtered
 * query, and closes it before returning, so no connection stays open between calls. A thrown
 * exception is caught and only triggers the closing.
 */
package com.dorvovik.smartlogistics.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.dorvovik.smartlogistics.entity.Area;

import java.util.List;

public class AreaDao extends AbDBDaoImpl<Area> {
	
	private static AreaDao instance = null;
	private static Context context;
	
	private AreaDao(Context context) {
    	super(new DBHelper(context), Area.class);
    }
    
    /**
     * Builds the DAO only on the first call, so later callers get the instance tied to the first
     * context's DBHelper.
     */
    public static AreaDao getInstance(Context context) {
    	if(instance == null) {
    		instance = new AreaDao(context);
    	}
    	AreaDao.context = context;
        return instance;
    }
    
    // 批量插入数据
    // 使用事务操作
    public void insertArea(List<Area> items) {
    	try {
			instance.startWritableDatabase(true);
			instance.insertList(items, false);
			instance.closeDatabase();
		} catch (Exception e) {
			instance.closeDatabase();
		}
    }
    
    // 根据条件查询
    public Area getAreaById(String id) {
        Area area = null;
    	try {
			instance.startReadableDatabase();
			List<Area> list = instance.queryList("area_id=?",new String[]{id});
			instance.closeDatabase();
			// Only the first matching row is returned; an empty result or a thrown exception
			// leaves the result null.
			if(list.size() != 0){
				area = list.get(0);
			}else {
				area = null;
			}
		} catch (Exception e) {
			instance.closeDatabase();
		}
        return area;
    }
    
    public Area getAreaByName(String cityName) {
        Area area = null;
        try {
			instance.startReadableDatabase();
			List<Area> list = instance.queryList("AreaName=?",new String[]{cityName});
			instance.closeDatabase();
			if(list.size() != 0){
				area = list.get(0);
			}else {
				area = null;
			}
		} catch (Exception e) {
			instance.closeDatabase();
		}
        return area;
    }
}
