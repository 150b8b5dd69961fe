/*
 * Listens for ACL disconnect broadcasts and closes each stored Bluetooth socket whose remote
 * device address matches the disconnected device. Addresses are compared case-insensitively, and
 * only slots whose state is 3 and whose socket is non-null are checked.
 */
package com.milerel.kclientlibv36;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothDisconnectReceiver extends BroadcastReceiver
{
    final CMyFormDlg form;

    BluetoothDisconnectReceiver(CMyFormDlg form)
    {
        super();
        this.form=form;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
        {
            BluetoothDevice currentConnection = null;

            // Scans ten slots of the shared CDadosCarregados socket arrays; the device extra is
            // read from the intent only once, on the first slot that qualifies.
            for (int i=0; i<10; ++i)
            {
                if (CDadosCarregados.socketStates[i]==3 && CDadosCarregados.bluetoothSockets[i]!=null)
                {
                    if (currentConnection==null)
                    {
                        currentConnection=(BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    }

                    // Any exception from the address lookup or the close is swallowed, so one
                    // failing slot does not stop the scan of the rest.
                    try
                    {
                        // This getAddress call could potentially throw a SecurityException if we don't have Bluetooth access.
                        if (CDadosCarregados.bluetoothSockets[i].getRemoteDevice().getAddress().equalsIgnoreCase(currentConnection.getAddress()))
                        {
                            CDadosCarregados.bluetoothSockets[i].close();
                        }
                    }
                    catch (Exception ignore)
                    {
                        // Ignored
                    }
                }
            }
        }
    }
}
