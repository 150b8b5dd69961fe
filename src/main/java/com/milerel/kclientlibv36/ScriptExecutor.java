/*
 * Interprets a script held in the parallel instructions and opcodes arrays. It steps position from
 * its saved value up to count and sends each opcode either to the ActionHandler target or to the
 * CMyFormDlg dialog, while a LinkedStack of StackFrame objects, mirrored by the FrameRef current,
 * tracks open conditional and loop blocks for the jump scans. execute either calls runSteps once
 * to run straight through, or in async mode loops: it posts a ScreenDismissTask through the
 * handler and calls runSteps, which returns after each opcode that tests suspended and resumes
 * from the saved position on the next call. Stop and failure opcodes set blocked, after which open
 * frames are unwound and the remaining positions are passed over. The constructor links a
 * ControlContext to ErrorContext and IntHolder objects, either taken from CDadosCarregados or
 * newly made, and that context is attached to every instruction before it runs.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;

public class ScriptExecutor {
    /**
     * Form the script acts on. Its destroyed flag ends the loops in both execute and runSteps, and
     * it receives the record, navigation and control opcodes. Its formId feeds opcodes 1 and 47,
     * and its hasVars flag triggers the refresh posted at the end of a run.
     */
    CMyFormDlg dialog;
    /**
     * Handler given to StringUtils.runOnUiThread together with the ScreenDismissTask and
     * ScreenRefreshTask objects.
     */
    Handler handler;
    /**
     * Index of the next instruction to consider. It survives between runSteps calls, which is what
     * lets an async run resume after a yield. Jump scans leave it one before their target, because
     * the increment at the bottom of the loop, or the one just before an async return, then lands
     * on the target.
     */
    int position = 0;
    /**
     * Exclusive upper bound for position. instructions, opcodes and, when present, filter are read
     * at every index below it, so each must hold at least count entries. Every forward scan also
     * stops when position reaches it.
     */
    int count;
    /**
     * Arguments for each step, indexed by position in step with opcodes. Each entry has this
     * executor's context written into it just before it is dispatched.
     */
    ActionArgs[] instructions;
    /**
     * Opcode for each position, selecting the case in runSteps. Values with no case are passed
     * over without effect, and the block markers among them are what the jump scans count.
     */
    int[] opcodes;
    /**
     * Passed along with the instruction to opcodes 33, 46, 371, 34, 47, 226, 293, 402 and 403.
     */
    int groupId;
    /**
     * Value returned by execute. It is 0 until some position passes the filter, then 1, and -1 if
     * failed is set when runSteps reaches its tail. A run with count 0, or with no position
     * matching filterValue, therefore returns 0.
     */
    int result = 0;
    /**
     * Last return value of runOpcode1. A value of 10 triggers the form id comparison, 5 to 9 fail
     * the run and go to reportFailure, and any other value is ignored.
     */
    int lastResult;
    /**
     * Set only in the tail of runSteps, which is reached once position is no longer below count;
     * every early return leaves it false, so the async loop in execute keeps calling runSteps.
     */
    volatile boolean finished = false;
    /**
     * Copied from execute's argument at the start of each run. When it is true and runSteps is
     * called with async false, the opcodes that test it return at once with position unchanged,
     * leaving that instruction for a later call with async true.
     */
    volatile boolean suspended;
    /**
     * Either the ErrorContext shared with CDadosCarregados or a fresh one. Opcode 368 branches on
     * its index, and loop ends pass it to CDadosCarregados.storeState.
     */
    ErrorContext state;
    /**
     * Exposed to handlers as context.head; like countBox, which becomes context.tail, it is either
     * the loaded holder from CDadosCarregados or a new IntHolder(0).
     */
    IntHolder indexBox;
    IntHolder countBox;
    /**
     * Receives most opcodes, plus the block callbacks evaluateCondition, openLoop, advanceLoop and
     * closeLoop that the conditional and loop opcodes rely on.
     */
    ActionHandler target;
    /**
     * Context attached to every dispatched instruction and passed to evaluateCondition and
     * advanceLoop. The constructor overwrites its info, head and tail in every case.
     */
    ControlContext context;
    /**
     * Kept only to be passed to runOpcode491.
     */
    ScriptSource source;
    /**
     * Set when a conditional opens and cleared at its end marker by opcodes 32 and 369.
     */
    boolean inCondition = false;
    /**
     * Negated result of the last conditional test: true means the branch body is skipped, not that
     * the condition held.
     */
    boolean conditionResult = false;
    boolean inChoice = false;
    /**
     * Like conditionResult, the negated result of the last opcode-75 test; true means that loop's
     * body is jumped over.
     */
    boolean choiceResult = false;
    /**
     * Nesting counter reused by every forward scan. An opening marker raises it, a closing marker
     * met at depth above zero lowers it, and only a marker met at depth 0 ends the scan.
     */
    int depth;
    /**
     * Set when openLoop refuses a loop and cleared by the next 71, which then leaves out the
     * CDadosCarregados.storeState call for that pass.
     */
    boolean skipping = false;
    /**
     * Once true it is never cleared. The next position that passes the filter, if any frame is
     * open, unwinds all frames instead of running its instruction, and no later instruction is
     * dispatched; positions just advance until count.
     */
    boolean blocked = false;
    /**
     * Turns the final result into -1. Every place that sets it also sets blocked, except opcode
     * 77, which copies failed into blocked right after.
     */
    boolean failed = false;
    /**
     * Open blocks, with the innermost on top. Each opening opcode pushes one StackFrame, and each
     * end, break or unwind pops it.
     */
    LinkedStack stack;
    /**
     * Holder for the frame being worked on. After every pop it is cleared and then reloaded from
     * the top of the stack when the stack is not empty.
     */
    FrameRef current;
    /**
     * Scratch index for the frame searches in opcodes 72 and 73, which read frames with peekAt.
     */
    int stackIndex = 0;
    /**
     * Set by those searches when a frame of kind 2 or 3 is found.
     */
    boolean foundPending = false;
    int filterValue;
    /**
     * True when a filter array was given. Then only positions whose filter entry equals
     * filterValue run, and the others are passed over without touching result, the stack or
     * blocked.
     */
    boolean filtered;
    int[] filter;

    /**
     * Keeps the script arrays and collaborators by reference and prepares an empty frame stack;
     * nothing runs until execute or runSteps is called.
     */
    public ScriptExecutor(ActionHandler target, CMyFormDlg dialog, Handler handler, int count,
                          ActionArgs[] instructions, int[] opcodes, int groupId, int filterValue, int[] filter,
                          ControlContext context, ScriptSource source) {
            // The stack starts empty and current holds no frame, so a block opcode that reads
            // current.frame expects its opener to have run first.
            this.stack = new LinkedStack();
            this.current = new FrameRef(null);
            this.depth = 0;
            this.target = target;
            this.dialog = dialog;
            this.handler = handler;
            this.count = count;
            this.instructions = instructions;
            this.opcodes = opcodes;
            this.groupId = groupId;
            this.filterValue = filterValue;
            this.filter = filter;

            // A fresh ControlContext gets its first 100 lines set to empty strings and its first
            // 100 selected flags set to true, so its lines and selected arrays must hold at least
            // 100 entries.
            if (context == null) {
                this.context = new ControlContext();
                this.context.info = null;
                this.context.head = null;
                this.context.tail = null;
                for (int i = 0; i < 100; i++) {
                    this.context.lines[i] = "";
                    this.context.selected[i] = true;
                }
            } else {
                this.context = context;
            }

            // When CDadosCarregados has loaded state, the executor uses the very same ErrorContext
            // and IntHolder objects, so changes made through the context during the run are seen
            // by anything else holding those references.
            this.state = CDadosCarregados.loadedState;
            this.indexBox = CDadosCarregados.loadedIndex;
            this.countBox = CDadosCarregados.loadedCount;

            // Without loaded state, a new ErrorContext with both indices 0 and empty name and
            // path, plus two holders set to 0, are used instead.
            if (!CDadosCarregados.stateLoaded) {
                this.state = new ErrorContext();
                this.state.selectedIndex = 0;
                this.state.index = this.state.selectedIndex;
                this.state.name = "";
                this.state.path = "";
                this.indexBox = new IntHolder(0);
                this.countBox = new IntHolder(0);
            }

            // These three assignments run in both branches above, so a caller-supplied context
            // also has its info, head and tail replaced.
            this.context.info = this.state;
            this.context.head = this.indexBox;
            this.context.tail = this.countBox;
            this.source = source;
            // Computed once here; runSteps then tests this flag instead of the array.
            this.filtered = this.filter != null;
    }

    /**
     * Text of an instruction. It is the condition given to evaluateCondition, the label of loop
     * frames, and the text searched for YESNO when deciding whether a block opcode waits in
     * suspended mode.
     */
    String getLabel(ActionArgs invocation) {
        return invocation.text;
    }

    /**
     * Numeric code of an instruction. It is stored on new frames and passed on its own to the
     * handlers that take an int instead of the whole ActionArgs.
     */
    int getCode(ActionArgs invocation) {
        return invocation.logCode;
    }

    /**
     * Runs the script and returns result. With async false it makes a single runSteps pass. With
     * async true it keeps calling runSteps(true) until finished is set or the dialog is destroyed.
     * For example, a script of two suspend-aware opcodes needs three runSteps calls, the third
     * only reaching the tail that sets finished, and four dismiss posts.
     */
    public int execute(boolean async) {
        this.suspended = async;
        if (async) {
            // Each turn first checks destroyed, then posts the dismiss task, then checks finished,
            // so one more ScreenDismissTask is posted after the call that set finished.
            for (;;) {
                if (this.dialog.destroyed) {
                    break;
                }
                StringUtils.runOnUiThread(true, this.handler, new ScreenDismissTask(this));
                if (this.finished) {
                    break;
                }
                // Runs from the saved position up to and including the next suspend-aware opcode,
                // or to the end of the script.
                runSteps(true);
            }
        } else {
            // In this branch suspended is false, so no suspend test returns early unless suspended
            // is changed during the pass.
            runSteps(false);
        }
        // If the dialog was destroyed part way, runSteps returned before its tail, so result still
        // holds 1 even when failed was set.
        return this.result;
    }

    /**
     * Walks positions from the saved position up to count. With async false it runs until the end
     * or until a suspend test returns. With async true it returns right after any suspend-aware
     * opcode, having already moved position past it. Only when the while loop ends normally does
     * the tail run to post the refresh, apply failure and set finished.
     */
    void runSteps(boolean async) {
        while (this.position < this.count) {
            // Checked before every position, so destroying the dialog stops the script at the next
            // step without reaching the tail.
            if (dialog.destroyed) {
                return;
            }
            // Positions whose filter entry differs from filterValue fall through to the increment
            // at the bottom untouched.
            if (!filtered || this.filter[this.position] == this.filterValue) {
                // Set for every position that passes the filter, including ones that are not run
                // because blocked is true.
                this.result = 1;
                // Reached only on the first filtered position after blocked is set while frames
                // are open. This position is used for unwinding, and its own instruction is not
                // run.
                if (this.blocked && this.current.frame != null) {
                    // unwind every open block; loop frames are closed on the handler first
                    while (this.current.frame != null) {
                        // Kinds 1 and 2, and any other value, are only popped; kind 3 alone calls
                        // closeLoop before its frame is popped.
                        switch (this.current.frame.kind) {
                            case 2:
                                this.stack.pop(this.current);
                                this.current.frame = null;
                                if (!this.stack.isEmpty()) {
                                    this.stack.peek(this.current);
                                }

                                break;
                            // current is cleared after the pop and refilled from the new top only
                            // while frames remain, so the surrounding while loop stops once the
                            // stack is empty.
                            case 3:
                                this.target.closeLoop(this.current.frame);
                                this.stack.pop(this.current);
                                this.current.frame = null;
                                if (!this.stack.isEmpty()) {
                                    this.stack.peek(this.current);
                                }

                                break;
                            case 1:
                            default:
                                this.stack.pop(this.current);
                                this.current.frame = null;
                                if (!this.stack.isEmpty()) {
                                    this.stack.peek(this.current);
                                }
                        }
                    }
                } else if (!this.blocked) {
                    // Every dispatched instruction carries this executor's context, so handlers
                    // that read it from the ActionArgs see the same lines, selections, state and
                    // holders.
                    instructions[position].context = this.context;
                    // Label used by the scans in opcodes 70 and 73 to leave the whole opcode
                    // switch from inside their for loops; control then reaches the position
                    // increment at the bottom.
                    O:
                    switch (this.opcodes[this.position]) {
                        case 1:
                            // Suspend test used by the deferrable opcodes. In suspended mode a
                            // call with async false stops here, leaving position on this
                            // instruction so that it is run by a later async call.
                            if (suspended && !async) {
                                return;
                            }

                            // The returned code decides what follows: 10 compares form ids, 5
                            // through 9 fail the run and are reported, and any other value lets
                            // the script go on.
                            this.lastResult = target.runOpcode1(this.instructions[this.position]);
                            if (this.lastResult == 10) {
                                // Fails only when the form id parsed from
                                // CDadosCarregados.formIdText differs from this dialog's formId; a
                                // match leaves the run going.
                                if (StringUtils.parseIntSafe(CDadosCarregados.formIdText) != dialog.formId) {
                                    this.failed = true;
                                    this.blocked = true;
                                }
                            } else if (this.lastResult != 5 && this.lastResult != 6 && this.lastResult != 7 &&
                                    this.lastResult != 8 && this.lastResult != 9) {

                            } else {
                                this.failed = true;
                                this.blocked = true;
                                // reportFailure gets the code and an empty ActionArgs with logCode
                                // 0, empty text and no context, rather than the current
                                // instruction.
                                ActionArgs invocationTemp = new ActionArgs();
                                invocationTemp.logCode = 0;
                                invocationTemp.text = "";
                                invocationTemp.context = null;
                                target.reportFailure(this.lastResult, invocationTemp);
                            }

                            // Async yield. position is advanced here because the return skips the
                            // increment at the bottom of the loop, so the next runSteps call
                            // starts at the following instruction.
                            if (async) {
                                ++this.position;
                                return;
                            }
                            break;
                        case 2:
                            // Only the instruction's logCode reaches refreshView. This opcode
                            // never yields, so async runs go straight on to the next position.
                            this.dialog.refreshView(getCode(this.instructions[this.position]));
                            break;
                        case 3:
                            if (suspended && !async) {
                                return;
                            }
                            // A true return from runOpcode3 fails the run; false leaves it going.
                            if (this.target.runOpcode3(instructions[position])) {
                                failed = true;
                                blocked = true;
                            }
                            if (async) {
                                position++;
                                return;
                            }
                            break;
                        case 4:
                            if (suspended && !async) {
                                return;
                            }

                            this.target.runOpcode4(instructions[position]);
                            if (async) {
                                ++this.position;
                                return;
                            }
                            break;
                        case 5:
                            if (suspended && !async) {
                                return;
                            }

                            this.target.runOpcode5(instructions[position]);
                            if (async) {
                                ++this.position;
                                return;
                            }
                            break;
                        // Opcodes 6 through 15 go to the dialog's record, navigation and control
                        // methods and run inline in both modes.
                        case 6:
                            this.dialog.syncTable(this.instructions[this.position]);
                            break;
                        case 7:
                            this.dialog.insertRecord(this.instructions[this.position]);
                            break;
                        case 8:
                            this.dialog.updateRecord(this.instructions[this.position]);
                            break;
                        case 9:
                            this.dialog.deleteRecord(this.instructions[this.position]);
                            break;
                        case 10:
                            dialog.moveNext(instructions[position]);
                            break;
                        case 11:
                            dialog.movePrevious(instructions[position]);
                            break;
                        case 12:
                            dialog.moveFirst(instructions[position]);
                            break;
                        case 13:
                            dialog.moveLast(instructions[position]);
                            break;
                        case 14:
                            dialog.applyControlPosition(instructions[position]);
                            break;
                        case 15:
                            dialog.saveDraw(instructions[position]);
                            break;
                        case 16:
                            // Fails the run whatever the state, and reports code 5 together with
                            // the current instruction.
                            if (suspended && !async) {
                                return;
                            }
                            failed = true;
                            blocked = true;
                            target.reportFailure(5, instructions[position]);
                            if (async) {
                                position++;
                                return;
                            }
                            break;
                        case 17:
                            if (suspended && !async) {
                                return;
                            }
                            // failed and blocked are set before runOpcode17 is called, so once the
                            // handler returns, no later instruction is dispatched and a completed
                            // run returns -1.
                            failed = true;
                            blocked = true;
                            target.runOpcode17(instructions[position]);
                            if (async) {
                                position++;
                                return;
                            }
                            break;
                        // runOpcode20 runs inline in both modes, unlike opcode 21 below, which
                        // yields in async mode.
                        case 20:
                            target.runOpcode20(instructions[position]);
                            break;
                        case 21:
                            if (suspended && !async) {
                                return;
                            }

                            target.runOpcode21(instructions[position]);
                            if (async) {
                                ++this.position;
                                return;
                            }
                            break;
                        case 22:
                            target.runOpcode22(instructions[position]);
                            break;
                        case 23:
                            if (suspended && !async) {
                                return;
                            }
                            failed = true;
                            blocked = true;
                            target.runOpcode23(true, instructions[position]);
                            if (async) {
                                position++;
                                return;
                            }
                            break;
                        case 24:
                            if (suspended && !async) {
                                return;
                            }
                            target.runOpcode24(instructions[position]);
                            if (async) {
                                position++;
                                return;
                            }
                            break;
                        case 25:
                            // Flips the branch flag of the innermost conditional frame, which must
                            // be open in current. Coming from a branch that ran, skipBranch turns
                            // true and control jumps to the end marker. Arriving by a jump from a
                            // failed test, it turns false and the instructions after this marker
                            // run. Example: a false test at 31 sets the flag true, the scan stops
                            // before this 25, the flip makes it false and the else part runs.
                            current.frame.skipBranch = !current.frame.skipBranch;
                            // The scan counts nested 31 or 368 openers against 32 or 369 closers
                            // and ignores inner else markers. It stops one short of the matching
                            // closer, so that the closer runs next and pops this frame.
                            if (current.frame.skipBranch) {
                                // skip to the end marker of the current conditional block
                                depth = 0;
                                for (; ; ) {
                                    ++position;
                                    // With no matching closer before count, position ends equal to
                                    // count and the bottom increment ends the while loop.
                                    if (position == count) {
                                        break;
                                    }

                                    if (opcodes[position] == 31 || opcodes[position] == 368) {
                                        ++depth;
                                    } else if (opcodes[position] == 32 || opcodes[position] == 369) {
                                        if (depth == 0) {
                                            --position;
                                            break;
                                        } else {
                                            --depth;
                                        }
                                    }
                                }
                            }
                            break;
                        // Opcodes 26 to 29 pass only the logCode to the handler, not the
                        // ActionArgs that just received the context.
                        case 26:
                            target.runOpcode26(getCode(instructions[position]));
                            break;
                        case 27:
                            target.runOpcode27(getCode(instructions[position]));
                            break;
                        case 28:
                            target.runOpcode28(getCode(instructions[position]));
                            break;
                        case 29:
                            target.runOpcode29(getCode(instructions[position]));
                            break;
                        case 30:
                            target.runOpcode30(instructions[position]);
                            break;
                        case 31:
                        case 368:
                            // In suspended mode with async false, only instructions whose label
                            // contains YESNO, in any letter case, are held back; other
                            // conditionals run even while suspended.
                            if (suspended && !async && this.getLabel(instructions[position]).toUpperCase().indexOf("YESNO") >= 0) {
                                return;
                            } else {
                                inCondition = true;
                                // Opcode 368 tests state.index instead of evaluating text. A
                                // non-zero index skips the branch, so its body runs only while the
                                // index is 0. Opcode 31 negates evaluateCondition, so true here
                                // means the condition failed.
                                if (opcodes[position] == 368) {
                                    conditionResult = (state.index != 0);
                                } else {
                                    conditionResult = !target.evaluateCondition(getLabel(instructions[position]), context);
                                }

                                // The frame records kind 1, the code and text, and a skipBranch
                                // equal to conditionResult, which opcodes 25 and 235 later flip.
                                current.frame = new StackFrame();
                                current.frame.kind = 1;
                                current.frame.code = getCode(instructions[position]);
                                current.frame.skipBranch = conditionResult;
                                current.frame.conditionText = getLabel(instructions[position]);
                                stack.push(current.frame);
                            }

                            // On a failed test the scan looks for the next else (25), else-if
                            // (235) or end (32 or 369) at depth 0, stopping one position before it
                            // so that marker runs next. Example: for opcodes 31 x 31 y 32 25 z 32
                            // at indices 0 to 7, a false test at 0 raises depth at 2, lowers it at
                            // 4 and stops before the 25 at 5, so the 25 flips the flag and z runs.
                            if (conditionResult) {
                                // skip to the matching else, else-if or end marker
                                depth = 0;
                                for (; ; ) {
                                    ++position;
                                    if (position == count) {
                                        break;
                                    }

                                    if (opcodes[position] == 31 || opcodes[position] == 368) {
                                        ++depth;
                                    } else if (opcodes[position] == 25) {
                                        if (depth == 0) {
                                            --position;
                                            break;
                                        }
                                    } else if (opcodes[position] == 235) {
                                        if (depth == 0) {
                                            --position;
                                            break;
                                        }
                                    } else if (opcodes[position] == 32 || opcodes[position] == 369) {
                                        if (depth == 0) {
                                            --position;
                                            break;
                                        } else {
                                            --depth;
                                        }
                                    }
                                }
                            }
                            // Every conditional opener yields in async mode, whether or not the
                            // branch was skipped.
                            if (async) {
                                position++;
                                return;
                            }
                            break;
                        case 32:
                        case 369:
                            inCondition = false;
                            // Pops the innermost frame without checking its kind, so openers and
                            // end markers must pair up for the stack to stay balanced.
                            stack.pop(current);

                            current.frame = null;
                            if (!stack.isEmpty()) {
                                stack.peek(current);
                            }
                            break;
                        // Three opcodes share runOpcode33, each passing groupId along with the
                        // instruction.
                        case 33:
                        case 46:
                        case 371:
                            target.runOpcode33(instructions[position], groupId);
                            break;
                        case 34:
                            // Opcodes 34 and 293 both queue work on the dialog with groupId and
                            // run inline.
                            dialog.queueControlUpdate(instructions[position], groupId);
                            break;
                        case 35:
                            if (suspended && !async) {
                                return;
                            }
                            target.runOpcode35(instructions[position]);
                            if (async) {
                                position++;
                                return;
                            }
                            break;
                        case 36:
                            target.runOpcode36(instructions[position]);
                            break;
                        // Stops the script without marking failure: blocked alone leaves result at
                        // 1 when the run reaches its tail.
                        case 38:
                            blocked = true;
                            break;
                        case 39:
                            if (suspended && !async) {
                                return;
                            }
                            dialog.launchKeyboardInput(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 40:
                            target.runOpcode40(instructions[position]);
                            break;
                        case 41:
                            target.runOpcode41(instructions[position]);
                            break;
                        case 42:
                            this.target.runOpcode42(this.instructions[this.position]);
                            break;
                        case 43:
                            if (suspended && !async) {
                                return;
                            }
                            target.runOpcode43(instructions[position]);
                            if (async) {
                                position++;
                                return;
                            }
                            break;
                        case 44:
                            dialog.restorePosition(instructions[position]);
                            break;
                        case 45:
                            if (suspended && !async) {
                                return;
                            }
                            target.runOpcode45(instructions[position]);
                            if (async) {
                                ++this.position;
                                return;
                            }
                            break;
                        case 47:
                            if (suspended && !async) {
                                return;
                            }

                            // runOpcode47 gets this dialog's formId as a string and -1, and a -1
                            // return fails the run. Opcode 226 makes the same call with the string
                            // "-1" where this one passes the form id.
                            if (this.target.runOpcode47(instructions[position], StringUtils.intToString(dialog.formId), -1, groupId)==-1) {
                                this.failed = true;
                                this.blocked = true;
                            }
                            if (async) {
                                ++this.position;
                                return;
                            }
                            break;
                        case 48:
                            if (suspended && !async) {
                                return;
                            }
                            dialog.launchIntent(instructions[position]);
                            if (async) {
                                ++this.position;
                                return;
                            }
                            break;
                        case 49:
                            target.runOpcode49(instructions[position]);
                            break;
                        case 50:
                            target.runOpcode50(instructions[position]);
                            break;
                        case 51:
                            target.runOpcode51(instructions[position]);
                            break;
                        case 52:
                            target.runOpcode52(instructions[position]);
                            break;
                        case 53:
                            target.runOpcode53(instructions[position]);
                            break;
                        case 54:
                            target.runOpcode54(instructions[position]);
                            break;
                        case 55:
                            target.runOpcode55(instructions[position]);
                            break;
                        case 56:
                            target.runOpcode56(instructions[position]);
                            break;
                        case 57:
                            if (suspended && !async) {
                                return;
                            }

                            this.target.runOpcode57(this.instructions[this.position]);
                            if (async) {
                                ++this.position;
                                return;
                            }
                            break;
                        case 58:
                            target.runOpcode58(instructions[position]);
                            break;
                        case 59:
                            target.runOpcode59(instructions[position]);
                            break;
                        case 60:
                            this.target.runOpcode60(this.instructions[this.position]);
                            break;
                        case 61:
                            this.target.runOpcode61(this.instructions[this.position]);
                            break;
                        // Opens a handler-driven loop. A kind-3 frame with the code, label and
                        // opening position is pushed before openLoop sees it, and the same frame
                        // object is later given to advanceLoop and closeLoop.
                        case 70:
                            current.frame = new StackFrame();
                            current.frame.kind = 3;
                            current.frame.code = getCode(instructions[position]);
                            current.frame.label = getLabel(instructions[position]);
                            // startPosition lets opcode 71 jump back. It holds the position of
                            // this 70, and the increment after the jump lands on the first body
                            // instruction, so openLoop is not called again for later items.
                            current.frame.startPosition = position;

                            stack.push(current.frame);

                            skipping = false;
                            // If openLoop returns false, the scan finds the matching 71, nesting
                            // 70 against 71, and leaves the switch through O. So advanceLoop below
                            // is only called for a loop that opened.
                            if (!target.openLoop(instructions[position], current.frame)) {
                                // loop could not be opened: skip to its end marker, which still runs
                                depth = 0;
                                skipping = true;
                                for (; ; ) {
                                    ++position;
                                    if (position == count) {
                                        // With no matching 71 before count, position equals count
                                        // and the bottom increment ends the while loop.
                                        break O;
                                    }

                                    if (opcodes[position] == 70) {
                                        ++depth;
                                    } else if (opcodes[position] == 71) {
                                        if (depth == 0) {
                                            --position;
                                            break O;
                                        } else {
                                            --depth;
                                        }
                                    }
                                }
                            }

                            // The first advanceLoop call decides whether the body runs at all.
                            // When it returns false, control jumps to one before the matching 71,
                            // which then runs and calls advanceLoop again.
                            if (!target.advanceLoop(current.frame, context)) {
                                depth = 0;
                                for (; ; ) {
                                    ++position;
                                    if (position == count) {
                                        break;
                                    }

                                    if (opcodes[position] == 70) {
                                        ++depth;
                                    } else if (opcodes[position] == 71) {
                                        if (depth == 0) {
                                            --position;
                                            break;
                                        } else {
                                            --depth;
                                        }
                                    }
                                }
                            }
                            break;
                        case 71:
                            // Loop end. Unless the loop was refused at open, state is handed to
                            // CDadosCarregados.storeState on each pass through here.
                            if (!skipping) {
                                CDadosCarregados.storeState(state);
                            } else {
                                skipping = false;
                            }
                            // Reloads current from the top of the stack before its frame is given
                            // to advanceLoop.
                            if (!stack.isEmpty()) {
                                stack.peek(current);
                            }
                            // Another item: jump to the 70, and the bottom increment resumes at
                            // the body's first instruction. Example: with 70 at 3, the body at 4
                            // to 5 and 71 at 6, position becomes 3 and then 4.
                            if (target.advanceLoop(current.frame, context)) {
                                position = current.frame.startPosition;
                            } else {
                                // No more items: the loop is closed on the handler, its frame
                                // popped, and execution continues after this 71.
                                target.closeLoop(current.frame);
                                stack.pop(current);
                                current.frame = null;
                                if (!stack.isEmpty()) {
                                    stack.peek(current);
                                }
                            }
                            break;
                        case 72:
                            if (!this.stack.isEmpty()) {
                                // Starts at -1 because it is incremented before each peekAt, so
                                // the first frame read is at index 0.
                                stackIndex = -1;
                                foundPending = false;

                                // The search stops at the first frame of kind 2 or 3, leaving it
                                // in current.
                                while (stackIndex != stack.size) {
                                    stack.peekAt(current, ++stackIndex);
                                    if (current.frame.kind >= 2) {
                                        foundPending = true;
                                        break;
                                    }
                                }

                                if (foundPending) {
                                    // drop the conditional frames above the innermost loop
                                    while (true) {
                                        // Runs only after a loop frame was found. Each turn reads
                                        // the top frame and pops it while it is a conditional of
                                        // kind 1, ending when the top is the loop frame.
                                        stack.peek(current);

                                        if (current.frame.kind >= 2) {
                                            break;
                                        } else {
                                            if (current.frame.kind == 1) {
                                                stack.pop(current);
                                                current.frame = null;
                                            }
                                        }
                                    }
                                }

                                // Leaves the innermost loop. For either kind, the frame is popped
                                // here and position ends on the loop's end marker, so the bottom
                                // increment moves past that marker without running it. When no
                                // frame of kind 2 or 3 was found, neither case matches and the
                                // opcode does nothing more.
                                switch (current.frame.kind) {
                                    case 2:
                                        // For a kind-2 loop the scan nests 75 against 76 and stops
                                        // on the matching 76. Because that 76 never runs, the
                                        // frame it would have popped is popped below.
                                        depth = 0;
                                        for (; ; ) {
                                            ++position;
                                            if (position == count) {
                                                break;
                                            }

                                            if (opcodes[position] == 75) {
                                                ++depth;
                                            } else if (opcodes[position] == 76) {
                                                if (depth == 0) {
                                                    break;
                                                } else {
                                                    --depth;
                                                }
                                            }
                                        }

                                        stack.pop(current);
                                        current.frame = null;
                                        if (!stack.isEmpty()) {
                                            stack.peek(current);
                                        }
                                        break;
                                    // For a kind-3 loop the scan nests 70 against 71 and stops on
                                    // the matching 71.
                                    case 3:
                                        depth = 0;
                                        for (; ; ) {
                                            ++position;
                                            if (position == count) {
                                                break;
                                            }

                                            if (opcodes[position] == 70) {
                                                ++depth;
                                            } else if (opcodes[position] == 71) {
                                                if (depth == 0) {
                                                    // The steps that 71 takes on its way out, closeLoop
                                                    // and storeState, are done here, since that 71 is
                                                    // stepped over. If count is reached first, the frame
                                                    // is still popped below but closeLoop is not called.
                                                    target.closeLoop(current.frame);
                                                    CDadosCarregados.storeState(state);
                                                    break;
                                                } else {
                                                    --depth;
                                                }
                                            }
                                        }

                                        stack.pop(current);
                                        current.frame = null;
                                        if (!stack.isEmpty()) {
                                            stack.peek(current);
                                        }
                                        break;
                                }
                            }
                            break;
                        // Goes on to the next pass of the innermost loop. It runs the same frame
                        // search and conditional pops as opcode 72, but the scan stops one before
                        // the loop's end marker, so that marker runs next: a kind-2 loop is tested
                        // again at 76 and a kind-3 loop advanced at 71.
                        case 73:
                            if (!this.stack.isEmpty()) {
                                stackIndex = -1;
                                foundPending = false;
                                while (stackIndex != stack.size) {
                                    stack.peekAt(current, ++stackIndex);
                                    if (current.frame.kind >= 2) {
                                        foundPending = true;
                                        break;
                                    }
                                }

                                if (foundPending) {
                                    while (true) {
                                        stack.peek(current);

                                        if (current.frame.kind >= 2) {
                                            break;
                                        } else {
                                            if (current.frame.kind == 1) {
                                                stack.pop(current);
                                                current.frame = null;
                                            }
                                        }
                                    }
                                }

                                // jump to the loop's end marker so that it runs next
                                switch (current.frame.kind) {
                                    // Every way out of this scan uses break O, so control never
                                    // falls through into the kind-3 scan below.
                                    case 2:
                                        depth = 0;
                                        for (; ; ) {
                                            ++position;
                                            if (position == count) {
                                                break O;
                                            }

                                            if (opcodes[position] == 75) {
                                                ++depth;
                                            } else if (opcodes[position] == 76) {
                                                if (depth == 0) {
                                                    --position;
                                                    break O;
                                                } else {
                                                    --depth;
                                                }
                                            }
                                        }
                                    case 3:
                                        depth = 0;
                                        for (; ; ) {
                                            ++position;
                                            if (position == count) {
                                                break O;
                                            }

                                            if (opcodes[position] == 70) {
                                                ++depth;
                                            } else if (opcodes[position] == 71) {
                                                if (depth == 0) {
                                                    --position;
                                                    break O;
                                                } else {
                                                    --depth;
                                                }
                                            }
                                        }
                                }
                            }
                            break;
                        // Fails the run by setting both flags, without calling any handler.
                        case 74:
                            failed = true;
                            blocked = true;
                            break;
                        case 75:
                            if (suspended && !async && this.getLabel(instructions[position]).toUpperCase().indexOf("YESNO") >= 0) {
                                return;
                            } else {
                                inChoice = true;
                                // Opens a loop tested by a condition. choiceResult, the negated
                                // test, is stored as skipBody. When it is true, the body is jumped
                                // over to one before the matching 76, nesting 75 against 76.
                                choiceResult = !target.evaluateCondition(getLabel(instructions[position]), context);
                                current.frame = new StackFrame();
                                current.frame.kind = 2;
                                current.frame.code = getCode(instructions[position]);
                                current.frame.skipBody = choiceResult;
                                current.frame.conditionText = getLabel(instructions[position]);
                                // The position opcode 76 reads the condition text from and jumps
                                // back to.
                                current.frame.startPosition = position;

                                stack.push(current.frame);

                                if (choiceResult) {
                                    depth = 0;
                                    for (; ; ) {
                                        ++position;
                                        if (position == count) {
                                            break;
                                        }

                                        if (opcodes[position] == 75) {
                                            ++depth;
                                        } else if (opcodes[position] == 76) {
                                            if (depth == 0) {
                                                --position;
                                                break;
                                            } else {
                                                --depth;
                                            }
                                        }
                                    }
                                }

                                // The yield happens whether or not the body was skipped; in sync
                                // mode the break below is reached instead.
                                if (async) {
                                    ++this.position;
                                    return;
                                }
                            }
                            break;
                        case 76:
                            // The YESNO test reads the label of the opening 75 at startPosition,
                            // since that instruction's text is the condition being tested again.
                            if (suspended && !async && this.getLabel(instructions[current.frame.startPosition]).toUpperCase().indexOf("YESNO") >= 0) {
                                return;
                            } else {
                                // re-evaluate the condition and jump back while it still holds
                                boolean result = !current.frame.skipBody && target.evaluateCondition(getLabel(instructions[current.frame.startPosition]), context);
                                // A loop entered with a failed test has skipBody true and is
                                // closed without being evaluated again; otherwise a passing test
                                // jumps back. Example: with 75 at 4, the body at 5 to 6 and 76 at
                                // 7, position becomes 4 and the next increment moves it to 5, so
                                // no second frame is pushed.
                                if (result && (!current.frame.skipBody || blocked)) {
                                    position = current.frame.startPosition;
                                    if (async) {
                                        ++this.position;
                                        return;
                                    }
                                } else {
                                    // Test failed or body skipped: the frame is popped and
                                    // execution continues after this 76.
                                    inChoice = false;
                                    stack.pop(current);
                                    current.frame = null;
                                    if (!stack.isEmpty()) {
                                        stack.peek(current);
                                    }
                                    if (async) {
                                        ++this.position;
                                        return;
                                    }
                                }
                            }
                            break;
                        case 77:
                            if (suspended && !async) {
                                return;
                            }
                            // A -1 from runOpcode77 fails the run; any other value leaves failed
                            // as it was.
                            if (target.runOpcode77(instructions[position], true)== -1) {
                                failed = true;
                            }
                            // blocked is set from failed, so it turns true here only when the run
                            // has failed.
                            blocked = failed;
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 78:
                            target.runOpcode78(instructions[position]);
                            break;
                        case 79:
                            target.runOpcode79(instructions[position]);
                            break;
                        case 80:
                            target.runOpcode80(instructions[position]);
                            break;
                        case 81:
                            if (suspended && !async) {
                                return;
                            }

                            this.target.runOpcode81(this.instructions[this.position]);
                            if (async) {
                                ++this.position;
                                return;
                            }
                            break;
                        case 82:
                            target.runOpcode82(instructions[position]);
                            break;
                        case 88:
                            target.runOpcode88(instructions[position]);
                            break;
                        case 93:
                            target.runOpcode93(instructions[position]);
                            break;
                        case 94:
                            dialog.applyUpdate(instructions[position]);
                            break;
                        case 96:
                            target.runOpcode96(instructions[position]);
                            break;
                        case 99:
                            target.runOpcode99(instructions[position]);
                            break;
                        case 100:
                            target.runOpcode100(instructions[position]);
                            break;
                        case 102:
                            target.runOpcode102(instructions[position]);
                            break;
                        case 103:
                            dialog.setCellValue(instructions[position]);
                            break;
                        case 104:
                            target.runOpcode104(instructions[position]);
                            break;
                        case 105:
                            target.runOpcode105(instructions[position]);
                            break;
                        case 106:
                            target.runOpcode106(instructions[position]);
                            break;
                        case 108:
                            target.runOpcode108(instructions[position]);
                            break;
                        case 109:
                            target.runOpcode109(instructions[position]);
                            break;
                        case 110:
                            target.runOpcode110(instructions[position]);
                            break;
                        case 111:
                            target.runOpcode111(instructions[position]);
                            break;
                        case 112:
                            target.runOpcode112(instructions[position]);
                            break;
                        case 113:
                            target.runOpcode113(instructions[position]);
                            break;
                        case 114:
                            target.runOpcode114(getCode(instructions[position]));
                            break;
                        case 115:
                            target.runOpcode115(instructions[position]);
                            break;
                        case 116:
                            target.runOpcode116(instructions[position]);
                            break;
                        case 117:
                            target.runOpcode117(instructions[position]);
                            break;
                        case 118:
                            target.runOpcode118(instructions[position]);
                            break;
                        case 124:
                            target.runOpcode124(instructions[position]);
                            break;
                        case 125:
                            target.runOpcode125(instructions[position]);
                            break;
                        case 126:
                            target.runOpcode126(instructions[position]);
                            break;
                        case 127:
                            target.runOpcode127(instructions[position]);
                            break;
                        case 128:
                            if (suspended && !async) {
                                // In suspended mode with async false, selectItem is called with
                                // true and its return decides: 0 lets the script go on in this
                                // pass, any other value returns with position still on this
                                // instruction.
                                int returned = dialog.selectItem(instructions[position], true);
                                if (returned == 0) {
                                    break;
                                } else {
                                    return;
                                }
                            } else {
                                // In every other mode selectItem is called with false, and its
                                // return value is not used.
                                dialog.selectItem(instructions[position], false);
                            }
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 129:
                            target.runOpcode129(instructions[position]);
                            break;
                        case 130:
                            target.runOpcode130(instructions[position]);
                            break;
                        case 131:
                            target.runOpcode131(instructions[position]);
                            break;
                        case 132:
                            target.runOpcode132(instructions[position]);
                            break;
                        case 133:
                            target.runOpcode133(instructions[position]);
                            break;
                        case 134:
                            target.runOpcode134(instructions[position]);
                            break;
                        case 135:
                            // Some opcodes, such as 135, 158 and 224, go to methods of the same
                            // name on the dialog instead of the handler.
                            dialog.runOpcode135(instructions[position]);
                            break;
                        case 136:
                            target.runOpcode136(instructions[position]);
                            break;
                        case 138:
                            target.runOpcode138(getCode(instructions[position]));
                            break;
                        case 158:
                            dialog.runOpcode158(instructions[position]);
                            break;
                        case 159:
                            target.runOpcode159(instructions[position]);
                            break;
                        case 161:
                            target.runOpcode161(instructions[position]);
                            break;
                        case 162:
                            target.runOpcode162(instructions[position]);
                            break;
                        case 163:
                            target.runOpcode163(getCode(instructions[position]));
                            break;
                        case 164:
                            target.runOpcode164(instructions[position]);
                            break;
                        case 165:
                            target.runOpcode165(instructions[position]);
                            break;
                        case 166:
                            target.runOpcode166(instructions[position]);
                            break;
                        case 167:
                            target.runOpcode167(instructions[position]);
                            break;
                        case 168:
                            target.runOpcode168(getCode(instructions[position]));
                            break;
                        case 169:
                            target.runOpcode169(instructions[position]);
                            break;
                        case 170:
                            if (suspended && !async) {
                                return;
                            }
                            dialog.runAndWait(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 173:
                            target.runOpcode173(instructions[position]);
                            break;
                        case 174:
                            if (suspended && !async) {
                                return;
                            }
                            target.runOpcode174(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 175:
                            target.runOpcode175(instructions[position]);
                            break;
                        case 176:
                            target.runOpcode176(instructions[position]);
                            break;
                        case 177:
                            dialog.applyControlSettings(instructions[position]);
                            break;
                        case 178:
                            dialog.selectCell(instructions[position]);
                            break;
                        case 179:
                            dialog.validateAndSave(instructions[position]);
                            break;
                        case 180:
                            dialog.applyControlCheck(instructions[position]);
                            break;
                        case 181:
                            dialog.applyControlText(instructions[position]);
                            break;
                        case 182:
                            target.runOpcode182(instructions[position]);
                            break;
                        case 183:
                            target.runOpcode183(instructions[position]);
                            break;
                        case 187:
                            if (suspended && !async) {
                                return;
                            }

                            this.target.runOpcode187(this.instructions[this.position]);
                            if (async) {
                                ++this.position;
                                return;
                            }
                            break;
                        case 188:
                            target.runOpcode188(instructions[position]);
                            break;
                        case 189:
                            target.runOpcode189(instructions[position]);
                            break;
                        case 199:
                            target.runOpcode199(instructions[position]);
                            break;
                        case 200:
                            target.runOpcode200(instructions[position]);
                            break;
                        case 201:
                            target.runOpcode201(instructions[position]);
                            break;
                        case 209:
                            target.runOpcode209(instructions[position]);
                            break;
                        case 210:
                            target.runOpcode210(instructions[position]);
                            break;
                        case 211:
                            target.runOpcode211(instructions[position]);
                            break;
                        case 212:
                            target.runOpcode212(instructions[position]);
                            break;
                        case 213:
                            target.runOpcode213(instructions[position]);
                            break;
                        case 214:
                            dialog.setColumnValues(instructions[position]);
                            break;
                        case 215:
                            dialog.setColumnIndexes(instructions[position]);
                            break;
                        case 216:
                            dialog.loadCellValues(instructions[position]);
                            break;
                        case 217:
                            dialog.deleteLine(instructions[position]);
                            break;
                        case 218:
                            dialog.getValue(instructions[position]);
                            break;
                        case 219:
                            dialog.setValue(instructions[position]);
                            break;
                        case 220:
                            if (suspended && !async) {
                                return;
                            }
                            target.runOpcode220(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 221:
                            if (suspended && !async) {
                                return;
                            }
                            target.runOpcode221(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 222:
                            target.runOpcode222(instructions[position]);
                            break;
                        case 223:
                            target.runOpcode223(instructions[position]);
                            break;
                        case 224:
                            if (suspended && !async) {
                                return;
                            }
                            dialog.runOpcode224(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 225:
                            target.runOpcode225(instructions[position]);
                            break;
                        case 226:
                            if (suspended && !async) {
                                return;
                            }
                            // Same call as opcode 47, but passing the string "-1" where that one
                            // passes dialog.formId; a -1 return fails the run.
                            if (this.target.runOpcode47(instructions[position], "-1", -1, groupId)==-1) {
                                this.failed = true;
                                this.blocked = true;
                            }
                            if (async) {
                                ++this.position;
                                return;
                            }
                            break;
                        case 231:
                            dialog.updateTableSettings(instructions[position]);
                            break;
                        case 232:
                            dialog.validateControl(instructions[position]);
                            break;
                        case 233:
                            target.runOpcode233(instructions[position]);
                            break;
                        case 234:
                            target.runOpcode234(instructions[position]);
                            break;
                        case 235:
                            // Like 31, held back in suspended sync mode only when its label
                            // contains YESNO.
                            if (suspended && !async && this.getLabel(instructions[position]).toUpperCase().indexOf("YESNO") >= 0) {
                                return;
                            } else {
                                // Else-if. Flipping skipBranch shows whether an earlier branch of
                                // this conditional ran. If one did, the flag becomes true and
                                // control jumps to the end marker. If none did, the same frame is
                                // reused for the new test, which jumps on to the next else,
                                // else-if or end when it fails.
                                current.frame.skipBranch = !current.frame.skipBranch;
                                if (current.frame.skipBranch) {
                                    depth = 0;

                                    for (; ; ) {
                                        ++position;
                                        if (position == count) {
                                            break;
                                        }

                                        if (opcodes[position] == 31 || opcodes[position] == 368) {
                                            ++depth;
                                        } else if (opcodes[position] == 32 || opcodes[position] == 369) {
                                            if (depth == 0) {
                                                --position;
                                                break;
                                            } else {
                                                --depth;
                                            }
                                        }
                                    }
                                } else {
                                    // reuse the current frame for the new condition
                                    conditionResult = !target.evaluateCondition(getLabel(instructions[position]), context);
                                    // Setting kind 1 and the new text keeps a single frame for the
                                    // whole chain, so the one end marker pops it.
                                    current.frame.kind = 1;
                                    current.frame.skipBranch = conditionResult;
                                    current.frame.conditionText = getLabel(instructions[position]);

                                    // Example: with 31 false, skipBranch is true and control
                                    // reaches this 235. The flip makes it false, the new test
                                    // passes, so skipBranch stays false and this body runs. A
                                    // later 25 or 235 flips it back to true and jumps to the end.
                                    if (conditionResult) {
                                        depth = 0;

                                        for (; ; ) {
                                            ++position;
                                            if (position == count) {
                                                break;
                                            }

                                            if (opcodes[position] == 31 || opcodes[position] == 368) {
                                                ++depth;
                                            } else if (opcodes[position] == 25) {
                                                if (depth == 0) {
                                                    --position;
                                                    break;
                                                }
                                            } else if (opcodes[position] == 235) {
                                                if (depth == 0) {
                                                    --position;
                                                    break;
                                                }
                                            } else if (opcodes[position] == 32 || opcodes[position] == 369) {
                                                if (depth == 0) {
                                                    --position;
                                                    break;
                                                } else {
                                                    --depth;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Yields in async mode on every path through this opcode, including
                            // the jump to the end.
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 236:
                            target.runOpcode236(instructions[position]);
                            break;
                        case 237:
                            dialog.findRow(instructions[position]);
                            break;
                        case 240:
                            if (suspended && !async) {
                                return;
                            }
                            target.runOpcode240(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 243:
                            target.runOpcode243(instructions[position]);
                            break;
                        case 244:
                            target.runOpcode244(instructions[position]);
                            break;
                        case 245:
                            target.runOpcode245(instructions[position]);
                            break;
                        case 246:
                            target.runOpcode246(instructions[position]);
                            break;
                        case 247:
                            target.runOpcode247(instructions[position]);
                            break;
                        case 248:
                            target.runOpcode248(instructions[position]);
                            break;
                        case 249:
                            target.runOpcode249(instructions[position]);
                            break;
                        case 250:
                            target.runOpcode250(instructions[position]);
                            break;
                        case 251:
                            dialog.applyControlStyle(instructions[position]);
                            break;
                        case 252:
                            dialog.applyControlFormat(instructions[position]);
                            break;
                        case 253:
                            if (suspended && !async) {
                                return;
                            }
                            // Like 17, 23 and 296, sets failed and blocked before handing the
                            // instruction over, so nothing after it is dispatched.
                            failed = true;
                            blocked = true;
                            target.runOpcode253(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 254:
                            if (suspended && !async) {
                                return;
                            }
                            target.runOpcode254(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 255:
                            if (suspended && !async) {
                                return;
                            }
                            target.runOpcode255(getCode(instructions[position]));
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 257:
                            dialog.dispatchCommand(instructions[position]);
                            break;
                        case 267:
                            target.runOpcode267(instructions[position]);
                            break;
                        case 268:
                            target.runOpcode268(instructions[position]);
                            break;
                        case 269:
                            target.runOpcode269(instructions[position]);
                            break;
                        case 270:
                            target.runOpcode270(instructions[position]);
                            break;
                        case 271:
                            target.runOpcode271(instructions[position]);
                            break;
                        case 272:
                            target.runOpcode272(instructions[position]);
                            break;
                        case 273:
                            target.runOpcode273(instructions[position]);
                            break;
                        case 274:
                            target.runOpcode274(instructions[position]);
                            break;
                        case 275:
                            target.runOpcode275(instructions[position]);
                            break;
                        case 276:
                            target.runOpcode276(instructions[position]);
                            break;
                        case 277:
                            target.runOpcode277(instructions[position]);
                            break;
                        case 278:
                            target.runOpcode278(instructions[position]);
                            break;
                        case 279:
                            target.runOpcode279(instructions[position]);
                            break;
                        case 280:
                            target.runOpcode280(instructions[position]);
                            break;
                        case 293:
                            // Queued on the dialog with groupId, like opcode 34.
                            dialog.queueControlSelect(instructions[position], groupId);
                            break;
                        case 295:
                            target.runOpcode295(instructions[position]);
                            break;
                        case 296:
                            if (suspended && !async) {
                                return;
                            }
                            failed = true;
                            blocked = true;
                            target.runOpcode296(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 297:
                            target.runOpcode297(instructions[position]);
                            break;
                        case 298:
                            target.runOpcode298(instructions[position]);
                            break;
                        case 299:
                            target.runOpcode299(getCode(instructions[position]));
                            break;
                        case 300:
                            target.runOpcode300(instructions[position]);
                            break;
                        case 301:
                            target.runOpcode301(instructions[position]);
                            break;
                        case 304:
                            if (suspended && !async) {
                                return;
                            }
                            target.runOpcode304(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 305:
                            if (suspended && !async) {
                                return;
                            }
                            target.runOpcode305(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 306:
                            target.runOpcode306(instructions[position]);
                            break;
                        case 307:
                            target.runOpcode307(instructions[position]);
                            break;
                        case 309:
                            dialog.drawBarcode(instructions[position]);
                            break;
                        case 310:
                            target.runOpcode310(instructions[position]);
                            break;
                        case 329:
                            target.runOpcode329(instructions[position]);
                            break;
                        case 330:
                            target.runOpcode330(instructions[position]);
                            break;
                        case 331:
                            target.runOpcode331(instructions[position]);
                            break;
                        case 332:
                            target.runOpcode332(instructions[position]);
                            break;
                        case 333:
                            target.runOpcode333(instructions[position]);
                            break;
                        case 334:
                            dialog.runOpcode334(instructions[position]);
                            break;
                        case 335:
                            target.runOpcode335(instructions[position]);
                            break;
                        case 348:
                            target.runOpcode348(instructions[position]);
                            break;
                        case 349:
                            target.runOpcode349(instructions[position]);
                            break;
                        case 358:
                            if (suspended && !async) {
                                return;
                            }
                            dialog.runOpcode358(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 359:
                            dialog.runOpcode359(instructions[position]);
                            break;
                        case 360:
                            dialog.runOpcode360(instructions[position]);
                            break;
                        case 361:
                            dialog.runOpcode361(instructions[position]);
                            break;
                        case 362:
                            dialog.runOpcode362(instructions[position]);
                            break;
                        case 363:
                            dialog.runOpcode363(instructions[position]);
                            break;
                        case 365:
                            dialog.runOpcode365(instructions[position]);
                            break;
                        case 370:
                            dialog.runOpcode370(instructions[position]);
                            break;
                        case 372:
                            target.runOpcode372(instructions[position]);
                            break;
                        case 373:
                            dialog.runOpcode373(instructions[position]);
                            break;
                        case 374:
                            if (suspended && !async) {
                                return;
                            }
                            dialog.runOpcode374(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 375:
                            if (suspended && !async) {
                                return;
                            }
                            dialog.runOpcode375(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 376:
                            dialog.runOpcode376(instructions[position]);
                            break;
                        case 377:
                            dialog.runOpcode377(instructions[position]);
                            break;
                        case 378:
                            dialog.runOpcode378(instructions[position]);
                            break;
                        case 379:
                            if (suspended && !async) {
                                return;
                            }
                            dialog.runOpcode379(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 380:
                            dialog.runOpcode380(instructions[position]);
                            break;
                        case 381:
                            dialog.runOpcode381(instructions[position]);
                            break;
                        case 390:
                            dialog.runOpcode390(instructions[position]);
                            break;
                        case 391:
                            dialog.runOpcode391(instructions[position]);
                            break;
                        case 392:
                            dialog.runOpcode392(instructions[position]);
                            break;
                        case 393:
                            dialog.runOpcode393(instructions[position]);
                            break;
                        case 394:
                            dialog.runOpcode394(instructions[position]);
                            break;
                        case 395:
                            dialog.runOpcode395(instructions[position]);
                            break;
                        case 396:
                            dialog.runOpcode396(instructions[position]);
                            break;
                        case 400:
                            target.runOpcode400(instructions[position]);
                            break;
                        case 401:
                            target.runOpcode401(instructions[position]);
                            break;
                        case 402:
                            // Opcodes 402 and 403 pass groupId to the dialog along with the
                            // instruction.
                            dialog.runOpcode402(instructions[position], groupId);
                            break;
                        case 403:
                            dialog.runOpcode403(instructions[position], groupId);
                            break;
                        case 404:
                            target.runOpcode404(instructions[position]);
                            break;
                        case 405:
                            target.runOpcode405(instructions[position]);
                            break;
                        case 406:
                            target.runOpcode406(instructions[position]);
                            break;
                        case 407:
                            target.runOpcode407(instructions[position]);
                            break;
                        case 408:
                            target.runOpcode408(instructions[position]);
                            break;
                        case 409:
                            if (suspended && !async) {
                                return;
                            }
                            dialog.runOpcode409(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 410:
                            dialog.runOpcode410(instructions[position]);
                            break;
                        case 411:
                            dialog.runOpcode411(instructions[position]);
                            break;
                        case 412:
                            dialog.runOpcode412(instructions[position]);
                            break;
                        case 413:
                            if (suspended && !async) {
                                return;
                            }
                            dialog.runOpcode413(instructions[position]);
                            if (async) {
                                ++position;
                                return;
                            }
                            break;
                        case 414:
                            dialog.runOpcode414(instructions[position]);
                            break;
                        case 415:
                            dialog.runOpcode415(instructions[position]);
                            break;
                        case 416:
                            target.runOpcode416(instructions[position]);
                            break;
                        case 422:
                            dialog.runOpcode422(instructions[position]);
                            break;
                        case 423:
                            dialog.runOpcode423(instructions[position]);
                            break;
                        case 424:
                            dialog.runOpcode424(instructions[position]);
                            break;
                        case 425:
                            dialog.runOpcode425(instructions[position]);
                            break;
                        case 426:
                            dialog.runOpcode426(instructions[position]);
                            break;
                        case 427:
                            dialog.runOpcode427(instructions[position]);
                            break;
                        case 428:
                            dialog.runOpcode428(instructions[position]);
                            break;
                        case 429:
                            target.runOpcode429(instructions[position]);
                            break;
                        case 430:
                            target.runOpcode430(instructions[position]);
                            break;
                        case 431:
                            dialog.runOpcode431(instructions[position]);
                            break;
                        case 432:
                            dialog.runOpcode432(instructions[position]);
                            break;
                        case 433:
                            target.runOpcode433(instructions[position]);
                            break;
                        case 434:
                            target.runOpcode434(instructions[position]);
                            break;
                        case 435:
                            target.runOpcode435(instructions[position]);
                            break;
                        case 444:
                            target.runOpcode444(instructions[position]);
                            break;
                        case 445:
                            target.runOpcode445(instructions[position]);
                            break;
                        case 468:
                            target.runOpcode468(instructions[position]);
                            break;
                        case 469:
                            dialog.runOpcode469(instructions[position]);
                            break;
                        case 470:
                            dialog.runOpcode470(instructions[position]);
                            break;
                        case 471:
                            dialog.runOpcode471(instructions[position]);
                            break;
                        case 479:
                            target.runOpcode479(instructions[position]);
                            break;
                        case 480:
                            target.runOpcode480(instructions[position]);
                            break;
                        case 490:
                            target.runOpcode490(instructions[position]);
                            break;
                        case 491:
                            target.runOpcode491(instructions[position], source);
                            // After runOpcode491 receives the instruction and source, blocked
                            // stops the script without setting failed, so the tail still returns
                            // 1.
                            blocked = true;
                            break;
                    }
                }
            }
            // Moves past the instruction just handled, or the one passed over by the filter. Jumps
            // that leave position one before their target rely on this increment.
            ++position;
        }
        // Reached only when position is no longer below count. A pending dialog refresh is posted
        // once as a ScreenRefreshTask, and the flag is cleared so a later run does not post it
        // again.
        if (dialog.hasVars) {
            StringUtils.runOnUiThread(true, handler, new ScreenRefreshTask(this));
            dialog.hasVars = false;
        }
        // Replaces the 1 stored for each position, so a run that set failed anywhere returns -1.
        if (failed) {
            result = -1;
        }
        // Set last, so when the async loop in execute sees it, the refresh post and the result are
        // already settled.
        finished = true;
    }

}
