/*
 * Exposes a SQLite database file with two tables through a ContentProvider. onCreate builds the
 * authority from the package name, then the base URI, the public per-table URIs and the
 * UriMatcher, in that order, because each step reads the static field set by the one before it.
 * Queries work on both tables, while insert and delete accept only table_data_source. Failures in
 * insert and delete are logged and come back as null or 0, but an unknown URI in query throws to
 * the caller.
 */
package com.mk.econo.manager;

import app.util.Logger;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DatabaseProvider extends ContentProvider {

    public static Uri tableDataSourceUri, tablePaperInfoUri;

    private static UriMatcher uriMatcher;

    /**
     * Codes returned by uriMatcher; any URI that is not registered yields UriMatcher.NO_MATCH.
     */
    private static final int CODE_TABLE_DATA_SOURCE = 10001, CODE_TABLE_PAPER_INFO = 10002;

    /**
     * For URIs to reach this provider, it must equal the authority the provider is registered
     * under; it is set in onCreate.
     */
    private static String authority;

    private static Uri baseUri;

    private DatabaseHelper dbHelper;


    public DatabaseProvider() {
    }

    /**
     * Registers exact paths only, so an item URI such as the one insert returns, which has an
     * extra segment, does not match.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(authority, "table_data_source", CODE_TABLE_DATA_SOURCE);
        matcher.addURI(authority, "table_paper_info", CODE_TABLE_PAPER_INFO);

        return matcher;
    }

    /**
     * Needs baseUri, so it can only be called after onCreate has set it.
     */
    private static Uri buildTableUri(String tableName) {
        return baseUri.buildUpon().appendPath(tableName).build();
    }

    private void initTableUris() {
        tableDataSourceUri = buildTableUri("table_data_source");
        tablePaperInfoUri = buildTableUri("table_paper_info");
    }

    /**
     * Any URI other than table_data_source throws inside the try, and the catch turns that into a
     * log entry and 0. A null selection deletes every row.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            String table;
            int match = uriMatcher.match(uri);
            switch (match) {
                case CODE_TABLE_DATA_SOURCE:
                    table = "table_data_source";
                    break;
                default:
                    throw new UnsupportedOperationException("DELETE Unknown uri: " + uri);
            }

            return db.delete(table, selection, selectionArgs);

        } catch (Exception e) {
            Logger.e(e);
            return 0;
        }
    }

    /**
     * insertOrThrow throws on a constraint failure such as a duplicate service_code, which is
     * logged and returned as null. On success the returned URI ends with the row's service_code,
     * for example .../table_data_source/ABC.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String table;
            Uri insertedItemUri = null;

            int match = uriMatcher.match(uri);
            switch (match) {
                case CODE_TABLE_DATA_SOURCE:
                    table = "table_data_source";
                    break;
                default:
                    return null;
            }

            db.insertOrThrow(table, null, values);

            switch (match) {
                case CODE_TABLE_DATA_SOURCE:
                    insertedItemUri = baseUri.buildUpon().appendPath("table_data_source").appendPath(values.getAsString("service_code")).build();
                    break;
                default:
            }


            return insertedItemUri;

        } catch (Exception e) {
            Logger.e(e);
            return null;
        }

    }

    /**
     * Returns false without a Context, which leaves all static URIs and the matcher unset. The
     * database file is opened lazily on the first getReadable or getWritable call.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();

        if (context == null) {
            return false;
        }

        authority = context.getPackageName() + ".manager.DatabaseProvider";
        baseUri = Uri.parse("content://" + authority);
        initTableUris();
        uriMatcher = buildUriMatcher();
        dbHelper = new DatabaseHelper(context);
        return true;
    }

    /**
     * Builds a plain SELECT on the matched table, with no grouping. Unlike in delete and insert,
     * the exception for an unknown URI is not caught here.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        int match = uriMatcher.match(uri);

        switch (match) {
            case CODE_TABLE_DATA_SOURCE:
                builder.setTables("table_data_source");
                break;
            case CODE_TABLE_PAPER_INFO:
                builder.setTables("table_paper_info");
                break;
            default:
                throw new UnsupportedOperationException("QUERY Unknown uri: " + uri);
        }

        return builder.query(db, projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Schema version 1; onCreate runs only when the database file does not exist yet.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "mk_economy.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createDataSourceTable(db);
            createPaperInfoTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        private void createDataSourceTable(SQLiteDatabase db) {

            // service_code is the primary key, so each service code can have at most one row.
            db.execSQL(
                    "CREATE TABLE table_data_source ( " +
                            "service_code TEXT PRIMARY KEY, " +
                            "reg_date TEXT, " +
                            "source_data TEXT " +
                            " ); "
            );
        }

        private void createPaperInfoTable(SQLiteDatabase db) {

            // Composite key of three columns; paper_pageno is not part of it.
            db.execSQL(
                    "CREATE TABLE table_paper_info ( " +
                            "paper_hosu TEXT, " +
                            "paper_pageno INTEGER, " +
                            "section_id TEXT, " +
                            "category_id TEXT, " +
                            "url_xml TEXT, " +
                            "image TEXT, " +
                            "news_thumb TEXT, " +
                            "url_pdf TEXT, " +
                            "page_size TEXT, " +
                            " PRIMARY KEY(" +
                            "paper_hosu, " +
                            "section_id, " +
                            "category_id" +
                            ") " +
                            " ); "
            );
        }


    }
}
