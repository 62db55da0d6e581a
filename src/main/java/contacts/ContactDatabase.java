/*
 * Stores auto-removal entries in one SQLite table: addEntry writes them and findByNumber looks
 * them up. Name, number and date are all stored as text.
 */
package contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.ContactLogEntry;

/**
 * The auto-removal list: numbers whose calls are removed from the call log.
 */
public class ContactDatabase extends SQLiteOpenHelper {

    public ContactDatabase(Context context) {
        // Version 1 of auto_removal.db; onCreate makes the table the first time the database is
        // opened.
        super(context, "auto_removal.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE auto_removal (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addEntry(ContactLogEntry entry) {
        ContentValues values = new ContentValues();
        values.put("name", entry.getName());
        values.put("number", entry.getNumber());
        values.put("date", entry.getDate());
        // insert adds a new row every time, so the same number can appear more than once.
        getWritableDatabase().insert("auto_removal", null, values);
    }

    /** The first listed entry whose number is part of the given one, or null. */
    public ContactLogEntry findByNumber(String number) {
        // instr(?, number) tests whether the stored number occurs inside the given one; a stored
        // "12345" matches an incoming "+9912345".
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name, number, date FROM auto_removal WHERE instr(?, number) > 0 LIMIT 1",
                new String[]{number})) {
            // try-with-resources closes the cursor on both paths; when no row matches, the result
            // is null.
            return cursor.moveToFirst()
                    ? new ContactLogEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2))
                    : null;
        }
    }
}
