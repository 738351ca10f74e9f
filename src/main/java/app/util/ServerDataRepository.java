/*
 * Stores one text payload per service code in the DatabaseProvider data-source table through the
 * ContentResolver. saveServerData deletes the rows for a code and inserts a new row stamped with
 * the current time. loadServerData reads the first row that matches back into a ServerData holding
 * that time and text.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mk.econo.data.ServerData;
import com.mk.econo.manager.DatabaseProvider;

public abstract class ServerDataRepository {
	public static ServerData loadServerData(Context context, String serviceCode) {
		ServerData serverData = null;
		// A null context or code, or any exception from the query, gives null instead of an
		// exception.
		if (context != null && serviceCode != null) {
			try {
				Cursor cursor = context.getContentResolver().query(
						DatabaseProvider.tableDataSourceUri,
						null,
						"service_code = ? ",
						new String[]{serviceCode},
						null
				);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							serverData = new ServerData();
							serverData.setTime(cursor.getLong(cursor.getColumnIndex("reg_date")));
							serverData.setSource(cursor.getString(cursor.getColumnIndex("source_data")));
						}
					} finally {
						cursor.close();
					}
				}
				return serverData;
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		return serverData;
	}

	public static boolean saveServerData(Context context, String serviceCode, String sourceData) {
		if (sourceData == null) {
			return false;
		}
		try {
			// Deleting before inserting replaces the earlier rows for this code instead of adding
			// a second one.
			context.getContentResolver().delete(DatabaseProvider.tableDataSourceUri,
					"service_code = ? ",
					new String[]{serviceCode});
			ContentValues values = new ContentValues();
			values.put("service_code", serviceCode);
			values.put("source_data", sourceData);
			values.put("reg_date", System.currentTimeMillis());
			// True only when insert returns a row Uri; a failed delete or insert ends in the catch
			// and gives false.
			return context.getContentResolver().insert(DatabaseProvider.tableDataSourceUri, values) != null;
		} catch (Exception ignored) {
			return false;
		}
	}

	public static void warmUp() {
	}
}
