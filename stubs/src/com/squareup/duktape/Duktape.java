/*
 * Stand-in for Duktape-Android's com.squareup.duktape.Duktape. The real library runs JavaScript
 * in native code, which cannot load on the JVM; this one evaluates the scripts with Rhino
 * (org.mozilla:rhino), interpreted, in one global scope per instance.
 */
package com.squareup.duktape;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.Closeable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A JavaScript engine: scripts run by {@link #evaluate} share one global scope, and
 * {@link #get} hands back a global object as a Java interface.
 */
public final class Duktape implements Closeable {

	private final ScriptableObject scope;

	private Duktape() {
		Context context = enter();
		try {
			scope = context.initStandardObjects();
		} finally {
			Context.exit();
		}
	}

	public static Duktape create() {
		return new Duktape();
	}

	/**
	 * Runs the script in the global scope and returns its value as a String, Double or Boolean,
	 * or null when it has none.
	 */
	public Object evaluate(String script) {
		Context context = enter();
		try {
			return toJava(context.evaluateString(scope, script, "?", 1, null));
		} catch (RhinoException e) {
			throw new DuktapeException(e.getMessage(), e);
		} finally {
			Context.exit();
		}
	}

	/**
	 * Returns the global object of the given name as the given interface: each call of an
	 * interface method calls the object's function property of the same name.
	 */
	public <T> T get(final String name, Class<T> type) {
		final Object object = scope.get(name, scope);
		if (!(object instanceof Scriptable)) {
			throw new IllegalArgumentException("A global JavaScript object called " + name + " was not found");
		}
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				Context context = enter();
				try {
					Object property = ScriptableObject.getProperty((Scriptable) object, method.getName());
					if (!(property instanceof Function)) {
						throw new DuktapeException(name + "." + method.getName() + " is not a function", null);
					}
					Object[] jsArgs = args == null ? new Object[0] : args;
					return toJava(((Function) property).call(context, scope, (Scriptable) object, jsArgs));
				} catch (RhinoException e) {
					throw new DuktapeException(e.getMessage(), e);
				} finally {
					Context.exit();
				}
			}
		};
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	/**
	 * Rhino leaves each call's context when the call ends, so there is nothing left to release.
	 */
	@Override
	public void close() {
	}

	/**
	 * Android cannot load generated classes, so Rhino runs interpreted.
	 */
	private static Context enter() {
		Context context = Context.enter();
		context.setOptimizationLevel(-1);
		return context;
	}

	private static Object toJava(Object value) {
		if (value == null || value instanceof Undefined) {
			return null;
		}
		if (value instanceof CharSequence) {
			return value.toString();
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Boolean) {
			return value;
		}
		return Context.toString(value);
	}
}
