/*
 * Holds one unchangeable library name and version pair; the private constructor leaves the static
 * factory a as the only way to make one, and b and c read the two fields back.
 */
package com.google.firebase.t;

/** A library name and its version, as registered by {@link h}. */
public class g {

  private final String name;
  private final String version;

  private g(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public static g a(String name, String version) {
    return new g(name, version);
  }

  /** The library name. */
  public String b() {
    return name;
  }

  /** The library version. */
  public String c() {
    return version;
  }
}
