package com.StarMicronics.jasura;

/**
 * The <code>BarcodeReader</code> interface offers abilities to control a barcode reader.
 */
public class BarcodeReader {

    /** Default constructor of <code>BarcodeReader</code>. */
    public BarcodeReader() {
        super();
    }

    /**
     * Opens the port "/dev/ttyACM0" for communication with a barcode reader.
     * Must be called before using the barcode reader.
     * @pre BarcodeReader is initialized
     * @throws JasuraException when a barcode reader has already been claimed
     * @see #release()
     * @see #claimPort(String)
     */
    public void claim() throws JasuraException {
        claimPort("/dev/ttyACM0");
    }

    /**
     * Opens the specified port for communication with a barcode reader.
     * Must be called before using the barcode reader.
     * @param port Path of the port, e.g., "/dev/ttyACM0".
     * @pre BarcodeReader is initialized
     * @throws JasuraException when a barcode reader has already been claimed.
     * @see #claim()
     * @see #release
     */
    public void claimPort(String port) throws JasuraException {
        if (claimed) {
            throw new JasuraException("Already claimed");
        }
        // A new controller thread is started on each claim, replacing the one created with the
        // field.
        this.controller = new InternalBarcodeController();
        controller.setPort(port);
        controller.start();
        this.claimed = true;
    }

    /**
     * Closes the port for communication with the barcode reader.
     * Must be called after using the barcode reader.
     * @pre BarcodeReader is initialized
     * @throws JasuraException when a barcode reader is not claimed or the port couldn't be released.
     * @see #claim()
     */
    public void release() throws JasuraException {
        if (!claimed) {
            throw new JasuraException("not claimed");
        }
        // Stop is requested and the thread interrupted, then joined in 2-second steps until it has
        // terminated.
        controller.requestStop();
        controller.interrupt();
        try {
            while(controller.getState() != Thread.State.TERMINATED){
                controller.join(2000);
            }
        } catch (InterruptedException e) {
            // ignore
        }
        controller.close();
        claimed = false;
    }

    /**
     * Reads a barcode.
     * @return The decoded string from the barcode, or null if no data was returned.
     * @throws JasuraException when reading fails
     * @see #claim() 
     * @see #release()
     */
    public String readBarcode() throws JasuraException {
        // Does not check the claim state, unlike the setters below.
        byte[] raw_data = controller.readBarcode();
        return raw_data == null ? null : new String(raw_data);
    }

    /**
     * Sets the reading operation mode of the barcode reader.
     * @param mode
     *            The barcode reader operation mode.
     * @throws JasuraException when a barcode reader is not claimed
     * @see #claim()
     * @see #release()
     * @see #getMode()
     */
    public void setMode(BarcodeMode mode) throws JasuraException {
        // check if barcode reader is open
        if (claimed != true) {
            throw new JasuraException("barcode is not claimed");
        }
        this.controller.setMode(mode);
    }

    /**
     * Retrieves the barcode reader operation mode.
     * @return The barcode reader operation mode.
     * @throws JasuraException when a barcode reader is not claimed.
     * @see #setMode(BarcodeMode)
     */
    public BarcodeMode getMode() throws JasuraException {
        // check if barcode reader is open
        if (claimed != true) {
            throw new JasuraException("barcode is not claimed");
        }
        return this.controller.getMode();
    }
    
    /**
     * Sets the barcode reader timeout.
     * @param timout
     *           The barcode reader timeout, between 0 and 300000.
     * @throws JasuraException when a barcode reader is not claimed or the specified timeout is not between 0 and 300000.
     * @see #setMode(BarcodeMode)
     * @see #getMode()
     */
    public void setTimeout(int timout) throws JasuraException {
        // check if barcode reader is open
        if (claimed != true) {
            throw new JasuraException("barcode is not claimed");
        }
        if ((timout < 0) || (timout > 300000)) {
            throw new JasuraException("Invalid timout");
        }
        this.controller.setTimeout(timout);
    }

    /**
     * Sets the barcode reader session object. A null session is ignored.
     *
     * @param session
     *            The DeviceSession to use.
     * @throws JasuraException when a barcode reader is not claimed.
     * @see #setMode(BarcodeMode)
     * @see #getMode()
     */
    public void setSession(DeviceSession session) throws JasuraException {
        // check if barcode reader is open
        if (claimed != true) {
            throw new JasuraException("barcode is not claimed");
        }
        if (session != null) {
            this.controller.setSession(session);
        }
    }

    InternalBarcodeController controller = new InternalBarcodeController();
    private boolean claimed = false;
}
