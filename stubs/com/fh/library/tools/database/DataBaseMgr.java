// Stand-in for the maker's advert library (com.fh.library), which no registry serves.
package com.fh.library.tools.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fh.library.config.FhLibInit;

import org.litepal.LitePal;

public class DataBaseMgr {
    /** Opens the advert database of that name and version; LitePal keeps its rows there. */
    public static void initAdvDatabase(Context context, String name, int version, SQLiteDatabase.CursorFactory factory) {
        FhLibInit.setAppName(name);
        LitePal.use(new SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase());
    }
}
