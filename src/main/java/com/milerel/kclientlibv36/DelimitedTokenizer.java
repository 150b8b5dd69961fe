package com.milerel.kclientlibv36;

/**
 * Splits on a settable delimiter and keeps quoted fields together even when they contain the
 * delimiter.
 */
public class DelimitedTokenizer
{
   String  m_strSource;
   String  m_strRemaining;
   String  m_strDelim;
   boolean m_bHasField;
   boolean m_bNullField;
   String  m_strQuoteStart;
   String  m_strQuoteEnd;

   public DelimitedTokenizer( String strSource )
   {
      m_strSource = strSource;
      m_strRemaining = strSource;
      m_strDelim = " ";
      m_bHasField = false;
      m_bNullField = false;
      m_strQuoteStart = "";
      m_strQuoteEnd = "";

   }

   boolean hasMoreTokens()
   {
      // There are more tokens while a delimiter remains or a last field is still pending.
      if ( ( m_strRemaining.indexOf( m_strDelim, 0 ) == -1 && m_bNullField )
            || m_strRemaining.indexOf( m_strDelim, 0 ) != -1 )
         return true;
      if ( m_bNullField )
         return true;

      return false;
   }

   void setDelimiter( String strDelim )
   {
      m_strDelim = strDelim;

      /*
       * note: the logic below will add a trailing null field if none is present
       * at the end
       */
      if ( m_strRemaining.indexOf( m_strDelim, 0 ) == -1
            && !m_strRemaining.equals( "" ) )
      {
         m_bNullField = true;
      }
   }

   /**
    * Get the next token, keeping quoted text containing delimiters together
    * 
    * @return The next token
    */
   String nextToken()
   {
      String strTok;
      int iLen;
      int iDelim;
      String strTemp;
      String strTemp2;
      int i;

      // Returns the pending last field as a whole, without any quote handling.
      if ( m_bNullField )
      {
         m_bNullField = false;
         strTok = m_strRemaining;
      }
      else
      {
         /* copy remaining token into working string */
         strTok = m_strRemaining;
         iLen = strTok.length();
         iDelim = strTok.indexOf( m_strDelim, 0 );

         if ( iDelim == -1 ) /* no more delimiters in string */
         {
            /* flag next token as null field */
            m_bNullField = true;
         }
         else
         {
            m_bHasField = true;
            strTok = StringUtils.left( strTok, iDelim );

            /* save remaining string */
            m_strRemaining = StringUtils.right( m_strRemaining, iLen
                  - ( iDelim + 1 ) );

            if ( m_strRemaining.indexOf( m_strDelim, 0 ) == -1 ) /*
                                                                  * if remaining
                                                                  * string does
                                                                  * not contain
                                                                  * delimiter
                                                                  * set flat for
                                                                  * null field
                                                                  */
            {
               m_bNullField = true;
            }

            /*
             * if the field starts with a quote character but does not end with
             * one (or is a single quote character), and the remaining text
             * contains at least one additional quote character then we have to
             * ensure that the next field is not part of this field
             */

            strTemp = strTok.trim();

            // A field such as 'abc, or a lone ', is an open single-quoted field that goes on into
            // the remainder.
            if ( StringUtils.left( strTemp, 1 ).equals( "'" ) /*
                                                               * see if field
                                                               * starts with a
                                                               * quote
                                                               */
                  && ( ( !StringUtils.right( strTemp, 1 ).equals( "'" ) ) /*
                                                                           * but
                                                                           * does
                                                                           * not
                                                                           * end
                                                                           * with
                                                                           * one
                                                                           */
                  || ( strTemp.length() == 1 ) ) ) /* single char will flag this 2 for us */
            {
               /* see if embedded quote appears later in line - look for any quotes */
               i = m_strRemaining.indexOf( '\'' );

               while ( i >= 0 ) /* look for a quote which is not doubled up */
               {
                  /* see if next character is quote */
                  if ( !StringUtils.mid( m_strRemaining, i + 1, 1 ).equals( "'" ) )
                  {
                     /*
                      * get rest of line plus delim past our placeholder - we
                      * will exit while loop
                      */
                     strTok = strTok + m_strDelim
                           + StringUtils.left( m_strRemaining, i + 1 );

                     m_strRemaining = StringUtils.substringFrom(
                           m_strRemaining, i + 1 );
                     if ( m_strRemaining.startsWith( m_strDelim ) )
                     {
                        m_strRemaining = m_strRemaining.substring( m_strDelim.length() );
                        if ( m_strRemaining.indexOf( m_strDelim, 0 ) == -1 )
                        {
                           m_bNullField = true;
                        }
                     }
                     break;
                  }
                  else
                  /* find the next quote character */
                  {
                     strTemp2 = m_strRemaining;
                     i = strTemp2.indexOf( '\'', i + 1 );
                  }
               }
            }

            if ( !m_strQuoteStart.equals( "" ) && !m_strQuoteEnd.equals( "" ) ) /*
                                                                                 * if
                                                                                 * there
                                                                                 * appears
                                                                                 * to
                                                                                 * be
                                                                                 * a
                                                                                 * quote
                                                                                 * leader
                                                                                 * on
                                                                                 * field
                                                                                 * then
                                                                                 * check
                                                                                 * for
                                                                                 * leading
                                                                                 * end
                                                                                 * marker
                                                                                 * -
                                                                                 * handles
                                                                                 * imbedded
                                                                                 * delimiters
                                                                                 * if
                                                                                 * quoted
                                                                                 * strings
                                                                                 * exist
                                                                                 */
            {
               // With custom quote markers, fields are read and joined recursively until the
               // joined text ends in the end marker.
               if ( StringUtils.left( strTemp, m_strQuoteStart.length() )
                     .equals( m_strQuoteStart )
                     && ( ( !StringUtils.right( strTemp, m_strQuoteEnd.length() )
                           .equals( m_strQuoteEnd ) )
                        || ( strTemp.length() == m_strQuoteStart.length() ) ) )
                        /*
                         * if field starts with a quote but does not end with a
                         * quote or consists of the quote start only then build
                         * field until we find one ending in a quote
                         */
               {
                  do
                  {
                     strTok = strTok + m_strDelim + nextToken();
                  }
                  // If the end marker never comes, this keeps calling nextToken on the last field
                  // without end.
                  while ( !StringUtils
                        .right( strTok.trim(), m_strQuoteEnd.length() )
                        .equals( m_strQuoteEnd ) );
               }
            }
         }
      }

      return strTok;
   }

}
