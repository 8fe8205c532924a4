package com.google.firebase.t;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Provides a user agent built from the registered library versions, followed by the versions
 * currently held by the global registrar.
 */
public class d_2 implements i {

  private final e_2 registrar;
  private final String userAgent;

  /** @param versions library versions that make up the cached user agent. */
  d_2(Set<g> versions, e_2 registrar) {
    // Built once from the set passed in. Only the registrar.b() part is recomputed on each call to
    // a().
    userAgent = toUserAgent(versions);
    this.registrar = registrar;
  }

  public static Component<i> b() {
    Component.Builder<i> builder = Component.builder(i.class);

    builder.add(Dependency.setOf(g.class));

    builder.factory(
        c -> new d_2(c.setOf(g.class), e_2.a()));

    return builder.build();
  }

  /**
   * Joins every entry as b() + "/" + c(), separated by single spaces with no trailing space. For
   * example, two entries give "x/1 y/2", and an empty set gives "".
   */
  private static String toUserAgent(Set<g> libraryVersions) {
    StringBuilder userAgent = new StringBuilder();
    for (Iterator<g> it = libraryVersions.iterator(); it.hasNext(); ) {
      g libraryVersion = it.next();
      userAgent.append(libraryVersion.b()).append('/').append(libraryVersion.c());

      if (it.hasNext()) {
        userAgent.append(' ');
      }
    }

    return userAgent.toString();
  }

  /** Returns the combined user agent. */
  @Override
  public String a() {
    // Returning the cached string alone here avoids a trailing space when registrar.b() yields
    // nothing.
    if (registrar.b().isEmpty()) {
      return userAgent;
    }

    return userAgent + " " + toUserAgent(registrar.b());
  }
}
