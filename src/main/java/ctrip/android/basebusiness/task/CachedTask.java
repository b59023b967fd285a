/*
 * Runs doTask through BaseTask's executor and stores the result in one static map shared by every
 * instance and keyed by the string key. A later task with the same key reuses the stored value
 * while it is younger than cacheTime. onResult receives the value on the handler's thread.
 */
package ctrip.android.basebusiness.task;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

public abstract class CachedTask<Params, Result> extends BaseTask<Params, Result> {
	public enum CacheType {
		Memory
	}

	private String key;
	private long cacheTime;
	private CacheType cacheType;
	private static class MemoryCacheObject<Result> {
		public Result data;
		public long storeTime;
	}

	private static ConcurrentMap<String, MemoryCacheObject> cacheData = new ConcurrentHashMap<String, MemoryCacheObject>();

	public CachedTask(String key, long cacheTime, TimeUnit unit, CacheType cacheType) {
		if (key == null) {
			throw new RuntimeException("Key is null");
		}

		this.key = key;
		if (unit != null) {
			// When unit is null, cacheTime is taken as already in milliseconds.
			this.cacheTime = unit.toMillis(cacheTime);
		} else {
			this.cacheTime = cacheTime;
		}
		
		this.cacheType = cacheType;
	}

	@Override
	public void preExcute() {
	}

	@Override
	public Result onExcute(Params... params) {
		Result data = null;
		MemoryCacheObject mcache = cacheData.get(key);
		// A cacheTime of zero or less always reruns doTask. With 60000 ms, an entry stored 30 s
		// ago is reused, and one stored 61 s ago is replaced.
		if (mcache == null || cacheTime <= 0 || System.currentTimeMillis() - mcache.storeTime > cacheTime) {
			data = doTask();
			mcache = new MemoryCacheObject();
			mcache.data = data;
			mcache.storeTime = System.currentTimeMillis();
			cacheData.put(key, mcache);
		} else {
			data = (Result) mcache.data;
		}

		return data;
	}

	@Override
	public void endExcute(Result result) {
		onResult(result);
	}

	@Override
	public void onCancelled() {
	}

	public abstract Result doTask();
	public abstract void onResult(Result result);
}
