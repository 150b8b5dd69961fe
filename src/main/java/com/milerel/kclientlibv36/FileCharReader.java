package com.milerel.kclientlibv36;

import java.io.EOFException;
import java.io.RandomAccessFile;

/**
 * The class provides methods to read data from text files
 */
public class FileCharReader
{
   /**
    * Whether or not the files contains unicode
    */
   boolean          unicode;

   /**
    * Buffer for file characters
    */
   char[] charBuffer = null;

   /**
    * File handle
    */
   Object           hStream = null;

   /**
    * Whether we are at the end of file
    */
   boolean          endOfFile = false;

   /**
    * The maximum amount of buffered characters
    */
   int              maximumBufferedCharacters;

   /**
    * Byte buffer
    */
   byte[] byteBuffer;

   /**
    * Buffer position
    */
   int              bufferPos;

   /**
    * Amount of bytes in the buffer
    */
   int              bufferLength;

   /**
    * Whether the file is open
    */
   boolean          open;

   /**
    * Whether to decrypt read information
    */
   boolean          doDecryption;

   /**
    * Decryption key
    */
   String           key;

   /**
    * Zero - based position within the key
    */
   int              iKeyPos;

   /**
    * Constructor
    * 
    * @param maximumBufferedCharacters The maximum amount of characters which
    *           might be buffer
    */
   public FileCharReader( int maximumBufferedCharacters )
   {
      this.maximumBufferedCharacters = maximumBufferedCharacters;
      this.byteBuffer = new byte[this.maximumBufferedCharacters];
      this.charBuffer = new char[this.maximumBufferedCharacters];
      // -1 marks that no block has been read yet, so the first read fills the buffer.
      bufferPos = -1;
      bufferLength = -1;
      open = false;
      doDecryption = false;
      key = "";
      iKeyPos = 0;
      endOfFile = false;
   }

   /**
    * Whether we are at the end of the file
    * 
    * @return True if we are at the end of the file
    */
   boolean isAtEnd()
   {
      // A reader that is not open never reports end of file.
      if ( !open )
      {
         return false;
      }

      return endOfFile;
   }

   /**
    * Open the file
    * 
    * @param strFilename Complete path of the file
    * @return True on success
    */
   boolean open( String strFilename )
   {
      boolean bReturn = false;

      if ( open )
      {
         close();
      }

      unicode = false;
      endOfFile = false;
      bufferPos = -1;
      bufferLength = -1;

      RandomAccessFile hStream;

      try
      {
         hStream = new RandomAccessFile( strFilename, "r" );
      }
      catch ( Exception e )
      {
         open = false;

         return bReturn;
      }

      try
      {
         // Reads the first two bytes as a byte-swapped char, so the bytes FF FE give the 0xFEFF
         // marker.
         int iTest = StringUtils.swapBytes16( hStream.readChar() );

         if ( iTest == 0xFEFF ) /* unicode indicator */
         {
            unicode = true;
         }
      }
      catch ( Exception e )
      {
         try
         {
            hStream.close();
         }
         catch ( Exception e2 )
         {
         }

         open = false;
         return bReturn;
      }

      // In unicode mode the stream stays just past the two-byte marker; otherwise it is reopened
      // so reading starts again at byte 0.
      if ( unicode )
      {
         this.hStream = hStream;
      }
      else
      {
         try
         {
            hStream.close();
         }
         catch ( Exception e2 )
         {
         }

         try
         {
            this.hStream = new RandomAccessFile( strFilename, "r" );
         }
         catch ( Exception e )
         {
            open = false;
            return bReturn;
         }
      }

      open = true;

      return true;

   }

   /**
    * Open the file without checking for a unicode marker
    * 
    * @param strFilename Complete path of the file
    * @return True on success
    */
   boolean openPlain( String strFilename )
   {
      boolean bReturn = false;

      if ( open )
      {
         close();
      }

      unicode = false;
      endOfFile = false;

      try
      {
         this.hStream = new RandomAccessFile( strFilename, "r" );
      }
      catch ( Exception e )
      {
         open = false;

         return bReturn;
      }

      open = true;

      return true;

   }

   /**
    * Fill the buffer
    * 
    * @return Amount of characters in the buffer
    */
   private int fillBuffer()
   {
      int iRead = 0;
      int i;
      int iTest;
      char cVal;

      if ( unicode )
      {
         RandomAccessFile hStream = (RandomAccessFile) this.hStream;

         // Each unicode char takes two file bytes, swapped into the right order before being
         // stored.
         for ( i = 0; i < maximumBufferedCharacters; i++ )
         {
            try
            {
               iTest = StringUtils.swapBytes16( hStream.readChar() );

               cVal = (char) iTest;

               this.charBuffer[i] = cVal;
            }
            catch ( EOFException e )
            {
               endOfFile = true;
               // Returns the chars read before end of file; a later call sees bufferLength 0 and
               // stops.
               return i;
            }
            catch ( Exception e )
            {
               // Any other read error returns 0 even if some chars were already stored, so those
               // chars are dropped.
               return iRead;
            }
         }

         return maximumBufferedCharacters;
      }

      try
      {
         // In byte mode a short read leaves endOfFile false, and it becomes true only when read
         // returns -1.
         iRead = ( (RandomAccessFile) hStream ).read( byteBuffer, 0,
               maximumBufferedCharacters );
         if ( iRead < 0 )
         {
            endOfFile = true;
            iRead = 0;
         }
      }
      catch ( Exception e )
      {
      }

      return iRead;
   }

   /**
    * Read a character from the file
    * 
    * @param oRead ObjectRef to CharCell with resulting character
    * @return True on success
    */
   boolean readChar( CharCell oRead )
   {
      if ( unicode )
      {
         return readDecodedChar( oRead );
      }

      return readByteAsChar( oRead );
   }

   /**
    * Read a byte from the file as character
    * 
    * @param oRead ObjectRef to CharCell with resulting character
    * @return True on success
    */
   boolean readByteAsChar( CharCell oRead )
   {
      ByteHolder oByte = new ByteHolder( (byte) 0 );
      boolean bRead;

      bRead = readByte( oByte );
      oRead.value = StringUtils.byteToChar( oByte.value );
      return bRead;
   }

   /**
    * Read a byte from the file
    * 
    * @param oRead ObjectRef to byte with the result
    * @return True on success
    */
   boolean readByte( ByteHolder oRead )
   {
      byte cVal;

      if ( !open )
      {
         return false;
      }

      // A bufferLength of 0 stays set after end of file, so every later read fails without
      // touching the file.
      if ( bufferLength == 0 )
      {
         return false;
      }

      if ( bufferPos == -1 || bufferPos == bufferLength )
      {
         /* read next block from file */
         bufferLength = fillBuffer();

         if ( bufferLength == 0 )
         {
            return false;
         }
         bufferPos = 0;
      }

      cVal = byteBuffer[bufferPos];

      if ( doDecryption )
      {
         // Subtracts the key char and wraps below zero into 0..255, e.g. byte 10 with key char 20
         // gives 246.
         int iVal = ( (int) cVal )
               - ( (int) ( key.charAt( iKeyPos ) ) );

         if ( iVal < 0 )
         {
            iVal = 256 + iVal;
         }

         cVal = (byte) iVal;

         iKeyPos++;

         // The key repeats, so the position wraps back to 0 after the last key char.
         if ( iKeyPos == key.length() )
         {
            iKeyPos = 0;
         }

      }

      oRead.value = cVal;

      bufferPos++;
      return true;
   }

   /**
    * Read a double byte character from the file
    * 
    * @param oRead CharCell with the resulting character
    * @return True on success
    */
   boolean readDecodedChar( CharCell oRead )
   {
      char cVal;

      if ( !open )
      {
         return false;
      }

      if ( bufferLength == 0 )
      {
         return false;
      }

      if ( bufferPos == -1 || bufferPos == bufferLength )
      {
         /* read next block from file */
         bufferLength = fillBuffer();

         if ( bufferLength == 0 )
         {
            return false;
         }
         bufferPos = 0;
      }

      cVal = charBuffer[bufferPos];

      if ( doDecryption )
      {
         int iVal = ( (int) cVal )
               - ( (int) ( key.charAt( iKeyPos ) ) );

         if ( iVal < 0 )
         {
            // Same wraparound for 16-bit chars, e.g. 5 minus 10 gives 65531.
            iVal = 65536 + iVal;
         }

         cVal = (char) iVal;

         iKeyPos++;

         if ( iKeyPos == key.length() )
         {
            iKeyPos = 0;
         }

      }

      oRead.value = cVal;

      bufferPos++;
      return true;
   }

   /**
    * Close the file
    * 
    * @return true on success
    */
   boolean close()
   {
      boolean bReturn = false;

      if ( hStream == null )
      {
         return bReturn;
      }

      if ( unicode )
      {
         try
         {
            ( (RandomAccessFile) hStream ).close();
            hStream = null;
            bReturn = true;
         }
         catch ( Exception e )
         {
         }
      }
      else
      {
         try
         {
            ( (RandomAccessFile) hStream ).close();
            hStream = null;
            bReturn = true;
         }
         catch ( Exception e )
         {
         }
      }

      return bReturn;
   }

   /**
    * Read a number of characters from the file
    * 
    * @param iCount Amount of characters to read
    * @param strText String with the resulting characters
    * @return Amount of characters read
    */
   int readChars( int iCount, StringHolder strText )
   {
      CharCell oChar = new CharCell( ( (char) 0 ) );
      int i, iRead = 0;

      strText.value = "";
      // Stops at the first failed read, so the result may be shorter than iCount.
      for ( i = 0; i < iCount; i++ )

      {
         if ( readChar( oChar ) )
         {
            strText.value = strText.value + oChar.value;
            iRead++;
         }
         else
         {
            break;
         }
      }

      return iRead;
   }

}
