package ctrip.android.basebusiness.task;

import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task that runs {@link #onExcute} on an executor and delivers the result
 * to {@link #endExcute} or {@link #onCancelled} through a handler.
 */
public abstract class BaseTask<Params, Result> {
	private static final String LOG_TAG = "CtripTask";

	private final FutureTask<Result> mFuture;

	/**
	 * Volatile because the caller's thread writes RUNNING and the handler's thread writes
	 * FINISHED.
	 */
	private volatile Status mStatus = Status.PENDING;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	private String name;
	
	private static final int MESSAGE_POST_RESULT = 0x1;

	private static class ITaskResult<Data> {
		@SuppressWarnings("rawtypes")
		final BaseTask mTask;
		final Data[] mData;

		ITaskResult(BaseTask task, Data... data) {
			mTask = task;
			mData = data;
		}
	}

	private static InternalHandler sHandler;
	private final Handler mHandler;
	private final WorkerRunnable<Params, Result> mWorker;

	private static Handler getMainHandler() {
		// Locks on AsyncTask.class so that only one shared main-looper handler is ever created,
		// even when tasks are built on several threads at once.
		synchronized (AsyncTask.class) {
			if (sHandler == null) {
				sHandler = new InternalHandler(Looper.getMainLooper());
			}
			return sHandler;
		}
	}

	private Handler getHandler() {
		return mHandler;
	}

	/**
	 * Indicates the current status of the task. Each status will be set only
	 * once during the lifetime of a task.
	 */
	public enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that {@link #endExcute} or {@link #onCancelled} has been called.
		 */
		FINISHED,
	}

	/**
	 * Creates a new task whose result is delivered on the given looper, or on
	 * the main looper when it is null or the main looper.
	 */
	public BaseTask(Looper loop) {
		// All tasks bound to the main looper share one static handler. Any other looper gets a
		// Handler of its own.
		if (loop == null || loop == Looper.getMainLooper()) {
			mHandler = getMainHandler();
		} else {
			mHandler = new InternalHandler(loop);
		}

		mWorker = new WorkerRunnable<Params, Result>() {
			public Result call() throws Exception {
				// Marks that the worker started, so done() does not post a second result.
				mTaskInvoked.set(true);
				Result result = null;
				try {
					long excuteStartTime = System.currentTimeMillis(); // 开始执行时间

					// 设置后台执行时优先级
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

					// 实际执行处理任务
					result = onExcute(mParams);

					// Flushes pending Binder commands from this pool thread before it goes back to
					// waiting.
					Binder.flushPendingCommands();

					long excuteEndTime = System.currentTimeMillis(); // 执行结束时间
					long excuteDeltaTime = excuteEndTime - excuteStartTime; // 执行时间
					// Only runs longer than 800 ms are traced, with the time in seconds. For
					// example, 1250 ms is logged as 1.25.
					if (excuteDeltaTime > 800) {
						Map<String, Object> logMap = new HashMap<String, Object>();
						logMap.put("time", (double)excuteDeltaTime / 1000);
						LogUtil.logTrace("o_task_pool_excute_time", logMap);
					}

				} catch (Throwable tr) {
					// mark the failed task as cancelled
					mCancelled.set(true);
					
					// 记录异常log
					Map<String, Object> logMap = new HashMap<String, Object>();
					// The failure is swallowed here. The cancelled flag set above makes finish
					// call onCancelled instead of endExcute.
					logMap.put("error", tr.toString());
					logMap.put("stack", TaskUtil.getStackTrace(tr, 6));
					LogUtil.logTrace("o_task_pool_error", logMap);
				} finally {
					// Posting in finally means a started worker always delivers exactly one
					// message. After a failure that message carries null.
					postResult(result);
				}
				return result;
			}
		};

		mFuture = new FutureTask<Result>(mWorker) {
			@Override
			protected void done() {
				try {
					// Posts only when call() never ran, for example when the task was cancelled
					// before the executor started it.
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
					Log.w(LOG_TAG, e);
				} catch (ExecutionException e) {
					throw new RuntimeException(
							"An error occurred while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					// A cancellation before start still posts null, so onCancelled runs on the
					// handler's thread.
					postResultIfNotInvoked(null);
				}
			}
		};
	}

	/**
	 * Creates a new task whose result is delivered on the main looper.
	 */
	public BaseTask() {
		this(null);
	}

	private void postResultIfNotInvoked(Result result) {
		final boolean wasTaskInvoked = mTaskInvoked.get();
		if (!wasTaskInvoked) {
			postResult(result);
		}
	}

	private Result postResult(Result result) {
		@SuppressWarnings("unchecked")
		Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT,
				new ITaskResult<Result>(BaseTask.this, result));
		message.sendToTarget();
		return result;
	}

	/**
	 * Returns the current status of this task.
	 * 
	 * @return The current status.
	 */
	public final Status getStatus() {
		return mStatus;
	}

	/**
	 * Invoked by {@link #doWork} on the calling thread before the task is
	 * handed to the executor.
	 */
	public abstract void preExcute();

	/**
	 * Performs the work on the executor's thread. The specified parameters are
	 * the parameters passed to {@link #doWork} by the caller of this task.
	 * 
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return A result, defined by the subclass of this task.
	 */
	public abstract Result onExcute(Params... params);

	/**
	 * Runs on the handler's thread after {@link #onExcute} when the task was
	 * not cancelled. The specified result is the value returned by
	 * {@link #onExcute}.
	 * 
	 * @param result
	 *            The result of the operation computed by {@link #onExcute}.
	 */
	public abstract void endExcute(Result result);

	/**
	 * Runs on the handler's thread instead of {@link #endExcute} when the task
	 * was cancelled or {@link #onExcute} failed.
	 * 
	 * @see #cancel(boolean)
	 * @see #isCancelled()
	 */
	public abstract void onCancelled();

	/**
	 * Returns <tt>true</tt> if this task was cancelled or failed.
	 * 
	 * @see #cancel(boolean)
	 */
	public boolean isCancelled() {
		return mCancelled.get();
	}

	public String getName() {
		return name;
	}

	/**
	 * Executes the task with the specified parameters on the given executor.
	 * The task returns itself (this) so that the caller can keep a reference
	 * to it.
	 * 
	 * @param exec
	 *            The executor to use.
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return This instance of BaseTask.
	 * 
	 * @throws IllegalStateException
	 *             If {@link #getStatus()} returns either
	 *             {@link BaseTask.Status#RUNNING} or
	 *             {@link BaseTask.Status#FINISHED}.
	 * 
	 * @see #cancel(boolean)
	 */
	public final BaseTask<Params, Result> doWork(Executor exec, Params... params) {
		// A task can run only once. Any status other than PENDING throws.
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)");
			}
		}

		mStatus = Status.RUNNING;

		// Runs on the caller's thread after the status is already RUNNING, so a second doWork from
		// inside preExcute throws.
		preExcute();

		// Params must be set before execute, or the worker could read them while they are still
		// null.
		mWorker.mParams = params;
		exec.execute(mFuture);

		return this;
	}

	/**
	 * Marks this task as cancelled and attempts to cancel its execution.
	 * {@link #onCancelled()} is then called instead of {@link #endExcute}.
	 * 
	 * @param mayInterruptIfRunning
	 *            <tt>true</tt> if the thread executing this task should be
	 *            interrupted; otherwise, in-progress tasks are allowed to
	 *            complete.
	 * 
	 * @return <tt>false</tt> if the task could not be cancelled, typically
	 *         because it has already completed normally; <tt>true</tt>
	 *         otherwise.
	 * 
	 * @see #isCancelled()
	 * @see #onCancelled()
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set even when cancel returns false. A result still queued for the handler
		// then goes to onCancelled.
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	/**
	 * Delivers the result to {@link #onCancelled()} or {@link #endExcute} and
	 * marks the task as finished.
	 */
	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled();
		} else {
			endExcute(result);
		}
		// Set after the callback runs, so getStatus still reads RUNNING inside endExcute or
		// onCancelled.
		mStatus = Status.FINISHED;
	}

	private static class InternalHandler extends Handler {
		public InternalHandler(Looper loop) {
			super(loop);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			ITaskResult result = (ITaskResult) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				// postResult always wraps exactly one value, which may be null.
				result.mTask.finish(result.mData[0]);
				break;
			default:
				break;
			}
		}
	}

	private static abstract class WorkerRunnable<Params, Result> implements
			Callable<Result> {
		Params[] mParams;
	}
}
