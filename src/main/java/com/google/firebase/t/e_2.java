/*
 * Keeps one process-wide instance, reached through a(), whose set of name/version pairs is handed
 * out by b() as a read-only view.
 */
package com.google.firebase.t;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The global registrar: one shared set of library versions, read on each user agent call. */
public class e_2 {

  private static final e_2 INSTANCE = new e_2();

  private final Set<g> versions = new HashSet<>();

  public static e_2 a() {
    return INSTANCE;
  }

  /** The versions held now. */
  public Set<g> b() {
    // A view rather than a copy: callers see later changes to the set but cannot add or remove
    // entries through it.
    return Collections.unmodifiableSet(versions);
  }
}
