/*
 * Shows a dialog where the user picks a CRL file and an issuer certificate file, then passes both
 * paths to CrlInstaller.install. Each Browse button opens a file chooser and writes the chosen
 * path into its text field. The OK handler reads both fields, checks them, and reports success or
 * failure in a message box. The content pane uses a GridBagLayout: the CRL panel is in row 0, the
 * issuer panel in row 1 and the two buttons in row 2, while each panel places its own children by
 * absolute bounds. Success, Cancel and closing the window all end the JVM through System.exit(0).
 */
package lannenor.crl;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class InstallCRLUI extends javax.swing.JDialog {

	
    /**
     * Creates new form InstallCRLUI
     */
    public InstallCRLUI(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // All components, listeners and the window bounds are set up here, so every field below is
        // non-null once the constructor returns.
        initComponents();
    }

	File selectedFile = null;

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        crlPanel = new javax.swing.JPanel();
        crlPathField = new javax.swing.JTextField();
        browseCrlButton = new javax.swing.JButton();
        issuerPanel = new javax.swing.JPanel();
        issuerPathField = new javax.swing.JTextField();
        browseIssuerButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // DISPOSE_ON_CLOSE only disposes the window, so this listener is what makes closing the
        // window end the process, the same way Cancel does.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });
        setTitle("CRL Installation");
        setName("CRLInstall");
        setResizable(false);
        // With a null layout, GridBagLayout sizes this panel only from its preferred size,
        // 390x140. Its children appear only where setBounds places them.
        crlPanel.setLayout(null);

        crlPanel.setBorder(new javax.swing.border.TitledBorder(null, "Choose CRL File Path", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 0, 12)));
        crlPanel.setFont(new java.awt.Font("SansSerif", 0, 12));
        crlPanel.setMinimumSize(new java.awt.Dimension(300, 140));
        crlPanel.setPreferredSize(new java.awt.Dimension(390, 140));
        crlPathField.setFont(new java.awt.Font("SansSerif", 0, 11));
        crlPathField.setMinimumSize(new java.awt.Dimension(7, 19));
        crlPathField.setPreferredSize(new java.awt.Dimension(7, 19));
        crlPanel.add(crlPathField);
        // This setBounds call is required under the null layout; without it the field keeps a zero
        // size and is not drawn.
        crlPathField.setBounds(20, 60, 280, 20);

        browseCrlButton.setFont(new java.awt.Font("SansSerif", 0, 11));
        browseCrlButton.setText("Browse..");
        browseCrlButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        browseCrlButton.setMaximumSize(new java.awt.Dimension(82, 25));
        browseCrlButton.setMinimumSize(new java.awt.Dimension(82, 25));
        browseCrlButton.setPreferredSize(new java.awt.Dimension(82, 25));
        browseCrlButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseCrlFile(evt);
            }
        });

        crlPanel.add(browseCrlButton);
        browseCrlButton.setBounds(303, 60, 80, 20);

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 3;
        // ipadx adds 90 pixels to the panel's width inside its cell. gridwidth 3 lets it span both
        // button columns of row 2.
        gridBagConstraints1.ipadx = 90;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 17);
        getContentPane().add(crlPanel, gridBagConstraints1);

        issuerPanel.setLayout(null);

        issuerPanel.setBorder(new javax.swing.border.TitledBorder(null, "Choose Issuer Certificate Path", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 0, 12)));
        issuerPanel.setFont(new java.awt.Font("SansSerif", 0, 12));
        issuerPanel.setMinimumSize(new java.awt.Dimension(390, 140));
        issuerPanel.setPreferredSize(new java.awt.Dimension(390, 140));
        issuerPathField.setFont(new java.awt.Font("SansSerif", 0, 11));
        // The field starts as a single space. installCrl trims before its emptiness check, so this
        // still counts as "no issuer chosen".
        issuerPathField.setText(" ");
        issuerPanel.add(issuerPathField);
        issuerPathField.setBounds(17, 60, 280, 21);

        browseIssuerButton.setFont(new java.awt.Font("SansSerif", 0, 11));
        browseIssuerButton.setText("Browse..");
        browseIssuerButton.setMaximumSize(new java.awt.Dimension(73, 25));
        browseIssuerButton.setMinimumSize(new java.awt.Dimension(73, 25));
        browseIssuerButton.setPreferredSize(new java.awt.Dimension(73, 25));
        browseIssuerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseIssuerFile(evt);
            }
        });

        issuerPanel.add(browseIssuerButton);
        browseIssuerButton.setBounds(300, 60, 83, 22);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridwidth = 3;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new java.awt.Insets(5, 5, 0, 17);
        getContentPane().add(issuerPanel, gridBagConstraints2);

        okButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                installCrl(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.ipadx = 39;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // The 200-pixel left inset pushes OK toward the right of column 0, and Cancel sits next to
        // it in column 1.
        gridBagConstraints3.insets = new java.awt.Insets(3, 200, 10, 0);
        getContentPane().add(okButton, gridBagConstraints3);

        cancelButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        cancelButton.setText("Cancel");
        cancelButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitApplication(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.ipadx = 7;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints4.insets = new java.awt.Insets(3, 8, 10, 0);
        getContentPane().add(cancelButton, gridBagConstraints4);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a fixed 420x355 window on the screen with integer division. On a 1920x1080
        // screen x is (1920-420)/2 = 750 and y is (1080-355)/2 = 362.
        setBounds((screenSize.width-420)/2, (screenSize.height-355)/2, 420, 355);
    }

    /**
     * Handles Cancel by hiding and disposing the dialog and then ending the whole process with
     * status 0.
     */
    private void exitApplication(java.awt.event.ActionEvent evt)
	{
        setVisible(false);
        dispose();
		System.exit(0);
    }

    private void installCrl(java.awt.event.ActionEvent evt) {
        // Installation runs only if both fields hold non-blank text after trimming. Otherwise the
        // else-if chain tests the CRL field first, so when both are blank only the CRL prompt
        // appears.
        if (issuerPathField.getText().trim().compareTo("")!=0 && crlPathField.getText().trim().compareTo("") !=0)
        	{

            try
			{
				CrlInstaller installer = new CrlInstaller();
				// Passes the raw field text, not the trimmed value tested above, so leading or
				// trailing spaces reach the installer.
				installer.install(crlPathField.getText(),issuerPathField.getText());
            	JOptionPane.showMessageDialog(null, "The CRL was installed successfully",
                    "E-Lock DeskSeal ", JOptionPane.INFORMATION_MESSAGE);
                setVisible(false);
                dispose();
                // On success the process ends here, so control never comes back to the dialog.
                System.exit(0);
        	}
			catch (Exception e)
			{
	        // Shows any exception thrown by the installer as an error box, using the exception's
	        // message. The dialog stays open, so the user can change the paths and press OK again.
	        JOptionPane.showMessageDialog(null, e.getMessage(),"E-Lock DeskSeal ", JOptionPane.ERROR_MESSAGE);
            }

    }
        else if (crlPathField.getText().trim().compareTo("")==0) {
            JOptionPane.showMessageDialog(null, "Please select the CRL to install",
                    "E-Lock DeskSeal ",
                    JOptionPane.ERROR_MESSAGE);
        }
        else if (issuerPathField.getText().trim().compareTo("")==0) {
            JOptionPane.showMessageDialog(null, "Please select the issuer certificate",
                    "E-Lock DeskSeal ", JOptionPane.ERROR_MESSAGE);

        }


    }

    private void chooseIssuerFile(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The chooser is modal and owned by this dialog. If the user cancels or an error occurs,
        // rv is not APPROVE_OPTION and the field keeps its current text.
        int rv = fc.showOpenDialog(this);
        if (rv == JFileChooser.APPROVE_OPTION) { // if a file was chosen, show its path in the text field
            // Stores the chosen file's full path string; installCrl reads this field when OK is
            // pressed.
            issuerPathField.setText(fc.getSelectedFile().toString());
            issuerPathField.repaint();
        }
    }

    private void chooseCrlFile(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int rv = fc.showOpenDialog(this);
        if (rv == JFileChooser.APPROVE_OPTION) { // if a file was chosen, show its path in the text field
            // Fills the CRL path field the same way chooseIssuerFile fills the issuer field.
            crlPathField.setText(fc.getSelectedFile().toString());
            crlPathField.repaint();
        }
    }

    /**
     * Closes the dialog and exits the application
     */
    private void onWindowClosing(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
        // Exits with status 0, the same code used after a successful install or Cancel.
        System.exit(0);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the dialog on the Swing event dispatch thread, as Swing components
        // require.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The new JFrame is never made visible; it only serves as the owner of the modal
                // dialog.
                InstallCRLUI dialog = new InstallCRLUI(new javax.swing.JFrame(), true);
                dialog.setVisible(true);
            }
        });
    }

    private javax.swing.JButton browseCrlButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel crlPanel;
    /**
     * Holds the CRL path, typed by the user or set by chooseCrlFile, and read by installCrl.
     */
    private javax.swing.JTextField crlPathField;
    private javax.swing.JButton browseIssuerButton;
    /**
     * Holds the issuer certificate path, typed by the user or set by chooseIssuerFile, and read by
     * installCrl.
     */
    private javax.swing.JTextField issuerPathField;
    private javax.swing.JPanel issuerPanel;
    private javax.swing.JButton okButton;

}
