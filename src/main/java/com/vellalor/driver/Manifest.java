/*
 * Holds one permission name: a fixed prefix joined to a package-style id.
 */
package com.vellalor.driver;

public final class Manifest {
  public static final class permission {
    public static final String driver = "baidu.push.permission.WRITE_PUSHINFOPROVIDER."+"com.suda.driver";
  }
}
