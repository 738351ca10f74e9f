/*
 * Background task that gets an issue's page list, from the local store or else from the issue's
 * container URL. It reports that list to the listener on the UI thread, then downloads each page's
 * PDF and thumbnail into the issue's directory. doInBackground passes a result code to
 * onPostExecute: 1 calls onSuccess, 2 calls onFailure, and 0 calls neither. A complete.sta marker
 * in the issue directory makes later runs skip downloading. Per-page progress goes through one
 * reused ProgressUpdater posted to the UI thread.
 */
package paper;

import app.util.FileUtils;
import app.util.Logger;
import app.webshell.NetworkHelper;

import json.Json;

import android.app.Activity;
import android.os.AsyncTask;

import com.mk.econo.data.HoInfo;
import com.mk.econo.data.PaperContainer;
import com.mk.econo.data.PaperInfo;

import java.util.ArrayList;

public class PaperDownloadTask extends AsyncTask<HoInfo, Void, Integer>
{
	private final Activity activity;
	private final PaperListener listener;
	/**
	 * One instance is reused for every progress post from downloadAll.
	 */
	private final ProgressUpdater progressUpdater;
	
	public PaperDownloadTask (Activity activity, PaperListener listener)
	{
		this.activity = activity;
		this.listener = listener;
		progressUpdater = new ProgressUpdater( listener );
	}
	
	@Override
	protected Integer doInBackground( HoInfo... params )
	{
		// 0 means no download was attempted; onPostExecute ignores it.
		int result = 0;
		
		if( activity == null || params == null || params.length == 0 )
			return result;
		
		HoInfo hoInfo = params[ 0 ];
		
		// A zero issue number would make getPaperDir return the shared base directory, which the
		// delete and the marker file below would then act on, so the task returns here first.
		if( hoInfo.getHOSU() == 0 )
			return result;
		
		ArrayList<PaperInfo> list = PaperStore.loadPaperList( activity, hoInfo.getHOSU() );
		
		// The network fetch happens only when the store has no rows for this issue.
		if( list == null || list.size() == 0 )
		{
			byte[] buffer = NetworkHelper.fetchBytes( hoInfo.getCONTAINER_URL() );
			
			if( buffer != null && buffer.length > 0 )
			{
				try
				{
					// The bytes are decoded with the platform default charset.
					String json = new String( buffer );
					
					PaperContainer paperContainer = Json.getInstance().fromJson( json, PaperContainer.class );
					
					if( paperContainer != null )
					{
						list = paperContainer.getPaperList();
						
						if( list != null && list.size() > 0 )
						{
							// Rows are saved before the directory is cleared, so old files for
							// this issue number, including complete.sta, are removed and every
							// page is fetched again.
							PaperStore.savePaperList( activity, hoInfo.getHOSU(), list );
							
							FileUtils.delete( PaperStore.getPaperDir( activity, hoInfo.getHOSU() ) );
						}
					}
				}
				catch( Exception e )
				{
					Logger.e( e );
				}
			}
		}
		
		// The list is delivered even when it is null, for example after a failed fetch;
		// downloadAll then returns false and the result is 2, unless complete.sta already exists.
		deliverListOnUi( hoInfo.getHOSU(), list );
		
		String completeFileName = PaperStore.getPaperDir( activity, hoInfo.getHOSU() ) + "complete.sta";
		
		// An issue that is already complete returns 0, so the listener gets neither onSuccess nor
		// onFailure.
		if( hoInfo.getHOSU() != 0 && FileUtils.exists( completeFileName ) )
			return result;
		
		boolean success = downloadAll( hoInfo.getHOSU(), list );
		
		if( success )
		{
			FileUtils.writeBytes( completeFileName, "success".getBytes(), false );
			result = 1;
		}
		else
			result = 2;
		
		return result;
	}
	
	private void deliverListOnUi( final int hosu, final ArrayList<PaperInfo> list )
	{
		if( activity == null )
			return;
		
		activity.runOnUiThread( () -> deliverList( hosu, list ) );
	}
	
	private void deliverList( int hosu, ArrayList<PaperInfo> list )
	{
		if( listener != null )
			listener.onListLoaded( hosu, list );
	}
	
	/**
	 * Downloads pages in list order and returns false at the first failed PDF or on cancellation.
	 * Files already on disk count as success, so a rerun resumes where the last run stopped.
	 */
	private boolean downloadAll( int hosu, ArrayList<PaperInfo> list )
	{
		if( activity == null || list == null || list.size() == 0 )
			return false;
		
		int total = list.size();
		
		for( int i = 0; i < total; i++ )
		{
			if( isCancelled() )
				return false;
			
			PaperInfo paperInfo = list.get( i );
			
			boolean success = downloadFile( hosu, paperInfo.getPDF_URL() );
			
			if( !success )
				return false;
			
			// 썸네일은 실패해도 계속 진행한다.
			downloadFile( hosu, paperInfo.getTHUMB_URL() );
			
			// Progress counts start at 1: after the third of 20 pages, onProgress receives 3 and
			// 20.
			progressUpdater.update( i + 1, total );
			// Because one Runnable is reused, each run reports whatever page and total update set
			// last.
			activity.runOnUiThread( progressUpdater );
		}
		
		return true;
	}
	
	/**
	 * Carries the latest page and total from the worker thread to listener.onProgress on the UI
	 * thread.
	 */
	private static class ProgressUpdater implements Runnable
	{
		private final PaperListener listener;
		private int page;
		private int total;
		
		private ProgressUpdater (PaperListener listener)
		{
			this.listener = listener;
		}
		
		void update( int page, int total )
		{
			this.page = page;
			this.total = total;
		}
		
		@Override
		public void run()
		{
			if( listener != null )
				listener.onProgress( page, total );
		}
	}
	
	/**
	 * An existing file counts as done without a fetch, and an empty or missing response counts as
	 * a failure.
	 */
	private boolean downloadFile( int hosu, String url )
	{
		if( activity == null )
			return false;
		
		String fileName = PaperStore.getFilePath( activity, hosu, url );
		
		if( FileUtils.exists( fileName ) )
			return true;
		
		byte[] buffer = NetworkHelper.fetchBytes(url);
		
		if( buffer == null || buffer.length <= 0 )
			return false;
		
		return FileUtils.writeBytes( fileName, buffer, false );
	}
	
	@Override
	protected void onPostExecute( Integer result )
	{
		if( listener != null )
		{
			if( result == 1 )
				listener.onSuccess();
			else if( result == 2 )
				listener.onFailure();
		}
	}
	

}
