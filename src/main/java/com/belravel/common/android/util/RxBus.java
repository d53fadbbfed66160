package com.belravel.common.android.util;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** An event bus on RxJava 1: subscribers register for an event class and get every posted event of that class. */
public class RxBus {
	private static final RxBus DEFAULT = new RxBus();
	/**
	 * Named buses are created on first request and are never removed.
	 */
	private static final Map<String, RxBus> NAMED = new HashMap<>();

	/**
	 * Serialized so that events posted from several threads at once reach subscribers one at a
	 * time.
	 */
	private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

	public static RxBus getInstance() {
		return DEFAULT;
	}

	public static synchronized RxBus getNamedInstance(String name) {
		RxBus bus = NAMED.get(name);
		if (bus == null) {
			bus = new RxBus();
			NAMED.put(name, bus);
		}
		return bus;
	}

	public <T> Subscription register(Class<T> eventClass, Action1<T> onEvent) {
		// ofType also passes subclasses of eventClass. Actions run on the posting thread, and only
		// events posted after registering arrive. Unsubscribe the returned Subscription to stop.
		return bus.ofType(eventClass).subscribe(onEvent);
	}

	public void post(Object event) {
		bus.onNext(event);
	}
}
