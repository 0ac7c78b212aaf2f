// Stand-in for Firebase Cloud Messaging (the shrunk-name encoder com.google.firebase.messaging.k0_2 that the code calls).
package com.google.firebase.messaging;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

public class k0_2 {
    private k0_2() {
    }

    /** Encodes a message object as UTF-8 JSON of its public getters. */
    public static byte[] a(Object message) {
        JSONObject json = new JSONObject();
        for (Method m : message.getClass().getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class
                    || !m.getName().startsWith("get") || m.getName().length() < 4) continue;
            try {
                Object v = m.invoke(message);
                String name = m.getName().substring(3);
                json.put(Character.toLowerCase(name.charAt(0)) + name.substring(1), v == null ? JSONObject.NULL : JSONObject.wrap(v));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot encode " + message.getClass().getName(), e);
            }
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
