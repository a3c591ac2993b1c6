/*
 * ActionDao implementation that keeps the SQLiteDatabase DaoManager passes it; it defines nothing
 * else.
 */
package com.belrevex.teamun.dao;

import android.database.sqlite.SQLiteDatabase;

import com.belrevex.teamun.model.action.ActionDao;

public class ActionDaoImpl implements ActionDao {

    private SQLiteDatabase db;
    
    public ActionDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }
    
  
}
