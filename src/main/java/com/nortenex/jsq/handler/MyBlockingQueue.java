/*
 * A LinkedList-backed queue guarded by one ReentrantLock, which callers can block on until it has
 * elements. add appends and wakes every waiter on notEmpty_, and awaitNotEmptyThenCount waits,
 * optionally with a millisecond timeout, then returns the current size. Each other method locks
 * around a single list operation. Because the lock is reentrant, the nested size and isEmpty calls
 * inside locked methods do not deadlock. The iterator takes the lock for each call, not for the
 * whole traversal.
 */
package com.nortenex.jsq.handler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @ClassName: MyBlockingQueue
 * @Description: 阻塞队列
 */
public class MyBlockingQueue<E> implements Iterable<E>{

    private final ReentrantLock lock_ = new ReentrantLock();
    private final Condition notEmpty_ = lock_.newCondition();
    private LinkedList list_ = new LinkedList<>();


    /**
     * 阻塞队列为空
     *
     * @return 返回数量
     */
    public int awaitNotEmptyThenCount() throws InterruptedException {
        // A timeout of 0 means waiting with no time limit.
        return awaitNotEmptyThenCount(0);
    }


    /**
     * 阻塞队列为空,有超时机制
     *
     * @return 返回数量
     */
    public int awaitNotEmptyThenCount(long timeout) throws InterruptedException {
        lock_.lock();
        try {
            // A single check, not a loop, so a timeout or early wakeup returns the size as it
            // stands. For example, with timeout 500 on an empty queue and no add, the result is 0
            // after about 500 ms.
            if (isEmpty()) {
                if (timeout == 0) {
                    notEmpty_.await();
                } else {
                    notEmpty_.await(timeout, TimeUnit.MILLISECONDS);
                }
            }
            return size();
        } finally {
            lock_.unlock();
        }
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public int size() {
        lock_.lock();
        int size = list_.size();
        lock_.unlock();
        return size;
    }

    /**
     * 弹出
     *
     * @return 队首元素，队列为空时返回null
     */
    public E pop() {
        lock_.lock();
        Object ret = null;
        // The check keeps LinkedList.pop from throwing NoSuchElementException, so an empty queue
        // yields null.
        if (!isEmpty()) {
            ret = list_.pop();
        }
        lock_.unlock();
        return (E) ret;
    }

    public E get(int index) {
        lock_.lock();
        E ret = null;
        try {
            // An index at or past the end yields null instead of an exception.
            if (size() > index) {
                ret = (E) list_.get(index);
            }
        } finally {
            lock_.unlock();
        }
        return ret;
    }

    public boolean add(E e) {
        lock_.lock();
        try {
            list_.add(e);
            // signalAll wakes every waiter, and each of them returns the new count.
            notEmpty_.signalAll();
        } finally {
            lock_.unlock();
        }
        return true;
    }

    public boolean contains(E e) {
        lock_.lock();
        boolean ret = list_.contains(e);
        lock_.unlock();
        return ret;
    }

    public boolean remove(Object e) {
        lock_.lock();
        // Removes only the first element equal to e.
        boolean ret = list_.remove(e);
        lock_.unlock();
        return ret;
    }

    @Override
    public Iterator<E> iterator() {

        // Each call is locked on its own, so if another thread changes list_ between calls,
        // LinkedList's fail-fast iterator throws ConcurrentModificationException.
        return new Iterator<E>() {

            private final ReentrantLock iterLock = lock_;
            private Iterator<E> iterator = list_.iterator();

            @Override
            public boolean hasNext() {
                iterLock.lock();
                try {
                    return iterator.hasNext();
                } finally {
                    iterLock.unlock();
                }
            }

            @Override
            public E next() {
                iterLock.lock();
                try {
                    return iterator.next();
                } finally {
                    iterLock.unlock();
                }
            }

            @Override
            public void remove() {
                iterLock.lock();
                try {
                    iterator.remove();
                } finally {
                    iterLock.unlock();
                }
            }
        };
    }
}
