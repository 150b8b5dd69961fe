package com.milerel.kclientlibv36;

/**
 * One open block of a running script (ScriptExecutor): kind 1 a conditional (IF … ELSE … END IF),
 * 2 a choice (WHILE … END WHILE), 3 a loop (LOOP … END LOOP).
 */
class StackFrame
{
  /**
   * 1, 2 or 3; the kind decides whether END IF, END WHILE or END LOOP closes this frame.
   */
  int kind;
  // the action's log code and text (ACTIDA, ACTPAR) of the block's opening step
  int code;
  String label;
  // the condition of an IF or ELSE IF that opened the branch now running
  String conditionText;
  // true once a branch of the conditional was taken, or while its body is passed over
  boolean skipBranch;
  // true when the WHILE's condition failed on entry
  boolean skipBody;
  // the position of the block's opening step, where a loop goes back to
  int startPosition;
}
