/*
 * Applies one numeric command, with its argument, to every target named in a token stream,
 * changing either the form itself or controls held in the form's per-family arrays. Each token is
 * FORM, CTRL(id), CTRL_TYP(kind), CURRENTCTRL or a DYN_CTRL form. The last two are first rewritten
 * to CTRL(id), using the control id given at construction or a name resolved through the form. An
 * id token walks the control families in a fixed order and stops at the first control whose id
 * matches, while a kind token changes every control of one family, optionally only those on one
 * page. The shared BooleanBox is cleared for each token and set to true when a changed control's
 * id equals the requested id, so after refresh it holds that outcome for the last token processed.
 */
package com.milerel.kclientlibv36;

import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * Everything a command needs is fixed at construction, and no work happens until refresh is
 * called. Command and argument are strings compared with exact equality, so "01" or " 1" never
 * match the codes below. Command numbers are shared by all families, but 4, 5 and 6 mean different
 * things per family, as the branches show.
 */
class CommandExecutor implements Refreshable {

    /**
     * The form whose controls, counts, page index, layout and helper methods refresh reads and
     * changes; this is the only object refresh mutates besides the flag and the tokenizer.
     */
    final CMyFormDlg form;
    /**
     * Supplies the targets; refresh consumes tokens until hasMoreTokens reports none, so each
     * token is handled once and the tokenizer is exhausted when refresh returns.
     */
    private final Tokenizer source;
    /**
     * Shared result cell that the caller can read afterwards: it is cleared at the start of every
     * token and set when the matched control's id equals the requested id, which also ends the
     * search for that token. If the tokenizer has no tokens, refresh never touches it and it keeps
     * its previous value.
     */
    private final BooleanBox flag;
    /**
     * Id written into the CTRL(...) token that replaces CURRENTCTRL.
     */
    private final int ctrlId;
    /**
     * Handed to form.getActionControl, and the result is the context in which a DYN_CTRL name is
     * resolved by form.resolveValue.
     */
    private final ActionArgs ctrlRef;
    /**
     * Despite its use, compared with each control's page, not its kind, when a CTRL_TYP token is
     * processed; a negative value lets controls on any page match.
     */
    private final int ctrlType;
    /**
     * Numeric code as text: 1 visibility, 2 enabled, 3 tab stop, 7 to 10 layout values (the grid
     * branch shows them as left, top, width and height), 11 locked, 13 page; 4 is text, title or
     * contents, and 5 and 6 are colors whose roles vary by family.
     */
    private final String command;
    /**
     * For on/off commands, only the exact string 1 means on and any other value, including
     * null-free empty text, means off; numeric commands convert it with parseIntSafe and colors
     * pass it on as text.
     */
    private final String argument;

    /**
     * Stores the arguments as given, with no checks; an invalid command code simply matches no
     * branch later.
     */
    CommandExecutor(CMyFormDlg callerForm, Tokenizer tokenizer, BooleanBox bool, int controlId,
                    ActionArgs actionCtrl, int controlType, String cmd, String arg) {
        this.form = callerForm;
        this.source = tokenizer;
        this.flag = bool;
        this.ctrlId = controlId;
        this.ctrlRef = actionCtrl;
        this.ctrlType = controlType;
        this.command = cmd;
        this.argument = arg;
    }

    /**
     * Handles every remaining token in order, applying the same command and argument to each
     * target; results are visible only as side effects on the form and the flag.
     */
    @Override
    public void refresh() {
        // The label lets an id match found inside any family loop jump straight to the next token,
        // skipping the families not yet searched.
        outerLoop:
        while (source.hasMoreTokens()) {
            // Cleared first so a token that is skipped, targets FORM, or finds nothing leaves
            // false rather than the outcome of an earlier token.
            flag.value = false;
            String token = source.nextToken();
            // map dynamic tokens to static control IDs for generic processing
            if (token.equalsIgnoreCase("CURRENTCTRL")) {
                // Rewritten so the id path below handles it exactly like an explicit CTRL token;
                // for example, ctrlId 17 becomes CTRL(17).
                token = "CTRL(" + StringUtils.longToString(ctrlId) + ")";
            } else if (StringUtils.left(token, 8).equalsIgnoreCase("DYN_CTRL")) {
                // StringUtils.mid keeps token.length() - 10 characters starting at position 9,
                // which drops the DYN_CTRL wrapper and leaves the inner text.
                String mapped = StringUtils.mid(token, 9, token.length() - 10);
                // The inner text is first passed through form.resolveValue with the action
                // control, and it is the resolved value, not the raw text, that findControlId
                // looks up.
                mapped = form.resolveValue(mapped, form.getActionControl(ctrlRef));
                int target = form.findControlId(mapped);
                // A name that resolves to no control skips the whole token: the flag stays false
                // and no family is searched.
                if (target < 0) continue;
                // Converted with intToString into CTRL(id), so from here the token follows the
                // same id search as CTRL and CURRENTCTRL.
                token = "CTRL(" + StringUtils.intToString(target) + ")";
            }
            // the page filter only applies to CTRL_TYP tokens; -2 means any page
            int ctrlType2 = ctrlType;
            // Every token that is not a kind token gets -2, so FORM and CTRL(id) tokens never
            // apply a page filter.
            if (!StringUtils.left(token, 8).equalsIgnoreCase("CTRL_TYP")) {
                ctrlType2 = -2;
            }
            // Collapses any negative configured page to -2, so the family tests only need to check
            // for a value below zero. For example, ctrlType 3 with CTRL_TYP(2) keeps 3 and changes
            // only edit controls on page 3, while ctrlType -7 becomes -2 and changes edit controls
            // on every page.
            if (ctrlType2 < 0) ctrlType2 = -2;

            // The check is a case-insensitive prefix test, so any token starting with those four
            // letters targets the form and never reaches the control search, leaving the flag
            // false.
            if (StringUtils.left(token, 4).equalsIgnoreCase("FORM")) {
                // execute the command for the form
                if (command.equals("1")) {
                    // make hidden or visible
                    if (argument.equals("1")) {
                        // hasPendingEdit is set to match the requested visibility before
                        // setVisible is called; any argument other than the exact string 1 hides
                        // the form.
                        form.hasPendingEdit = true;
                        form.setVisible(true);
                    } else {
                        form.hasPendingEdit = false;
                        form.setVisible(false);
                    }
                } else if (command.equals("4")) {
                    // change form title
                    form.currentText = argument;
                    // The title is kept in currentText first and then passed to setTitle, so the
                    // form's field and its displayed title agree.
                    form.setTitle(form.currentText);
                } else if (command.equals("6")) {
                    // change color
                    form.backgroundColor = StringUtils.parseColor(argument);
                    // The parsed color is stored in backgroundColor before drawBackground is
                    // called without arguments, so the repaint runs after the new value is in
                    // place.
                    form.drawBackground();
                } else if (command.equals("7")) {
                    // Commands 7 to 10 pass the form's own layout with true as the fourth
                    // argument; every control branch passes false, so this is the only place true
                    // is used. The command number goes on unchanged as the parameter code.
                    form.applyLayoutParam(form.layout, 7, StringUtils.parseIntSafe(argument), true, 0);
                } else if (command.equals("8")) {
                    form.applyLayoutParam(form.layout, 8, StringUtils.parseIntSafe(argument), true, 0);
                } else if (command.equals("9")) {
                    form.applyLayoutParam(form.layout, 9, StringUtils.parseIntSafe(argument), true, 0);
                } else if (command.equals("10")) {
                    // change height
                    form.applyLayoutParam(form.layout, 10, StringUtils.parseIntSafe(argument), true, 0);
                } else if (command.equals("12")) {
                    // nothing to do for the form
                }
            }
            else {
                // Exactly one of these two is meaningful per token: an id search sets targetType
                // to -1, and a kind search sets targetObjectId to -1.
                int targetObjectId;
                int targetType;
                // dig out the ID
                if (StringUtils.left(token, 8).equalsIgnoreCase("CTRL_TYP")) {
                    targetObjectId = -1;
                    // Parses n out of CTRL_TYP(n); for example, CTRL_TYP(3) selects only the
                    // family whose guard tests targetType == 3, the text controls.
                    targetType = StringUtils.parseIntSafe(StringUtils.extractBetween("CTRL_TYP(", token, ")"));
                } else {
                    // Any token reaching here is read as CTRL(id); unless the parsed id is zero or
                    // more, no family guard passes and the token changes nothing.
                    targetObjectId = StringUtils.parseIntSafe(StringUtils.extractBetween("CTRL(", token, ")"));
                    targetType = -1;
                }
                // find the control...
                if (targetObjectId >= 0 || targetType == 2) {
                    // Only the first editCount entries of editControls are visited.
                    for (int idx = 0; idx < form.editCount; idx++) {
                        // A control matches when its id equals the requested id, or, for a kind
                        // search, when the page filter is off (ctrlType2 below zero) or equals the
                        // control's page.
                        if (form.editControls[idx].controlId == targetObjectId ||
                                (targetType == 2 && (ctrlType2 < 0 || ctrlType2 == form.editControls[idx].page))) {
                            // change the control value...
                            if (command.equals("1")) {
                                // change visible
                                if (argument.equals("1")) {
                                    // shown records the request even when the control is on
                                    // another page, so a later page change can show it; the view
                                    // itself is shown only when its page is the current one or
                                    // page 0, which counts as visible with every page.
                                    form.editControls[idx].shown = true;
                                    if (form.editControls[idx].page == form.currentIndex ||
                                            form.editControls[idx].page == 0) {
                                        form.editControls[idx].showControl(true);
                                    }
                                } else form.editControls[idx].showControl(false);
                                // The focus chain is rebuilt after every visibility change of an
                                // edit control, whether it was shown or hidden.
                                form.linkFocusChain();
                            } else if (command.equals("2")) {
                                if (argument.equals("1")) {
                                    form.editControls[idx].enableControl(true);
                                } else form.editControls[idx].enableControl(false);
                            } else if (command.equals("3")) {
                                if (argument.equals("1")) {
                                    // Only the tabStop field changes; no method on the control is
                                    // called here.
                                    form.editControls[idx].tabStop = true;
                                } else form.editControls[idx].tabStop = false;
                            } else if (command.equals("5")) {
                                // Colors are passed on as the raw argument string, and parsing is
                                // left to the control's setter.
                                form.editControls[idx].setForeColor(argument);
                            }
                            else if (command.equals("6")) {
                                form.editControls[idx].setBackColor(argument);
                            }
                            else if (command.equals("7")) {
                                // Layout codes go to applyLayoutParam with the control itself, the
                                // same code as the command, the parsed number and false.
                                form.applyLayoutParam(form.editControls[idx], 7, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("8")) {
                                form.applyLayoutParam(form.editControls[idx], 8, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("9")) {
                                form.applyLayoutParam(form.editControls[idx], 9, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            // change height
                            else if (command.equals("10")) {
                                form.applyLayoutParam(form.editControls[idx], 10, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("11")) {
                                // Locked is true only for the exact argument 1.
                                form.editControls[idx].setLocked((argument.equals("1")));
                            }
                            // change the page the control is on
                            else if (command.equals("13")) {
                                // The page is parsed and then clamped to the range 0 to 99; for
                                // example, 150 becomes 99 and -3 becomes 0.
                                form.editControls[idx].page = StringUtils.parseIntSafe(argument);
                                if (form.editControls[idx].page < 0) form.editControls[idx].page = 0;
                                else if (form.editControls[idx].page > 99) form.editControls[idx].page = 99;
                                // Visibility is recomputed from the new page and the shown flag.
                                // With currentIndex 2 and shown true, page 2 or 0 gives VISIBLE
                                // and page 5 gives INVISIBLE. setVisibility leaves shown itself
                                // unchanged.
                                if ((form.editControls[idx].page == form.currentIndex ||
                                        form.editControls[idx].page == 0) && form.editControls[idx].shown) {
                                    form.editControls[idx].setVisibility(View.VISIBLE);
                                } else form.editControls[idx].setVisibility(View.INVISIBLE);
                            }
                            // Only an exact id match marks success and stops the loop; a kind
                            // search keeps going so that every matching control in the family is
                            // changed.
                            if (form.editControls[idx].controlId == targetObjectId) {
                                flag.value = true;
                                break;
                            }
                        }
                    }
                    // Once the flag is set, the labelled continue skips the remaining families;
                    // otherwise the search falls through to the next family.
                    if (flag.value) continue outerLoop;
                }
                // Buttons are family 5, searched second.
                if (targetObjectId >= 0 || targetType == 5) {
                    for (int idx = 0; idx < form.buttonCount; idx++) {
                        if (form.buttons[idx].controlId == targetObjectId ||
                                (targetType == 5 && (ctrlType2 < 0 || ctrlType2 == form.buttons[idx].page))) {
                            // change the control value...
                            if (command.equals("1")) {
                                // change visible
                                if (argument.equals("1")) {
                                    // Only showControl is called; shown is not written here,
                                    // buttons do not rebuild the focus chain, and there is no tab
                                    // stop command for them.
                                    form.buttons[idx].showControl(true);
                                }
                                else form.buttons[idx].showControl(false);
                            } else if (command.equals("2")) {
                                if (argument.equals("1")) {
                                    form.buttons[idx].enableControl(true);
                                } else form.buttons[idx].enableControl(false);
                            }
                            // change text
                            else if (command.equals("4")) {
                                // Command 4 replaces the button text with the argument exactly as
                                // given.
                                form.buttons[idx].setText(argument);
                            }
                            else if (command.equals("5")) {
                                form.buttons[idx].setForeColor(argument);
                            }
                            else if (command.equals("6")) {
                                form.buttons[idx].setBackColor(argument);
                            }
                            else if (command.equals("7")) {
                                form.applyLayoutParam(form.buttons[idx], 7, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("8")) {
                                form.applyLayoutParam(form.buttons[idx], 8, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("9")) {
                                form.applyLayoutParam(form.buttons[idx], 9, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            // change height
                            else if (command.equals("10")) {
                                form.applyLayoutParam(form.buttons[idx], 10, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("11")) {
                                form.buttons[idx].setLocked((argument.equals("1")));
                            }
                            // change the page the control is on
                            else if (command.equals("13")) {
                                // Same page clamp as for edit controls: the value is parsed and
                                // then forced into 0 to 99.
                                form.buttons[idx].page = StringUtils.parseIntSafe(argument);
                                if (form.buttons[idx].page < 0) form.buttons[idx].page = 0;
                                else if (form.buttons[idx].page > 99) form.buttons[idx].page = 99;
                                // The button becomes visible only if its new page is current or
                                // page 0 and its shown flag is already true.
                                if ((form.buttons[idx].page == form.currentIndex ||
                                        form.buttons[idx].page == 0) && form.buttons[idx].shown) {
                                    form.buttons[idx].setVisibility(View.VISIBLE);
                                }
                                else form.buttons[idx].setVisibility(View.INVISIBLE);
                            }
                            // The same stop rule as for edit controls: an id match ends the
                            // token's search.
                            if (form.buttons[idx].controlId == targetObjectId) {
                                flag.value = true;
                                break;
                            }
                        }
                    }
                    // A kind search for buttons ends here without setting the flag, and the later
                    // family guards all fail because targetObjectId is -1.
                    if (flag.value) continue outerLoop;
                }
                // Text controls are family 3.
                if (targetObjectId >= 0 || targetType == 3) {
                    for (int idx = 0; idx < form.textCount; idx++) {
                        if (form.textControls[idx].controlId == targetObjectId ||
                                (targetType == 3 && (ctrlType2 < 0 || ctrlType2 == form.textControls[idx].page))) {
                            // change the control value...
                            if (command.equals("1")) {
                                // change visible
                                if (argument.equals("1")) {
                                    // Only showControl is called; shown is not written in this
                                    // branch.
                                    form.textControls[idx].showControl(true);
                                }
                                else form.textControls[idx].showControl(false);
                                // Visibility changes of text controls also rebuild the focus
                                // chain.
                                form.linkFocusChain();
                            } else if (command.equals("2")) {
                                if (argument.equals("1")) {
                                    form.textControls[idx].enableControl(true);
                                } else form.textControls[idx].enableControl(false);
                            }
                            // change text
                            else if (command.equals("4")) {
                                // Command 4 sets the text to the argument as given.
                                form.textControls[idx].setText(argument);
                            }
                            else if (command.equals("5")) {
                                form.textControls[idx].setForeColor(argument);
                            }
                            else if (command.equals("6")) {
                                form.textControls[idx].setBackColor(argument);
                            }
                            else if (command.equals("7")) {
                                form.applyLayoutParam(form.textControls[idx], 7, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("8")) {
                                form.applyLayoutParam(form.textControls[idx], 8, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("9")) {
                                form.applyLayoutParam(form.textControls[idx], 9, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            // change height
                            else if (command.equals("10")) {
                                form.applyLayoutParam(form.textControls[idx], 10, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("11")) {
                                form.textControls[idx].setLocked((argument.equals("1")));
                            }
                            // change the page the control is on
                            else if (command.equals("13")) {
                                // Page is parsed and clamped to 0 to 99, then visibility follows
                                // the current page and shown.
                                form.textControls[idx].page = StringUtils.parseIntSafe(argument);
                                if (form.textControls[idx].page < 0) form.textControls[idx].page = 0;
                                else if (form.textControls[idx].page > 99) form.textControls[idx].page = 99;
                                if ((form.textControls[idx].page == form.currentIndex ||
                                        form.textControls[idx].page == 0) && form.textControls[idx].shown) {
                                    form.textControls[idx].setVisibility(View.VISIBLE);
                                }
                                else form.textControls[idx].setVisibility(View.INVISIBLE);
                            }
                            if (form.textControls[idx].controlId == targetObjectId) {
                                flag.value = true;
                                break;
                            }
                        }
                    }
                    if (flag.value) continue outerLoop;
                }
                // Combo controls are family 6.
                if (targetObjectId >= 0 || targetType == 6) {
                    for (int idx = 0; idx < form.comboCount; idx++) {
                        if (form.comboControls[idx].controlId == targetObjectId ||
                                (targetType == 6 && (ctrlType2 < 0 || ctrlType2 == form.comboControls[idx].page))) {
                            // change the control value...
                            if (command.equals("1")) {
                                // change visible
                                if (argument.equals("1")) {
                                    // Only showControl is called here, followed by a focus chain
                                    // rebuild.
                                    form.comboControls[idx].showControl(true);
                                }
                                else form.comboControls[idx].showControl(false);
                                form.linkFocusChain();
                            } else if (command.equals("2")) {
                                if (argument.equals("1")) {
                                    form.comboControls[idx].enableControl(true);
                                } else form.comboControls[idx].enableControl(false);
                            } else if (command.equals("3")) {
                                if (argument.equals("1")) {
                                    // Combos accept the tab stop command, which sets only the
                                    // field.
                                    form.comboControls[idx].tabStop = true;
                                }
                                else form.comboControls[idx].tabStop = false;
                            }
                            else if (command.equals("5")) {
                                // For combos, command 5 sets the background and command 6 the
                                // border, whereas for edits, buttons, text and labels 5 is the
                                // foreground and 6 the background.
                                form.comboControls[idx].setBackColor(argument);
                            }
                            else if (command.equals("6")) {
                                form.comboControls[idx].setBorderColor(argument);
                            }
                            else if (command.equals("7")) {
                                form.applyLayoutParam(form.comboControls[idx], 7, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("8")) {
                                form.applyLayoutParam(form.comboControls[idx], 8, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("9")) {
                                form.applyLayoutParam(form.comboControls[idx], 9, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            // change height
                            else if (command.equals("10")) {
                                form.applyLayoutParam(form.comboControls[idx], 10, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("11")) {
                                form.comboControls[idx].setLocked((argument.equals("1")));
                            }
                            // change the page the control is on
                            else if (command.equals("13")) {
                                // Page is parsed and clamped to 0 to 99, as in every family.
                                form.comboControls[idx].page = StringUtils.parseIntSafe(argument);
                                if (form.comboControls[idx].page < 0) form.comboControls[idx].page = 0;
                                else if (form.comboControls[idx].page > 99) form.comboControls[idx].page = 99;
                                if ((form.comboControls[idx].page == form.currentIndex ||
                                        form.comboControls[idx].page == 0) && form.comboControls[idx].shown) {
                                    form.comboControls[idx].setVisibility(View.VISIBLE);
                                }
                                else form.comboControls[idx].setVisibility(View.INVISIBLE);
                            }
                            if (form.comboControls[idx].controlId == targetObjectId) {
                                flag.value = true;
                                break;
                            }
                        }
                    }
                    if (flag.value) continue outerLoop;
                }
                // Compound controls are family 11; besides their own layout they hold a firstPart
                // and a secondPart, which the size commands update as well.
                if (targetObjectId >= 0 || targetType == 11) {
                    for (int idx = 0; idx < form.compoundCount; idx++) {
                        if (form.compoundControls[idx].controlId == targetObjectId ||
                                (targetType == 11 && (ctrlType2 < 0 || ctrlType2 == form.compoundControls[idx].page))) {
                            // change the control value...
                            if (command.equals("1")) {
                                // change visible
                                if (argument.equals("1")) {
                                    // Visibility changes here do not rebuild the focus chain.
                                    form.compoundControls[idx].showControl(true);
                                }
                                else form.compoundControls[idx].showControl(false);
                            } else if (command.equals("2")) {
                                if (argument.equals("1")) {
                                    form.compoundControls[idx].enableControl(true);
                                } else form.compoundControls[idx].enableControl(false);
                            }
                            // contents
                            else if (command.equals("4")) {
                                // Command 4 sets the contents rather than a text, passing true as
                                // the second argument.
                                form.compoundControls[idx].setContents(argument, true);
                            }
                            else if (command.equals("5")) {
                                form.compoundControls[idx].setForeColor(argument);
                            }
                            else if (command.equals("6")) {
                                form.compoundControls[idx].setBackColor(argument);
                            }
                            else if (command.equals("7")) {
                                form.applyLayoutParam(form.compoundControls[idx], 7, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("8")) {
                                form.applyLayoutParam(form.compoundControls[idx], 8, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("9")) {
                                // The width is applied to the outer control, recorded in both
                                // ctrlWidth and origWidth, and then applied to each part. The
                                // argument is parsed again for each use and gives the same number
                                // each time.
                                form.applyLayoutParam(form.compoundControls[idx], 9, StringUtils.parseIntSafe(argument), false, 0);
                                form.compoundControls[idx].ctrlWidth = StringUtils.parseIntSafe(argument);
                                form.compoundControls[idx].origWidth = StringUtils.parseIntSafe(argument);
                                form.applyLayoutParam(form.compoundControls[idx].firstPart, 9, StringUtils.parseIntSafe(argument), false, 0);
                                form.applyLayoutParam(form.compoundControls[idx].secondPart, 9, StringUtils.parseIntSafe(argument), false, 0);
                                // relayout runs last so it sees the new width on the control and
                                // on both parts.
                                form.compoundControls[idx].relayout();
                            }
                            // change height
                            else if (command.equals("10")) {
                                // Height follows the same order as width: outer control,
                                // ctrlHeight and origHeight, then both parts.
                                form.applyLayoutParam(form.compoundControls[idx], 10, StringUtils.parseIntSafe(argument), false, 0);
                                form.compoundControls[idx].ctrlHeight = StringUtils.parseIntSafe(argument);
                                form.compoundControls[idx].origHeight = StringUtils.parseIntSafe(argument);
                                form.applyLayoutParam(form.compoundControls[idx].firstPart, 10, StringUtils.parseIntSafe(argument), false, 0);
                                form.applyLayoutParam(form.compoundControls[idx].secondPart, 10, StringUtils.parseIntSafe(argument), false, 0);
                                // relayout must come after every height has been set.
                                form.compoundControls[idx].relayout();
                            }
                            else if (command.equals("11")) {
                                form.compoundControls[idx].setLocked((argument.equals("1")));
                            }
                            // change the page the control is on
                            else if (command.equals("13")) {
                                form.compoundControls[idx].page = StringUtils.parseIntSafe(argument);
                                if (form.compoundControls[idx].page < 0) form.compoundControls[idx].page = 0;
                                else if (form.compoundControls[idx].page > 99) form.compoundControls[idx].page = 99;
                                if ((form.compoundControls[idx].page == form.currentIndex ||
                                        form.compoundControls[idx].page == 0) && form.compoundControls[idx].shown) {
                                    form.compoundControls[idx].setVisibility(View.VISIBLE);
                                }
                                else form.compoundControls[idx].setVisibility(View.INVISIBLE);
                            }
                            if (form.compoundControls[idx].controlId == targetObjectId) {
                                flag.value = true;
                                break;
                            }
                        }
                    }
                    if (flag.value) continue outerLoop;
                }
                // Labels are family 1; apart from the first family, the order of the families does
                // not follow their kind numbers.
                if (targetObjectId >= 0 || targetType == 1) {
                    for (int idx = 0; idx < form.labelCount; idx++) {
                        if (form.labels[idx].controlId == targetObjectId ||
                                (targetType == 1 && (ctrlType2 < 0 || ctrlType2 == form.labels[idx].page))) {
                            // change the control value...
                            if (command.equals("1")) {
                                // change visible
                                if (argument.equals("1")) {
                                    // Only showControl is called, with no focus chain rebuild.
                                    form.labels[idx].showControl(true);
                                }
                                else form.labels[idx].showControl(false);
                            } else if (command.equals("2")) {
                                if (argument.equals("1")) {
                                    form.labels[idx].enableControl(true);
                                } else form.labels[idx].enableControl(false);
                            }
                            // change text
                            else if (command.equals("4")) {
                                // Command 4 sets the label text to the argument.
                                form.labels[idx].setText(argument);
                            }
                            else if (command.equals("5")) {
                                form.labels[idx].setForeColor(argument);
                            }
                            else if (command.equals("6")) {
                                form.labels[idx].setBackColor(argument);
                            }
                            else if (command.equals("7")) {
                                form.applyLayoutParam(form.labels[idx], 7, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("8")) {
                                form.applyLayoutParam(form.labels[idx], 8, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("9")) {
                                form.applyLayoutParam(form.labels[idx], 9, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            // change height
                            else if (command.equals("10")) {
                                form.applyLayoutParam(form.labels[idx], 10, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("11")) {
                                form.labels[idx].setLocked((argument.equals("1")));
                            }
                            // change the page the control is on
                            else if (command.equals("13")) {
                                form.labels[idx].page = StringUtils.parseIntSafe(argument);
                                if (form.labels[idx].page < 0) form.labels[idx].page = 0;
                                else if (form.labels[idx].page > 99) form.labels[idx].page = 99;
                                if ((form.labels[idx].page == form.currentIndex ||
                                        form.labels[idx].page == 0) && form.labels[idx].shown) {
                                    form.labels[idx].setVisibility(View.VISIBLE);
                                }
                                else form.labels[idx].setVisibility(View.INVISIBLE);
                            }
                            if (form.labels[idx].controlId == targetObjectId) {
                                flag.value = true;
                                break;
                            }
                        }
                    }
                    if (flag.value) continue outerLoop;
                }
                // Frames are family 8; like combos they use 5 for the background and 6 for the
                // border, accept a tab stop, and rebuild the focus chain on visibility changes.
                if (targetObjectId >= 0 || targetType == 8) {
                    for (int idx = 0; idx < form.frameCount; idx++) {
                        if (form.frameControls[idx].controlId == targetObjectId ||
                                (targetType == 8 && (ctrlType2 < 0 || ctrlType2 == form.frameControls[idx].page))) {
                            // change the control value...
                            if (command.equals("1")) {
                                // change visible
                                if (argument.equals("1")) {
                                    // Only showControl is called here; shown is not written in
                                    // this branch.
                                    form.frameControls[idx].showControl(true);
                                }
                                else form.frameControls[idx].showControl(false);
                                form.linkFocusChain();
                            } else if (command.equals("2")) {
                                if (argument.equals("1")) {
                                    form.frameControls[idx].enableControl(true);
                                } else form.frameControls[idx].enableControl(false);
                            } else if (command.equals("3")) {
                                if (argument.equals("1")) {
                                    form.frameControls[idx].tabStop = true;
                                }
                                else form.frameControls[idx].tabStop = false;
                            }
                            else if (command.equals("5")) {
                                form.frameControls[idx].setBackColor(argument);
                            }
                            else if (command.equals("6")) {
                                form.frameControls[idx].setBorderColor(argument);
                            }
                            else if (command.equals("7")) {
                                form.applyLayoutParam(form.frameControls[idx], 7, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("8")) {
                                form.applyLayoutParam(form.frameControls[idx], 8, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("9")) {
                                form.applyLayoutParam(form.frameControls[idx], 9, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            // change height
                            else if (command.equals("10")) {
                                form.applyLayoutParam(form.frameControls[idx], 10, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("11")) {
                                form.frameControls[idx].setLocked((argument.equals("1")));
                            }
                            // change the page the control is on
                            else if (command.equals("13")) {
                                form.frameControls[idx].page = StringUtils.parseIntSafe(argument);
                                if (form.frameControls[idx].page < 0) form.frameControls[idx].page = 0;
                                else if (form.frameControls[idx].page > 99) form.frameControls[idx].page = 99;
                                if ((form.frameControls[idx].page == form.currentIndex ||
                                        form.frameControls[idx].page == 0) && form.frameControls[idx].shown) {
                                    form.frameControls[idx].setVisibility(View.VISIBLE);
                                }
                                else form.frameControls[idx].setVisibility(View.INVISIBLE);
                            }
                            if (form.frameControls[idx].controlId == targetObjectId) {
                                flag.value = true;
                                break;
                            }
                        }
                    }
                    if (flag.value) continue outerLoop;
                }
                // List boxes are family 9; they have no tab stop or text command.
                if (targetObjectId >= 0 || targetType == 9) {
                    for (int idx = 0; idx < form.listBoxCount; idx++) {
                        if (form.listBoxes[idx].controlId == targetObjectId ||
                                (targetType == 9 && (ctrlType2 < 0 || ctrlType2 == form.listBoxes[idx].page))) {
                            // change the control value...
                            if (command.equals("1")) {
                                // change visible
                                if (argument.equals("1")) {
                                    // Visibility changes of list boxes rebuild the focus chain.
                                    form.listBoxes[idx].showControl(true);
                                }
                                else form.listBoxes[idx].showControl(false);
                                form.linkFocusChain();
                            } else if (command.equals("2")) {
                                if (argument.equals("1")) {
                                    form.listBoxes[idx].enableControl(true);
                                } else form.listBoxes[idx].enableControl(false);
                            }
                            else if (command.equals("5")) {
                                form.listBoxes[idx].setBackColor(argument);
                            }
                            else if (command.equals("6")) {
                                form.listBoxes[idx].setBorderColor(argument);
                            }
                            else if (command.equals("7")) {
                                form.applyLayoutParam(form.listBoxes[idx], 7, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("8")) {
                                form.applyLayoutParam(form.listBoxes[idx], 8, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("9")) {
                                form.applyLayoutParam(form.listBoxes[idx], 9, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            // change height; the inner view loses the title height when a title is shown
                            else if (command.equals("10")) {
                                // The height is applied to the list box first, and its inner views
                                // are then sized from the same number through scaleDimension with
                                // 2 as the second argument.
                                form.applyLayoutParam(form.listBoxes[idx], 10, StringUtils.parseIntSafe(argument), false, 0);
                                if (form.listBoxes[idx].hasTitle) {
                                    // containerLayout is resized only when a title is shown and
                                    // the panel exists.
                                    AbsoluteLayout panel = form.listBoxes[idx].containerLayout;
                                    if (panel != null) {
                                        panel.getLayoutParams().height = form.scaleDimension(StringUtils.parseIntSafe(argument), 2);
                                    }
                                }
                                if (form.listBoxes[idx].contentView != null) {
                                    if (form.listBoxes[idx].hasTitle) {
                                        // With a title, the content view is shorter by
                                        // titleHeight: if scaleDimension returns 200 and
                                        // titleHeight is 30, the content view gets 170.
                                        form.listBoxes[idx].contentView.getLayoutParams().height =
                                                form.scaleDimension(StringUtils.parseIntSafe(argument), 2) -
                                                        form.listBoxes[idx].titleHeight;
                                    } else {
                                        // Without a title, the content view takes the whole scaled
                                        // height.
                                        form.listBoxes[idx].contentView.getLayoutParams().height =
                                                form.scaleDimension(StringUtils.parseIntSafe(argument), 2);
                                    }
                                }
                            }
                            else if (command.equals("11")) {
                                form.listBoxes[idx].setLocked((argument.equals("1")));
                            }
                            // change the page the control is on
                            else if (command.equals("13")) {
                                // Page is parsed and clamped to 0 to 99.
                                form.listBoxes[idx].page = StringUtils.parseIntSafe(argument);
                                if (form.listBoxes[idx].page < 0) form.listBoxes[idx].page = 0;
                                else if (form.listBoxes[idx].page > 99) form.listBoxes[idx].page = 99;
                                if ((form.listBoxes[idx].page == form.currentIndex ||
                                        form.listBoxes[idx].page == 0) && form.listBoxes[idx].shown) {
                                    form.listBoxes[idx].setVisibility(View.VISIBLE);
                                }
                                else form.listBoxes[idx].setVisibility(View.INVISIBLE);
                            }
                            if (form.listBoxes[idx].controlId == targetObjectId) {
                                flag.value = true;
                                break;
                            }
                        }
                    }
                    if (flag.value) continue outerLoop;
                }
                // Grid items are family 10; each branch writes a field and then sets form.hasVars,
                // and commands 2, 3, 4 and 11 have no branch for grids and change nothing.
                if (targetObjectId >= 0 || targetType == 10) {
                    for (int idx = 0; idx < form.gridCount; idx++) {
                        if (form.grids[idx].controlId == targetObjectId ||
                                (targetType == 10 && (ctrlType2 < 0 || ctrlType2 == form.grids[idx].page))) {
                            // change the value; these are drawn by the form, so mark it for redraw
                            if (command.equals("1")) {
                                // change visible
                                if (argument.equals("1")) {
                                    // Only the shown field changes; no view visibility call is
                                    // made for grid items.
                                    form.grids[idx].shown = true;
                                }
                                else form.grids[idx].shown = false;
                                form.hasVars = true;
                            }
                            else if (command.equals("5")) {
                                // backColor is parsed here with parseColor, while the border color
                                // goes through setBorderColor with the raw string.
                                form.grids[idx].backColor = StringUtils.parseColor(argument);
                                form.hasVars = true;
                            }
                            else if (command.equals("6")) {
                                form.grids[idx].setBorderColor(argument);
                                form.hasVars = true;
                            }
                            else if (command.equals("7")) {
                                // Commands 7, 8 and 9 store left, top and width as parsed, with no
                                // scaleDimension or applyLayoutParam call.
                                form.grids[idx].left = StringUtils.parseIntSafe(argument);
                                form.hasVars = true;
                            }
                            else if (command.equals("8")) {
                                form.grids[idx].top = StringUtils.parseIntSafe(argument);
                                form.hasVars = true;
                            }
                            else if (command.equals("9")) {
                                form.grids[idx].width = StringUtils.parseIntSafe(argument);
                                form.hasVars = true;
                            }
                            else if (command.equals("10")) {
                                // Command 10 depends on kind: kind 2 stores the value in height,
                                // and any other kind stores it in length.
                                if (form.grids[idx].kind == 2)
                                    form.grids[idx].height = StringUtils.parseIntSafe(argument);
                                else form.grids[idx].length = StringUtils.parseIntSafe(argument);
                                form.hasVars = true;
                            }
                            // change the page the item is on
                            else if (command.equals("13")) {
                                // Page is clamped to 0 to 99 as for views, but no visibility is
                                // set; only hasVars is raised.
                                form.grids[idx].page = StringUtils.parseIntSafe(argument);
                                if (form.grids[idx].page < 0) form.grids[idx].page = 0;
                                else if (form.grids[idx].page > 99) form.grids[idx].page = 99;
                                form.hasVars = true;
                            }
                            if (form.grids[idx].controlId == targetObjectId) {
                                flag.value = true;
                                break;
                            }
                        }
                    }
                    if (flag.value) continue outerLoop;
                }
                // Check controls are family 7; they have no tab stop, text, color or lock branch,
                // so those commands change nothing for them.
                if (targetObjectId >= 0 || targetType == 7) {
                    for (int idx = 0; idx < form.checkCount; idx++) {
                        if (form.checkControls[idx].controlId == targetObjectId ||
                                (targetType == 7 && (ctrlType2 < 0 || ctrlType2 == form.checkControls[idx].page))) {
                            // change the control value...
                            if (command.equals("1")) {
                                // change visible
                                if (argument.equals("1")) {
                                    // Unlike most families, both showing and hiding update shown.
                                    // The view is touched only when the control is on the current
                                    // page or page 0, so one on another page just keeps the new
                                    // flag.
                                    form.checkControls[idx].shown = true;
                                    if (form.checkControls[idx].page == form.currentIndex ||
                                            form.checkControls[idx].page == 0)
                                        form.checkControls[idx].showControl(true);
                                } else {
                                    form.checkControls[idx].shown = false;
                                    if (form.checkControls[idx].page == form.currentIndex ||
                                            form.checkControls[idx].page == 0)
                                        form.checkControls[idx].showControl(false);
                                }
                            }
                            else if (command.equals("2")) {
                                if (argument.equals("1"))
                                    form.checkControls[idx].enableControl(true);
                                else form.checkControls[idx].enableControl(false);
                            }
                            else if (command.equals("7")) {
                                form.applyLayoutParam(form.checkControls[idx], 7, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("8")) {
                                form.applyLayoutParam(form.checkControls[idx], 8, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("9")) {
                                form.applyLayoutParam(form.checkControls[idx], 9, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            // change height
                            else if (command.equals("10")) {
                                form.applyLayoutParam(form.checkControls[idx], 10, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            // change the page the control is on
                            else if (command.equals("13")) {
                                // Page is parsed and clamped to 0 to 99, then visibility follows
                                // the current page and shown.
                                form.checkControls[idx].page = StringUtils.parseIntSafe(argument);
                                if (form.checkControls[idx].page < 0) form.checkControls[idx].page = 0;
                                else if (form.checkControls[idx].page > 99) form.checkControls[idx].page = 99;
                                if ((form.checkControls[idx].page == form.currentIndex ||
                                        form.checkControls[idx].page == 0) && form.checkControls[idx].shown) {
                                    form.checkControls[idx].setVisibility(View.VISIBLE);
                                }
                                else form.checkControls[idx].setVisibility(View.INVISIBLE);
                            }
                            if (form.checkControls[idx].controlId == targetObjectId) {
                                flag.value = true;
                                break;
                            }
                        }
                    }
                    if (flag.value) continue outerLoop;
                }
                // Picture controls are family 4 and are tried last; an id not found by the end of
                // this loop leaves the flag false, and the token changes nothing.
                if (targetObjectId >= 0 || targetType == 4) {
                    for (int idx = 0; idx < form.pictureCount; idx++) {
                        if (form.pictureControls[idx].controlId == targetObjectId ||
                                (targetType == 4 && (ctrlType2 < 0 || ctrlType2 == form.pictureControls[idx].page))) {
                            // change the control value...
                            if (command.equals("1")) {
                                // change visible
                                if (argument.equals("1")) {
                                    // Only showControl is called, followed by a focus chain
                                    // rebuild.
                                    form.pictureControls[idx].showControl(true);
                                }
                                else form.pictureControls[idx].showControl(false);
                                form.linkFocusChain();
                            } else if (command.equals("2")) {
                                if (argument.equals("1")) {
                                    form.pictureControls[idx].enableControl(true);
                                } else form.pictureControls[idx].enableControl(false);
                            } else if (command.equals("3")) {
                                if (argument.equals("1")) {
                                    form.pictureControls[idx].tabStop = true;
                                }
                                else form.pictureControls[idx].tabStop = false;
                            }
                            else if (command.equals("5")) {
                                form.pictureControls[idx].setForeColor(argument);
                            }
                            else if (command.equals("6")) {
                                form.pictureControls[idx].setBackColor(argument);
                            }
                            else if (command.equals("7")) {
                                form.applyLayoutParam(form.pictureControls[idx], 7, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("8")) {
                                form.applyLayoutParam(form.pictureControls[idx], 8, StringUtils.parseIntSafe(argument), false, 0);
                            }
                            else if (command.equals("9")) {
                                // relayout is called after the new width is applied.
                                form.applyLayoutParam(form.pictureControls[idx], 9, StringUtils.parseIntSafe(argument), false, 0);
                                form.pictureControls[idx].relayout();
                            }
                            // change height
                            else if (command.equals("10")) {
                                form.applyLayoutParam(form.pictureControls[idx], 10, StringUtils.parseIntSafe(argument), false, 0);
                                // relayout is called after the new height is applied.
                                form.pictureControls[idx].relayout();
                            }
                            else if (command.equals("11")) {
                                form.pictureControls[idx].setLocked((argument.equals("1")));
                            }
                            // change the page the control is on
                            else if (command.equals("13")) {
                                // Page is parsed and clamped to 0 to 99.
                                form.pictureControls[idx].page = StringUtils.parseIntSafe(argument);
                                if (form.pictureControls[idx].page < 0) form.pictureControls[idx].page = 0;
                                else if (form.pictureControls[idx].page > 99) form.pictureControls[idx].page = 99;
                                if ((form.pictureControls[idx].page == form.currentIndex ||
                                        form.pictureControls[idx].page == 0) && form.pictureControls[idx].shown) {
                                    form.pictureControls[idx].setVisibility(View.VISIBLE);
                                }
                                else form.pictureControls[idx].setVisibility(View.INVISIBLE);
                            }
                            // The final id check; after this loop the outer loop moves on to the
                            // next token whether or not anything matched.
                            if (form.pictureControls[idx].controlId == targetObjectId) {
                                flag.value = true;
                                break;
                            }
                        }
                    }
                    if (flag.value) continue outerLoop;
                }
            }
        }
    }

}
