/*
 * Defines one method, refresh, whose behavior each implementer supplies.
 */
package com.milerel.kclientlibv36;

public interface Refreshable {
  public void refresh();
}
