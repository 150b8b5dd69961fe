/*
 * Stand-in for the sync server that DeviceConnection talks to (the maker's file server, which can't
 * be had). Written from the client's side of the protocol: frames 0x16, two-digit command, length,
 * payload, 0x17 (96 ignored at any time); the login (01 -> 02) with its signature, plain or
 * encrypted (the cipher of stubs/native/NativeDCipher.c, done here in Java); files uploaded with
 * 03/04/05 -> 06, stored unpacked in the terminal's inbox; after 07 the files waiting in its outbox,
 * then 07; one file fetched by 36; 98 -> 98 to end. The remote database: 18 opens the H2 database
 * that the DSN names under databases/ as the user given, 13 runs SQL and answers 15 then its rows
 * in 14 frames and 17, 16 closes it, 90 ends.
 *
 * Folders under the server folder: terminals/<number>/ToPC (what terminal <number> sent) and
 * terminals/<number>/ToPDA (what it gets at its next sync: a .KDF is sent to be appended, any other
 * file to replace); a 36 path names a file under the server folder itself.
 * It listens on this machine only. Start: SyncServer <folder> <port> <master password> [<text key>],
 * the text key being the client's key #5 (NativeSqlite3.sqlite3MyField1(5)) that the DSN password
 * comes encrypted with.
 */
package syncserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.milerel.kclientlibv36.StringUtils;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAInputStream;
import org.tukaani.xz.LZMAOutputStream;

public class SyncServer implements Runnable
{
  static final SecureRandom random = new SecureRandom();

  public final File folder;
  final String masterPassword;
  final ServerSocket listener;
  // the key that the client encrypts a DSN's password with
  public String textKey = "";

  public SyncServer( File folder, int port, String masterPassword ) throws IOException
  {
    this.folder = folder;
    this.masterPassword = masterPassword;
    listener = new ServerSocket( port, 50, InetAddress.getLoopbackAddress() );
  }

  public static void main( String[] args ) throws IOException
  {
    SyncServer server = new SyncServer( new File( args[0] ), Integer.parseInt( args[1] ), args.length > 2 ? args[2] : "" );
    server.textKey = args.length > 3 ? args[3] : "";
    server.run();
  }

  public int port()
  {
    return listener.getLocalPort();
  }

  public void close() throws IOException
  {
    listener.close();
  }

  @Override
  public void run()
  {
    while( !listener.isClosed() )
    {
      try
      {
        Socket socket = listener.accept();
        new Thread( () -> {
          Session session = null;
          try( Socket s = socket )
          {
            session = new Session( s );
            session.serve();
          }
          catch( Exception e )
          {
            System.err.println( "sync server: " + e );
          }
          finally
          {
            if( session != null ) session.closeDatabase();
          }
        } ).start();
      }
      catch( IOException e )
      {
        return;
      }
    }
  }

  /** The stand-in cipher: AES-256-CTR keyed by the SHA-256 of the key, the random IV before the text. */
  static byte[] cipher( String key, byte[] data, boolean encrypt ) throws GeneralSecurityException
  {
    SecretKeySpec k = new SecretKeySpec( MessageDigest.getInstance( "SHA-256" ).digest( key.getBytes( StandardCharsets.UTF_8 ) ), "AES" );
    Cipher c = Cipher.getInstance( "AES/CTR/NoPadding" );
    if( !encrypt )
    {
      c.init( Cipher.DECRYPT_MODE, k, new IvParameterSpec( data, 0, 16 ) );
      return c.doFinal( data, 16, data.length - 16 );
    }
    byte[] iv = new byte[16];
    random.nextBytes( iv );
    c.init( Cipher.ENCRYPT_MODE, k, new IvParameterSpec( iv ) );
    byte[] text = c.doFinal( data );
    byte[] out = Arrays.copyOf( iv, 16 + text.length );
    System.arraycopy( text, 0, out, 16, text.length );
    return out;
  }

  static String left( String s, int n )
  {
    return s.substring( 0, Math.min( n, s.length() ) );
  }

  static String right( String s, int n )
  {
    return s.substring( Math.max( 0, s.length() - n ) );
  }

  /** One terminal's connection. */
  class Session
  {
    final DataInputStream in;
    final OutputStream out;
    // the session keys once an encrypted login took: what the terminal sends, what it is sent
    String receiveKey, sendKey;
    File terminal;
    // the database that 18 opened
    Connection database;
    String cmd;
    byte[] data;

    Session( Socket socket ) throws IOException
    {
      in = new DataInputStream( socket.getInputStream() );
      out = socket.getOutputStream();
    }

    String text()
    {
      return new String( data, StandardCharsets.ISO_8859_1 );
    }

    /** Reads the next frame other than a keep-alive into cmd and data; false at the end of the stream. */
    boolean read() throws IOException, GeneralSecurityException
    {
      for( ;; )
      {
        int b;
        while( ( b = in.read() ) != 0x16 )
        {
          if( b < 0 ) return false;
        }
        byte[] head = new byte[3];
        in.readFully( head );
        cmd = new String( head, 0, 2, StandardCharsets.ISO_8859_1 );
        byte[] digits = new byte[head[2] == 5 ? 9 : 3];
        in.readFully( digits );
        String length = new String( digits, StandardCharsets.ISO_8859_1 );
        data = new byte[Integer.parseInt( head[2] == 5 ? length : (char) head[2] + length )];
        in.readFully( data );
        if( in.read() != 0x17 ) return false;
        if( cmd.equals( "96" ) ) continue;
        if( receiveKey != null && data.length > 0 ) data = cipher( receiveKey, data, false );
        return true;
      }
    }

    void send( String command, byte[] payload ) throws IOException, GeneralSecurityException
    {
      if( sendKey != null && payload.length > 0 ) payload = cipher( sendKey, payload, true );
      ByteArrayOutputStream frame = new ByteArrayOutputStream();
      frame.write( 0x16 );
      frame.write( command.getBytes( StandardCharsets.ISO_8859_1 ) );
      if( payload.length >= 10000 ) frame.write( 5 );
      frame.write( String.format( payload.length < 10000 ? "%04d" : "%09d", payload.length ).getBytes( StandardCharsets.ISO_8859_1 ) );
      frame.write( payload );
      frame.write( 0x17 );
      out.write( frame.toByteArray() );
      out.flush();
    }

    void send( String command, String payload ) throws IOException, GeneralSecurityException
    {
      send( command, payload.getBytes( StandardCharsets.UTF_8 ) );
    }

    void serve() throws IOException, GeneralSecurityException
    {
      if( !login() ) return;
      while( read() )
      {
        if( cmd.equals( "03" ) )
        {
          receive( new String( data, StandardCharsets.UTF_8 ) );
        }
        else if( cmd.equals( "07" ) )
        {
          File[] waiting = new File( terminal, "ToPDA" ).listFiles( File::isFile );
          if( waiting != null )
          {
            Arrays.sort( waiting );
            for( File f : waiting )
            {
              if( transfer( f, f.getName().toUpperCase().endsWith( ".KDF" ) ? "A" : "R" ) ) f.delete();
            }
          }
          send( "07", "" );
        }
        else if( cmd.equals( "36" ) )
        {
          File f = new File( folder, text().substring( 1 ).replace( '\\', '/' ) ).getCanonicalFile();
          if( !f.isFile() || !f.getPath().startsWith( folder.getCanonicalPath() + File.separator ) )
          {
            send( "37", "File not found: " + text().substring( 1 ) );
          }
          else
          {
            transfer( f, "R" );
          }
        }
        else if( cmd.equals( "18" ) )
        {
          send( "12", openDatabase( new String( data, StandardCharsets.UTF_8 ).split( "\\|", -1 ) ) );
        }
        else if( cmd.equals( "13" ) )
        {
          query( new String( data, StandardCharsets.UTF_8 ) );
        }
        else if( cmd.equals( "16" ) )
        {
          closeDatabase();
        }
        else if( cmd.equals( "98" ) )
        {
          send( "98", "" );
          return;
        }
        else if( cmd.equals( "97" ) || cmd.equals( "90" ) )
        {
          return;
        }
      }
    }

    /** 18 dsn|user|password (encrypted with the text key)|local time|remote time: "OK" or "NOTOK" and why. */
    String openDatabase( String[] f )
    {
      closeDatabase();
      if( f.length < 3 || f[0].isEmpty() || !f[0].matches( "[0-9A-Za-z_]+" ) ) return "NOTOK Invalid data source name!";
      java.util.Properties login = new java.util.Properties();
      login.setProperty( "user", f[1] );
      login.setProperty( "password", StringUtils.decryptText( f[2], textKey, true ) );
      try
      {
        database = new org.h2.Driver().connect( "jdbc:h2:" + new File( folder, "databases/" + f[0] ).getAbsolutePath() + ";IFEXISTS=TRUE", login );
        return "OK";
      }
      catch( SQLException e )
      {
        return "NOTOK" + e.getMessage();
      }
    }

    void closeDatabase()
    {
      try
      {
        if( database != null ) database.close();
      }
      catch( SQLException e )
      {
        System.err.println( "sync server: " + e );
      }
      database = null;
    }

    /** 13 SQL: 15 "OK" and the row count, a 14 of the column names, a 14 per row (fields joined by 0x05), 17; or 15 "NOTOK" and why. */
    void query( String sql ) throws IOException, GeneralSecurityException
    {
      if( database == null )
      {
        send( "15", "NOTOKNo database is open!" );
        return;
      }
      java.util.List<String> rows = new java.util.ArrayList<>();
      int count;
      try( Statement statement = database.createStatement() )
      {
        if( statement.execute( sql ) )
        {
          ResultSet result = statement.getResultSet();
          ResultSetMetaData names = result.getMetaData();
          // the column names first, then each row
          for( boolean header = true; header || result.next(); header = false )
          {
            StringBuilder row = new StringBuilder();
            for( int i = 1; i <= names.getColumnCount(); i++ )
            {
              String value = header ? names.getColumnLabel( i ) : result.getString( i );
              row.append( i > 1 ? "\u0005" : "" ).append( value == null ? "" : value );
            }
            rows.add( row.toString() );
          }
          count = rows.size() - 1;
        }
        else
        {
          count = statement.getUpdateCount();
        }
      }
      catch( SQLException e )
      {
        send( "15", "NOTOK" + e.getMessage() );
        return;
      }
      send( "15", "OK" + count );
      for( String row : rows )
      {
        send( "14", row );
      }
      send( "17", "" );
    }

    /**
     * 01: "\b2\b" + product, number, id, name, signature, version (joined by \b), or "\b3\b" + the
     * same fields encrypted with the master password. The signature is six digits, then for each
     * character of the master password the product of its code and the code of digit i % 6.
     */
    boolean login() throws IOException, GeneralSecurityException
    {
      if( !read() || !cmd.equals( "01" ) ) return false;
      boolean encrypted = text().startsWith( "\b3\b" );
      String fields = null;
      if( encrypted )
      {
        // with a wrong master password the fields come out wrong, and the signature check refuses them
        fields = new String( cipher( masterPassword, Arrays.copyOfRange( data, 3, data.length ), false ), StandardCharsets.ISO_8859_1 );
        sendKey = masterPassword;
      }
      else if( text().startsWith( "\b2\b" ) )
      {
        fields = text().substring( 3 );
      }
      String[] f = fields == null ? new String[0] : fields.split( "\b", -1 );
      if( f.length < 6 || !signed( f[4] ) )
      {
        send( "02", "NOTOK Invalid identification or master password!" );
        return false;
      }
      terminal = new File( folder, "terminals/" + f[1].replaceAll( "[^0-9A-Za-z_]", "_" ) );
      StringBuilder suffix = new StringBuilder();
      while( encrypted && suffix.length() < 16 )
      {
        suffix.append( (char) ( 'A' + random.nextInt( 26 ) ) );
      }
      send( "02", "OK" + suffix );
      if( encrypted )
      {
        receiveKey = right( masterPassword, 16 ) + right( suffix.toString(), 16 );
        sendKey = left( masterPassword, 16 ) + left( suffix.toString(), 16 );
      }
      return true;
    }

    boolean signed( String signature )
    {
      if( signature.length() < 6 ) return false;
      StringBuilder expected = new StringBuilder( signature.substring( 0, 6 ) );
      for( int i = 0; i < masterPassword.length(); i++ )
      {
        expected.append( signature.charAt( i % 6 ) * masterPassword.charAt( i ) );
      }
      return expected.toString().equals( signature );
    }

    /** 03 type + size(10) + name.LZM, then 04 blocks and 05 their count: unpacked into the inbox, answered 06. */
    void receive( String header ) throws IOException, GeneralSecurityException
    {
      String name = new File( header.substring( 11 ).replace( '\\', '/' ) ).getName();
      ByteArrayOutputStream packed = new ByteArrayOutputStream();
      int blocks = 0;
      while( read() )
      {
        if( cmd.equals( "04" ) )
        {
          packed.write( data );
          blocks++;
        }
        else if( cmd.equals( "05" ) )
        {
          if( Integer.parseInt( text().trim() ) != blocks || !name.toUpperCase().endsWith( ".LZM" ) )
          {
            send( "06", "NOTOK" );
            return;
          }
          File inbox = new File( terminal, "ToPC" );
          inbox.mkdirs();
          try( LZMAInputStream unpacked = new LZMAInputStream( new ByteArrayInputStream( packed.toByteArray() ) );
              OutputStream file = new FileOutputStream( new File( inbox, name.substring( 0, name.length() - 4 ) ), header.startsWith( "A" ) ) )
          {
            unpacked.transferTo( file );
          }
          send( "06", "OK" );
          return;
        }
        else if( cmd.equals( "97" ) )
        {
          return;
        }
      }
    }

    /** Sends a file packed as name.LZM: 03, 04 blocks of 1000 bytes, 05 their count; true when the terminal answers 06 OK. */
    boolean transfer( File f, String type ) throws IOException, GeneralSecurityException
    {
      byte[] content = Files.readAllBytes( f.toPath() );
      ByteArrayOutputStream packed = new ByteArrayOutputStream();
      try( LZMAOutputStream lzma = new LZMAOutputStream( packed, new LZMA2Options( 6 ), content.length ) )
      {
        lzma.write( content );
      }
      byte[] bytes = packed.toByteArray();
      send( "03", type + String.format( "%010d", bytes.length ) + f.getName() + ".LZM" );
      int blocks = 0;
      for( int at = 0; at < bytes.length; at += 1000, blocks++ )
      {
        send( "04", Arrays.copyOfRange( bytes, at, Math.min( bytes.length, at + 1000 ) ) );
      }
      send( "05", "" + blocks );
      return read() && cmd.equals( "06" ) && text().equals( "OK" );
    }
  }
}
