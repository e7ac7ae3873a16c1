/*
 * Runs messages one at a time on its own thread. obtainMessage binds a message to this instance,
 * and sendToTarget puts it on a blocking queue. The thread takes messages in order and passes each
 * to the Handler until it meets the QUIT marker or is interrupted.
 */
package zzp.common.os;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 不依赖 Looper 的消息线程：消息按发送顺序在同一个线程中交给 Handler 处理。
 * start 之前发送的消息在 start 后处理；destory 之后再发送会抛出 IllegalStateException。
 */
public class HandlerThread {
	public interface Handler {
		void handleMessage(Message msg);
	}

	public static class Message {
		public int what;
		public Object obj;
		public HandlerThread target;

		public void sendToTarget() {
			target.send(this);
		}
	}

	/** 放入队列表示线程结束 */
	private static final Message QUIT = new Message();
	private final Handler handler;
	private final LinkedBlockingQueue<Message> queue = new LinkedBlockingQueue<Message>();
	private final Thread thread;
	private volatile boolean destoryed = false;

	public HandlerThread(Handler handler) {
		this.handler = handler;
		this.thread = new Thread("HandlerThread") {
			@Override
			public void run() {
				try {
					while (true) {
						// take blocks while the queue is empty, and an interrupt ends the loop
						// without handling anything more.
						Message msg = queue.take();
						// Compared by identity, so only the shared QUIT object stops the thread,
						// never a message with equal fields.
						if (msg == QUIT) {
							break;
						}
						HandlerThread.this.handler.handleMessage(msg);
					}
				} catch (InterruptedException e) {
				}
			}
		};
	}

	public void start() {
		thread.start();
	}

	public Message obtainMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		msg.target = this;
		return msg;
	}

	private void send(Message msg) {
		if (destoryed) {
			throw new IllegalStateException(this + " 已停止");
		}
		queue.add(msg);
	}

	/** 停止线程，队列中剩余的消息不再处理 */
	public void destory() {
		// The flag is set first, so sends that see it fail instead of queueing messages. A message
		// already being handled still finishes.
		destoryed = true;
		queue.clear();
		queue.add(QUIT);
	}
}
