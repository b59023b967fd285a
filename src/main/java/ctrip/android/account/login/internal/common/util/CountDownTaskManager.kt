/*
 * Runs named countdowns on one background coroutine scope and passes each tick to the observers
 * registered under the same name. startCountDown records one job per name, and newJob launches a
 * loop that ticks about once per second, then sends 0 and onComplete. A completion handler sends
 * onCancel when the job is cancelled and frees the name. Each name has a CountDownObserverImpl hub
 * that fans events out to its observers and replays the last tick to observers that join late.
 * Observers may register before or after the countdown starts, since both paths create the hub on
 * demand.
 */
package ctrip.android.account.login.internal.common.util

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal object CountDownTaskManager {

    /**
     * Hubs are never removed from this map, so observers stay registered across later runs under
     * the same name.
     */
    private val countDownObserver = LinkedHashMap<String, CountDownObserverImpl>()
    /**
     * Holds only live jobs: an entry goes away on cancel or when its job completes.
     */
    private val countDownJobRunner = LinkedHashMap<String, CountDownMetadata>()

    /**
     * SupervisorJob keeps one failing countdown from cancelling the others.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // 固定刷新时长1s
    const val VALUE_TICK_DURATION = 1000L

    private data class CountDownMetadata(
        val name: String,
        val job: Job,
    )

    interface CountDownObserver {
        fun onTick(timeUntilFinished: Long)
        fun onCancel()
        fun onComplete()
    }

    interface JobHandle {
        fun cancel()
    }

    internal class CountDownObserverImpl : CountDownObserver {

        private val list = mutableListOf<CountDownObserver>()
        /**
         * Replayed to observers added mid-count; reset to null after cancel or complete so a
         * finished count is not replayed.
         */
        private var stickyLastTimeUntilFinished: Long? = null

        @Synchronized
        fun addObserver(observer: CountDownObserver) {
            if (!list.contains(observer)) {
                list.add(observer)
            }
            // 第一次立即发送
            stickyLastTimeUntilFinished?.let {
                observer.onTick(it)
            }
        }

        inline fun notifyObserver(block: (CountDownObserver) -> Unit) {
            // 同步锁只控制当前方法块，然后使用copy的集合执行回调
            // 这样可以防止回调中继续添加监听器与同步锁嵌套处理
            val set = mutableListOf<CountDownObserver>()
            synchronized(this) {
                set.addAll(list)
            }
            for (observer in set) {
                block(observer)
            }
        }

        override fun onCancel() {
            notifyObserver { it.onCancel() }
            synchronized(this) { stickyLastTimeUntilFinished = null }
        }

        override fun onComplete() {
            notifyObserver { it.onComplete() }
            synchronized(this) { stickyLastTimeUntilFinished = null }
        }

        override fun onTick(timeUntilFinished: Long) {
            notifyObserver { it.onTick(timeUntilFinished) }
            synchronized(this) { stickyLastTimeUntilFinished = timeUntilFinished }
        }

        @Synchronized
        fun removeObserver(observer: CountDownObserver) {
            if (list.contains(observer)) {
                list.remove(observer)
            }
        }
    }


    /**
     * 指定名称、缓存的总时间，发起一个倒计时任务
     *
     * @param name 倒计时任务的名称
     * @param milliseconds 发起的倒计时时间数量
     */
    @Synchronized
    fun startCountDown(name: String, milliseconds: Long): JobHandle {
        // A repeated start while one runs neither restarts nor extends it; the caller only gets a
        // handle that cancels the running one.
        if (countDownJobRunner[name] != null) {
            return object : JobHandle {
                override fun cancel() {
                    cancelCountDown(name)
                }
            }
        }
        val metadata = CountDownMetadata(name, newJob(name, milliseconds))
        countDownJobRunner[name] = metadata
        return object : JobHandle {
            override fun cancel() {
                cancelCountDown(name)
            }
        }
    }

    @Synchronized
    fun observeOnCountDown(name: String, observer: CountDownObserver) {
        val impl = countDownObserver[name] ?: CountDownObserverImpl()
        if (!countDownObserver.contains(name)) {
            countDownObserver[name] = impl
        }
        impl.addObserver(observer)
    }

    @Synchronized
    fun removeObserver(name: String, observer: CountDownObserver) {
        countDownObserver[name]?.removeObserver(observer)
    }

    /**
     * 是否正在异步运行指定的倒计时名称
     *
     * @param name 倒计时任务名称
     */
    @Synchronized
    fun isCountDownRunning(name: String): Boolean {
        val metadata = countDownJobRunner[name]
        return metadata != null && metadata.job.isActive
    }

    @Synchronized
    fun cancelCountDown(name: String) {
        val metadata = countDownJobRunner.remove(name)
        metadata?.job?.cancel(CancellationException())
    }

    suspend fun awaitCancelCountDown(name: String) {
        // The entry is removed under the lock, but the job is cancelled and joined outside it,
        // since join suspends and the completion handler itself locks this object.
        val metadata = synchronized(this) { countDownJobRunner.remove(name) }
        if (metadata != null) {
            metadata.job.cancel(CancellationException())
            metadata.job.join()
        }
    }

    /**
     * Called only from startCountDown, which holds the object lock.
     */
    private fun newJob(name: String, milliseconds: Long): Job {
        val observer = countDownObserver[name] ?: CountDownObserverImpl()
        if (!countDownObserver.contains(name)) {
            countDownObserver[name] = observer
        }
        val job = coroutineScope.launch {
            var current = System.currentTimeMillis()
            // For 3500 ms the ticks are 3500, about 2500, 1500 and 500, then a 500 ms delay ends
            // the loop. With 0 or a negative value, that value is sent once and the loop exits at
            // once, because a delay of zero or less does not wait.
            val total = milliseconds + current

            do {
                val duration = total - current
                observer.onTick(duration)
                // 校正发送次数和偏差
                if (duration > VALUE_TICK_DURATION) {
                    delay(VALUE_TICK_DURATION)
                } else {
                    delay(duration)
                }
                current = System.currentTimeMillis()
            } while (isActive && total > current)
            // 此处用于保证finish后时间一定为0
            observer.onTick(0)
            // Reached only on a normal finish; a cancel during a delay ends the coroutine before
            // the 0 tick is sent.
            observer.onComplete()
        }
        // Runs on both finish and cancel. Only cancellation notifies onCancel, and the name is
        // removed while it still maps to this job, so it can be started again.
        job.invokeOnCompletion {
            // A normal finish passes null here, so only a cancellation reaches onCancel.
            if (it is CancellationException) {
                observer.onCancel()
            }
            synchronized(CountDownTaskManager) {
                // The identity check keeps a late completion from an old job from removing a newer
                // job started under the same name.
                if (countDownJobRunner[name]?.job === job) {
                    countDownJobRunner.remove(name)
                }
            }
        }
        return job
    }
}
