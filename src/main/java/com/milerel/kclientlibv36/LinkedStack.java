package com.milerel.kclientlibv36;

/**
 * Doubly linked stack: top.right points one node deeper toward bottom, and top.left is always
 * null.
 */
public class LinkedStack
{
   /**
    * Number of items on the stack
    */
   int          size;

   /**
    * Bottom node
    */
   TreeNode     bottom;

   /**
    * Top node
    */
   TreeNode     top;

   /**
    * Constructor
    */
   public LinkedStack()
   {
      size = 0;
      bottom = null;
      top = null;
   }

   /**
    * Stack is empty
    * 
    * @return true if stack is empty
    */
   boolean isEmpty()
   {
      return size == 0;
   }

   /**
    * remove node from top of stack
    * 
    * @param oTop FrameRef receiving the item on top of the stack
    * @return true on success or false if stack empty
    */
   boolean pop( FrameRef oTop )
   {
      TreeNode hNew;

      if ( size == 0 ) /* if stack empty return 'false' */
      {
         return false;
      }
      else
      {
         /* get top item on stack */
         oTop.frame = top.data;

         if ( size == 1 ) /*
                           * if one item on stack then make bottom = top = null
                           */
         {
            bottom = null;
            top = null;
            size--;
         }
         else
         /* remove node from top of stack */
         {
            hNew = top;
            // Cuts the old top's back link so the new top's left stays null.
            top.right.left = null;
            top = top.right;
            size--;
         }
      }
      return true;
   }

   /**
    * add new item on top of stack
    * 
    * @param oItem StackFrame to be pushed on the stack
    * @return always true
    */
   boolean push( StackFrame oItem )
   {
      TreeNode hNew;

      /* create new node to place item in */
      hNew = new TreeNode();
      hNew.data = oItem;
      hNew.left = null;
      hNew.right = null;

      if ( bottom == null ) /*
                             * if stack is empty, this is top and bottom of
                             * stack
                             */
      {
         bottom = hNew;
         top = hNew;
      }
      else
      /* add new item to top node */
      {
         // Links both ways so pop can reach the next node through right and clear its left.
         hNew.right = top; /* point new node at old top of stack */
         top.left = hNew; /* point old top of stack to new node */
         top = hNew; /* make new node top of stack */
      }

      size++;

      return true;
   }

   /**
    * get item on top of the stack
    * 
    * @param oItem FrameRef receiving the item on top of the stack
    * @return true if the stack is not empty
    */
   boolean peek( FrameRef oItem )
   {
      return peekAt( oItem, 0 );
   }

   /**
    * get item at the given depth below the top of the stack
    * 
    * @param hItem FrameRef receiving the item
    * @param iRow Depth from the top, 0 is the top
    * @return true if the item exists
    */
   boolean peekAt( FrameRef hItem, int iRow )
   {
      TreeNode hNew;

      // iRow must lie in 0..size-1; a depth equal to or above size returns false with hItem
      // untouched.
      if ( size == 0 || size - 1 < iRow )
      {
         return false;
      }
      else
      {
         hNew = top;
         // Each step moves one node down, e.g. iRow 2 walks top -> right -> right.
         while ( iRow-- > 0 )
         {
            hNew = hNew.right;
         }

         hItem.frame = hNew.data;
      }
      return true;
   }

}
