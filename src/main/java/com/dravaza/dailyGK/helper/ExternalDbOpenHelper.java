/*
 * Opens one of the app's SQLite databases by name. When the database file does not exist yet, it
 * builds it by running the SQL script in assets named after the database. The version stays 1 and
 * onUpgrade does nothing, so a changed script only takes effect when a database is created.
 */
package com.dravaza.dailyGK.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Opens one of the app's databases; on first open creates it from assets/<dbName>.sql
public class ExternalDbOpenHelper extends SQLiteOpenHelper {

	private Context context;
	private String dbName;

	public ExternalDbOpenHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
		this.context = context;
		this.dbName = dbName;
	}

	public SQLiteDatabase openDataBase() {
		// one at a time, so that two first opens do not both run the script
		synchronized (ExternalDbOpenHelper.class) {
			return getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(dbName + ".sql"), "UTF-8"));
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				// Blank lines and lines starting with -- are skipped. Other lines collect until
				// one ends with ";", and then the buffer runs as one statement, so "CREATE TABLE t
				// (" followed by "id INTEGER);" runs as a single statement. Text after the last
				// ";" never runs.
				if (trimmed.length() == 0 || trimmed.startsWith("--"))
					continue;
				statement.append(line).append('\n');
				if (trimmed.endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
			reader.close();
		} catch (IOException e) {
			// A read failure becomes an unchecked exception, so opening the database fails instead
			// of going on with a partly built schema.
			throw new RuntimeException("Can not read assets/" + dbName + ".sql", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
