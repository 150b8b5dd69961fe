package com.milerel.kclientlibv36;

/**
 * A row of a grid's list by its place, to which AdapterRefreshTask moves the selection.
 */
class ListItem
{
  /**
   * Defaults to 0, the first row, until it is set.
   */
  int position;
}
