package com.belrevex.teamun.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens one writable database through DBHelper and hands it to DAO objects looked up by name. get
 * builds each DAO on first request and caches it, so every call with the same known name returns
 * the same object. closeDB closes the handle that all those DAOs share.
 */
public class DaoManager {
	private Context context;
	public String TAG="MediatorManager";
	public static final String USER_DAO="UserDao";
	public static final String ACTION_DAO="ActionDao";
	public static final String TEAM_DAO="TeamDao";
	/**
	 * 映射表
	 */
	Map<String, Object> map=new HashMap<String, Object>();
	
	private DBHelper helper ;
	private SQLiteDatabase db ;
	public DaoManager(Context context){
		this.context=context;
		 helper = new DBHelper(context);
		 // Opening writable runs DBHelper's onCreate or onUpgrade if needed, so the schema is
		 // ready before any DAO is built.
		 db = helper.getWritableDatabase();
	}
	
	
	/**
	 *  关闭数据库
	 */
	public void closeDB(){
		db.close();
	}
	
	
	/**
	 * 根据字符串名字获得中介
	 * @param mediatorName 名字
	 * @return 中介对象，未知名字时为null
	 */
	public Object get(String mediatorName){
		Object object=map.get(mediatorName);
		// Unknown names produce null; a null entry looks the same as a missing one, so each later
		// call retries and logs again.
		if(object==null){
			object=initMediator(mediatorName);		
			map.put(mediatorName, object);
		}
		return object;
	}
	
	/**
	 * 产生一个可用的中介
	 * @param mediatorName 名字
	 * @return 中介对象，未知名字时为null
	 */
	private Object initMediator(String mediatorName){
		Object object=null;
		if(mediatorName.equals(USER_DAO)){
			object= new UserDaoImpl(db);
		}else if(mediatorName.equals(ACTION_DAO)){
			object= new ActionDaoImpl(db);
		}else if(mediatorName.equals(TEAM_DAO)){
			object= new TeamDaoImpl(db);
		}
		
		else{
			Log.e(TAG, "cann't initMediator"+mediatorName);
		}
		return object;
	}
}
