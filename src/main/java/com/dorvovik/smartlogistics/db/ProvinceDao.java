package com.dorvovik.smartlogistics.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.dorvovik.smartlogistics.entity.Province;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDao extends AbDBDaoImpl<Province> {
	
	/**
	 * Singleton bound to the Context first passed to getInstance.
	 */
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
    
    /**
     * Returns every Province row, or an empty list if the query throws. The database is opened
     * writable even though it only reads.
     */
    public List<Province> getProvinces() {
        List<Province> nalistList = new ArrayList<Province>();
        try {
			instance.startWritableDatabase(true);
			nalistList = instance.queryList();
			instance.closeDatabase();
		} catch (Exception e) {
			instance.closeDatabase();
		}
        return nalistList;
    }
    
    
    // 根据条件查询
    public Province getProvinceById(String id) {
    	Province pid = null;
    	try {
			instance.startReadableDatabase();
			List<Province> nalistList = instance.queryList("pro_id=?",new String[]{id});
			instance.closeDatabase();
			if(nalistList.size() != 0){
				pid = nalistList.get(0);
			}else {
				pid = null;
			}
		} catch (Exception e) {
			instance.closeDatabase();
		}
        return pid;
    }
    
    /**
     * Filters on the AreaName column; returns the first match or null.
     */
    public Province getProvinceByName(String cityName) {
    	Province pid = null;
    	try {
			instance.startReadableDatabase();
			List<Province> nalistList = instance.queryList("AreaName=?",new String[]{cityName});
			instance.closeDatabase();
			if(nalistList.size() != 0){
				pid = nalistList.get(0);
			}else {
				pid = null;
			}
		} catch (Exception e) {
			instance.closeDatabase();
		}
        return pid;
    }
}
