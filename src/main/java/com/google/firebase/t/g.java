package com.google.firebase.t;

/** A library name and its version, as registered by {@link h}. */
public class g {

  private final String a;
  private final String b;

  private g(String name, String version) {
    a = name;
    b = version;
  }

  public static g a(String name, String version) {
    return new g(name, version);
  }

  /** The library name. */
  public String b() {
    return a;
  }

  /** The library version. */
  public String c() {
    return b;
  }
}
