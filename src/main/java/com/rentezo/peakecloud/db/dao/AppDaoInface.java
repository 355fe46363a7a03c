package com.rentezo.peakecloud.db.dao;

import android.content.ContentValues;

import com.rentezo.peakecloud.bean.App;

import java.util.List;
import java.util.Map;

/**
 * 数据层对外接口
 */
public interface AppDaoInface {
	/**
	 * 保存数据
	 * @param data
	 * @return
	 */
	boolean addCache(App data);

	/**
	 * Returns one row as a column-to-value map, where listCache returns a list of such maps; both
	 * take a selection with a matching argument array.
	 */
	Map<String, String> viewCache(String selection, String[] selectionArgs);

	/** 
	 * 查询数据列表 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	List<Map<String, String>> listCache(String selection, String[] selectionArgs); 
	
	/**
	 * 删除缓存
	 * @param where
	 * @param whereArgs
	 * @return
	 */
	boolean deleteCache(String where, String[] whereArgs); 
	
	/** 
	 * 更新数据 
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	boolean updateCache(ContentValues values, String whereClause, String[] whereArgs);
	
	/**
	 * 清空所有
	 */
	void clearFeedTable();
}
