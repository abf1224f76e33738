/*
 * Queues byte packets and writes them to an output stream from one background thread. putMegs
 * packs the payload through CLibUtils using a lazily created shared context, fills a pooled
 * request and appends it to the thread's bounded deque. start and pause copy the running flag and
 * stream into the thread under its monitor and wake it. The thread waits until it is running with
 * a stream, then takes the head request, writes it, calls the listener and returns the request to
 * the pool. The thread is a static singleton started at class initialization, so every sender
 * shares one queue, pool and stream.
 */
package com.nortenex.jsq.handler;

import androidx.core.util.Pools;

import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo2.Cmd;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * @ClassName: AsyncMessageSender
 * @Description:  异步消息发送器
 */
public class AsyncMessageSender {

   private volatile boolean isRunning = false;

   private OutputStream mOutputStream;

   private SendMessageThread mSendMessageThread;

   /**
    * Packet context handle, where 0 means none; packetData creates it on first use and clear
    * releases it and resets it to 0.
    */
   static private Long mPacketCtx = (long) 0;

   public AsyncMessageSender() {
      mSendMessageThread = SendMessageThread.getInstance();
   }

   static private AsyncMessageSender ourInstance;

   /**
    * Creates the sender on first call and returns that same object on later calls.
    */
   static public AsyncMessageSender getInstance() {
      LogUtils.dLog("AsyncMessageSender", "[getInstance]");
      if (ourInstance == null) {
         ourInstance = new AsyncMessageSender();
      }
      return ourInstance;
   }

   /**
    * Public entry point, so the listener is null on this path.
    */
   public void putMegs(int cmd, String tag, byte[] data) {
      putMegs(cmd, tag, data, null);
   }

   /**
    * 添加数据到Queue中
    *
    * @param cmd  命令值
    * @param tag  消息标签
    * @param data 数据
    */
   private void putMegs(int cmd, String tag, byte[] data, OnSendMessageListener listener) {
      LogUtils.dLog("AsyncMessageSender", "[putMegs]");
      LogUtils.eLog(getClass().getSimpleName(), "queue add " + tag);
      // Packing happens before queuing, so the queue holds bytes that are ready to write.
      byte[] requestData = packetData(Cmd.getCmdByValue(cmd), data);


      // The request may be a reused pooled object, so all three fields are overwritten here.
      SendMessageRequest request = mSendMessageThread.obtainRequest();
      request.tag = tag;
      request.data = requestData;
      request.callback = listener;

      // LinkedBlockingDeque.addLast throws IllegalStateException once 126 requests are waiting.
      mSendMessageThread.enqueue(request);
   }

   /**
    * Also releases the packet context, so the next putMegs builds a new one.
    */
   public void clear() {
      mSendMessageThread.clear();
   }

   public void pause() {
      LogUtils.dLog("AsyncMessageSender", "[pause]");
      // The thread checks this flag only at the top of its loop, so a request it is already taking
      // or writing still goes out.
      isRunning = false;
      execute();
   }

   public void start(OutputStream outputStream) {
      LogUtils.dLog("AsyncMessageSender", "[start]");
      // A null stream is treated as a pause instead of a start.
      if (outputStream == null) {
         pause();
      } else {
         if (mOutputStream != null) {
            mOutputStream = null;
         }
         isRunning = true;
         mOutputStream = outputStream;
         execute();
      }

   }

   private void execute() {
      // Copies the state into the thread's fields under its lock, and wakes it if it waits for
      // them.
      synchronized (mSendMessageThread) {
         mSendMessageThread.isRunning = isRunning;
         mSendMessageThread.mOutputStream = mOutputStream;
         mSendMessageThread.notifyAll();
      }
   }

   private byte[] packetData(Cmd cmd, byte[] data) {
      if (mPacketCtx == 0) {
         mPacketCtx = CLibUtils.packetHead(CLibUtils.createCtx());
      }
      byte[] cmdSource = CLibUtils.packetData(mPacketCtx, cmd.getValue(), data);
      return cmdSource;
   }

   /**
    * 写objectStream 线程
    */
   private static class SendMessageThread extends Thread {

      private boolean isRunning;

      private OutputStream mOutputStream;

      /**
       * Capacity 126; enqueue fails rather than blocks when it is full.
       */
      private LinkedBlockingDeque<SendMessageRequest> mQueue = new LinkedBlockingDeque<>(126);

      /**
       * Keeps at most 10 idle requests for reuse.
       */
      private Pools.SynchronizedPool<SendMessageRequest> mRequestPool = new Pools.SynchronizedPool<>(10);

      private static final SendMessageThread sInstance;

      static {
         sInstance = new SendMessageThread();
         sInstance.start();
      }

      private static SendMessageThread getInstance() {
         return sInstance;
      }

      SendMessageThread() {
         super("SendMessageThread");
      }

      @Override
      public void run() {
         // While it is not running or has no stream, the thread waits for start() to give it one.
         while (true) {
            LogUtils.dLog("AsyncMessageSender", "[run]: 1");
            synchronized (this) {
               try {
                  // A while loop rather than an if, so a wakeup without a running flag and a
                  // stream just waits again.
                  while (!isRunning || mOutputStream == null) {
                     wait();
                  }
               } catch (InterruptedException e) {
                  // Interruption while waiting ends the thread for good.
                  break;
               }
            }
            LogUtils.dLog("AsyncMessageSender", "[run]: 2");
            SendMessageRequest request;
            OutputStream stream;
            try {
               LogUtils.dLog("AsyncMessageSender", "[run]: 3");
               // Blocks here while the queue is empty, even if pause arrives in the meantime.
               request = mQueue.takeFirst();
               stream = mOutputStream;
               // If the stream was dropped, the request goes back to the head and the loop returns
               // to waiting.
               if (stream == null) {
                  mQueue.addFirst(request);
                  continue;
               }
            } catch (Exception e) {
               e.printStackTrace();
               break;
            }
            LogUtils.eLog("test", "send data " + request.tag);
            try {
               stream.write(request.data);
               // The callback runs on this thread and only after a successful write, before
               // releaseRequest clears request.data.
               if (request.callback != null) {
                  request.callback.onSendMessageSuccess(request.data);
               }
               releaseRequest(request);
            } catch (IOException e) {
               e.printStackTrace();
               // A failed write requeues the request at the head, so it is retried before later
               // ones once start() gives a new stream; the broken one is dropped.
               mQueue.addFirst(request);
               synchronized (this) {
                  // The stream is cleared only if it is still the one that failed, so a new stream
                  // set by start during the write is kept.
                  if (mOutputStream == stream) {
                     mOutputStream = null;
                  }
               }
            }
         }
      }

      private SendMessageRequest obtainRequest() {
         SendMessageRequest request = mRequestPool.acquire();
         if (request == null) {
            request = new SendMessageRequest();
         }
         return request;
      }

      /**
       * Drops the payload and listener references so pooled objects hold no data; tag is
       * overwritten on the next use.
       */
      private void releaseRequest(SendMessageRequest request) {
         request.callback = null;
         request.data = null;
         mRequestPool.release(request);
      }

      private void enqueue(SendMessageRequest request) {
         // 队列是定长的，队列满时addLast会抛出异常
         mQueue.addLast(request);
      }

      /**
       * Discards waiting requests only, and not one the thread has already taken.
       */
      private void clear() {
         if (mPacketCtx != 0) {
            CLibUtils.releaseCtx(mPacketCtx);
            mPacketCtx = 0L;
         }
         mQueue.clear();
      }
   }

   /**
    * Called on the sender thread with the packed bytes that were written.
    */
   public interface OnSendMessageListener {
      void onSendMessageSuccess(byte[] data);

   }

   private static class SendMessageRequest {
      String tag;
      byte[] data;
      OnSendMessageListener callback;

      SendMessageRequest() {
      }
   }
}
