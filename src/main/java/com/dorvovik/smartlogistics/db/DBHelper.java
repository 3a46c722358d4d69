package com.dorvovik.smartlogistics.db;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.dorvovik.smartlogistics.entity.Area;
import com.dorvovik.smartlogistics.entity.City;
import com.dorvovik.smartlogistics.entity.Menu;
import com.dorvovik.smartlogistics.entity.MenuChild;
import com.dorvovik.smartlogistics.entity.Province;

/**
 * Every DAO builds its own DBHelper over the same file name and this entity list, so all five
 * tables share one database.
 */
public class DBHelper extends AbDBHelper {
	
	// The name of the database
	private static final String DBNAME = "smartlogistics.db";
	// The version of the database  
    private static final int DBVERSION = 1;
    // Add List of Entity Classes to be managed
    private static final Class<?>[] clazz = { Menu.class, MenuChild.class,Province.class,City.class,Area.class };

    public DBHelper(Context context) {
    		super(context, DBNAME, null, DBVERSION, clazz);
    }
}
