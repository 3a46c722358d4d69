/*
 * Shared DAO for Menu rows on the AbDBDaoImpl ORM base. getInstance builds it once from the first
 * context it receives, and insertMenu opens the database, inserts the whole list in one call and
 * closes it again, closing as well when an exception is thrown.
 */
package com.dorvovik.smartlogistics.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.dorvovik.smartlogistics.entity.Menu;

import java.util.List;

public class MenuDao extends AbDBDaoImpl<Menu> {
	
	private static MenuDao instance = null;
	private static Context context;
	
	private MenuDao(Context context) {
    	super(new DBHelper(context), Menu.class);
    }
    
    public static MenuDao getInstance(Context context) {
    	if(instance == null) {
    		instance = new MenuDao(context);
    	}
    	MenuDao.context = context;
        return instance;
    }
    
    // 批量插入数据
    // 使用事务操作
    public void insertMenu(List<Menu> items) {
    	try {
			instance.startWritableDatabase(true);
			instance.insertList(items, false);
			instance.closeDatabase();
		} catch (Exception e) {
			instance.closeDatabase();
		}
    }
    
}
