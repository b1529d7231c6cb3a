package com.mivorio.dev128364.app179053;

import android.os.Binder;

/** Binder that hands a bound client the service itself. */
public class ServiceBinder<T> extends Binder {
	private final T service;

	public ServiceBinder(T service) {
		this.service = service;
	}

	/**
	 * Returns the same instance on every bind; the cast works only for clients in the same
	 * process.
	 */
	public T getService() {
		return service;
	}
}
