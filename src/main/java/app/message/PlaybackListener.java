package app.message;

/**
 * 播放状态监听接口
 */
public interface PlaybackListener {
	
	/**
	 * 准备就绪回调
	 */
	public void onPrepared();
	
	/**
	 * 播放暂停回调
	 */
	public void onPause();
	
	/**
	 * 播放恢复回调
	 */
	public void onResume();
	
	/**
	 * 播放完成回调
	 */
	public void onComplete();
	
	/**
	 * 播放错误回调
	 */
	public void onError();
	
	/**
	 * 播放停止回调
	 */
	public void onStop();
}
