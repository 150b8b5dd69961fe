/*
 * Handles the two callbacks a and b. While started is set, they only toggle the volatile paused
 * flag and wake one thread waiting on lock. Otherwise, a performs one barcode read and passes any
 * result to the current form.
 */
package com.milerel.kclientlibv36;

public class PollingTask implements com.StarMicronics.jasura.a_2
{
    final Object lock = new Object();
    volatile boolean paused = false;
    volatile boolean started = false;

  @Override
  public void a()
  {
    if (started){
      paused = true;
      synchronized (lock) {
        lock.notify();
      }
    } else {

    String s_barcode = null;
    // A read that throws counts as no barcode and is dropped without notice.
    try {
      s_barcode = CDadosCarregados.barcodeReader.readBarcode();
    } catch (Exception err) {
      s_barcode = null;
    }
    if (s_barcode != null) CDadosCarregados.currentForm.onBarcode(s_barcode, "");
    }
  }

  @Override
  public void b()
  {
    if (started){
      paused = false;
      synchronized (lock) {
        lock.notify();
      }
    }
  }
}
