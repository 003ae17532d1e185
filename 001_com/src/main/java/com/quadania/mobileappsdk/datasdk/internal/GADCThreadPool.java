/*
 * Runs SDK background work on thread pools, with one shared global executor and pools created on
 * demand per type and priority. The shared executor has no task queue: each task goes to an idle
 * thread or to a new one, up to 20 threads. Tasks it rejects go to a backup pool of 5 threads with
 * an unbounded queue. SerialExecutor sends tasks one at a time through that shared executor.
 * getCpuPool and getIoPool cache one ThreadPoolExecutor4Util per (type, priority) pair. Each of
 * these pools is paired with a LinkedBlockingQueue4Util that can refuse offers so the pool adds
 * threads before it queues tasks.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class GADCThreadPool {

    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 20;
    private static final int KEEP_ALIVE_SECONDS = 3;
    /**
     * Core and maximum size of the backup pool. Its core threads may time out after
     * KEEP_ALIVE_SECONDS, so the pool shrinks to zero threads when idle.
     */
    private static final int BACKUP_POOL_SIZE = 5;

    /**
     * Stays null until the first task is rejected by THREAD_POOL_EXECUTOR. The rejection handler
     * then creates it and the queue below, once.
     */
    private static ThreadPoolExecutor sBackupExecutor;
    private static LinkedBlockingQueue<Runnable> sBackupExecutorQueue;

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR;

    /**
     * Shared by every caller, so tasks from all callers run strictly one after another in
     * submission order.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    /**
     * Used by both the main pool and the backup pool, so their threads share one numbering,
     * starting at "GADC-SDK-THREAD-1".
     */
    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "GADC-SDK-THREAD-" + mCount.getAndIncrement());
        }
    };

    /**
     * Called when all 20 threads of THREAD_POOL_EXECUTOR are busy. The SynchronousQueue cannot
     * hold the task, so the task goes to the backup pool instead.
     */
    private static final RejectedExecutionHandler sRunOnSerialPolicy =
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    Log.e("GiantSdkDC", "Exceeded ThreadPoolExecutor pool size");
                    // Locks on this single handler instance, so concurrent rejections create the
                    // backup executor and its queue only once.
                    synchronized (this) {
                        if (sBackupExecutor == null) {
                            sBackupExecutorQueue = new LinkedBlockingQueue<>();
                            sBackupExecutor = new ThreadPoolExecutor(BACKUP_POOL_SIZE, BACKUP_POOL_SIZE,
                                    KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                                    sBackupExecutorQueue, sThreadFactory);
                            sBackupExecutor.allowCoreThreadTimeOut(true);
                        }
                    }
                    // The backup queue is unbounded, so once the 5 backup threads are busy,
                    // further overflow tasks wait there.
                    sBackupExecutor.execute(r);
                }
            };

    static {
        // Core 1, max 20, with a SynchronousQueue that holds no tasks. A submission starts a new
        // thread unless one is idle, and idle extra threads end after 3 seconds. For example, 25
        // simultaneous long tasks give 20 pool threads plus 5 tasks in the backup pool.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new SynchronousQueue<>(), sThreadFactory);
        threadPoolExecutor.setRejectedExecutionHandler(sRunOnSerialPolicy);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    /**
     * An {@link Executor} that executes tasks one at a time in serial order. This serialization
     * is global to a particular process.
     */
    private static class SerialExecutor implements Executor {
        /**
         * Wrapped tasks waiting their turn. mActive is the one currently handed to
         * THREAD_POOL_EXECUTOR, or null when nothing is running.
         */
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        Runnable mActive;

        /**
         * Example: A then B are submitted quickly. A is queued and dispatched because mActive was
         * null. B is only queued, since mActive is A. When A finishes, its finally block
         * dispatches B.
         */
        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        // Runs in a finally block, so a task that throws still lets the next one
                        // start. Without it the queue would stall.
                        scheduleNext();
                    }
                }
            });
            // Only starts the chain when idle. A running task already schedules its successor.
            if (mActive == null) {
                scheduleNext();
            }
        }

        /**
         * Synchronized on the same instance as execute, so the poll here and the mActive check
         * there cannot interleave.
         */
        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

    /**
     * Map keys and switch labels only. They widen to int keys -8 and -4 when passed to
     * getPoolByTypeAndPriority.
     */
    private static final byte TYPE_CPU = -8;
    private static final byte TYPE_IO = -4;

    /**
     * Outer map keyed by type, inner map by priority. Pools are created lazily and kept for the
     * life of the process, so equal arguments return the same executor.
     */
    private static final Map<Integer, Map<Integer, ExecutorService>> TYPE_PRIORITY_POOLS =
            new HashMap<>();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static ExecutorService getCpuPool(int priority) {
        return getPoolByTypeAndPriority(TYPE_CPU, priority);
    }

    public static ExecutorService getIoPool(int priority) {
        return getPoolByTypeAndPriority(TYPE_IO, priority);
    }

    private static ExecutorService getPoolByTypeAndPriority(int type, int priority) {
        // The whole lookup and insert runs under the outer map's lock. Two threads asking for a
        // new (type, priority) pair therefore cannot each create a pool.
        synchronized (TYPE_PRIORITY_POOLS) {
            Map<Integer, ExecutorService> priorityPools = TYPE_PRIORITY_POOLS.get(type);
            ExecutorService pool;
            if (priorityPools == null) {
                priorityPools = new ConcurrentHashMap<>();
                pool = createPool(type, priority);
                priorityPools.put(priority, pool);
                TYPE_PRIORITY_POOLS.put(type, priorityPools);
            } else {
                pool = priorityPools.get(priority);
                if (pool == null) {
                    pool = createPool(type, priority);
                    priorityPools.put(priority, pool);
                }
            }
            return pool;
        }
    }

    /**
     * With 4 processors, the CPU pool gets 5 core and 9 max threads, and the IO pool gets 9 core
     * and 9 max. Idle non-core threads end after 30 seconds.
     */
    private static ExecutorService createPool(final int type, int priority) {
        Log.i("GiantSdkDC", type + ",priority =" + priority);
        switch (type) {
            case TYPE_CPU:
                // The queue's capacity is 0. Once the 5 core threads exist, each offer is refused
                // until the pool reaches 9 threads, and only then are tasks queued, without bound.
                return new ThreadPoolExecutor4Util(
                        CPU_COUNT + 1,
                        2 * CPU_COUNT + 1,
                        30,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue4Util(true),
                        new UtilsThreadFactory("cpu", priority)
                );
            case TYPE_IO:
                // Default queue capacity Integer.MAX_VALUE, so offers are never refused and extra
                // tasks simply wait for the fixed threads.
                return new ThreadPoolExecutor4Util(
                        2 * CPU_COUNT + 1,
                        2 * CPU_COUNT + 1,
                        30,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue4Util(),
                        new UtilsThreadFactory("io", priority)
                );
            default:
                return new ThreadPoolExecutor4Util(
                        type,
                        type,
                        0,
                        TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue4Util(),
                        new UtilsThreadFactory("fixed(" + type + ")", priority)
                );
        }
    }

    /**
     * 继承 LinkedBlockingQueue，offer 时若线程池尚未达到最大线程数则拒绝入队，使线程池优先创建新线程
     */
    private static final class LinkedBlockingQueue4Util extends LinkedBlockingQueue<Runnable> {

        /**
         * Set by the ThreadPoolExecutor4Util constructor. While it is null, offer behaves like a
         * plain LinkedBlockingQueue.
         */
        private volatile ThreadPoolExecutor4Util mPool;

        private int mCapacity = Integer.MAX_VALUE;

        LinkedBlockingQueue4Util() {
        }

        LinkedBlockingQueue4Util(int capacity) {
            mCapacity = capacity;
        }

        /**
         * The flag only sets capacity to 0, which makes offer refuse tasks whenever the pool can
         * still grow.
         */
        LinkedBlockingQueue4Util(boolean isAllowCoreThreadTimeout) {
            if (isAllowCoreThreadTimeout) {
                mCapacity = 0;
            }
        }

        @Override
        public boolean offer(Runnable runnable) {
            // An offer is refused only when all three hold: the queue has reached mCapacity, the
            // pool is known, and the pool is below its maximum. ThreadPoolExecutor then treats the
            // refusal as full and starts another thread.
            if (mCapacity <= size()
                    && mPool != null
                    && mPool.getPoolSize() < mPool.getMaximumPoolSize()) {
                return false;
            }
            return super.offer(runnable);
        }
    }

    static final class ThreadPoolExecutor4Util extends ThreadPoolExecutor {
        /**
         * Incremented on each accepted execute and decremented after each task ends or when
         * execute fails with a non-rejection error.
         */
        private final AtomicInteger mSubmittedCount = new AtomicInteger();
        private LinkedBlockingQueue4Util mWorkQueue;

        ThreadPoolExecutor4Util(int corePoolSize,
                                int maximumPoolSize,
                                long keepAliveTime,
                                TimeUnit unit,
                                LinkedBlockingQueue4Util workQueue,
                                ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
            // Links the queue back to this pool so its offer can compare the pool size with the
            // maximum.
            workQueue.mPool = this;
            mWorkQueue = workQueue;
        }

        private int getSubmittedCount() {
            return mSubmittedCount.get();
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            mSubmittedCount.decrementAndGet();
            super.afterExecute(r, t);
        }

        @Override
        public void execute(Runnable command) {
            // Tasks given to a pool that has been shut down are dropped without error and without
            // being counted.
            if (isShutdown()) {
                return;
            }
            mSubmittedCount.incrementAndGet();
            try {
                super.execute(command);
            } catch (RejectedExecutionException ignore) {
                android.util.Log.e("ThreadUtils", "This will not happen!");
                mWorkQueue.offer(command);
            } catch (Throwable t) {
                mSubmittedCount.decrementAndGet();
            }
        }
    }

    /** Thread Factory */
    static final class UtilsThreadFactory extends AtomicLong
            implements ThreadFactory {
        /**
         * Shared by all factories, so each new pool gets its own number in its thread names, such
         * as "cpu-Pool-1-GiantSdkDCThread-0".
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final String namePrefix;
        private final boolean isDaemon;
        private final int priority;

        UtilsThreadFactory(String prefix, int priority) {
            this(prefix, priority, false);
        }

        UtilsThreadFactory(String prefix, int priority, boolean daemon) {
            // The per-thread suffix comes from this object's own AtomicLong value, which starts at
            // 0.
            namePrefix = prefix + "-Pool-"
                    + POOL_NUMBER.getAndIncrement()
                    + "-GiantSdkDCThread-";
            this.priority = priority;
            isDaemon = daemon;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, namePrefix + getAndIncrement()) {
                @Override
                public void run() {
                    // A throwable escaping the worker's run is logged here, so it does not reach
                    // the uncaught-exception handler set below.
                    try {
                        super.run();
                    } catch (Throwable t) {
                        Log.e("GiantSdkDC", "Request threw uncaught throwable", t);
                    }
                }
            };
            t.setDaemon(isDaemon);
            t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    System.out.println(e);
                }
            });
            // Thread.setPriority throws IllegalArgumentException outside 1 to 10, so callers of
            // getCpuPool and getIoPool must pass a priority in that range.
            t.setPriority(this.priority);
            return t;
        }
    }

}
