/*
 * Refreshable that tells a table widget's row adapter that its data changed and then selects the
 * given item's position in the list.
 */
package com.milerel.kclientlibv36;

class AdapterRefreshTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    AdapterRefreshTask(ActionHandler owner,TableWidget holder,ListItem item) {
        this.owner = owner;
        this.listHolder = holder;
        this.listItem = item;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        // refresh with the new data
        RowAdapter iAdapter = (RowAdapter)listHolder.listView.getAdapter();
        // A list with no adapter yet skips the notify but still gets the selection call below;
        // notifying first lets the selection apply to the updated rows.
        if (iAdapter != null) iAdapter.notifyDataSetChanged();

        // select the current row
        listHolder.listView.setSelection(listItem.position);
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private final TableWidget listHolder;
    private final ListItem listItem;
    final ActionHandler owner;

}
