package com.ixrolin.IxroLin;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The app's R.java keeps its numbers: every resource that res/ holds must have R.java's id in
 * the compiled resources (res/values/public.xml pins them), or the code finds another resource.
 */
public class ResourceIdsTest {

    @Test
    public void shippedResourcesHaveTheIdsOfRJava() throws Exception {
        List<String> mismatches = new ArrayList<>();
        for (Class<?> type : com.ixrolin.IxroLin.aapt.R.class.getDeclaredClasses()) {
            Class<?> kept;
            try {
                kept = Class.forName(R.class.getName() + "$" + type.getSimpleName());
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field field : kept.getDeclaredFields()) {
                try {
                    int compiled = type.getField(field.getName()).getInt(null);
                    if (compiled != field.getInt(null)) {
                        mismatches.add(type.getSimpleName() + "." + field.getName());
                    }
                } catch (NoSuchFieldException notShipped) {
                    // R.java names resources that no job uses; they are not shipped
                }
            }
        }
        assertEquals(new ArrayList<String>(), mismatches);
    }
}
