package zzp.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain object pool. get() hands out a free object or a new one from the factory; free() takes
 * it back, clearing it first when it is Poolable, and keeps at most max free objects. Callers on
 * different threads share one pool, so every access is synchronized.
 */
public class Pool<T> {

	public interface Factory<T> {
		T poolCreate();
	}

	public interface Poolable {
		void poolClear();
	}

	private final int max;
	private final Factory<T> factory;
	private final List<T> freeObjects;

	public Pool(int max, Factory<T> factory) {
		this.max = max;
		this.factory = factory;
		freeObjects = new ArrayList<T>(max);
	}

	public synchronized T get() {
		if (freeObjects.isEmpty()) {
			return factory.poolCreate();
		}
		return freeObjects.remove(freeObjects.size() - 1);
	}

	public synchronized void free(T object) {
		if (object instanceof Poolable) {
			((Poolable) object).poolClear();
		}
		if (freeObjects.size() < max) {
			freeObjects.add(object);
		}
	}

	public synchronized void freeAll(List<? extends T> objects) {
		for (T object : objects) {
			free(object);
		}
	}
}
