/*
 * Shared DAO for Province rows on the AbDBDaoImpl ORM base, backed by the app's DBHelper.
 * getInstance builds it once, from the first context it receives. Each method then opens the
 * database, does one insert or query, and closes it, catching any exception and closing in that
 * path too.
 */
package com.dorvovik.smartlogistics.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.dorvovik.smartlogistics.entity.Province;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDao extends AbDBDaoImpl<Province> {
	
	private static ProvinceDao instance = null;
	private static Context context;
	
	private ProvinceDao(Context context) {
    	super(new DBHelper(context), Province.class);
    }
    
    public static ProvinceDao getInstance(Context context) {
    	if(instance == null) {
    		instance = new ProvinceDao(context);
    	}
    	ProvinceDao.context = context;
        return instance;
    }
    
    // 批量插入数据
    // 使用事务操作
    public void insertProvince(List<Province> items) {
    	try {
			instance.startWritableDatabase(true);
			instance.insertList(items, false);
			instance.closeDatabase();
		} catch (Exception e) {
			instance.closeDatabase();
		}
    }
    
    public List<Province> getProvinces() {
        // Starts as an empty list, so a failure before the query result is assigned still returns
        // a non-null list.
        List<Province> provinces = new ArrayList<Province>();
        try {
			instance.startWritableDatabase(true);
			// No selection is given here, unlike the lookups below.
			provinces = instance.queryList();
			instance.closeDatabase();
		} catch (Exception e) {
			instance.closeDatabase();
		}
        return provinces;
    }
    
    
    // 根据条件查询
    public Province getProvinceById(String id) {
    	Province province = null;
    	try {
			instance.startReadableDatabase();
			List<Province> list = instance.queryList("pro_id=?",new String[]{id});
			instance.closeDatabase();
			// The first matching row wins; no match or an exception yields null.
			if(list.size() != 0){
				province = list.get(0);
			}else {
				province = null;
			}
		} catch (Exception e) {
			instance.closeDatabase();
		}
        return province;
    }
    
    public Province getProvinceByName(String cityName) {
    	Province province = null;
    	try {
			instance.startReadableDatabase();
			// Filters on the AreaName column with the given name and keeps only the first hit.
			List<Province> list = instance.queryList("AreaName=?",new String[]{cityName});
			instance.closeDatabase();
			if(list.size() != 0){
				province = list.get(0);
			}else {
				province = null;
			}
		} catch (Exception e) {
			instance.closeDatabase();
		}
        return province;
    }
}
