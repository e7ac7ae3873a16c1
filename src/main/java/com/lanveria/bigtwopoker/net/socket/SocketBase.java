/*
 * Manages one TCP client connection for a subclass that decodes the incoming packets. connect()
 * builds the address and sets socket options in init(), then connects on a new thread. On success
 * it opens the streams, starts a read thread that frames each message by its two-byte length
 * prefix and passes it to processDataPacket, and starts a handler thread that writes the packets
 * queued by send(). close() can come from the caller, a failed write or a read error, and the
 * shouldClose flag makes a connect that finishes after close() tear itself down. Calling connect()
 * after close() throws IllegalStateException.
 */
package com.lanveria.bigtwopoker.net.socket;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.util.TimeCaculator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

import zzp.common.os.HandlerThread;

/**
 * 网络连接类
 */
public abstract class SocketBase {
	/**
	 * Created once per instance and never replaced, so a closed instance cannot connect again,
	 * which is why connect() checks shouldClose.
	 */
	private final Socket socket = new Socket();
	/**
	 * Applied as SO_TIMEOUT in init(), so a new value only takes effect if set before connect(); a
	 * read that waits longer throws an IOException and the read loop then closes the connection.
	 */
	private int readTimeout = 10000;
	private int connecttimeout = 10000;
	private String ip;
	private int port;
	private SocketAddress address;
	private OutputStream out;
	private InputStream in;
	private HandlerThread writeThread;
	private SocketEvent socketEvent;
	private static final int MSG_WRITE = 1;
	private Thread readThread;
	/**
	 * Set true only in onConnect() and cleared by close_inner() or a failed connect.
	 */
	private boolean isConnected = false;
	private static final String TAG = "SocketBase";
	private boolean readThreadRunning = true;
	/**
	 * Makes close() do its work only on the first call.
	 */
	private boolean isClosed = false;
	/**
	 * Set by close() and checked by the connect thread at three points, because close() may run
	 * while socket.connect() is still blocking.
	 */
	private boolean shouldClose = false;

	public Socket getSocket() {
		return socket;
	}

	public SocketBase() {
		super();
	}

	public SocketBase(String ip, int port, SocketEvent socketEvent) {
		super();
		this.socketEvent = socketEvent;
		this.ip = ip;
		this.port = port;
	}

	/**
	 * 初始化连接前要做的事情构造了此对象后就可以调用连接了
	 */
	private void init() {
		try {
			address = new InetSocketAddress(ip, port);
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		try {
			// Read timeout in milliseconds; a blocked read on the input stream fails after this
			// long even on a live connection.
			socket.setSoTimeout(readTimeout);
			socket.setKeepAlive(true);
			socket.setTcpNoDelay(true);//取消延迟，提高实效性
		} catch (SocketException e) {
			Log.e(this, e);
		}
		// Writes are handed to this handler thread, so send() only queues a message and socket
		// output happens off the caller's thread; the thread is started only after the connection
		// succeeds.
		writeThread = new HandlerThread(new HandlerThread.Handler() {
			@Override
			public void handleMessage(HandlerThread.Message msg) {
				switch (msg.what) {
				case MSG_WRITE:// 发送消息
					DataPacket packet = (DataPacket) msg.obj;
					try {
						// 发送消息
						out.write(packet.getBuffer(), 0, packet.length());
						Log.v(TAG, Integer.toHexString(packet.cmd())+"命令发送完成");
					} catch (IOException e) {
						e.printStackTrace();
						// 失败回调
						if (socketEvent != null) {
							socketEvent
									.onSendFail(packet.getBuffer(), 0, packet.length());
						}
						// 写失败说明已经连接断开
						close();
					}
					// The packet goes back to the pool whether the write succeeded or not, so a
					// caller must not touch a packet after passing it to send().
					DataPacketPool.free(packet);
					break;
				}
			}
		});
	}

	/**
	 * 设置IP和端口
	 * 
	 * @param ip
	 * @param port
	 */
	public void setIpPort(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	/**
	 * 设置读超时时间,单位毫秒
	 * 
	 * @param timeout
	 */
	public void setReadTimeOut(int timeout) {
		Log.d(TAG, "setReadTimeOut:" + timeout);
		this.readTimeout = timeout;
	}

	/**
	 * 设置连接服务器超时时间,单位毫秒
	 * 
	 * @param timeout
	 */
	public void setConnectTimeOut(int timeout) {
		this.connecttimeout = timeout;
	}

	public void setSocketEvent(SocketEvent se) {
		this.socketEvent = se;
	}

	/**
	 * Blocks the caller until the read thread ends and logs how long that took; the reference is
	 * cleared only if join() returns normally.
	 */
	public void joinReadThread() {
		TimeCaculator tc = new TimeCaculator();
		tc.start();
		if(readThread!=null){
			try {
				readThread.join();
				readThread = null;
			} catch (Exception e) {
				Log.e(this, e);
			}
		}
		tc.stop();
		tc.print(getClass().getSimpleName()+":socket.joinReadThread");
	}

	public void connect() {
		if (shouldClose) {
			throw new IllegalStateException("socket已经被关闭，不能再被使用");
		}
		// Bad values are only logged; an out-of-range port makes InetSocketAddress throw, init()
		// leaves address null, and socket.connect(null) then throws IllegalArgumentException,
		// which ends in onFail.
		if (ip == null || "".equals(ip) || port <= 0) {
			Log.e(TAG, new RuntimeException("ip和port错误"));
		}
		init();
		Log.d(TAG, "开始连接socket:" + (address == null ? "address==null,有问题啊" : address.toString()));
		// The blocking connect runs on its own thread; the caller learns the result only through
		// socketEvent.onConnect or onFail.
		new Thread() {
			public void run() {
				try {
					socket.connect(address, connecttimeout);
					if (shouldClose) {
						// 如果在connect期间exit了本次连接的使用也要关闭
						close_inner();
						return;
					}
					in = socket.getInputStream();
					out = socket.getOutputStream();
					startReadThread();
					writeThread.start();
					// Checked again after the threads start so that a close() made during setup
					// also stops the freshly started read and write threads.
					if (shouldClose) {
						// 如果在connect期间exit了本次连接的使用也要关闭
						close_inner();
					} else {
						onConnect();
					}
				} catch (IOException e) {
					Log.e(this, e);
					isConnected = false;
					if (socketEvent != null) {
						socketEvent.onFail();
					}
				} catch (IllegalArgumentException e) {
					Log.e(this, e);
					isConnected = false;
					if (socketEvent != null) {
						socketEvent.onFail();
					}
				}
			};
		}.start();
	}

	/**
	 * Third check of shouldClose, covering a close() that lands between starting the threads and
	 * this call.
	 */
	private final void onConnect() {
		Log.d(getClass().getSimpleName(), "socket连接成功");
		Log.d(getClass().getSimpleName(), "本地端口：" + socket.getLocalPort());
		isConnected = true;
		if (shouldClose) {
			close_inner();
		}else if(socketEvent != null) {
			socketEvent.onConnect();
		}
	}

	/**
	 * 关闭连接
	 */
	public final synchronized void close() {
		if(isClosed)return;
		isClosed=true;
		shouldClose = true;
		readThreadRunning = false;
		Log.d(TAG, "SocketBase.close");
		close_inner();
		if (socketEvent != null) {
			socketEvent.onDisconnect();
		}
		Log.d(this, "socket.close完毕");
	}

	/**
	 * Used both by close() and by the connect thread when a close happened mid-connect; it neither
	 * sets isClosed nor fires onDisconnect.
	 */
	private void close_inner() {
		Log.d(TAG, "close_inner");
		isConnected = false;
		try {
			if (writeThread != null) {
				writeThread.destory();
			}
			if(socket == null)return;
			// Each step has its own try so that, for example, shutdownInput failing on an
			// unconnected socket still lets shutdownOutput and close run.
			try{
				socket.shutdownInput();
				Log.d(this, "socket.shutdownInput完毕");
			}catch(Exception e){}
			try{
				socket.shutdownOutput();
				Log.d(this, "socket.shutdownOutput完毕");
			}catch(Exception e){}
			try{
				socket.close();
			}catch(Exception e){}
		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * 是否连接着,true=已连接上SOCKET。false=没有连接上SOCKET
	 * 
	 * @return
	 */
	public final boolean isConnected() {
		return isConnected;
	}

	/**
	 * 发送数据方法
	 * 
	 * @param packet
	 */
	protected void send(DataPacket packet) {
		// The packet is queued to the write thread and freed there after writing.
		HandlerThread.Message msg = writeThread.obtainMessage(MSG_WRITE, packet);
		try {
			msg.sendToTarget();
		} catch (IllegalStateException e) {
			// 这一步挂掉表明HandlerThread析构了但还向它发送消息(通常是SocketBase已经close,但外部还在发消息)
			Log.e(this, msg.target + "线程已停止，消息无法发送");
			Log.e(this, e);
		}
	}

	/**
	 * Builds a pooled packet holding only the command and no body, then queues it like any other
	 * packet.
	 */
	protected void sendEmptyCmd(int cmd) {
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(cmd);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 处理接收到的数据
	 * 
	 * @param dp
	 */
	protected abstract void processDataPacket(DataPacket dp);

	/**
	 * 等待接收数据的线程和接收数据方法
	 */
	private void startReadThread() {
		System.out.println("启动读线程");
		readThread = new Thread() {
			@Override
			public void run() {
				while (readThreadRunning) {
					try {
						// Each frame is a two-byte length followed by that many body bytes; if the
						// header decodes to 5, five body bytes are read and a 7-byte copy, header
						// first, is placed in a pooled packet.
						byte[] headsize = readFully(in, 2);// 每条信息前两个字节存的是消息长度
						int length = Converter.byte2short(headsize, 0);
						// byte2short yields a short, so a header with its top bit set can decode
						// negative and is rejected here.
						if (length < 0) {
							throw new IOException("消息长度错误:" + length);
						}
						byte[] body = readFully(in, length);
						byte[] bytes = new byte[length + 2];
						System.arraycopy(headsize, 0, bytes, 0, 2);
						System.arraycopy(body, 0, bytes, 2, length);
						DataPacket dp = DataPacketPool.get();
						// The pooled packet is returned before throwing so an oversized message
						// does not leak it from the pool.
						if (bytes.length > dp.getBuffer().length) {
							DataPacketPool.free(dp);
							throw new IOException("消息长度超出缓冲区:" + length);
						}
						System.arraycopy(bytes, 0, dp.getBuffer(), 0,
								bytes.length);
						// Runs on the read thread, and the packet is freed right after, so
						// implementations must not keep dp after returning.
						processDataPacket(dp);
						DataPacketPool.free(dp);
					} catch (IOException e) {
						Log.e(this, "read异常");
						Log.e(this, e);
						close();
						break;
					}
				}
			};
		};
		readThread.start();
	}

	/**
	 * Loops because one read() may return fewer bytes than asked; end of stream (-1) becomes an
	 * IOException, and a count of 0 returns an empty array without reading.
	 */
	private byte[] readFully(InputStream in, int count) throws IOException {
		byte[] ret = new byte[count];
		int readed = 0;
		while (readed < count) {
			int len = in.read(ret, readed, count - readed);
			if (len == -1) {
				throw new IOException("读到的长度为-1");
			}
			readed += len;
		}
		return ret;
	}
}
