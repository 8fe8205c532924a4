/*
 * Builds a Firebase ComponentRuntime by hand and reads the user agent through interface i. With
 * two pairs, x/1 and y/2, the agent holds both, separated by a space. With no pairs the agent is
 * the empty string.
 */
package com.prisanex.rose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.t.d_2;
import com.google.firebase.t.h;
import com.google.firebase.t.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {

    @Test
    public void joinsTheRegisteredVersions() {
        ComponentRuntime runtime = ComponentRuntime.builder(Executors.newSingleThreadExecutor())
                .addComponent(Component.of(RuntimeEnvironment.getApplication(), Context.class))
                .addComponent(h.a("x", "1"))
                .addComponent(h.b("y", ctx -> ctx == RuntimeEnvironment.getApplication() ? "2" : "?"))
                .addComponent(d_2.b())
                .build();
        String agent = runtime.get(i.class).a();
        // Both orders pass, so the test does not depend on the order in which the registered
        // versions are iterated.
        assertTrue(agent, Arrays.asList("x/1 y/2", "y/2 x/1").contains(agent));
    }

    @Test
    public void isEmptyWithNoVersions() {
        ComponentRuntime runtime = ComponentRuntime.builder(Executors.newSingleThreadExecutor())
                .addComponent(d_2.b())
                .build();
        assertEquals("", runtime.get(i.class).a());
    }
}
