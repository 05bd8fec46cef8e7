/*
 * Creates and opens the app's SQLite database file at schema version 1, defining six tables as SQL
 * strings that onCreate runs once when the file is first made. The board and board_text tables
 * share one layout of source strings with a text-valued secret flag and two timestamps, which
 * SortActivity reads and reorders. The other four tables hold monster_data, zoku_zoku, evolu and
 * evolu2 rows. No later schema changes are applied.
 */
package tk2013.gaming_browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Callers get a database handle from the inherited getWritableDatabase or getReadableDatabase,
 * which call onCreate when the file is missing.
 */
public class MemoOpenHelper extends SQLiteOpenHelper {
    //データベース名
    final static String DB = "game_support.db";
    //データベースバージョン
    final static int DB_VERSION = 1;
    /**
     * Tag used only by the version-mismatch warning in onUpgrade.
     */
    final static String TAG = "HelloSQLiteActivity";

    /**
     * The secret column is declared boolean but defaults to the text 'false', so callers test it
     * by string comparison, as in SortActivity's "secret like ?" query with "false"; use_time and
     * date_time default to the insert time.
     */
    final static String CREATE_TABLE0 = "create table board (" +
            "_id integer primary key autoincrement, " +
            "src text not null, " +
            "secret boolean default 'false', " +
            "path text default '', " +
            "web_title text default '', " +
            "web_img text default '', "+
            "use_time datetime default CURRENT_TIMESTAMP," +
            "date_time datetime default CURRENT_TIMESTAMP);";

    /**
     * Same columns and defaults as board, kept as a separate table so each tab has its own list.
     */
    final static String CREATE_TABLE1 = "create table board_text (" +
            "_id integer primary key autoincrement, " +
            "src text not null, " +
            "secret boolean default 'false', " +
            "path text default '', " +
            "web_title text default '', " +
            "web_img text default '', "+
            "use_time datetime default CURRENT_TIMESTAMP," +
            "date_time datetime default CURRENT_TIMESTAMP);";

    /**
     * search_datetime defaults to 0 and pokeid to 0, while name, sub_name and zoku must be
     * supplied on insert.
     */
    final static String CREATE_TABLE = "create table monster_data (" +
            "_id integer primary key autoincrement, " +
            "pokeid integer default 0, " +
            "name text not null, " +
            "sub_name text not null, " +
            "zoku text not null, " +
            "search_datetime long default 0);";

    /**
     * One row per zoku text key with eighteen float columns, each defaulting to 0.0 when an insert
     * omits it.
     */
    final static String CREATE_TABLE2 = "create table zoku_zoku (" +
            "_id integer primary key autoincrement, " +
            "zoku text not null, " +
            "normal float default 0.0, " +
            "honoo float default 0.0, " +
            "mizu float default 0.0, " +
            "denki float default 0.0, " +
            "kusa float default 0.0, " +
            "koori float default 0.0, " +
            "kakutou float default 0.0, " +
            "doku float default 0.0, " +
            "jimen float default 0.0, " +
            "hikou float default 0.0, " +
            "esper float default 0.0, " +
            "mushi float default 0.0, " +
            "iwa float default 0.0, " +
            "gohst float default 0.0, " +
            "dragon float default 0.0, " +
            "aku float default 0.0, " +
            "hagane float default 0.0, " +
            "fairy float default 0.0 "+
            ");";

    /**
     * to_cond2 and to_cond3 are not null with no default, so every insert must supply them, while
     * to_cond1 and level fall back to 0.
     */
    final static String CREATE_TABLE3 = "create table evolu (" +
            "_id integer primary key autoincrement, " +
            "name text not null, " +
            "sub_name text not null, " +
            "to_name text not null, " +
            "to_sub_name text not null, " +
            "to_cond1 integer default 0, " +
            "to_cond2 text not null, " +
            "to_cond3 text not null, " +
            "level integer default 0);";

    /**
     * A single required text column per row besides the id.
     */
    final static String CREATE_TABLE4 = "create table evolu2 (" +
            "_id integer primary key autoincrement, " +
            "evolu text not null);";
    /**
     * Tables filled from the asset of the same name (tab-separated, first line the column names)
     * when the database is created.
     */
    final static String[] DATA_TABLES = {"monster_data", "zoku_zoku", "evolu2"};
    private final Context context;

    public MemoOpenHelper(Context context) {
        // Null means the default cursor factory; because the version is fixed at 1, onCreate runs
        // only when the file does not yet exist.
        super(context, DB, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        //データベースの新規作成
        sqliteDatabase.execSQL(CREATE_TABLE0);
        sqliteDatabase.execSQL(CREATE_TABLE1);
        sqliteDatabase.execSQL(CREATE_TABLE);
        sqliteDatabase.execSQL(CREATE_TABLE2);
        sqliteDatabase.execSQL(CREATE_TABLE3);
        sqliteDatabase.execSQL(CREATE_TABLE4);
        for (String table : DATA_TABLES) {
            insertAsset(sqliteDatabase, table);
        }
    }

    private void insertAsset(SQLiteDatabase sqliteDatabase, String table) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(table + ".tsv"), StandardCharsets.UTF_8))) {
            String[] columns = reader.readLine().split("\t");
            String line;
            while ((line = reader.readLine()) != null) {
                String[] values = line.split("\t", -1);
                ContentValues row = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], values[i]);
                }
                sqliteDatabase.insert(table, null, row);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the data of " + table, e);
        }
    }

    /**
     * Only logs the version pair, so raising DB_VERSION alone leaves the existing tables exactly
     * as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldDB, int newDB) {
        //データベースの変更があった場合の処理
        Log.w(TAG, "Version mismatch :" + oldDB + " to " + newDB);
    }
}
