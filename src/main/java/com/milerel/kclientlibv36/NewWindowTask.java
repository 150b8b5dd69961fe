/*
 * Runnable that creates a new ActionHandler sharing the owner's runtime and activity, marks it as
 * spawned and launches it with the stored url, name, port, secure and command in that order,
 * passing null as the last argument.
 */
package com.milerel.kclientlibv36;

class NewWindowTask implements Runnable {

    /***********************************************
     *  Constructor
     ***********************************************/

    NewWindowTask(ActionHandler owner,
                  String pageUrl,
                  String script,
                  int mailboxId,
                  boolean debug,
                  ListHolder action)
    {
        this.owner = owner;
        this.url = pageUrl;
        this.name = script;
        this.port = mailboxId;
        this.secure = debug;
        this.command = action;
    }

    /***********************************************
     *  [Listener] Runnable Handler
     ***********************************************/

    @Override
    public void run() {
        // A new handler for each run, so this launch does not share handler fields with the owner.
        ActionHandler handler = new ActionHandler(owner.runtime,owner.activity);
        // Set before launch so the launch runs with the handler already marked as spawned.
        handler.isSpawned = true;
        handler.launch(url,name,port,secure,command,null);
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private final ListHolder  command;
    private final String   url;
    private final String   name;
    final ActionHandler owner;
    private final boolean secure;
    private final int      port;

}
