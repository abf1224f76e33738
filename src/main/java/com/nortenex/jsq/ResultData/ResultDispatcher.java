/*
 * Delivers results to callbacks away from the caller's thread. start must run before addDBResult
 * or addNodeResult: it builds the item pool, two queues and a two-thread executor with one
 * consumer per queue. DB results are therefore delivered one at a time in queue order, and so are
 * node results, while the two kinds run in parallel. addItem fills a pooled Item and queues it;
 * the consumer runs the callback and returns the Item to the pool. stop interrupts the consumers
 * and releases the pool.
 */
package com.nortenex.jsq.ResultData;

import com.nortenex.jsq.NetworkFramework.ConnectionBase;
import com.nortenex.jsq.PoolManager.PoolManager;
import com.nortenex.jsq.PoolManager.PoolManagerInterface;
import com.nortenex.jsq.data.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//结果分发器，DB结果和节点结果各由一个线程按顺序回调
public class ResultDispatcher implements PoolManagerInterface{
    private PoolManager m_itemPools;
    private LinkedBlockingQueue<ResultDispatcher.Item> m_DBResult;
    private LinkedBlockingQueue<ResultDispatcher.Item> m_NodeResult;
    private ThreadPoolExecutor m_threadExecutor;

    /**
     * A single instance is created eagerly when the class loads.
     */
    private static final ResultDispatcher m_instance=new ResultDispatcher();
    public static ResultDispatcher getInstance()
    {
        return m_instance;
    }

    public void start()
    {
        // Passing this as the PoolManagerInterface lets the pool build Items through
        // createInstance.
        m_itemPools=new PoolManager(this,50,10);
        m_DBResult=new LinkedBlockingQueue<>();
        m_NodeResult=new LinkedBlockingQueue<>();
        // Core and maximum size are both 2, one thread per consumer; since each consumer loops
        // until interrupted, any further runnable would only wait in the work queue.
        m_threadExecutor=new ThreadPoolExecutor(2,2,30, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>(),(ThreadFactory) Thread::new);
        m_threadExecutor.execute(new ResultConsumer(m_DBResult));
        m_threadExecutor.execute(new ResultConsumer(m_NodeResult));
    }

    public void stop()
    {
        if(m_threadExecutor!=null)
        {
            // shutdownNow interrupts both threads; a consumer blocked in take then gets
            // InterruptedException and leaves its loop.
            m_threadExecutor.shutdownNow();
        }
        if(m_itemPools!=null)
        {
            m_itemPools.releasePool();
        }
    }


    /**
     * Called by the pool whenever it needs a fresh Item.
     */
    @Override
    public Object createInstance()
    {
        return new ResultDispatcher.Item();
    }


    //回调参数打包，因为回调时需要参数，所以打包了
    private static class Item
    {
        ResultInterface m_callback;
        ResultBase m_result;
        ConnectionBase m_connection;
    }


    /**
     * Calling this before start hits a null pool. The queues are unbounded LinkedBlockingQueues,
     * so offer does not fail for lack of room.
     */
    private void addItem(ResultInterface callback,ResultBase result,ConnectionBase connection,boolean isDbResult)
    {
        //回调
        ResultDispatcher.Item item=(ResultDispatcher.Item)m_itemPools.getPoolItem();
        item.m_callback=callback;
        item.m_result=result;
        item.m_connection=connection;
        if(isDbResult)
        {
            m_DBResult.offer(item);
        }
        else
        {
            m_NodeResult.offer(item);
        }
    }

    public void addDBResult(ResultInterface callback,ResultBase result,ConnectionBase connection)
    {
        addItem(callback,result,connection,true);
    }

    public void addNodeResult(ResultInterface callback,ResultBase result,ConnectionBase connection)
    {
        addItem(callback,result,connection,false);
    }



    //回调的管理类
    private class ResultConsumer implements Runnable
    {
        private LinkedBlockingQueue<ResultDispatcher.Item> m_results;
        public ResultConsumer(LinkedBlockingQueue<ResultDispatcher.Item> results)
        {
            m_results=results;
        }
        @Override
        public void run()
        {
            LogUtils.eLog(getClass().getName(),"[Thread] START  thread id:"+Thread.currentThread().getId());
            while(true)
            {
                try {
                    // take blocks until an item arrives, so an idle consumer uses no CPU.
                    ResultDispatcher.Item item=m_results.take();
                    if(item!=null)
                    {
                        // An exception from the callback is caught below, so a failing callback
                        // does not stop this thread.
                        item.m_callback.onResult(item.m_result,item.m_connection);
                        // The Item goes back to the pool only after its callback returns; its
                        // fields are overwritten on the next addItem rather than cleared here.
                        m_itemPools.releasePoolItem(item);
                    }
                }
                catch (InterruptedException ex)
                {
                    // Interruption is the only way out of the loop.
                    break;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            LogUtils.eLog(getClass().getName(),"[Thread] END  thread id:"+Thread.currentThread().getId());
        }
    }
}
