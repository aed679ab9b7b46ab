// Small working replacement for LitePal (org.litepal), which Maven Central does not serve: each
// row is kept as Gson JSON in a table named after its class, in the database handed to use().
package org.litepal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LitePal {
    private static final Gson GSON = new Gson();
    private static SQLiteDatabase database;

    public static void use(SQLiteDatabase db) {
        database = db;
    }

    private static String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
        return table;
    }

    public static int deleteAll(Class<?> modelClass) {
        return database.delete(table(modelClass), null, null);
    }

    public static <T> boolean saveAll(Collection<T> collection) {
        database.beginTransaction();
        try {
            for (T row : collection) {
                ContentValues values = new ContentValues();
                values.put("json", GSON.toJson(row));
                database.insertOrThrow(table(row.getClass()), null, values);
            }
            database.setTransactionSuccessful();
            return true;
        } finally {
            database.endTransaction();
        }
    }

    /** The stored rows in the order they were saved. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database.query(table(modelClass), new String[]{"json"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                rows.add(GSON.fromJson(cursor.getString(0), modelClass));
            }
        }
        return rows;
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> rows = findAll(modelClass);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
