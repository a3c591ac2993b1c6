package com.belrevex.teamun.dao;

import android.database.sqlite.SQLiteDatabase;

import com.belrevex.teamun.model.team.TeamDao;

/**
 * TeamDao implementation that keeps the SQLiteDatabase DaoManager passes it; it defines nothing
 * else.
 */
public class TeamDaoImpl implements TeamDao {

    private SQLiteDatabase db;

    public TeamDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }


}
