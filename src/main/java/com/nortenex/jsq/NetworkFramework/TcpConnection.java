/*
 * Runs one client TCP connection over a non-blocking SocketChannel whose events come from the
 * shared m_networkBase selector, and reports results as ConnectionEvents through
 * ConnectionEventNotify. connect() opens and registers the channel and arms a connect timeout,
 * after which either onConnectable() or onTimeout() settles the attempt. A successful connect
 * switches the key to read interest and starts a per-connection send thread (run) that drains a
 * bounded queue filled by send(). onReadable() reads into one shared receive buffer and hands each
 * chunk to the subclass's onReaded(). close() shuts the channel and interrupts the send thread,
 * which then releases every queued buffer.
 */
package com.nortenex.jsq.NetworkFramework;

import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.common.TimeoutInterface;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.SocketTypeTimeout;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TcpConnection extends ConnectionBase implements ChannelInterface,TimeoutInterface, Runnable{

	public TcpConnection(ConnectionInterface cb)
	{
		super(cb);

	}

	public synchronized boolean isConnected()
	{
		if(null!=m_socket)
		{
			return m_socket.isConnected();
		}
		return false;

	}

	/**
	 * Only queues the buffer; the send thread writes it later. Relies on initSendEnv() having
	 * created the queue, so it is meant for use after the connection succeeds. If the queue
	 * already holds 1000 buffers, addLast throws and the buffer is released and dropped.
	 */
	public void send(ByteBuffer buffer) {
		try
		{
			if(null != buffer)
			{
				m_sendQueue.addLast(buffer);//队列满时抛出异常
			}
			else
			{
				LogUtils.eLog(getClass().getName(), "[send] buffer is null");//buffer为空
				releaseBuffer(buffer);//清理buffer
			}
		}
		catch (IllegalStateException e)
		{//addLast()抛出异常
			releaseBuffer(buffer);
		}
	}

	protected void initSendEnv()//发送环境
	{
		// Capacity 1000: send() gives up on the 1001st pending buffer rather than blocking the
		// caller.
		m_sendQueue= new LinkedBlockingDeque<ByteBuffer>(1000);//缓存
		m_isBusy = new AtomicBoolean(false);
		m_reading =  new AtomicBoolean(false);
		m_waitSend = new Object();
		m_sendThread = new Thread(this);
		m_sendThread.start();
	}

	public boolean connect(String host,int port,Object context)
	{
		return connect(host, port, context, SocketTypeTimeout.getInstance().getTimeoutFromSocketType(SocketTypeTimeout.SocketType.SocketConnecting));
	}

	public Object getContext()
	{
		return m_context;
	}

	public void setContext(Object m_context)
	{
		this.m_context = m_context;
	}

	/**
	 * Returns true once the non-blocking connect has started, not when it completes; the outcome
	 * arrives later as CE_CONNECT_SUCCESS, CE_CONNECT_TIMEOUT or CE_CONNECT_FAIL. An unresolvable
	 * host or an IOException fails at once and returns false.
	 */
	public boolean connect(String host,int port,Object context,int timeout)
	{
		boolean rt = false;
		InetSocketAddress address = new InetSocketAddress(host,port);
		if(address.isUnresolved())//无法解析地址
		{
			LogUtils.eLog(getClass().getName(),"[connect]: isUnresolved host:"+ host+"  port:"+port);
			eventNotify(ConnectionEvent.CE_CONNECT_FAIL, null);
		}
		else
		{
			try
			{
				LogUtils.dLog(getClass().getName(),"[connect]: host:"+ host+"  id:"+m_id);
				m_context = context;
				m_socket = SocketChannel.open();
				m_socket.configureBlocking(false);//非阻塞
				m_socket.socket().setKeepAlive(true);
				setConnectionState(ConnectionState.CS_CONNECTING);
				m_networkBase.protectSocket(m_socket);
				// Registration for OP_CONNECT and the timeout are set up before connect() starts,
				// so the completion event finds this object as its handler.
				m_networkBase.channelRegisterEvent(m_socket, SelectionKey.OP_CONNECT, this);//注册连接通知
				// The timeout is keyed by the connection id as a string; onConnectable() removes
				// the same key.
				TimeoutControlor.getInstance().add(String.valueOf(m_id), this, timeout, this);//连接超时控制
				m_host = host;
				m_port = port;
				m_socket.connect(address);
				rt = true;
			}
			catch(IOException e)
			{
				LogUtils.eLog(getClass().getName(),"[connect]: exception! id:"+ m_id+"   host:"+host+"   port:"+port);
				e.printStackTrace();
				close();
				eventNotify(ConnectionEvent.CE_CONNECT_FAIL, null);
			}
		}
		return rt;

	}

	//事件通知
	protected void eventNotify(ConnectionEvent ce,Object o)
	{
		ConnectionEventNotify.getInstance().addEvent(m_EventCallback, ce, this,o);
	}


	@Override
	public void onAcceptable(SelectionKey key)
	{

	}

	//连接事件处理：IO事件就绪后应马上清除事件
	public void onConnectable(SelectionKey key)
	{
		SocketChannel channel = (SocketChannel) key.channel();
		try
		{
			// The state check makes a late connect event do nothing once onTimeout() has moved the
			// state to CS_CONNECT_TIMEOUT.
			if(channel.isConnectionPending() && m_state == ConnectionState.CS_CONNECTING)
			{
				channel.finishConnect();
				TimeoutControlor.getInstance().getAndDelelet(String.valueOf(m_id));//取消连接超时
				// Connect interest is cleared so the selector stops reporting the finished
				// connect, and read interest takes its place.
				key.interestOps(key.interestOps() & ~SelectionKey.OP_CONNECT);//清除连接通知
				key.interestOps(key.interestOps() | SelectionKey.OP_READ);//注册读通知
				LogUtils.dLog(getClass().getName(),"onConnectable: id:"+ m_id+"  Ops:"+key.interestOps());
				onConnected();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			key.cancel();
		}
	}

	@Override
	public boolean onReadable(SelectionKey key) {

		boolean rt = true;
		// Only one reader at a time; a second caller puts read interest back and returns false
		// without touching the shared buffer.
		if(!m_reading.compareAndSet(false, true))
		{
			key.interestOps(key.interestOps()| SelectionKey.OP_READ);
			return false;
		}

		try
		{
			long tb = System.currentTimeMillis();
			int readed = 0;
			boolean readmore = false;
			// Example: with 100000 bytes waiting, the first pass fills all 81920 bytes, read then
			// returns 0 with nothing remaining, so readmore is set and onReaded gets 81920; the
			// second pass reads 18080, leaves space, and ends the loop after onReaded gets 18080.
			do
			{
				readmore = false;
				tb = System.currentTimeMillis();
				((Buffer) m_revBuffer).clear();
				readed = 0;//读取的字节数
				int once = 0;
				// The inner loop stops on 0 (no data or a full buffer) or -1 (peer closed); once
				// keeps that last result to tell them apart.
				while((once = m_socket.read(m_revBuffer)) > 0)//读取到接收缓冲区
				{
					readed += once;
				}
				key.interestOps(key.interestOps()| SelectionKey.OP_READ); //注册读通知
				// A read of -1 means end of stream; any bytes read in this pass before it are
				// handed to onReaded() before the connection is closed.
				if(once == -1)//====1:与服务器的连接已经断开
				{
					if(readed > 0)
					{
						m_lastReviceTime = System.currentTimeMillis();
						onReaded(m_revBuffer,readed);
					}
					LogUtils.dLog(getClass().getName(),"[onReadable] server close!  ip:"+  m_host+"  id:"+ m_id);
					close();
					eventNotify(ConnectionEvent.CE_CLOSE, null);//通知连接关闭
					break;
				}
				else if(once == 0)//===2:读取数据结束
				{
					if(readed == 0)//====3:没有读取到任何数据
					{
						rt = true;//不是错误
						m_reading.set(false);
						return rt;
					}
					//如果读到了数据
					else if(m_revBuffer.remaining() ==0)//缓存区已满需再次读取
					{
						readmore = true;//再次读取
					}
				}
				m_lastReviceTime = System.currentTimeMillis();
				onReaded(m_revBuffer,readed);//读取到数据进行处理
			}while(readmore);
		}
		catch(Exception e)
		{
			LogUtils.eLog(getClass().getName(),"[onReadable]  ip:"+  m_host+"  id:"+ m_id+"    message:"+e.getMessage());
			rt = false;
			e.printStackTrace();
		}
		m_reading.set(false);
		return rt;

	}

	abstract void onReaded(ByteBuffer revBuffer,int nread);

	@Override
	public void onWritable(SelectionKey key)
	{
		// Wakes the send thread blocked in run() when the selector reports the channel writable
		// again.
		synchronized (m_waitSend)
		{
			m_isBusy.set(false);
			m_waitSend.notify();
		}

	}

	protected void onConnected()
	{
		LogUtils.dLog(getClass().getName(),"[onConnected]: host:" + m_host + "  port:" + m_port + "  id:"+m_id);
		try{
			m_srcPort = m_socket.socket().getLocalPort();
		}catch (Exception e){
			m_srcPort = 0;
		}
		initSendEnv();
		setConnectionState(ConnectionState.CS_CONNECTED);
		m_connectSuccessTime = System.currentTimeMillis();
		eventNotify(ConnectionEvent.CE_CONNECT_SUCCESS, null);
	}

	//获取和设置通道状态
	synchronized boolean compareAndSet(ConnectionState epect,ConnectionState becheck)
	{
		// Checked and set under the object lock, so onTimeout() and other callers see one
		// consistent transition.
		boolean rt = false;
		if(m_state == epect)
		{
			m_state = becheck;
			rt = true;
		}
		return rt;
	}

	synchronized void setConnectionState(ConnectionState becheck)
	{
		m_state = becheck;
	}

	synchronized ConnectionState getConnectionState()
	{
		return m_state;
	}

	//连接发送超时或无反应
	public void onTimeout(String key,Object obj)
	{
		LogUtils.eLog(getClass().getName(),"[onTimeout] host:"+ m_host+"   port:"+m_port+"   id:"+m_id +"    state:"+m_state+"  key:"+key);
		// Only a connection still in CS_CONNECTING times out as a connect failure; once connected,
		// the same callback is reported as a send timeout carrying obj.
		if(compareAndSet(ConnectionState.CS_CONNECTING, ConnectionState.CS_CONNECT_TIMEOUT))
		{
			onConnectTimeout();
			eventNotify(ConnectionEvent.CE_CONNECT_TIMEOUT, null);
		}
		else if(ConnectionState.CS_CONNECTED == m_state && null != m_socket)
		{
			eventNotify(ConnectionEvent.CE_SEND_TIMEOUT, obj);
		}
	}

	/**
	 * The send thread is interrupted here, and run() then releases the queued buffers; because the
	 * state is already CS_CLOSED, run() does not report a second CE_CLOSE.
	 */
	public synchronized void close()
	{
		try
		{
			LogUtils.dLog(getClass().getName(),"[close] ip:"+ m_host + "   port:"+ m_port+" id:"+m_id);
			if(null != m_socket)
			{
				m_socket.close();
			}
			setConnectionState(ConnectionState.CS_CLOSED);
			if(m_sendThread != null) m_sendThread.interrupt();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	protected void onConnectTimeout()
	{
		close();
	}

	//发送线程//通道内部线程
	public void run()
	{
		// Loops until an I/O error, an interrupt from close() or an unconnected channel ends it; a
		// poll timeout of one second just retries.
		LogUtils.eLog(getClass().getName(),"[Thread] START  thread id:"+ Thread.currentThread().getId());
		ByteBuffer curBuffer = null;
		try
		{
			do
			{
				curBuffer = m_sendQueue.poll(1000, TimeUnit.MILLISECONDS);//取出队首数据
				if(null != curBuffer)
				{
					// Writes until the buffer is empty or the socket accepts no more bytes.
					while(m_socket.write(curBuffer) != 0 && curBuffer.hasRemaining())
					{
					}
					m_lastSendTime = System.currentTimeMillis();
					SelectionKey key = m_networkBase.getSocketSelectionKey(m_socket);
					// A partial write means the socket send buffer is full: write interest is
					// added, the rest goes back to the head of the queue to keep order, and the
					// thread waits until onWritable() clears m_isBusy.
					if(curBuffer.hasRemaining())
					{
						long tb = System.currentTimeMillis();
						m_isBusy.set(true);
						key.interestOps(key.interestOps() |SelectionKey.OP_WRITE);
						m_sendQueue.addFirst(curBuffer);
						synchronized (m_waitSend)//等待通道可写
						{
							while(m_isBusy.get())
							{
								m_waitSend.wait();
							}
						}
					}
					else
					{
						releaseBuffer(curBuffer);
					}

				}
			}while(true);
		}
		catch(IOException | InterruptedException | NotYetConnectedException e)
		{
			//　发送数据到网络失败 (异常)
			//  curBuffer 未发送
			// 队列剩于的未发送
			if(null != curBuffer)releaseBuffer(curBuffer);
			// Empties the queue so each unsent buffer goes through releaseBuffer().
			do{
				ByteBuffer buf = m_sendQueue.poll();
				if(null != buf)releaseBuffer(buf);
				else break;
			}while(true);
			// Skips the close notification when close() already ran, so a single CE_CLOSE is
			// raised per shutdown.
			if(getConnectionState() != ConnectionState.CS_CLOSED)
			{
				close();
				eventNotify(ConnectionEvent.CE_CLOSE, null);
			}
			e.printStackTrace();
		}
		LogUtils.dLog(getClass().getSimpleName(),"[run]: connection id:"+ m_id);
		LogUtils.eLog(getClass().getName(),"[Thread] END  thread id:"+ Thread.currentThread().getId());
	}

	protected void onSendBefore(ByteBuffer buffer)
	{

	}

	/**
	 * Called for every buffer that leaves the queue, whether sent, rejected or dropped at
	 * shutdown; subclasses can override it to recycle buffers.
	 */
	protected void releaseBuffer(ByteBuffer buffer)
	{

	}

	public int getConnectId()
	{
		return m_id;
	}

	public String getHost(){return m_host;}
	public int getPort(){return m_port;}
	public int getSrcPort(){return m_srcPort;}

	public long getLastSendTime()
	{
		return m_lastSendTime;
	}

	public long getLastReviceTime()
	{
		return m_lastReviceTime;
	}

	public long getConnectSuccessTime()
	{
		return m_connectSuccessTime;
	}

	public void setReading(boolean reading)
	{
		m_reading.set(reading);
	}

	public boolean isReading()
	{
		return m_reading.get();
	}


	protected SocketChannel m_socket = null;
	protected String m_host;
	protected int m_port;
	protected int m_srcPort;
	protected Object m_context;

	protected LinkedBlockingDeque<ByteBuffer> m_sendQueue;
	protected Thread m_sendThread;
	protected AtomicBoolean m_isBusy;
	protected AtomicBoolean m_reading;//读取数据激活标志
	protected Object m_waitSend;
	/**
	 * One 81920-byte buffer is reused for every read, so data passed to onReaded() is overwritten
	 * by the next pass.
	 */
	protected ByteBuffer m_revBuffer = ByteBuffer.allocate(81920);//接受到的数据
	protected ConnectionState m_state = ConnectionState.CS_INIT;//连接状态

	protected long m_lastReviceTime = 0;
	protected long m_lastSendTime = 0;
	protected long m_connectSuccessTime;

	//socket socket(SocketChannel)
	public Socket getSocket()
	{
		if(null != m_socket)
		{
			return m_socket.socket();
		}
		return null;
	}

	public int getConnectionId()
	{
		return getConnectId();
	}

}
