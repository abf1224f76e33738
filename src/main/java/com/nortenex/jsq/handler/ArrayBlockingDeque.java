/*
 * Adds a blocking takeFirst to ArrayDeque. A caller waits on a condition of one private lock until
 * pollFirst yields an element, and the overridden addFirst and add insert under that same lock,
 * then signal.
 */
package com.nortenex.jsq.handler;

import java.util.ArrayDeque;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @ClassName: ArrayBlockingDeque
 * @Description: 阻塞双端队列
 */
public class ArrayBlockingDeque<E> extends ArrayDeque<E> {

   private final ReentrantLock lock = new ReentrantLock();
   private final Condition notEmpty = lock.newCondition();

   public E takeFirst() throws InterruptedException {
      final ReentrantLock lock = this.lock;
      lock.lock();
      try {
         // A null from pollFirst can only mean empty, because ArrayDeque rejects null elements.
         E ret;
         // Takes the head off the deque, and loops to survive spurious wakeups.
         while ((ret = pollFirst()) == null) {
            notEmpty.await();
         }
         return ret;
      } finally {
         lock.unlock();
      }
   }

   @Override
   public void addFirst(E e) {
      final ReentrantLock lock = this.lock;
      lock.lock();
      try {
         super.addFirst(e);
         // One element was added, so waking a single waiting taker is enough.
         notEmpty.signal();
      } finally {
         lock.unlock();
      }
   }

   @Override
   public boolean add(E e) {
      final ReentrantLock lock = this.lock;
      lock.lock();
      try {
         boolean isAdded;
         if (isAdded = super.add(e)) {
            notEmpty.signal();
         }
         return isAdded;
      } finally {
         lock.unlock();
      }
   }
}
