/*
 * Fills an activity's annotated view fields by reflection. injectView walks the fields declared by
 * the activity's own class, and for each one marked with InjectView it looks up the view by the
 * annotation's id and writes it into the field. A process-wide instance is obtained through
 * getInstance, and the manager keeps no other state.
 */
package com.tg.yj.personal.inject;

import android.app.Activity;

import java.lang.reflect.Field;

public class InjectManager {
    private static InjectManager instance = null;
    private InjectManager(){

    }
    public static InjectManager getInstance(){
        if (instance == null){
            synchronized (InjectManager.class){
                instance = new InjectManager();
            }
        }
        return instance;
    }

    public void injectView(Activity act) {
        if (act == null){
            throw new IllegalArgumentException("Missing necessary parameters");
        }
        Class<?> clazz = act.getClass();
        // getDeclaredFields returns fields of any visibility but only those declared by this exact
        // class, so annotated fields in a superclass of the activity are not filled.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field: fields) {
            if (field.isAnnotationPresent(InjectView.class)) {
                InjectView inject = (InjectView) field.getAnnotation(InjectView.class);
                int _value = inject.value();
                // Lets private annotated fields be written.
                field.setAccessible(true);
                try {
                    // findViewById returns null when no view with that id exists yet, so call this
                    // after the layout is set; a view whose type does not fit the field raises
                    // IllegalArgumentException, which is printed while the loop goes on.
                    field.set(act,act.findViewById(_value));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Deprecated
    private void injectContentView(Activity act){
        if (act == null){
            throw new IllegalArgumentException("Missing necessary parameters");
        }
        Class<?> clazz = getClass();
        ContentView cvAnnotation = clazz.getAnnotation(ContentView.class);
        if (cvAnnotation == null){
            throw new NullPointerException("没有指定ContentView或指定的ContentView不存在");
        }
        int _cvId = cvAnnotation.value();
        act.setContentView(_cvId);
    }
}
