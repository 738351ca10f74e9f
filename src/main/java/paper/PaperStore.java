/*
 * Stores each issue's page list in the paper info table, keyed by issue number and ordered by page
 * number. Maps each issue to a directory under the app's files directory, which holds the page
 * files, the completion marker and save.dat, a JSON file with the last page read. removeStale runs
 * on an AsyncTask and drops the table rows and directories of issues that are no longer in a given
 * list. loadPaperList reads through the content resolver, while savePaperList writes straight to
 * SQLite in one transaction. The base directory path is computed on first use and kept in a static
 * field that all callers share.
 */
package paper;

import app.util.FileUtils;
import app.util.Logger;

import json.Json;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.mk.econo.data.HoInfo;
import com.mk.econo.data.PaperInfo;
import com.mk.econo.data.PaperState;
import com.mk.econo.manager.DatabaseProvider;

import java.util.ArrayList;

public abstract class PaperStore
{
	/**
	 * getPaperDir sets this once from the first non-null activity; later calls reuse it.
	 */
	private static String baseDir;
	
	/**
	 * 에디션 리스트 중에서 정보 리스트에 없는 파일을 삭제한다.
	 * 
	 * @param activity 컨텍스트
	 * @param list 유효한 에디션 리스트
	 */
	public static void removeStale( final Activity activity, final ArrayList<HoInfo> list )
	{
		// A null or empty list returns early, so nothing is deleted when no issues are known.
		if( list == null || list.size() == 0 )
			return;
		
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground( Void... params )
			{
				// DISTINCT inside the projection yields one row per stored issue number.
				String[] projection = {
						"DISTINCT paper_hosu"
				};
				
				try
				{
					try( Cursor cursor = activity.getContentResolver().query( DatabaseProvider.tablePaperInfoUri, projection, null, null, null ) )
					{
						if( cursor != null && cursor.moveToFirst() )
						{
							do
							{
								int hosu = cursor.getInt( cursor.getColumnIndex( "paper_hosu" ) );
								
								// Issue 0 is skipped because getPaperDir(0) is the base directory
								// that holds every issue.
								if( hosu == 0 )
									continue;
								
								boolean invalid = true;

                                // Each stored issue is compared against every entry in list.
                                for (HoInfo hoInfo : list) {
                                    if (hosu == hoInfo.getHOSU()) {
                                        invalid = false;
                                        break;
                                    }
                                }
								
								if( invalid )
								{
									// Deletes all page rows for the issue, then its whole
									// directory with downloaded files and save.dat.
									activity.getContentResolver().delete( DatabaseProvider.tablePaperInfoUri, "paper_hosu= " + hosu, null );
									
									String dir = getPaperDir( activity, hosu );
									
									FileUtils.delete( dir );
								}
							} while( cursor.moveToNext() );
						}
					}
				}
				catch( Exception e )
				{
					// Any exception ends the scan, so issues after the failing one stay as they
					// were.
					Logger.e( e );
				}
				
				return null;
			}
		};
		
		// Runs on the AsyncTask default executor; the caller returns before cleanup finishes.
		task.execute();
	}
	
	/**
	 * 마지막으로 읽은 신문 페이지를 불러온다.
	 *
	 * @param activity 컨텍스트
	 * @param hosu 신문 마지막 페이지가 저장된 신문의 호수
	 * @return 마지막 페이지
	 */
	public static int loadLastPage( Activity activity, int hosu )
	{
		// A missing or empty save.dat, or one that fromJson cannot read, gives page 0.
		byte[] buffer = FileUtils.readBytes( getPaperDir( activity, hosu ) + "save.dat" );
		
		if( buffer != null && buffer.length > 0 )
		{
			String json = new String( buffer );
			
			PaperState paperState = Json.getInstance().fromJson( json, PaperState.class );
			
			if (paperState != null)
				return paperState.getLastShowPage();
		}
		
		return 0;
	}
	
	/**
	 * 신문 리스트를 불러온다.
	 *
	 * @param context 컨텍스트
	 * @param hosu 신문 리스트가를 가저오고자 하는 신문의 호수
	 * @return 신문 리스트
	 */
	static ArrayList<PaperInfo> loadPaperList( Context context, int hosu )
	{
		ArrayList<PaperInfo> list = null;
		
		try
		{
			// The issue number goes into the selection as a number, for example paper_hosu = 1234.
			String selection = String.format( "%s = %s", "paper_hosu", hosu);
			
			// Sorting by paper_pageno returns pages in the 1-based order that savePaperList
			// assigned.
			try( Cursor cursor = context.getContentResolver().query( DatabaseProvider.tablePaperInfoUri, null, selection, null, "paper_pageno" ) )
			{
				if( cursor != null )
				{
					if( cursor.moveToFirst() )
					{
						// Column indexes are looked up once, before the row loop.
						int columnIndex_SECTION_ID = cursor.getColumnIndex( "section_id" );
						int columnIndex_CATEGORY_ID = cursor.getColumnIndex( "category_id" );
						int columnIndex_XML_URL = cursor.getColumnIndex( "url_xml" );
						int columnIndex_THUMB_URL = cursor.getColumnIndex( "news_thumb" );
						int columnIndex_PDF_URL = cursor.getColumnIndex( "url_pdf" );
						int columnIndex_PAGE_SIZE = cursor.getColumnIndex( "page_size" );
						
						// list stays null when the query finds no rows or fails before the first
						// row; PaperDownloadTask treats null and empty alike.
						list = new ArrayList<PaperInfo>();
						
						do
						{
							PaperInfo paperInfo = new PaperInfo();
							
							paperInfo.setSECTION_ID( cursor.getString( columnIndex_SECTION_ID ) );
							paperInfo.setCATEGORY_ID( cursor.getString( columnIndex_CATEGORY_ID ) );
							paperInfo.setXML_URL( cursor.getString( columnIndex_XML_URL ) );
							paperInfo.setTHUMB_URL( cursor.getString( columnIndex_THUMB_URL ) );
							paperInfo.setPDF_URL( cursor.getString( columnIndex_PDF_URL ) );
							paperInfo.setPAGE_SIZE( cursor.getString( columnIndex_PAGE_SIZE ) );
							
							list.add( paperInfo );
						} while( cursor.moveToNext() );
					}
				}
			}
		}
		catch( Exception e )
		{
			Logger.e( e );
		}
		
		return list;
	}
	
	/**
	 * 신문의 페이지 리스트를 저장한다.
	 *
	 * @param context 컨텍스트
	 * @param hosu 신문 호수
	 * @param list 신문 페이지 목록
	 */
	static void savePaperList( Context context, int hosu, ArrayList<PaperInfo> list )
	{
		SQLiteOpenHelper databaseHelper = null;
		SQLiteDatabase mDatabase = null;
		
		try
		{
			// A private helper gives direct database access so that the delete and all inserts run
			// in one transaction.
			databaseHelper = new DatabaseProvider.DatabaseHelper( context );
			mDatabase = databaseHelper.getWritableDatabase();
			
			mDatabase.beginTransaction();
			
			// Old rows for the issue are removed first, so saving replaces the list rather than
			// appending to it.
			mDatabase.delete( "table_paper_info", String.format( "%s = %s", "paper_hosu", hosu ), null );
			
			// Page numbers start at 1 and follow list order: a list of 3 entries gets pages 1, 2
			// and 3.
			int pageno = 1;
			ContentValues values = null;

            for (PaperInfo paperInfo : list) {
                values = new ContentValues();
                values.put( "paper_hosu", hosu );
                values.put( "paper_pageno", pageno );
                values.put( "section_id", paperInfo.getSECTION_ID() );
                values.put( "category_id", paperInfo.getCATEGORY_ID() );
                values.put( "url_xml", paperInfo.getXML_URL() );
                values.put( "news_thumb", paperInfo.getTHUMB_URL() );
                values.put( "url_pdf", paperInfo.getPDF_URL() );
                values.put( "page_size", paperInfo.getPAGE_SIZE() );

                // A failed insert throws, which skips setTransactionSuccessful, so endTransaction
                // rolls back the delete as well.
                mDatabase.insertOrThrow( "table_paper_info", null, values );

                pageno++;
            }
			
			mDatabase.setTransactionSuccessful();
		}
		catch( Exception e )
		{
			Logger.e( e );
		}
		finally
		{
			if (mDatabase != null)
			{
				// endTransaction commits only if setTransactionSuccessful was reached.
				mDatabase.endTransaction();
				mDatabase.close();
			}
			
			if (databaseHelper != null)
			{
				databaseHelper.close();
			}
		}
	}
	
	/**
	 * 신문 정보가 저장된 디렉토리 이름을 반환한다.
	 * 
	 *
	 * @param activity 컨텍스트
	 * @param number 신문 호수.
	 * @return 신문의 정보가 저장된 디렉토리.
	 */
	public static String getPaperDir( Activity activity, int number )
	{
		// A null activity yields null, and getFilePath passes that on.
		if( activity == null ) return null;
		
		if( baseDir == null )
		{
			baseDir = activity.getFilesDir().getAbsolutePath() + "/paper/";
		}
		
		// Number 0 gives the base directory itself; any other number gives a subdirectory, for
		// example 42 gives the files directory plus /paper/42/.
		if( number == 0 )
			return baseDir;
		
		return baseDir + number + "/";
	}
	
	/**
	 * 신문 페이지의 URL에 해당하는 파일 경로를 반환한다.
	 *
	 * @param activity 컨텍스트
	 * @param number 신문 호수.
	 * @param url 신문 페이지의 URL.
	 * @return URL의 파일 경로.
	 */
	public static String getFilePath( Activity activity, int number, String url )
	{
		String dir = getPaperDir( activity, number );
		
		if( dir == null )
			return null;
		
		return dir + FileUtils.getFileName(url);
	}
	
	/**
	 * 마지막으로 읽은 신문 페이지를 저장한다.
	 *
	 * @param activity 컨텍스트
	 * @param hosu 신문 호수
	 * @param page 마지막으로 읽은 페이지
	 */
	public static void saveLastPage( Activity activity, @SuppressWarnings( "SameParameterValue" ) int hosu, int page )
	{
		PaperState paperState = new PaperState();
		
		paperState.setLastShowPage( page );
		
		// Only lastShowPage is set, so every other PaperState field keeps its default.
		String json = Json.getInstance().toJson( paperState );
		
		FileUtils.writeBytes( getPaperDir( activity, hosu ) + "save.dat", json.getBytes(), false );
	}
}
