package com.google.firebase.t;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class h {
  public interface a_2<T> {
    String a(T t);
  }

  /** Registers a library name and version as a component. */
  public static Component<?> a(String name, String version) {
    return Component.intoSet(g.a(name, version), g.class);
  }

  /** Registers a library whose version is resolved from the {@link Context}. */
  public static Component<?> b(
      String name, a_2<Context> versionResolution) {
    // The resolver runs only when the factory below is called, with the Context taken from the
    // container, not at registration time.
    Component.Builder<g> builder = Component.intoSetBuilder(g.class);

    builder.add(Dependency.required(Context.class));

    builder.factory(
        c -> g.a(name, versionResolution.a(c.get(Context.class))));

    return builder.build();
  }
}
