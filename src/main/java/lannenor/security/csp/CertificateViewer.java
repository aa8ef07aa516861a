/*
 * Shows a fixed-size dialog with a read-only text summary of one X.509 certificate: subject and
 * issuer name attributes, validity dates, serial number and two key-usage flags. The constructor
 * builds the Swing components first, then stores the certificate and calls fillDetails.
 * fillDetails pulls each name attribute out of the distinguished-name string with extractValue and
 * writes the assembled text into the text area. Any exception while filling shows an error box and
 * disposes the dialog, and the OK button and the window close both hide and dispose it.
 */
package lannenor.security.csp;

import java.awt.Frame;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class CertificateViewer extends JDialog
{
  /**
   * Certificate read by fillDetails; the constructor assigns it just before that call, and a null
   * value sends fillDetails into its error path.
   */
  X509Certificate certificate;

  public CertificateViewer( Frame parent , boolean modal ,
                            X509Certificate certificate )
  {
    super( parent , modal );
    // Components must exist before fillDetails runs, because fillDetails writes into detailsArea.
    initComponents();     

    // A null reference centres the dialog on the screen rather than on the parent frame.
    setLocationRelativeTo( null );
    setResizable( false );
    this.certificate = certificate;
    fillDetails();
  }

  void fillDetails()
  {
    try
    {
      // Each section is a header line followed by one indented line per attribute, every line
      // ending in CRLF; attributes missing from the name are left out rather than shown empty.
      StringBuffer details = new StringBuffer( 
            "Subject Distinguishing Name: \r\n" );
      // temp1 holds a whole distinguished name string and temp the value of one attribute taken
      // from it.
      String temp , temp1;

      // Get the subject from X509Certificate.
      temp1 = certificate.getSubjectDN().getName();

      // Fill subject details.
      temp = extractValue( "CN=" , temp1 );
      if( temp != null )
        details.append( "     Common Name: " + temp + "\r\n");

      temp = extractValue( "OU=" , temp1 );
      if( temp != null )
        details.append( "     Organization Unit: " + temp + "\r\n");

      temp = extractValue( "O=" , temp1 );
      if( temp != null )
        details.append( "     Organization: " + temp + "\r\n");

      temp = extractValue( "L=" , temp1 );
      if( temp != null )
        details.append( "     Location: " + temp + "\r\n");

      temp = extractValue( "ST=" , temp1 );
      if( temp != null )
        details.append( "     State: " + temp + "\r\n");

      // The boundary check in extractValue keeps C= from matching inside a longer name: for
      // "DC=com, C=US" it gives "US".
      temp = extractValue( "C=" , temp1 );
      if( temp != null )
        details.append( "     Country: " + temp + "\r\n");

      temp = extractValue( "EmailAddress=" , temp1 );
      if( temp != null )
        details.append( "     Email Address: " + temp + "\r\n");

      // The issuer section uses the same keys and labels as the subject section.
      details.append( "Issuer Distinguishing Name: \r\n" );
      // Get the issuer from X509Certificate.
      temp1 = certificate.getIssuerDN().getName();

      // Fill issuer details.

      temp = extractValue( "CN=" , temp1 );
      if( temp != null )
        details.append( "     Common Name: " + temp + "\r\n");

      temp = extractValue( "OU=" , temp1 );
      if( temp != null )
        details.append( "     Organization Unit: " + temp + "\r\n");

      temp = extractValue( "O=" , temp1 );
      if( temp != null )
        details.append( "     Organization: " + temp + "\r\n");

      temp = extractValue( "L=" , temp1 );
      if( temp != null )
        details.append( "     Location: " + temp + "\r\n");

      temp = extractValue( "ST=" , temp1 );
      if( temp != null )
        details.append( "     State: " + temp + "\r\n");

      temp = extractValue( "C=" , temp1 );
      if( temp != null )
        details.append( "     Country: " + temp + "\r\n");

      temp = extractValue( "EmailAddress=" , temp1 );
      if( temp != null )
        details.append( "     Email Address: " + temp + "\r\n");

      // Fill validity details and serial number.
      details.append( "Validity from (" + certificate.getNotBefore().toGMTString() + ") to " +
                      "(" + certificate.getNotAfter().toGMTString() + ") \r\n" );      
      // BigInteger.toString gives the serial number in decimal.
      details.append( "Serial No: " + certificate.getSerialNumber().toString() + "\r\n" );

      // Key usage details if any.
      boolean usage[] = certificate.getKeyUsage();
      // getKeyUsage returns null when the certificate has no key usage extension, and then the
      // whole line is skipped; in X.509 bit order index 0 is digitalSignature and index 3 is
      // dataEncipherment.
      if( usage != null )
      {
        details.append( "Key Usage: " );
        if( usage[0] )
        {
          details.append( "Digital Signing " );
        }
        // The length check keeps index 3 from being read on a shorter array. Example:
        // [true,false,false,true] gives "Key Usage: Digital Signing  and Encryption", and
        // [false,false,false,true] gives "Key Usage: Encryption".
        if( usage.length > 3 )
        {
          if( usage[0] && usage[3] )
          {
            details.append( " and " );
          }
          if( usage[3] )
          {
            details.append( "Encryption" );
          }          
        }
      }
 
      // Ends the key usage line, or adds an empty line when there was none.
      details.append( "\r\n" );
      detailsArea.setText( details.toString() );
      // Moves the caret to the top so the scroll pane opens on the first line instead of the end
      // of the text.
      detailsArea.setCaretPosition( 0 );      
    }
    catch( Exception e )
    {
      // Any exception above, such as one from a null certificate, is shown in a message box and
      // the dialog is closed.
      JOptionPane.showMessageDialog( null , 
                                     "Exception occured: " + e.getMessage() , 
                                     "View Certidicate" ,
                                     JOptionPane.ERROR_MESSAGE );
      this.setVisible( false );
      this.dispose();          
    }
  } 

  /**
   * Lays out one panel by absolute coordinates, puts it in a one-cell GridBagLayout, then packs
   * the dialog around the panel's preferred size.
   */
  private void initComponents()
  {
    panel = new javax.swing.JPanel();
    infoLabel = new javax.swing.JLabel();
    scrollPane = new javax.swing.JScrollPane();
    detailsArea = new javax.swing.JTextArea();
    okButton = new javax.swing.JButton();

    getContentPane().setLayout( new java.awt.GridBagLayout() );

    java.awt.GridBagConstraints gridBagConstraints1;
    setTitle( "View Certificate Details" );
    addWindowListener( new java.awt.event.WindowAdapter()
    {
      public void windowClosing( java.awt.event.WindowEvent evt )
      {
        closeDialog( evt );
      }
    }
    );

    // With a null layout each child's setBounds decides where and how large it is drawn, so the
    // button shows 70 pixels wide despite its 73-pixel size hints.
    panel.setLayout( null );

    // 400 by 258 covers the label, the 205-high scroll pane starting at y 20 and the button ending
    // at y 255.
    panel.setPreferredSize( new java.awt.Dimension( 400 , 258 ) );
    // Style 0 is Font.PLAIN; alignments 2 and 3 are SwingConstants.LEFT and SwingConstants.BOTTOM.
    infoLabel.setFont( new java.awt.Font( "Dialog" , 0 , 12 ) );
    infoLabel.setHorizontalAlignment( 2 );
    infoLabel.setText( "Following are the certificate details:" );
    infoLabel.setVerticalAlignment( 3 );
    panel.add( infoLabel );
    infoLabel.setBounds( 0 , 0 , 390 , 16 );

    // Bevel type 0 is BevelBorder.RAISED.
    scrollPane.setViewportBorder( new javax.swing.border.SoftBevelBorder( 0 ) );
    detailsArea.setEditable( false );
    scrollPane.setViewportView( detailsArea );

    panel.add( scrollPane );
    scrollPane.setBounds( 0 , 20 , 400 , 205 );

    okButton.setFont( new java.awt.Font( "Dialog" , 0 , 12 ) );
    okButton.setText( "OK" );
    okButton.setMaximumSize( new java.awt.Dimension( 73 , 25 ) );
    okButton.setMinimumSize( new java.awt.Dimension( 73 , 25 ) );
    okButton.setPreferredSize( new java.awt.Dimension( 73 , 25 ) );
    okButton.addActionListener( new java.awt.event.ActionListener()
    {
      public void actionPerformed( java.awt.event.ActionEvent evt )
      {
        onOkPressed( evt );
      }
    }
    );

    panel.add( okButton );
    okButton.setBounds( 330 , 230 , 70 , 25 );

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    getContentPane().add( panel , gridBagConstraints1 );

    pack();
  }

  /**
   * Hides the dialog and releases its native resources; closeDialog does the same for the window
   * close button.
   */
  private void onOkPressed( java.awt.event.ActionEvent evt )
  {
    setVisible( false );
    dispose();
  }

  private void closeDialog( java.awt.event.WindowEvent evt )
  {
    setVisible( false );
    dispose();
  }

  /**
   * Test entry point: reads one X.509 certificate from a fixed local file, closes the stream,
   * shows the certificate modally, and exits with status 0 and no message on any error.
   */
  public static void main( String args[] )
  {
    try
    {
      InputStream    is = new FileInputStream( "C:\\testing\\cer\\sample.cer" );
      CertificateFactory fact = CertificateFactory.getInstance( "X.509" );

      X509Certificate certificate = (X509Certificate) fact.generateCertificate( is );
      is.close();
      // show() on a modal dialog blocks until the dialog is closed.
      new CertificateViewer( new JFrame() , true , certificate ).show();
    }
    catch( Exception e )
    {
      System.exit(0);
    }
  }

  private String[] split( char c , String str )
  {
    String[] result;
    int count=0 , pos=-1 , lastPos=0 , i=0;

    // Find the number of occurence of the separator 
    // to decide the size of array.
    while( ( pos = str.indexOf( c , pos+1 ) ) != -1 )
      count++;

    // Create array and split strings.
    result  = new String[ count + 1 ];
    
    for( i=0 , lastPos=0 ; i < count ; i++ )
    {
      pos = str.indexOf( c , lastPos );
      if( pos == -1 )
        break;      
      else
      {
        result[i] = str.substring( lastPos , pos );
        lastPos   = pos;
        lastPos++;
      }
    }       
    result[i] = str.substring( lastPos , str.length() );    
    return result;
  }

  /**
   * Returns the text from the first match of key as a whole attribute name, ignoring case, up to
   * the next comma, or to the end. Example:
   * "O=" in "CN=Test, O=Org, C=US" gives "Org". Returns null when key is absent.
   */
  private String extractValue( String key , String source )
  {
    int posStart = -1;
    // The loop stops when fewer than key.length() characters remain, so a key longer than the
    // source gives null.
    for( int i = 0 ; i + key.length() <= source.length() ; i++ )
    {
      // A case-insensitive match counts only at the start or after a comma, space or plus sign, so
      // a key never matches as the tail of a longer attribute name.
      if( source.regionMatches( true , i , key , 0 , key.length() ) &&
          ( i == 0 || source.charAt( i-1 ) == ',' || source.charAt( i-1 ) == ' ' ||
            source.charAt( i-1 ) == '+' ) )
      {
        posStart = i;
        break;
      }
    }
    if( posStart == -1 )
      return null;
    else
    {
      // The comma search starts at the match itself, so the first comma after the key ends the
      // value; the last attribute runs to the end of the string.
      int posEnd = source.indexOf( "," , posStart );
      if( posEnd == -1 )
        return source.substring( posStart+key.length() );
      else
        return source.substring( posStart+key.length() , posEnd );
    }
  }

  // Variables declaration
  private javax.swing.JLabel infoLabel;
  private javax.swing.JButton okButton;
  private javax.swing.JScrollPane scrollPane;
  private javax.swing.JTextArea detailsArea;
  private javax.swing.JPanel panel;
  // End of variables declaration
}
