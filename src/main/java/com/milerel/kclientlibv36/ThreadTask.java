/*
 * Runnable that, when run, calls the owner client's keepAliveLoop with the stored session, so that
 * loop can run on its own thread.
 */
package com.milerel.kclientlibv36;

class ThreadTask implements Runnable
{

   final PrinterClient m_Owner;
   private final PrinterClient m_oSession;

   ThreadTask( PrinterClient owner, PrinterClient oSession )
   {
      this.m_Owner = owner;
      m_oSession = oSession;
   }

   @Override
   public void run()
   {
      m_Owner.keepAliveLoop( m_oSession );
   }
}
