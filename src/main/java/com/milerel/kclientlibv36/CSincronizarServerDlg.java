/*
 * Edits one server's synchronization settings in the MFSYN table of the config database, plus the
 * terminal code kept in MFTER. onCreate loads the layout and attaches ServerDlgCancelListener and
 * ServerDlgConfirmListener to Cancel and Save, then fills the fields with loadSettings(1).
 * loadSettings reads one MFSYN row and the MFTER 'COD' row into the views, falling back to
 * defaults when a row is missing. saveSettings reads the views back, replaces both rows, commits,
 * stores the terminal code in CDadosCarregados.terminalNumber and opens a new exclusive
 * transaction.
 */
package com.milerel.kclientlibv36;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cds.CDS.Milkrun.R;

public class CSincronizarServerDlg extends Activity
{	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Load layout from XML file
		setContentView(R.layout.csincronizarserverdlg);

        // Set a listener for "Cancel"
        View btnCancel = (View)findViewById(R.id.CSincronizarServerDlg_ButtonCancel);          
        btnCancel.setOnClickListener(new ServerDlgCancelListener(this));
        
        // Set a listener for "Save"
        View btnOK = (View)findViewById(R.id.CSincronizarServerDlg_ButtonSave);          
        btnOK.setOnClickListener(new ServerDlgConfirmListener(this));
    	
		// Load the data
        loadSettings(1);
	}
	
	/**
	 * On a query error it shows an alert and returns, leaving any field not yet set as the layout
	 * had it; with no MFSYN row it uses timeout 10, tries 3 and blank server, port and password.
	 */
	void loadSettings(int servidorNum)
	{
		TextView txtServer = (TextView)findViewById(R.id.CSincronizarServerDlg_EditServer);
		TextView txtPort = (TextView)findViewById(R.id.CSincronizarServerDlg_EditPort);
		TextView txtTimeout = (TextView)findViewById(R.id.CSincronizarServerDlg_EditTimeout);
		TextView txtTries = (TextView)findViewById(R.id.CSincronizarServerDlg_EditTries);
		TextView txtPassword = (TextView)findViewById(R.id.CSincronizarServerDlg_EditPassword);
		CheckBox cbEncrypted = (CheckBox)findViewById(R.id.CSincronizarServerDlg_CheckEncrypted);	
		
		TextView txtTerminal = (TextView)findViewById(R.id.CSincronizarServerDlg_EditTerminal);
		
        // Set the field hints
        txtServer.setHint("MISCommunicator Address");
        txtPort.setHint("MISCommunicator Port");

        // Read the data from MFSYN
    	String query = "Select SYNTIP, SYNPRT, SYNBDR, SYNPAR, SYNDTB, SYNSTB, SYNFLX, SYNTMO, SYNTNT, SYNTMW, " +
			"SYNREC, SYNALT, SYNNOM, SYNSRV, SYNTEL, SYNUSR, SYNPWD, SYNMPW, SYNCMG, SYNACL " +
			"From MFSYN Where SYNNUM=" + StringUtils.intToString(servidorNum);
        // One cursor serves both queries, and every exit path calls freeTable on it.
        DbCursor regMFSYN = new DbCursor(CDadosCarregados.configDb);
    	if (!regMFSYN.execute(query))
    	{
    		StringUtils.showAlert("", "Error reading table MFSYN!\r\n" + regMFSYN.lastError, this);
    		regMFSYN.freeTable();
    		return;	    		
    	}
    	// Moves onto the first result row so isAtEnd can tell whether this server number has a
    	// row.
    	regMFSYN.moveToNext();
    	
    	// No records?
    	if (regMFSYN.isAtEnd())
    	{
    		txtServer.setText("");
    		txtPort.setText("");
    		txtTimeout.setText("10");
    		txtTries.setText("3");
    		txtPassword.setText("");
    		cbEncrypted.setChecked(false);
    	}
    	else
    	{    	    	
	        // getValue indices are zero-based positions in the select list above, so adding or
	        // reordering columns there must be matched here.
	        txtServer.setText(regMFSYN.getValue(13)); // SYNSRV 
	        txtPort.setText(regMFSYN.getValue(1)); // SYNPRT
	        txtTimeout.setText(regMFSYN.getValue(7)); // SYNTMO
	        txtTries.setText(regMFSYN.getValue(8)); // SYNTNT
	        
	        // Decrypt the password
	        txtPassword.setText(StringUtils.decryptText(regMFSYN.getValue(17), CDadosCarregados.cryptKey, true)); // SYNMPW
	        
	        // Get the "Encrypted" flag from SYNACL
	        int iEncrypted = StringUtils.parseIntSafe(StringUtils.getFieldByChar(regMFSYN.getValue(19), 0, (char)2));
	        // saveSettings writes SYNACL as a bare "1" or "0"; only a first field of 1 checks the
	        // box.
	        cbEncrypted.setChecked(iEncrypted == 1);
    	}
    	
    	// Read the terminal code
    	query = "Select TERVAL From MFTER Where TERPAR='COD'";
    	// The same cursor is reused for the second query.
    	if (!regMFSYN.execute(query))
    	{
    		StringUtils.showAlert("", "Error reading table MFTER!\r\n" + regMFSYN.lastError, this);
    		regMFSYN.freeTable();
    		return;	    		
    	}
    	regMFSYN.moveToNext();
    	// Without a 'COD' row the terminal code shows as "0".
    	if (regMFSYN.isAtEnd())
    		txtTerminal.setText("0");
    	else
    		txtTerminal.setText(regMFSYN.getValue(0));    	
    	regMFSYN.freeTable();
	}
	
	/**
	 * Returns true only when every step succeeds; on any failure it shows an alert naming the
	 * table, frees the cursor and returns false. SYNTIP is always written as 3, and MFSYN columns
	 * outside the insert list are not written.
	 */
	boolean saveSettings(int servidorNum)
	{
		TextView txtServer = (TextView)findViewById(R.id.CSincronizarServerDlg_EditServer);
		String server = String.valueOf(txtServer.getText());
		TextView txtPort = (TextView)findViewById(R.id.CSincronizarServerDlg_EditPort);
		String port = String.valueOf(txtPort.getText());
		TextView txtTimeout = (TextView)findViewById(R.id.CSincronizarServerDlg_EditTimeout);
		String timeout = String.valueOf(txtTimeout.getText());
		TextView txtTries = (TextView)findViewById(R.id.CSincronizarServerDlg_EditTries);
		String tries = String.valueOf(txtTries.getText());
		TextView txtPassword = (TextView)findViewById(R.id.CSincronizarServerDlg_EditPassword);
		String password = StringUtils.encryptText(String.valueOf(txtPassword.getText()), CDadosCarregados.cryptKey, true);
	
		CheckBox cbEncrypted = (CheckBox)findViewById(R.id.CSincronizarServerDlg_CheckEncrypted);
		String encrypted = cbEncrypted.isChecked() ? "1" : "0";
		
		// Port, timeout and tries go into the SQL without quotes, so an empty field would give
		// "Values(1, 3, , ...". It becomes "0" instead.
		if (port.equals(""))
			port = "0";
		if (timeout.equals(""))
			timeout = "0";
		if (tries.equals(""))
			tries = "0";

		DbCursor tblWork = new DbCursor(CDadosCarregados.configDb);
		
		// Remove any old setting
		if (!tblWork.execute("Delete From MFSYN Where SYNNUM=" + StringUtils.intToString(servidorNum)))
		{
			StringUtils.showAlert("", "Error updating table MFSYN!\r\n" +  tblWork.lastError, this);
			tblWork.freeTable();
			return false;
		}
		
		// Save the new settings (quotes are doubled inside the SQL literals)
		String sql = "Insert Into MFSYN(SYNNUM, SYNTIP, SYNPRT, SYNTMO, SYNTNT, SYNSRV, SYNMPW, SYNACL) " +
			"Values(" + StringUtils.intToString(servidorNum) + ", 3, " + port + ", " + timeout + ", " + tries + 
			", '" + server.replace("'", "''") + "'" +
			", '" + password.replace("'", "''") + "'" +
			", '" + encrypted + "')";
		if (!tblWork.execute(sql))
		{
			StringUtils.showAlert("", "Error updating table MFSYN!\r\n" +  tblWork.lastError, this);
			tblWork.freeTable();
			return false;
		}
		
		// Remove any old terminal code
		if (!tblWork.execute("Delete From MFTER Where TERPAR='COD'"))
		{
			StringUtils.showAlert("", "Error updating table MFTER!\r\n" +  tblWork.lastError, this);
			tblWork.freeTable();
			return false;
		}
		
		// Save the new terminal code
		TextView txtTerminal = (TextView)findViewById(R.id.CSincronizarServerDlg_EditTerminal);		
		// The 'COD' row was already deleted, so this insert adds the single fresh row.
		sql = "Insert Or Replace Into MFTER(TERPAR, TERVAL) Values('COD', '" +
			String.valueOf(txtTerminal.getText()).replace("'", "''") + "')";
		if (!tblWork.execute(sql))
		{
			StringUtils.showAlert("", "Error updating table MFTER!\r\n" +  tblWork.lastError, this);
			tblWork.freeTable();
			return false;
		}
		
		// Commit the changes
		if (!tblWork.commitTransaction())
		{
			StringUtils.showAlert("", "Error updating table MFSYN!\r\n" +  tblWork.lastError, this);
			tblWork.freeTable();
			return false;
		}
		
		// Remember the terminal number
		CDadosCarregados.terminalNumber = String.valueOf(txtTerminal.getText());			
		
		// Start another transaction
		if (!tblWork.beginExclusiveTransaction())
		{
			StringUtils.showAlert("", "Error updating table MFSYN!\r\n" +  tblWork.lastError, this);
			tblWork.freeTable();
			return false;
		}
		
		tblWork.freeTable();
		return true;
	}
}
