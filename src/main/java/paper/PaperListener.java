package paper;

import com.mk.econo.data.PaperInfo;

import java.util.ArrayList;

/**
 * Callbacks from PaperDownloadTask. onListLoaded and onProgress are posted to the UI thread, and
 * onListLoaded can receive a null list.
 */
public interface PaperListener
{
	/**
	 * 신문 리스트의 로딩이 완료됨을 알리기위하여 호출된다.
	 * 
	 * @param hosu
	 * 신문 호수.
	 * @param list
	 * 신문의 목록
	 */
	public void onListLoaded( int hosu, ArrayList<PaperInfo> list );
	
	/**
	 * 신문의 다운로드 진행 상태를 알릴 때 사용된다.
	 *
	 * @param page
	 * 다운로드된 개수
	 * @param total
	 * 전체 개수.
	 */
	public void onProgress( int page, int total );
	
	/**
	 * 신문의 다운로드가 완료되었을 때 사용된다.
	 */
	public void onSuccess();
	
	/**
	 * 로딩이 실패하거나 다운로드가 실패되었을 때 사용된다.
	 */
	public void onFailure();
}
