package com.hp.ov.activator.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Date;

/**
 * A class to help raw I/O interactions with URLs.  It handles `file' URLs
 * directly through file streams and any other URL through a
 * {@code java.net.URLConnection}.
 *
 * This class is for raw data; if you need to deal a character string you
 * should call a function to convert the bytes to characters using the
 * correct encoding.
 */
public class UrlConnector {

  //==========================================================================
  // Constants
  //
  /**
   * The default character encoding used for I/O operations
   */
  private static final String DEFAULT_CODESET = "UTF-8";

  //==========================================================================
  // Locals
  //

  /**
   * The URL used to specify the resource
   */
  private FileOrUrl    resource;

  /**
   * The input or output readers, kept for later close call
   */
  private Reader       reader;
  private Writer       writer;

  //==========================================================================
  // Constructor
  //

  /**
   * Constructor allowing specification of a `file' URL.
   * No connection is made at this time
   * @param url The URL to create a connection to
   */
  public UrlConnector(URL url) throws Error {
    try {
      resource = new FileOrUrl(url);
      writer = null;
      reader = null;
    } catch(IOException e) {
      throw new Error(e);
    }
  }

  /**
   * Decodes the %-escapes of a file URL's path, so that it names the file; a '+' stays as it is.
   */
  static String decodePath(String path) throws UnsupportedEncodingException {
    return URLDecoder.decode(path.replace("+", "%2B"), DEFAULT_CODESET);
  }

  //==========================================================================
  // Public methods
  //==========================================================================
  // getInputStream
  //

  /**
   * Get an input stream for the URL.  If this is an HTTP connection then
   * a GET request is produced.
   * @return An input stream for reading the URL
   * @throws Error (HTTP 405 on not found)
   */
   public InputStream getInputStream() throws Error
   {
      try {
         // The stream holds this connector, so that finalize cannot close the stream while the
         // caller still reads it.
         return new FilterInputStream(resource.getInputStream()) {
            final UrlConnector owner = UrlConnector.this;
         };
      }
      catch (FileNotFoundException e) {
         // A missing HTTP resource is mapped to code 405; every other failure keeps the default
         // code of Error.
         if (resource.isHttp()) {
            /* not found is reported as 405 */
            throw new Error(405, e.toString());
         }
         else
         {
            throw new Error(e);
         }
      }
      catch (IOException e) {
         throw new Error(e);
      }
   }

  //==========================================================================
  // getReader
  //
  /**
   * Get a reader to read characters from the input resource.  If this is an
   * HTTP connection then a GET request is produced.  If the URL was found then
   * the character set (if not set then UTF-8) is extracted from the 
   * `content-type' response header field
   * @return A reader
   * @throws Error from the URI returning a non "200 OK" response
   * @throws UnsupportedEncodingException if the input codeset is not supported
   */
  public Reader getReader() throws Error, UnsupportedEncodingException {
    InputStream in;

    in  = getInputStream();
    
    String codeset;
    // The codeset comes from the Content-Type header read while opening an HTTP stream; for file
    // URLs it stays null unless getWriter set it earlier, so UTF-8 is used.
    codeset = (resource.codeset == null) ? DEFAULT_CODESET : resource.codeset;
    // The reader is kept so close() can release it; a second call replaces the earlier reference
    // without closing it.
    reader = new InputStreamReader(in, codeset);
    return reader;
  }

  //==========================================================================
  // getOutputStream
  //
  /**
   * Get an output stream for the URL.  For an http URL a PUT request is
   * prepared.  For file URLs if the file already exists then it is
   * overwritten.
   * @return An output stream for write to the URL
   * @throws Error (HTTP 405 on not found) or IOException
   */
  public OutputStream getOutputStream() throws Error {
      
    try {
        // The stream holds this connector, so that finalize cannot close the stream while the
        // caller still writes it.
        return new FilterOutputStream(resource.getOutputStream()) {
            final UrlConnector owner = UrlConnector.this;

            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }
        };
    } catch (FileNotFoundException e) {
        // A missing HTTP target is mapped to code 405, as on the input side.
        if (resource.isHttp()) {
            /* not found is reported as 405 */
            throw new Error(405, e.toString());
        }
        else
        {
            throw new Error(e);
        }
    } catch (IOException e) {
        throw new Error(e);
    }
      
  }

  //==========================================================================
  // getWriter
  //
  /**
   * Get a writer to write to the URL using UTF-8.  The mime type is used for
   * the HTTP PUT content type.  For file URLs the mime type is discarded.
   * @param mime The MIME type to use for HTTP URLs
   * @return A Writer for accessing the URL
   * @throws Error for any I/O errors
   */
  public Writer getWriter(String mime) throws Error, UnsupportedEncodingException {
    return getWriter(mime, DEFAULT_CODESET);
  }


  /**
   * Get a writer to write to the URL using the given codeset.  The mime type
   * is used for the HTTP PUT content type.  For file URLs the mime type is
   * discarded.
   * @param mime The MIME type to use for HTTP URLs
   * @param codeset The codeset to use on the output
   * @return A Writer for accessing the URL
   * @throws Error for any I/O errors
   */
  public Writer getWriter(String mime, String codeset) throws Error,
                                                               UnsupportedEncodingException {
    // These must be stored before getOutputStream, since the HTTP request headers are built from
    // them on the first call only.
    resource.mime = mime;
    resource.codeset = codeset;

    OutputStream out = getOutputStream();
    // UnsupportedEncodingException is raised here after the output stream is already open, so the
    // caller may still need close().
    writer = new OutputStreamWriter(out, codeset);
    return writer;
  }

  //==========================================================================
  // exists
  //
  /**
   * Check if a URL can be connected to, or is not found
   * @param url The URL to check
   * @return Whether the URL can be read.  FileNotFoundException also results in FALSE
   *         Any other exception results in false
   */
  public static boolean exists(URL url) {

      try {
          // A fresh connection is opened for each check and no instance state is touched; any I/O
          // failure, not only not-found, yields false.
          InputStream in = url.openConnection().getInputStream();
          in.close();
          return true;
      }
      catch (FileNotFoundException e) {
          return false;
      }
      catch (IOException e) {
          return false;
      }
  }

  //==========================================================================
  // getLastModified
  //
  /**
   * Get the last modified date of the opened URL.  For HTTP URLs the
   * `last-modified' header of the response is returned (a HEAD request is
   * used if the connection was not yet set up), for file URLs the file
   * modification date is returned.
   * @return The last modified date as a UTC date in milliseconds
   * @throws IOException if the date could not be obtained
   */
  public long getLastModified() throws IOException {
    return resource.getLastModified();
  }

  //==========================================================================
  // getLength
  //
  /**
   * Get the length of the opened URL.  For HTTP URLs the `content-length'
   * header returned in response to a HEAD request is used, for file URLs the
   * length of the file is returned.
   * @return The length of the URL in bytes
   * @throws IOException if the length could not be obtained
   */
  public long getLength() throws IOException {
    return resource.getLength();
  }

  //==========================================================================
  // close
  //
  /**
   * Close the input and/or output channels for the URL
   * @throws IOException if there was an error in closing the connection
   */
  public void close() throws IOException {
      // The reader and writer are closed before the resource, so that buffered characters are
      // written out to the stream first.
      if (reader != null) reader.close();
      if (writer != null) writer.close();
      resource.close();
      // After close() the instance cannot be used again; any further call fails on the null
      // resource.
      resource = null;
      reader = null;
      writer = null;
  }

  /**
   * Close the input and/or output channels for the URL
   * @throws IOException if there was an error in closing the connection
   */
  public void finalize() throws IOException {
      // This throws if close() already ran, because close() sets resource to null.
      resource.close();
  }

  /**
   * Some simple tests on reading and writing URLs of any type.
   */
  public static void main(String [] argv) throws MalformedURLException, IOException {
    URL url = null;
    boolean writer = false, reader = true, date = false;
    String data = null;
    OutputStreamWriter wfo = null;

    // get arguments
    if ((argv.length < 1) || (argv.length > 3)) {
      System.out.println("Usage: <filename> [ -d | -c <content> | - ]");
      System.exit(0);
    }

    String urlname = argv[0];

    // With only a URL argument, the default mode reads the resource and then prints its date.
    if (argv.length < 2) {
    } else if (argv[1].equals("-d")) {
      date   = true;
      reader = false;
    } else if (argv[1].equals("-c") || argv[1].equals("-")) {
      writer = true;
      reader = false;
      // The "-c" option expects a third argument; "-" reads the data from standard input.
      if (argv[1].equals("-c")) data = argv[2];
    }

    try {
      url = new URL(urlname);
    } catch (MalformedURLException e) {
      // construct a `conforming' URL (well, at least restricted to file)
      File fil = new File(urlname);
      // If the argument does not parse as a URL, it is treated as a local path and turned into a
      // file URL.
      url = fil.toURI().toURL();
    }

    try {
      System.out.println("Opening: " + url);
      UrlConnector fou = new UrlConnector(url);
      if (date) {
        // Just print out the last modified date
        long l = fou.getLastModified();
        System.out.println(new Date(l));
      } else {
        if (!reader && !writer) {
          System.err.println("Error");
        } else {
          // Should we write data first?
          if (writer) {
            wfo = new OutputStreamWriter(fou.getOutputStream(), DEFAULT_CODESET);
            if (data != null) {
              // reflect command line argument to host
              wfo.write(data);
            } else {
              // copy data from `stdin' to host, decoded as one stream
              Reader in = new InputStreamReader(System.in);
              char buffer[] = new char[1204];
              int c;
              while ((c = in.read(buffer)) > 0) {
                wfo.write(buffer, 0, c);
              }
            }
            wfo.flush();
          }

          // Do any reading of data
          BufferedReader bar = new BufferedReader(fou.getReader());
          String line;
          while ((line = bar.readLine()) != null) System.out.println(line);

          // We are always happy to dump last modified date
          if (reader) {
            long l = fou.getLastModified();
            System.out.println(new Date(l));
          }
        }
      }

    } catch (UrlConnector.Error e) {
      // Typically, the file was not accessible or could not be created
      System.err.println("Error: "+e.getMessage());
      e.printStackTrace(System.err);
      System.exit(1);
    }
  } // main

  /*////////////////////////////////////////////////////////////////////////
    //  // Error
    //  //
    */
  /**
   * Make this a sub class of IOException, but creating them with a String
   * object.
   */
  class Error extends IOException {
    
    /**
     * Error is an inner, non-static class, so instances can only be created from a UrlConnector
     * instance.
     */
    private static final long serialVersionUID = -4068668130458156815L;
    /*
      ** Instance Variables
      */
    private int    code    = 666;
    private String message;

    /*
      ** Constructors
      */
    Error(Exception e) {
      this.message = e.toString();
    }

    Error(int code, String message) {
      this.code    = code;
      this.message = message;
    }

    /*
      ** Accessor methods
      */
    public int getCode() {
      return code;
    }

    public String getMessage() {
      return message;
    }

    public String toString() {
      return String.valueOf(code)+": "+message;
    }
  }

  /*////////////////////////////////////////////////////////////////////////
    //  // FileOrUrl
    //  //
    */
  /*
    ** This class is a core class in the implementation of UrlConnector.  It
    ** handles the task of getting input and output channel handlers to either a
    ** file URL or an http URL.
    **
    ** ALL FIELDS use TRUTHY semantics, only the fields not NULL / FALSE are valid
    */
  class FileOrUrl {
    /*
      ** Local fields
      */
    private URL            url;
    /**
     * At most one of these is used: connect for non-file URLs, fin/fout for file URLs, which are
     * opened lazily and reused.
     */
    private FileOutputStream  fout;
    private FileInputStream   fin;
    private URLConnection connect;
    /**
     * Set by the first input or output request; after that, the connection's direction and method
     * are never changed again.
     */
    private boolean        init;
    private String         mime, codeset;

    /*
      ** Constructor -- a connection object is only created for non-file URLs
      */
    public FileOrUrl(URL url) throws IOException {
      this.url   = url;

      /* Not yet initialised */
      fout    = null;
      fin     = null;
      connect = null;
      init    = false;

      // For file URLs no connection is created; the URL's decoded path names the file.
      if (!url.getProtocol().equalsIgnoreCase("file")) {
          connect = url.openConnection();
      }
    }

    /*
      ** Get an output stream to the URL
      */
    public OutputStream getOutputStream() throws IOException {
      /*
	** Get the output stream.  If does not yet exist then a new
	** file is created
	*/
       if (connect != null) {
	// Request properties can only be set before the connection is made, so they are applied once,
	// on the first call.
	if (!init) {
          String contentType = null;

	  if (mime != null) {
            contentType = mime;
            if (codeset != null) {
              contentType += "; charset="+codeset;
            }
            connect.setRequestProperty("Content-Type", contentType);
          }

          connect.setDoInput(true);
	  /* For output */
          connect.setDoOutput(true);
          connect.setUseCaches(false);

          if (isHttp()) {
	    /* Output over HTTP is always sent as a PUT */
            ((HttpURLConnection)connect).setRequestMethod("PUT");
          }

	  init = true;
	}
	return connect.getOutputStream();
      } else {
         // Opening the file truncates any existing content; later calls reuse the same stream.
         if (fout == null)
            fout = new FileOutputStream(decodePath(url.getFile()));

	return fout;
      }
    }

    /*
      ** Get an input stream to the URL
      */
    public InputStream getInputStream() throws IOException {
      /*
	** Get the input stream.  If does not yet exist then an IOException is
	** thrown
	*/
      if (connect != null) {
	if (!init) {
          connect.setDoInput(true);
          connect.setDoOutput(false);
          connect.setUseCaches(false);

	  init = true;
	}

        /*
	  ** Ensure that the mime type and codeset are known
	  */
        String type = connect.getContentType();
        // These overwrite any mime and codeset set earlier by getWriter; a response without a
        // content type leaves them as they are.
        if (type != null) {
          mime=getMimeType(type);
          codeset=getCodeSet(type);
        }

        return connect.getInputStream();
      } else {
	  if (fin == null)
	      fin = new FileInputStream(decodePath(url.getFile()));

	return fin;
      }
    }

    /*
      ** Returns whether we are using the HTTPUrlConnectionClass
      */
    public boolean isHttp() {
        return (connect != null) && (connect instanceof HttpURLConnection);
    }
    /*
      ** Utility method to get last modified
      */
    public long getLastModified() throws IOException {
      /*
	** If any to HTTP URL then return the last-modified header, if any to the
	** file URL then return the file modification date
	*/

      long date = 0;
      if (connect != null) {
	/*
	  ** Check the existence of the URL
	  */
	HttpURLConnection htc = (HttpURLConnection)connect;
	if (!init) {
	  connect.setDoInput(true);
	  connect.setDoOutput(false);

	  // A HEAD request is used only when the connection has not been set up yet; otherwise the
	  // existing request supplies the header.
	  htc.setRequestMethod("HEAD");
	  init = true;
	}
	// This forces the request, so that the header fields are available.
	connect.getInputStream();
	// Returns 0 when the header is absent; for files, lastModified also gives 0 when the file does
	// not exist.
	date = connect.getLastModified();
      } else {
	date = new File(decodePath(url.getFile())).lastModified();
      }
      return date;
    }

  /*
    ** Utility method to get length
    */
  public long getLength() throws IOException {
    long size = 0;
    if (connect != null) {
      HttpURLConnection htc = (HttpURLConnection)connect;

      /*
       ** Check the existence of the URL; a connection already set up keeps its request
       */
      if (!init) {
        connect.setDoInput(true);
        connect.setDoOutput(false);
        htc.setRequestMethod("HEAD");
        init = true;
      }

      connect.getInputStream();
      // Returns -1 when no content-length is known; for a missing file the length is 0.
      size = connect.getContentLength();
    } else {
        size = new File(decodePath(url.getFile())).length();
    }
    return size;
  }

    /*
      ** Close the connection
      */
    public void close() throws IOException {
        // Getting the input stream here can open the connection just in order to close it.
        if (connect != null) connect.getInputStream().close();
        if (fin     != null) fin.close();
        if (fout    != null) fout.close();

        connect = null;
        fin     = null;
        fout    = null;
    }

    public void finalize() throws IOException {
        close();
    }

    /*
      ** Utility method to extract the mime type from the content type
      */
    public String getMimeType(String contentType) {
        // extract the mime type - Content-Type: type; charset=XXXXXX
        String type;
        int index;
        // Example: "text/xml; charset=UTF-8" gives "text/xml"; with no ';' the value is returned
        // unchanged.
        if ((index = contentType.indexOf(";")) != -1) {
            type = contentType.substring(0,index).trim();
        } else type = contentType;
        return type;
    }

    /*
      ** Utility method to extract the codeset from the content type
      */
    public String getCodeSet(String contentType) {
        // extract the codeset - Content-Type: type; charset=XXXXXX
        String set;
        if (contentType.indexOf(";") != -1 && contentType.indexOf("charset=") != -1) {
            // Example: "text/xml; charset=UTF-8" gives "UTF-8"; without "charset=" there is none.
            set = contentType.substring(contentType.indexOf("charset=")+8).trim();
        } else set=null;
        return set;
    }
  }
}
