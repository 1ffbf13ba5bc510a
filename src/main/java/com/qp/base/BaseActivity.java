package com.qp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.qp.annotation.Annotation;

import java.lang.reflect.Field;

/**
 * An SDK screen: its content view is the layout named by layout(), its fields marked @Annotation
 * get their views, then set_context runs.
 */
public abstract class BaseActivity extends Activity {

	public abstract String layout();

	public abstract void set_context(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier(layout(), "layout", getPackageName()));
		bind(this, getWindow().getDecorView());
		set_context(savedInstanceState);
	}

	/**
	 * Fills the fields of target marked @Annotation with the views of root whose id has that name.
	 */
	public static void bind(Object target, View root) {
		Context context = root.getContext();
		for (Field field : target.getClass().getDeclaredFields()) {
			Annotation annotation = field.getAnnotation(Annotation.class);
			if (annotation != null) {
				field.setAccessible(true);
				try {
					field.set(target, root.findViewById(context.getResources()
							.getIdentifier(annotation.id(), "id", context.getPackageName())));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
