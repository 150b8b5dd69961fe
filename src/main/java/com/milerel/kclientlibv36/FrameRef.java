package com.milerel.kclientlibv36;

/**
 * Holds the innermost open block of a running script; LinkedStack's pop and peek fill it.
 */
class FrameRef
{
  /**
   * The frame that the last pop or peek handed back.
   */
  StackFrame frame;

  FrameRef(StackFrame frame)
  {
    this.frame = frame;
  }
}
