/*
 * Runs a DeviceSession claim or release on its own thread; the release flag set at construction
 * picks which one.
 */
package com.StarMicronics.jasura;

class ClaimThread extends Thread{
    
    DeviceSession session;
    boolean release;
    ClaimThread(DeviceSession session,boolean release)
    {
        this.session = session;
        this.release = release;
    }
    
    @Override
    public void run()
    {
        if(release)
        {
            session.release();
        }
        else
        {
            session.claim();
        }
    }
    
}
