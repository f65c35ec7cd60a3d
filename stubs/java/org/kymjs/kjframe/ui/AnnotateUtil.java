// Stands in for KJFrameForAndroid's AnnotateUtil: fills @BindView fields of an activity or fragment.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

public class AnnotateUtil {

	/**
	 * root is the Activity or the View to look the ids up in; views marked click=true get listener.
	 */
	public static void initBindView(Object target, Object root, View.OnClickListener listener) {
		for (Class<?> c = target.getClass(); c != null
				&& !c.getName().startsWith("org.kymjs.kjframe."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = root instanceof Activity ? ((Activity) root).findViewById(bind.id())
						: ((View) root).findViewById(bind.id());
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (Exception e) {
					throw new RuntimeException("@BindView " + c.getName() + "." + field.getName(), e);
				}
				if (view != null && bind.click()) {
					view.setOnClickListener(listener);
				}
			}
		}
	}
}
