package com.milerel.kclientlibv36;

/**
 * Splits the whole input once up front, then hands the pieces out in order.
 */
public class Tokenizer
{
   /**
    * Filled once by the constructor; the pointer only moves forward, so no token is handed out
    * twice.
    */
   String[] m_strTokens;
   int      m_iTokenPtr;

   /**
    * String in - String out calling interface
    * 
    * @param strContent to divide into tokens
    * @param strDelim string delimiter used to separate tokens
    */
   public Tokenizer( String strContent, String strDelim )
   {
      // The delimiter is a regular expression, and String.split drops trailing empty tokens.
      m_strTokens = strContent.split( strDelim );
      m_iTokenPtr = 0;
   }

   /**
    * Has more tokens
    * 
    * @return true if there are more tokens to return
    */
   public boolean hasMoreTokens()
   {
      return m_iTokenPtr < m_strTokens.length;
   }

   /**
    * Get the next token
    * 
    * @return The next token as string
    */
   public String nextToken()
   {
      // Once all tokens are used, an empty string is returned instead of throwing.
      String strToken = "";

      // An exhausted tokenizer and an empty token both give "", so check hasMoreTokens when the
      // difference matters.
      if ( hasMoreTokens() )
      {
         strToken = m_strTokens[m_iTokenPtr];
         m_iTokenPtr++;
      }

      return strToken;

   }

}
