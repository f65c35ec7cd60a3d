/*
 * Holds the custom push-service permission name as a compile-time constant.
 */
package com.brirara.koudaifudao;

public final class Manifest {
  public static final class permission {
    public static final String koudaifudao = "getui.permission.GetuiService.com.brirara.koudaifudao";
  }
}
