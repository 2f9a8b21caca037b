/*
 * Lazily builds one shared ThreadPoolExecutor and passes Runnables to it; shutdown stops that pool
 * and clears the singleton, so the next getThreadPool builds a fresh one.
 */
package com.zalvora.far.subluego.network;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolWrap {

    // 默认的核心线程数
    private static final int DEFAULT_CORE_POOLSIZE = 6;
    // 默认的最大线程数
    private static final int DEFAULT_MAXIMUM_POOLSIZE = Integer.MAX_VALUE;
    // 默认的线程存活时间，单位：秒---超过核心线程数的线程在空闲状态存活的最大时间
    private static final int DEFAULT_KEEP_ALIVE_TIME = 30;

    // 任务队列
    private static BlockingQueue<Runnable> workQueue;
    // 线程池管理对象
    private ThreadPoolExecutor executor = null;

    private static ThreadPoolWrap instance;

    private ThreadPoolWrap() {
        // 初始化阻塞性队列---使用DEFAULT_CORE_POOLSIZE为容量来构造阻塞队列
        workQueue = new ArrayBlockingQueue<>(DEFAULT_CORE_POOLSIZE);
        // 创建线程池管理器
        executor = new ThreadPoolExecutor(
                DEFAULT_CORE_POOLSIZE, DEFAULT_MAXIMUM_POOLSIZE,
                DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);
    }

    /**
     * 获取类的对象
     *
     * @return 返回线程池包装类对象
     */
    public static ThreadPoolWrap getThreadPool() {
        if (instance == null) {
            instance = new ThreadPoolWrap();
        }
        return instance;
    }

    /**
     * 执行任务
     *
     */
    public void executeTask(Runnable run) {
        // 向线程池中提交任务请求
        executor.execute(run);
    }

    /**
     * 停止线程池
     */
    public void shutdown(){
        // Already submitted tasks still finish, but this executor refuses new ones.
        executor.shutdown();
        instance = null;
    }

    /**
     * 是否可继续执行
     *
     * @return true 可继续执行
     */
    public boolean canExecutor() {
        return executor.getPoolSize() - 1 < Integer.MAX_VALUE;
    }

}
