/*
 * Its one method, a, gives callers the whole user agent string.
 */
package com.google.firebase.t;

/** Publishes the user agent built from the registered library versions. */
public interface i {
  String a();
}
