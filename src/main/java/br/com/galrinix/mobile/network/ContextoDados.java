/*
 * SQLite helper for cbo.db, version 1, with one table, favoritos, holding titles and page paths.
 * Inserts and deletes run on the writable database and close the helper straight away. The query
 * returns its cursor wrapped in FavoritosCursor, which reads columns by name. The sort order can
 * only come from the OrdenarPor enum.
 */
package br.com.galrinix.mobile.network;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the favourites, each a title and a page path relative to CBO/.
 */
public class ContextoDados extends SQLiteOpenHelper {

	public ContextoDados(Context context) {
		super(context, "cbo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favoritos (_id INTEGER PRIMARY KEY AUTOINCREMENT, titulo TEXT NOT NULL, url TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void InserirFavorito(String titulo, String url) {
		getWritableDatabase().execSQL("INSERT INTO favoritos (titulo, url) VALUES (?, ?)", new Object[] { titulo, url });
		close();
	}

	public void EliminaFavorito(String titulo) {
		// Matches on the title, so every favourite with that title is removed, not a single row by
		// _id.
		getWritableDatabase().execSQL("DELETE FROM favoritos WHERE titulo = ?", new Object[] { titulo });
		close();
	}

	/**
	 * The database stays open while the caller reads the cursor. The ORDER BY text is the enum
	 * constant's private field, never caller-supplied text.
	 */
	public FavoritosCursor RetornarFavoritos(FavoritosCursor.OrdenarPor ordem) {
		return new FavoritosCursor(getReadableDatabase().rawQuery(
				"SELECT titulo, url FROM favoritos ORDER BY " + ordem.orderBy, null));
	}

	public static class FavoritosCursor extends CursorWrapper {

		public enum OrdenarPor {
			NomeCrescente("titulo ASC");

			private final String orderBy;

			OrdenarPor(String orderBy) {
				this.orderBy = orderBy;
			}
		}

		FavoritosCursor(Cursor cursor) {
			super(cursor);
		}

		/**
		 * getColumnIndexOrThrow throws IllegalArgumentException for a missing column. The query
		 * selects only titulo and url, so _id cannot be read through this cursor.
		 */
		public String getTitle() {
			return getString(getColumnIndexOrThrow("titulo"));
		}

		public String getUrl() {
			return getString(getColumnIndexOrThrow("url"));
		}
	}
}
