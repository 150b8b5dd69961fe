/*
 * Reads one property of a named control on a dialog form and writes it, as a string, into a script
 * variable through the dialog. The task holds the dialog, the control name, a numeric property
 * code and the target variable, and does all its work in refresh(). A name starting with FORM
 * reads from the dialog itself. Any other name is turned into an integer id and searched for in
 * the dialog's control arrays in a fixed order, and the first match supplies the value. Booleans
 * come out as "1" or "2", and positions and sizes as integer strings.
 */
package com.milerel.kclientlibv36;

import android.widget.AbsoluteLayout;

/**
 * Captures the request when it is built so that refresh() can do the lookup later. All arguments
 * are fixed at construction, and each refresh() call reads the controls' state at the time of that
 * call.
 */
class ControlValueTask implements Refreshable {

	/**
	 * Dialog whose controls are searched and whose setControlValue receives the result; its count
	 * fields bound each search, so array entries past a count are never examined.
	 */
	final CMyFormDlg dialog;

	/**
	 * Either a name beginning with FORM in any letter case, which targets the dialog itself, or a
	 * control name that is wrapped as CTRL(name) and evaluated to an id.
	 */
	private final String controlName;
	/**
	 * Property selector compared with String.equals against decimal literals, so only exact
	 * strings such as "7" match; "07" or " 7" hit no branch and produce an empty value. No branch
	 * for any control type tests "12".
	 */
	private final String propertyCode;
	/**
	 * Passed as the first argument to setControlValue; it names the variable that receives the
	 * result.
	 */
	private final String targetVariable;
	/**
	 * Passed through unchanged to setControlValue on every write.
	 */
	private final boolean silent;
	/**
	 * Resolved through dialog.contextFor at each write rather than passed to setControlValue
	 * directly.
	 */
	private final ScriptContext context;

	/**
	 * Only stores the arguments; no evaluation or lookup happens until refresh() runs.
	 */
	ControlValueTask(final CMyFormDlg dialog, final String controlName, final String propertyCode, final String targetVariable,
					 final boolean silent, final ScriptContext context) {

		this.dialog = dialog;
		this.controlName = controlName;
		this.propertyCode = propertyCode;
		this.targetVariable = targetVariable;
		this.silent = silent;
		this.context = context;

	}

	/**
	 * Computes the value and writes it at most once per call. Each branch that finds its target
	 * calls setControlValue and then returns. A name whose id matches no control falls off the end
	 * with nothing written, and the target variable is left as it was.
	 */
	@Override
	public void refresh() {


		// Stays empty whenever the property code has no branch for the matched control type, and
		// that empty string is still written; for example, asking a button for code "3" stores "".
		String value = "";


		// Only the first four characters are compared, ignoring case, so "Form1", "form" and
		// "FORMULA" all take the form branch and never reach the control search.
		final String subString4 = StringUtils.left(controlName,4);
		if (subString4.equalsIgnoreCase("FORM")) {

			// For the form itself only property 6 yields a value; the others return an empty string.
			if ((propertyCode.equals("1"))) {
			}
			
			else if ((propertyCode.equals("6"))) {
				
				// The dialog's background colour is formatted with the same
				// StringUtils.colorToString used for the control colours below.
				value = StringUtils.colorToString(this.dialog.backColor);
			}
			
			else if ((propertyCode.equals("7"))) {
			}
			
			else if ((propertyCode.equals("8"))) {
			}
			
			else if ((propertyCode.equals("9"))) {
			}
			
			else if ((propertyCode.equals("10"))) {
			}
			
			// Set the value.
			this.dialog.setControlValue(targetVariable,value,
					true,silent,
					this.dialog.contextFor(context));
			
			// Returning here keeps a FORM-prefixed name from also being evaluated as CTRL(...) and
			// searched among the controls.
			return;
			
		}
		
		// Find the control.
		int x;
		// The name is embedded in an expression, so "Edit1" becomes "CTRL(Edit1)", and
		// StringUtils.evalInt turns that into the id compared with each control's id field; every
		// loop below uses this one id.
		final int index = StringUtils.evalInt(StringUtils.concat("CTRL(", controlName, ")"));
		
		
		// Edit texts are searched first, then buttons, check boxes, text boxes, labeled fields,
		// labels, combo boxes, list boxes, grids, check controls and drop-downs. If controls of
		// two types shared this id, the type earlier in that order would be the one read.
		for (x = 0;x < this.dialog.editTextCount;x++) {
			if (this.dialog.editTexts[x].id == index) {
				
				// Yes/no properties are encoded as "1" for true and "2" for false, never "0";
				// visible, enabled, locked and tab stop use this pairing for every control type.
				if (propertyCode.equals("1")) {
					if ( (this.dialog.editTexts[x].visible) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("2")) {
					if ( (this.dialog.editTexts[x].enabled) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("3")) {
					if ( (this.dialog.editTexts[x].locked) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("4")) {
					// String.valueOf turns the CharSequence returned by getText into a String.
					value = (String.valueOf(this.dialog.editTexts[x].getText()));
				}
				
				else if (propertyCode.equals("5")) {
					// The colour is the default entry of the text colour list, so colours for
					// other view states such as pressed or focused are not reported.
					value = StringUtils.colorToString(this.dialog.editTexts[x].getTextColors().
							getDefaultColor());
				}
				
				else if (propertyCode.equals("6")) {
					value = this.dialog.editTexts[x].tagText;
				}
				
				else if (propertyCode.equals("7")) {
					// The cast requires the control's layout params to be
					// AbsoluteLayout.LayoutParams; params of any other class would throw
					// ClassCastException out of refresh().
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.editTexts[x].getLayoutParams();
					// Pixel values are converted back with toFormUnits. x and width pass 1 as its
					// second argument, y and height pass 2, and the converted number is formatted
					// as a decimal string.
					value = StringUtils.intToString(this.dialog.toFormUnits(params.x,1));
				}
				
				else if (propertyCode.equals("8")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.editTexts[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.y,2));
				}
				
				else if (propertyCode.equals("9")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.editTexts[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.width,1));
				}
				
				else if (propertyCode.equals("10")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.editTexts[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.height,2));
				}
				
				else if ((propertyCode.equals("11"))) {
					if ( (this.dialog.editTexts[x].tabStop) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("13")) {
					// Tab index is returned as a plain decimal string, with no "1"/"2" mapping.
					value = (StringUtils.intToString(this.dialog.editTexts[x].tabIndex));
				}
				
				// Set the value.
				this.dialog.setControlValue(targetVariable,value,
						true,silent,
						this.dialog.contextFor(context));
				
				// Returning after the first match stops the search, so later arrays are never
				// scanned and the value is written only once.
				return;
				
			}
		}
		
		// Buttons answer the same codes as edit texts except "3", which has no branch here and
		// yields an empty string.
		for (x = 0;x < this.dialog.buttonCount;x++) {
			if (this.dialog.buttons[x].id == index) {
				
				if (propertyCode.equals("1")) {
					if ( (this.dialog.buttons[x].visible) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("2")) {
					if ( (this.dialog.buttons[x].enabled) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("4")) {
					value = (String.valueOf(this.dialog.buttons[x].getText()));
				}
				
				else if (propertyCode.equals("5")) {
					value = StringUtils.colorToString(this.dialog.buttons[x].getTextColors().
							getDefaultColor());
				}
				
				else if (propertyCode.equals("6")) {
					// Tag text is returned as stored on the control.
					value = this.dialog.buttons[x].tagText;
				}
				
				else if (propertyCode.equals("7")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.buttons[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.x,1));
				}
				
				else if (propertyCode.equals("8")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.buttons[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.y,2));
				}
				
				else if (propertyCode.equals("9")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.buttons[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.width,1));
				}
				
				else if (propertyCode.equals("10")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.buttons[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.height,2));
				}
				
				else if ((propertyCode.equals("11"))) {
					if ( (this.dialog.buttons[x].tabStop) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("13")) {
					value = (StringUtils.intToString(this.dialog.buttons[x].tabIndex));
				}
				
				// Set the value.
				this.dialog.setControlValue(targetVariable,value,
						true,silent,
						this.dialog.contextFor(context));
				
				return;
				
			}
		}

		// Check boxes, like buttons, have no locked property; code "3" writes an empty string.
		for (x = 0;x < this.dialog.checkBoxCount;x++) {
			if (this.dialog.checkBoxes[x].id == index) {
				
				if (propertyCode.equals("1")) {
					if ( (this.dialog.checkBoxes[x].visible) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("2")) {
					if ( (this.dialog.checkBoxes[x].enabled) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("4")) {
					value = (String.valueOf(this.dialog.checkBoxes[x].getText()));
				}
				
				else if (propertyCode.equals("5")) {
					value = StringUtils.colorToString(this.dialog.checkBoxes[x].getTextColors().
							getDefaultColor());
				}
				
				else if (propertyCode.equals("6")) {
					value = this.dialog.checkBoxes[x].tagText;
				}
				
				else if (propertyCode.equals("7")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.checkBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.x,1));
				}
				
				else if (propertyCode.equals("8")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.checkBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.y,2));
				}
				
				else if (propertyCode.equals("9")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.checkBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.width,1));
				}
				
				else if (propertyCode.equals("10")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.checkBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.height,2));
				}
				
				else if ((propertyCode.equals("11"))) {
					if ( (this.dialog.checkBoxes[x].tabStop) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("13")) {
					value = StringUtils.intToString(this.dialog.checkBoxes[x].tabIndex);
				}
				
				// Set the value.
				this.dialog.setControlValue(targetVariable,value,
						true,silent,
						this.dialog.contextFor(context));
				
				return;
				
			}
		}
		
		// Text boxes support the locked code "3", and they read their colour from a foreColor
		// field instead of a text colour list.
		for (x = 0;x < this.dialog.textBoxCount;x++) {
			if (this.dialog.textBoxes[x].id == index) {
				
				if (propertyCode.equals("1")) {
					if ( (this.dialog.textBoxes[x].visible) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if ((propertyCode.equals("2"))) {
					if ( (this.dialog.textBoxes[x].enabled) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if ((propertyCode.equals("3"))) {
					if ( (this.dialog.textBoxes[x].locked) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("4")) {
					// getText is assigned without String.valueOf, so this control's getText
					// already returns a String.
					value = (this.dialog.textBoxes[x].getText());
				}
				
				else if (propertyCode.equals("5")) {
					// Combo boxes, list boxes, grids and drop-downs also keep their text colour in
					// a foreColor field like this one.
					value = StringUtils.colorToString(this.dialog.textBoxes[x].foreColor);
				}
				
				else if (propertyCode.equals("6")) {
					value = this.dialog.textBoxes[x].tagText;
				}
				
				else if (propertyCode.equals("7")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.textBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.x,1));
				}
				
				else if (propertyCode.equals("8")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.textBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.y,2));
				}
				
				else if (propertyCode.equals("9")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.textBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.width,1));
				}
				
				else if (propertyCode.equals("10")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.textBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.height,2));
				}
				
				else if ((propertyCode.equals("11"))) {
					if ( (this.dialog.textBoxes[x].tabStop) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("13")) {
					value = (StringUtils.intToString(this.dialog.textBoxes[x].tabIndex));
				}
				
				// Set the value.
				this.dialog.setControlValue(targetVariable,value,
						true,silent,
						this.dialog.contextFor(context));
				
				return;
				
			}
		}

		
		// Labeled fields have no "3" branch; their text comes from the field's own getText, while
		// code "5" reads the colour of the attached label view.
		for (x = 0;x < this.dialog.labeledFieldCount;x++) {
			if (this.dialog.labeledFields[x].id == index) {
				
				if (propertyCode.equals("1")) {
					if ( (this.dialog.labeledFields[x].visible) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if ((propertyCode.equals("2"))) {
					if ( (this.dialog.labeledFields[x].enabled) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("4")) {
					value = (this.dialog.labeledFields[x].getText());
				}
				
				else if (propertyCode.equals("5")) {
					// Colour is read from the label child, not from the labeled field as a whole.
					value = StringUtils.colorToString(this.dialog.labeledFields[x].label.getTextColors().
							getDefaultColor());
				}
				
				else if (propertyCode.equals("6")) {
					value = this.dialog.labeledFields[x].tagText;
				}
				
				else if (propertyCode.equals("7")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.labeledFields[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.x,1));
				}
				
				else if (propertyCode.equals("8")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.labeledFields[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.y,2));
				}
				
				else if (propertyCode.equals("9")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.labeledFields[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.width,1));
				}
				
				else if (propertyCode.equals("10")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.labeledFields[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.height,2));
				}
				
				else if ((propertyCode.equals("11"))) {
					if ( (this.dialog.labeledFields[x].tabStop) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("13")) {
					value = (StringUtils.intToString(this.dialog.labeledFields[x].tabIndex));
				}
				
				// Set the value.
				this.dialog.setControlValue(targetVariable,value,
						true,silent,
						this.dialog.contextFor(context));
				
				return;
				
			}
		}

		// Labels follow the button pattern: there is no "3" branch, text goes through
		// String.valueOf, and colour is the default text colour.
		for (x = 0;x < this.dialog.labelCount;x++) {
			if (this.dialog.labels[x].id == index) {
				
				if (propertyCode.equals("1")) {
					if ( (this.dialog.labels[x].visible) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("2")) {
					if ( (this.dialog.labels[x].enabled) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("4")) {
					value = (String.valueOf(this.dialog.labels[x].getText()));
				}
				
				else if (propertyCode.equals("5")) {
					value = StringUtils.colorToString(this.dialog.labels[x].getTextColors().
							getDefaultColor());
				}
				
				else if (propertyCode.equals("6")) {
					value = this.dialog.labels[x].tagText;
				}
				
				else if (propertyCode.equals("7")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.labels[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.x,1));
				}
				
				else if (propertyCode.equals("8")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.labels[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.y,2));
				}
				
				else if (propertyCode.equals("9")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.labels[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.width,1));
				}
				
				else if (propertyCode.equals("10")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.labels[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.height,2));
				}
				
				else if ((propertyCode.equals("11"))) {
					if ( (this.dialog.labels[x].tabStop) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("13")) {
					value = StringUtils.intToString(this.dialog.labels[x].tabIndex);
				}
				
				// Set the value.
				this.dialog.setControlValue(targetVariable,value,
						true,silent,
						this.dialog.contextFor(context));
				
				return;
				
			}
		}

		// Combo boxes support every code including "3"; their text depends on whether an item is
		// selected.
		for (x = 0;x < this.dialog.comboBoxCount;x++) {
			if (this.dialog.comboBoxes[x].id == index) {
				
				if (propertyCode.equals("1")) {
					if ( (this.dialog.comboBoxes[x].visible) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("2")) {
					if ( (this.dialog.comboBoxes[x].enabled) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("3")) {
					if ( (this.dialog.comboBoxes[x].locked) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("4")) {

					// No selection gives an empty text.
					if (this.dialog.comboBoxes[x].getSelectedIndex()<0) {
						value = ("");
					}
					else {
						// Only reached when getSelectedIndex is zero or more.
						value = this.dialog.comboBoxes[x].getText();
					}
				}
				
				else if (propertyCode.equals("5")) {
					value = StringUtils.colorToString(this.dialog.comboBoxes[x].foreColor);
				}
				
				else if (propertyCode.equals("6")) {
					value = this.dialog.comboBoxes[x].tagText;
				}
				
				else if (propertyCode.equals("7")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.comboBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.x,1));
				}
				
				else if (propertyCode.equals("8")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.comboBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.y,2));
				}
				
				else if (propertyCode.equals("9")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.comboBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.width,1));
				}
				
				else if (propertyCode.equals("10")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.comboBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.height,2));
				}
				
				else if ((propertyCode.equals("11"))) {
					if ( (this.dialog.comboBoxes[x].tabStop) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("13")) {
					value = StringUtils.intToString(this.dialog.comboBoxes[x].tabIndex);
				}
				
				
				// Set the value.
				this.dialog.setControlValue(targetVariable,value,
						true,silent,
						this.dialog.contextFor(context));
				
				return;
				
			}
		}

		// List boxes answer neither "3" nor "4", so asking a list box for its text writes an empty
		// string.
		for (x = 0;x < this.dialog.listBoxCount;x++) {
			if (this.dialog.listBoxes[x].id == index) {
				
				if (propertyCode.equals("1")) {
					if ( (this.dialog.listBoxes[x].visible) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("2")) {
					if ( (this.dialog.listBoxes[x].enabled) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("5")) {
					value = StringUtils.colorToString(this.dialog.listBoxes[x].foreColor);
				}
				
				else if (propertyCode.equals("6")) {
					value = this.dialog.listBoxes[x].tagText;
				}
				
				else if (propertyCode.equals("7")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.listBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.x,1));
				}
				
				else if (propertyCode.equals("8")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.listBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.y,2));
				}
				
				else if (propertyCode.equals("9")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.listBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.width,1));
				}
				
				else if (propertyCode.equals("10")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.listBoxes[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.height,2));
				}
				
				else if ((propertyCode.equals("11"))) {
					if ( (this.dialog.listBoxes[x].tabStop) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("13")) {
					value = StringUtils.intToString(this.dialog.listBoxes[x].tabIndex);
				}
				
				
				// Set the value.
				this.dialog.setControlValue(targetVariable,value,
						true,silent,
						this.dialog.contextFor(context));
				
				return;
				
			}
		}

		// Grids
		for (x = 0;x < this.dialog.gridCount;x++) {
			// Grids answer only codes 1, 5, 6, 7, 8, 9, 10 and 13; enabled, locked, text and tab
			// stop requests write an empty string.
			if (this.dialog.grids[x].id == index) {
				
				
				if (propertyCode.equals("1")) {
					if ( (this.dialog.grids[x].visible) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("5")) {
					value = StringUtils.colorToString(this.dialog.grids[x].foreColor);
				}
				
				else if (propertyCode.equals("6")) {
					value = this.dialog.grids[x].tagText;
				}
				
				else if (propertyCode.equals("7")) {
					// Grid position and size come straight from the grid's own fields and are
					// formatted without layout params or toFormUnits, unlike every other control
					// type here.
					value = StringUtils.intToString(this.dialog.grids[x].x);
				}
				
				else if (propertyCode.equals("8")) {
					value = StringUtils.intToString(this.dialog.grids[x].y);
				}
				
				else if (propertyCode.equals("9")) {
					value = StringUtils.intToString(this.dialog.grids[x].width);
				}
				
				else if (propertyCode.equals("10")) {
					// Height depends on heightMode: when it equals 2 the stored height is
					// reported, and for any other mode contentHeight is reported instead.
					if (this.dialog.grids[x].heightMode == 2) {
						value = StringUtils.intToString(this.dialog.grids[x].height);
					}
					else {
						value = StringUtils.intToString(this.dialog.grids[x].contentHeight);
					}
					
				}
				
				else if (propertyCode.equals("13")) {
					value = StringUtils.intToString(this.dialog.grids[x].tabIndex);
				}
				
				
				// Set the value.
				this.dialog.setControlValue(targetVariable,value,
						true,silent,
						this.dialog.contextFor(context));
				
				return;
				
			}
		}

		// Check controls answer only visibility, enabled state, position, size, tab stop and tab
		// index; text, colour and tag requests write an empty string.
		for (x = 0;x < this.dialog.checkCount;x++) {
			if (this.dialog.checkControls[x].id == index) {
				
				if ((propertyCode.equals("1"))) {
					if ( (this.dialog.checkControls[x].visible) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if ((propertyCode.equals("2"))) {
					if ( (this.dialog.checkControls[x].enabled) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("7")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.checkControls[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.x,1));
				}
				
				else if (propertyCode.equals("8")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.checkControls[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.y,2));
				}
				
				else if (propertyCode.equals("9")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.checkControls[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.width,1));
				}
				
				else if (propertyCode.equals("10")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.checkControls[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.height,2));
				}
				
				else if ((propertyCode.equals("11"))) {
					if ( (this.dialog.checkControls[x].tabStop) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("13")) {
					value = StringUtils.intToString(this.dialog.checkControls[x].tabIndex);
				}
				
				
				// Set the value.
				this.dialog.setControlValue(targetVariable,value,
						true,silent,
						this.dialog.contextFor(context));
				
				return;
				
			}
		}

		// Drop-downs are the last type searched; they support the locked code "3" along with text
		// and foreColor.
		for (x = 0;x < this.dialog.dropDownCount;x++) {
			if (this.dialog.dropDowns[x].id == index) {
				
				if (propertyCode.equals("1")) {
					if ( (this.dialog.dropDowns[x].visible) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if ((propertyCode.equals("2"))) {
					if ( (this.dialog.dropDowns[x].enabled) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if ((propertyCode.equals("3"))) {
					if ( (this.dialog.dropDowns[x].locked) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("4")) {
					value = (this.dialog.dropDowns[x].getText());
				}
				
				else if (propertyCode.equals("5")) {
					value = StringUtils.colorToString(this.dialog.dropDowns[x].foreColor);
				}
				
				else if (propertyCode.equals("6")) {
					value = this.dialog.dropDowns[x].tagText;
				}
				
				else if (propertyCode.equals("7")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.dropDowns[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.x,1));
				}
				
				else if (propertyCode.equals("8")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.dropDowns[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.y,2));
				}
				
				else if (propertyCode.equals("9")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.dropDowns[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.width,1));
				}
				
				else if (propertyCode.equals("10")) {
					final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.dialog.dropDowns[x].getLayoutParams();
					value = StringUtils.intToString(this.dialog.toFormUnits(params.height,2));
				}
				
				else if ((propertyCode.equals("11"))) {
					if ( (this.dialog.dropDowns[x].tabStop) ) {
						value = ("1");
					}
					else {
						value = ("2");
					}
				}
				
				else if (propertyCode.equals("13")) {
					value = (StringUtils.intToString(this.dialog.dropDowns[x].tabIndex));
				}
				
				// Set the value.
				this.dialog.setControlValue(targetVariable,value,
						true,silent,
						this.dialog.contextFor(context));
				
				// After this loop nothing is left to search, so an id matching no control returns
				// from refresh() without calling setControlValue.
				return;
				
			}
		}

	}

}
