/*
 * Stores an SQLiteDatabase in a package-private field set by its constructor.
 */
package com.belrevex.teamun.dao;

import android.database.sqlite.SQLiteDatabase;

public class DaoBase {
   SQLiteDatabase db;
   public DaoBase(SQLiteDatabase db){
	   this.db = db;
   }
}
