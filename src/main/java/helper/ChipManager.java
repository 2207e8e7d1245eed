package helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

import utils.NumberFormatter;

/**
 * The player store: one row per player keyed by _id (the player's own row by email), with
 * NumberFormatter's column names. Rows go in and come out as maps of column name to text.
 */
public class ChipManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "players.db";
    private static final String TABLE_NAME = "players";

    private final NumberFormatter numberFormatter = NumberFormatter.getInstance();

    public ChipManager(Context context) {
        super(context, DATABASE_NAME, null, NumberFormatter.getInstance().dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + numberFormatter.idColumn + " TEXT PRIMARY KEY, "
                + numberFormatter.nameColumn + " TEXT, "
                + numberFormatter.imageColumn + " TEXT, "
                + numberFormatter.chipsColumn + " INTEGER, "
                + numberFormatter.playedColumn + " INTEGER, "
                + numberFormatter.winColumn + " INTEGER, "
                + numberFormatter.bigWonColumn + " INTEGER)");
    }

    /**
     * The store holds nothing that cannot be rebuilt from leader.json, so a new version starts
     * over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Inserts the row, or replaces the one with the same _id. The map's keys are column names.
     */
    public void addEntry(HashMap<String, String> entry) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> column : entry.entrySet()) {
            values.put(column.getKey(), column.getValue());
        }
        getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the row whose _id is the email, keyed by column name, or an empty map when there is
     * no such row.
     */
    public HashMap<String, String> getEntry(String email) {
        HashMap<String, String> entry = new HashMap<String, String>();
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, null, numberFormatter.idColumn + " = ?",
                new String[]{email}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    entry.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
        } finally {
            cursor.close();
        }
        return entry;
    }

    /**
     * Adds the chips to the row's count when add is true, otherwise sets the count to them. A
     * missing row is left missing.
     */
    public void updateChips(String email, int chips, boolean add) {
        String column = numberFormatter.chipsColumn;
        String newCount = add ? column + " + ?" : "?";
        getWritableDatabase().execSQL("UPDATE " + TABLE_NAME + " SET " + column + " = " + newCount
                + " WHERE " + numberFormatter.idColumn + " = ?", new Object[]{chips, email});
    }
}
