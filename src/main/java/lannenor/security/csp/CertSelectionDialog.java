/*
 * Shows a modal Swing dialog that lets the user pick a signing certificate and private key, either
 * from a PKCS#12 file (typed in or downloaded from a server) or from the key stores the Tellus
 * provider exposes. selectCertificate first runs the file-based dialog when signing use is
 * required, and shows this store dialog only if the user chose a store there. The store combo box,
 * the certificate list and the OK, Cancel and close handlers then fill or clear the static
 * selectedResult, which selectCertificate returns once the modal show unblocks.
 * downloadCredential, checkP12File and deleteCredentialFile share the static credentialFilePath,
 * credentialPassword, downloadRequired and isCredential, so a download must come before a
 * credential-mode selection. Every candidate certificate passes through isCertificateAllowed,
 * whose rules depend on the two flags that selectCertificate sets.
 */
package lannenor.security.csp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lannenor.ExceptionFactory;
import lannenor.FileUtil;
import lannenor.Logger;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;
import lannenor.security.csp.tellusCsp.util.TellusException.ValidateLicenseException;
import lannenor.util.transport.HttpTransport;

/**
 * The result, the store handlers and the credential file state are static, so dialogs used at the
 * same time share and overwrite them.
 */
public class CertSelectionDialog extends javax.swing.JDialog {

    private static final String microsoftStoreName = "Microsoft";
    private static final String netscapeStoreName = "Netscape";
    private static final String pkcs11StoreName = "PKCS11";
    private static final String selectStorePrompt = "Select certificate store...";
    private static final String microsoftAliasPrefix = "TellusMS-";
    private static final String netscapeAliasPrefix = "TellusNS-";
    private static final String pkcs11AliasPrefix = "TellusPKCS11-";
    private static final String okLabel = "OK";
    private static final String cancelLabel = "Cancel";
    private static final String keysSuffix = ":Keys";
    private static final String dialogTitle = "Certificate Selection";
    private static final String storeLabelText = "Certificate Store:";
    private static final String certLabelText = "Select Certificate:";
    private static final String copyrightText = "Copyright Example Software Inc., USA";
    private static final String noProviderMessage = "There are no Providers found on this machine";
    private static final String noCspMessage = "No CSP found";
    private static final String passwordPromptPrefix = "Enter password for ";
    private static final String errorTitle = "Error";
    private static final String noCertInStoreMessage = "No certificate present in the selected store.";
    private static final String selectCertMessage = "Please select Certificate Store / Certificate for signing";
    private static final String viewErrorMessage = "Error in viewing the selected certificate";
    private static final String noCertToViewMessage = "No certificate is selecetd to view.";
    /**
     * True only while downloadCredential runs, so checkP12File inspects the file bytes only for a
     * downloaded credential and not for a file the user picked.
     */
    private static boolean isCredential=false;

    /**
     * Creates the certificate selection dialog.
     */
    public CertSelectionDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(null);
        setResizable(false);
    }

    /**
     * Default constructor
     */
    public CertSelectionDialog() {
        // The owner is a new hidden frame, so the dialog is modal but not tied to any visible
        // window; storeNames is filled later by onDialogOpened.
        super(new javax.swing.JFrame(), true);
        storeNames = null;
        initComponents();
        setLocationRelativeTo(null);
        setResizable(false);
    }

    /**
     * Lets the user select a certificate and its key, first offering a
     * PKCS#12 credential file when signing use is required.
     */
    public CertificateInfo selectCertificate(boolean requireSigning, boolean skipValidity) throws OperationCanceledException, ValidateLicenseException, Exception {
        try {
            // These flags are read by isCertificateAllowed, so they must be set before either
            // dialog loads or lists a certificate.
            this.requireSigningUse = requireSigning;
            this.skipValidityCheck = skipValidity;
            boolean showDialog = true;
            if (requireSigning) {
                // A non-null result means a file credential was loaded and passed the policy, so
                // this dialog is skipped; null means the user asked for a certificate store.
                selectedResult = loadCredentialFromDialog();
                if (selectedResult != null) {
                    showDialog = false;
                }
            }
            if (showDialog) {
                // The license status is set before show, because opening the dialog constructs the
                // provider in loadStoreNames.
                registerLicense();
                // show blocks here until the modal dialog is hidden, by which time OK has filled
                // selectedResult or Cancel or the window close has cleared it.
                show();
            }
        } catch (Exception e) {
            throw e;
        }

        // in the case, we still have no result, means user cancelled
        if (selectedResult == null) {
            // The cast relies on ExceptionFactory building an instance of the named class; the
            // same class, code and message are used when the file dialog is cancelled.
            throw (OperationCanceledException) ExceptionFactory.create(operationCanceledClassName, cancelMessage, (int) cancelErrorCode, null);
        }

        return selectedResult;
    }

    /**
     * Returns null when the user picked the store route and a filled result for a file credential;
     * it throws on cancel, on a load failure, on a missing key and on a certificate that
     * isCertificateAllowed rejects.
     */
    private CertificateInfo loadCredentialFromDialog() throws OperationCanceledException, ValidateLicenseException, Exception {
        InvalidP12FileException pE = null;
        try {
            javax.swing.JFrame dialogOwner = new javax.swing.JFrame();
            CertificateSelectionDialog dialog = new CertificateSelectionDialog(dialogOwner, true);
            dialog.show();
            // The temporary owner frame is disposed only after the modal dialog returns, and the
            // user's answers are then read from the dialog's fields.
            dialogOwner.dispose();
            String filePath;
            String password;
            // Cancel, or closing the window, throws, and it forces a fresh download next time.
            if (dialog.cancelled) {
                downloadRequired = true;
                throw (OperationCanceledException) ExceptionFactory.create(operationCanceledClassName, cancelMessage, (int) cancelErrorCode, null);
            }

            if (dialog.fromStore) {
                return null;
            }

            if (dialog.credentialMode) {
                // Credential mode reads the file path and password saved by downloadCredential, so
                // that call must have run earlier in the same process.
                filePath = credentialFilePath;
                password = credentialPassword;
            } else {
                filePath = dialog.getPfxPath();
                password = dialog.getPassword();
            }
            CertificateInfo result = new CertificateInfo();
            // test the validity of the p12 file, then return the result
            KeyStore p12Store = KeyStore.getInstance("Tellus-PKCS12", "Tellus");
            FileInputStream p12File = new FileInputStream(filePath);
            try {
                // A wrong password or a file that is not PKCS#12 makes load throw, and the
                // exception reaches the caller unchanged; the stream is closed either way.
                p12Store.load(p12File, password.toCharArray());
            } finally {
                p12File.close();
            }
            // The loop stops on the first key entry; if no entry is a key entry, the last alias is
            // used, for which getKey returns null, so the invalid-file exception follows.
            Enumeration aliases = p12Store.aliases();
            String alias = null;
            while (aliases.hasMoreElements()) {
                alias = (String) aliases.nextElement();
                if (p12Store.isKeyEntry(alias)) {
                    break;
                }
            }
            result.privateKey = p12Store.getKey(alias, password.toCharArray());
            if (result.privateKey == null) {
                pE = null;
                throw (InvalidP12FileException) ExceptionFactory.create(invalidP12ClassName, invalidP12Message, (int) invalidP12ErrorCode, pE);
            }
            result.certificate = p12Store.getCertificate(alias);
            // The same policy used for store certificates applies, so an expired certificate, or
            // one lacking the signing usage when required, is refused.
            if (!isCertificateAllowed(result.certificate)) {
                pE = null;
                throw (CertNotAllowedException) ExceptionFactory.create(certNotAllowedClassName, certPolicyMessage, (int) certNotAllowedErrorCode, pE);
            }

            result.certificateChain = p12Store.getCertificateChain(alias);
            // In this path alias holds the provider name and subject holds the key store type, not
            // the certificate's alias or subject.
            result.alias = p12Store.getProvider().getName();
            result.subject = p12Store.getType();
            result.selected = true;
            // A downloaded credential is used once: the flag forces a new download next time and
            // the file is removed from disk after its key is read.
            if (dialog.credentialMode) {
                //should rechecked next time
                downloadRequired = true;
                deleteCredentialFile();
            }
            return result;
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Returns null when the file loads with the password and an error message otherwise; for a
     * downloaded credential it also decides whether the next attempt must download again.
     */
    public static String checkP12File(String filePath, String password) {
        CertificateInfo result;
        String errMessage = null;
        try {
            result = new CertificateInfo();
            // test whether the p12 file can be loaded with the password
            KeyStore p12Store = KeyStore.getInstance("Tellus-PKCS12", "Tellus");

            FileInputStream p12File = new FileInputStream(filePath);
            try {
                p12Store.load(p12File, password.toCharArray());
            } finally {
                p12File.close();
            }

        } catch (Exception e) {
            // The load error text is the default answer; the credential branch below may replace
            // it.
            errMessage = new String(e.getMessage());
            Logger.log("lannenor.security.csp", "CertSelectionUI.pj", "ERR", ("checkP12File Err :" + e.toString()+" isCredential : "+isCredential), 288);
            if (isCredential) {
                try {
                    // A file shorter than two bytes makes the index check throw, which the catch
                    // below turns into "Could not download credential".
                    byte[] by = FileUtil.readFile(filePath);
                    // a DER sequence header means a PKCS#12 blob; otherwise the file holds the server's error text
                    if (by[0] == 0x30 && ( by[1] & 0xff) == 0x82) {
                        // The file is a real PKCS#12 blob, so the failure came from the password;
                        // keeping the file lets a retry with another password skip the download.
                        downloadRequired = false;
                    } else {
                        downloadRequired = true;
                        // The file body is returned as the error text and the file is deleted, so
                        // the next call downloads again.
                        errMessage = new String(by);
                        deleteCredentialFile();
                    }

                } catch (Exception ex) {
                    Logger.log("lannenor.security.csp", "CertSelectionUI.pj", "ERR", "Failed to create credential temp file locally", 307);
                    errMessage = new String("Could not download credential");
                }
            }

        }

        return errMessage;
    }

    /**
     * Downloads the credential into a folder under the user's home and checks it with newpassword,
     * returning null on success and an error message on any failure. When downloadRequired is
     * false the download is skipped and the file from the previous call is checked again, for
     * example after a wrong password.
     */
    public static String downloadCredential(String userId, String accessPass, String newpassword, String url) {
        // Set for the checkP12File call below and cleared on every return path.
        isCredential=true;
        String errMessage = null;
        try {
            String userHome = System.getProperty("user.home");
            if (userHome != null) {
                userHome = userHome.trim();
                if (userHome.length() == 0) {
                    userHome = null;
                }
            }
            // A blank or missing user.home falls back to java.home. The result is, for example,
            // "<home>/lannenor/credential" using the platform separator.
            String credDir = ((userHome == null) ? System.getProperty("java.home") : userHome) + System.getProperty("file.separator") + "lannenor" + System.getProperty("file.separator") + "credential";
            // userId and accessPass are appended as the Userid and AccessPass query parameters,
            // URL-encoded as UTF-8.
            String credUrl = url + "?Userid=" + URLEncoder.encode(userId, "UTF-8") + "&AccessPass=" + URLEncoder.encode(accessPass, "UTF-8");
            // Only the base url is logged, not the query string that carries the user id and
            // access pass.
            Logger.log("lannenor.security.csp", "CertSelectionUI.pj", "INF", ("Url for the E-markserver : " + url), 339);
            File credDirFile = new File(credDir);
            if (!credDirFile.exists()) {
                // mkdir creates only the last level of the path.
                credDirFile.mkdir();
            }

            if (downloadRequired) {
                HttpTransport downloader = new HttpTransport();
                // The returned path is kept in the static field so that credential mode in
                // loadCredentialFromDialog and deleteCredentialFile use the same file.
                credentialFilePath = downloader.downloadFile(credUrl, credDir);
                int respCode = downloader.getStatusCode();
                // Any status other than 200, including other 2xx codes, is reported as a failure
                // and the flag is cleared before returning.
                if (respCode != 200) {
                    Logger.log("lannenor.security.csp", "CertSelectionUI.pj", "ERR", ("Response in not proper, Code : " + respCode), 351);
                    errMessage = new String("Communication with server failed, Status code : " + respCode);
                    isCredential=false;
                    return errMessage;
                }
            }

            // Also covers the case where no download ran and no earlier call left a path.
            if (credentialFilePath == null || credentialFilePath.length() == 0) {
                Logger.log("lannenor.security.csp", "CertSelectionUI.pj", "ERR", "Could not download credential", 360);
                errMessage = new String("Could not download credential");
                isCredential=false;
                return errMessage;
            }
           // The password is stored even if the check fails, so credential mode later loads with
           // the last password given.
           credentialPassword = newpassword;
           errMessage= checkP12File(credentialFilePath, credentialPassword);
        } catch (Exception e) {
            // Exceptions such as an encoding or I/O error are reported by their message instead of
            // being thrown.
            Logger.log("lannenor.security.csp", "CertSelectionUI.pj", "ERR", ("exception in credential :" + e.getMessage()), 387);
            e.getMessage();
            isCredential=false;
            return  e.getMessage();
        }
        
        isCredential=false;
        return errMessage;

    }

    /**
     * The path must have been set by downloadCredential, since a null path makes the File
     * constructor throw NullPointerException; a failed delete is not reported.
     */
    public static void deleteCredentialFile() {
        File credFile = new File(credentialFilePath);
        if (credFile.exists()) {
            credFile.delete();
        }

    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // The content panel uses absolute bounds inside a GridBagLayout content pane, so each
        // component's place comes from setBounds and the panel's preferred 400 by 255 size decides
        // the packed dialog size.
        java.awt.GridBagConstraints gridBagConstraints;

        buttonGroup = new javax.swing.ButtonGroup();
        contentPanel = new javax.swing.JPanel();
        providerLabel = new javax.swing.JLabel();
        storeComboBox = new javax.swing.JComboBox();
        certPromptLabel = new javax.swing.JLabel();
        certScrollPane = new javax.swing.JScrollPane();
        certList = new javax.swing.JList();
        viewButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        copyrightLabel = new javax.swing.JLabel();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle(dialogTitle);
        // Opening the window loads the store names, and closing it through the frame clears the
        // result the same way Cancel does.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onDialogClosing(evt);
            }

            public void windowOpened(java.awt.event.WindowEvent evt) {
                onDialogOpened(evt);
            }
        });

        contentPanel.setLayout(null);

        contentPanel.setPreferredSize(new java.awt.Dimension(400, 255));
        providerLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        providerLabel.setText("Please select provider:");
        contentPanel.add(providerLabel);
        providerLabel.setBounds(10, 10, 150, 16);

        storeComboBox.setPreferredSize(new java.awt.Dimension(263, 26));
        // The action fires when the user picks a combo entry and rebuilds the certificate list for
        // it.
        storeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onStoreSelected(evt);
            }
        });

        // An item change clears the certificate kept for View.
        storeComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onStoreItemChanged(evt);
            }
        });

        storeComboBox.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(java.awt.event.MouseEvent evt) {
                ignoreMouseEvent(evt);
            }
        });

        contentPanel.add(storeComboBox);
        storeComboBox.setBounds(170, 10, 220, 26);

        certPromptLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        certPromptLabel.setText("Please select certificate");
        contentPanel.add(certPromptLabel);
        certPromptLabel.setBounds(10, 40, 380, 16);

        certScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        certScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        certScrollPane.setPreferredSize(new java.awt.Dimension(400, 146));
        certList.setMinimumSize(new java.awt.Dimension(3, 40));
        certList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                onCertSelectionChanged(evt);
            }
        });

        // A double click on a row confirms it the same way OK does.
        certList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                handleCertDoubleClick(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                ignoreMouseEvent(evt);
            }
        });

        certScrollPane.setViewportView(certList);

        contentPanel.add(certScrollPane);
        certScrollPane.setBounds(10, 60, 380, 140);

        viewButton.setFont(new java.awt.Font("Dialog", 0, 12));
        viewButton.setText("View");
        viewButton.setPreferredSize(new java.awt.Dimension(73, 25));
        viewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewSelectedCertificate(evt);
            }
        });

        contentPanel.add(viewButton);
        viewButton.setBounds(140, 210, 73, 25);

        okButton.setFont(new java.awt.Font("Dialog", 0, 12));
        okButton.setText(okLabel);
        okButton.setPreferredSize(new java.awt.Dimension(73, 25));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });

        contentPanel.add(okButton);
        okButton.setBounds(220, 210, 70, 25);

        cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
        cancelButton.setText(cancelLabel);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        contentPanel.add(cancelButton);
        cancelButton.setBounds(300, 210, 90, 25);

        copyrightLabel.setFont(new java.awt.Font("Dialog", 0, 10));
        copyrightLabel.setText(copyrightText);
        contentPanel.add(copyrightLabel);
        copyrightLabel.setBounds(50, 240, 350, 14);

        // fill BOTH lets the fixed-layout panel take the whole content area.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        getContentPane().add(contentPanel, gridBagConstraints);

        pack();
    }

    /**
     * Does nothing; the combo box mouse exit and the list mouse release are wired to it.
     */
    private void ignoreMouseEvent(java.awt.event.MouseEvent evt) {
    }

    private void handleCertDoubleClick(java.awt.event.MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            confirmSelection();
        }
    }

    /**
     * Clearing selectedCert makes View report that nothing is selected until a row is picked
     * again.
     */
    private void onStoreItemChanged(java.awt.event.ItemEvent evt) {
        selectedCert = null;
    }

    /**
     * Preloads selectedResult and selectedCert from the picked row so View works before OK;
     * confirmSelection later rebuilds selectedResult itself.
     */
    private void onCertSelectionChanged(javax.swing.event.ListSelectionEvent evt) {
        String certAlias;
        try {
            WatermarkedBlock storeInfo = new WatermarkedBlock();
            CredentialInfo se = new CredentialInfo();
            String selectedStore = (String) storeComboBox.getSelectedItem();
            String selectedCertName = (String) certList.getSelectedValue();
            int selectedIndex = certList.getSelectedIndex();
            certAlias = null;
            if (selectedCertName != null) {

                selectedResult = new CertificateInfo();
                for (int i = 0; i < certAliases.size(); i++) {
                    // Both the label and the row index must match, because two certificates can
                    // share a common name; the index works because certLabels, certAliases and
                    // certStoreNames are filled in step and the list shows certLabels in order.
                    if (((String) certLabels.get(i)).compareTo(selectedCertName) == 0 && selectedIndex == i) {
                        certAlias = new String((String) certAliases.get(i));
                        selectedResult.alias = new String((String) certStoreNames.get(i));
                        break;
                    }
                }
                if (certAlias != null) {
                    for (int i = 0; i < storeHandlers.length; i++) {
                        // Handlers are searched by store name, since one combo entry such as
                        // Microsoft can cover several stores.
                        if (storeHandlers[i].getKeyStoreConfig().name.compareTo(selectedResult.alias) == 0) {
                            // right store
                            try {
                                // If a store call fails, the later fields of the result stay null
                                // and selectedCert keeps its old value, because it is assigned
                                // last.
                                selectedResult.certificate = storeHandlers[i].getCertificateFromAlias(certAlias);
                                selectedResult.privateKey = storeHandlers[i].getPrivateKeyFromAlias(certAlias);
                                selectedResult.subject = storeHandlers[i].getKeyStoreNameForAlias(certAlias);
                                selectedResult.certificateChain = storeHandlers[i].getCertificateChainForAlias(certAlias);
                                selectedCert = (X509Certificate) selectedResult.certificate;
                            } catch (Exception e) {
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Only errors outside the store calls reach this message box.
            JOptionPane.showMessageDialog(null, e.getMessage(), errorTitle, JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Opens a modal viewer for the certificate last preloaded by a list selection.
     */
    private void viewSelectedCertificate(java.awt.event.ActionEvent evt) {
        if (selectedCert != null) {
            try {
                CertificateViewer dlg = new CertificateViewer(new javax.swing.JFrame(), true, selectedCert);
                dlg.show();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, viewErrorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null, noCertToViewMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The new array is sized to the number of stores under the chosen combo entry; index i matches
     * the i-th store name in onStoreSelected.
     */
    private void allocateStoreHandlers(int numStores) {
        storeHandlers = null;
        storeHandlers = new KeyStoreManager[numStores];
    }

    /**
     * Rebuilds the certificate list for the chosen combo entry. The grouped entries Microsoft,
     * Netscape and PKCS11 expand to every provider name containing their prefix, any other entry
     * is a single store name, and the prompt entry does nothing.
     */
    private void onStoreSelected(java.awt.event.ActionEvent evt) {

        JComboBox cb = (JComboBox) evt.getSource();
        String selectedStore = (String) cb.getSelectedItem();
        String[] startList = new String[0];
        if (selectedStore != null && selectedStore.compareTo(selectStorePrompt) != 0) {
            // Clearing the list and the three parallel lists first keeps their indexes aligned
            // with the rows about to be shown.
            certList.clearSelection();
            certList.setListData(startList);
            certScrollPane.getViewport().setView(certList);
            certAliases.clear();
            certLabels.clear();
            certStoreNames.clear();
            String password = null;
            boolean askedForPassword = false;
            String[] storeNames;
            ArrayList strList = new ArrayList();
            if (selectedStore.compareTo(microsoftStoreName) == 0) {
                storeNames = KeyStoreManager.getProviderNames();
                if (storeNames != null) {
                    for (int i = 0; i < storeNames.length; i++) {
                        if (storeNames[i] != null && storeNames[i].indexOf(microsoftAliasPrefix) != -1) {
                            strList.add(storeNames[i]);
                        }
                    }
                }
            } else if (selectedStore.compareTo(netscapeStoreName) == 0) {
                storeNames = KeyStoreManager.getProviderNames();
                if (storeNames != null) {
                    for (int i = 0; i < storeNames.length; i++) {
                        if (storeNames[i] != null && storeNames[i].indexOf(netscapeAliasPrefix) != -1) {
                            strList.add(storeNames[i]);
                        }
                    }
                }
            } else if (selectedStore.compareTo(pkcs11StoreName) == 0) {
                storeNames = KeyStoreManager.getProviderNames();
                if (storeNames != null) {
                    for (int i = 0; i < storeNames.length; i++) {
                        if (storeNames[i] != null && storeNames[i].indexOf(pkcs11AliasPrefix) != -1) {
                            strList.add(storeNames[i]);
                        }
                    }
                }
            } else {
                strList.add(selectedStore);
            }

            if (strList.size() > 0) {
                // One password prompt serves every non-Microsoft store under this entry, and it is
                // asked only once such a store has at least one entry.
                boolean passwordAsked = false;
                password = null;
                allocateStoreHandlers(strList.size());
                for (int i = 0; i < strList.size(); i++) {
                    String[] aliases = KeyStoreManager.getKeyStoreTypes((String) strList.get(i));
                    if (aliases != null) {
                        // determine if we need password
                        int keyCount = 0;
                        ArrayList arrayNames = new ArrayList();
                        for (int j = 0; j < aliases.length; j++) {
                            // For Microsoft stores only names containing ":Keys" become entries
                            // and no password is used; of two names "A:Keys" and "A:Certs", only
                            // the first is kept.
                            if (((String) strList.get(i)).indexOf(microsoftAliasPrefix) != -1) {
                                if (aliases[j].indexOf(keysSuffix) != -1) {
                                    arrayNames.add(aliases[j]);
                                    keyCount++;
                                }
                            } else {
                                arrayNames.add(aliases[j]);
                                keyCount++;
                            }
                        }
                        CredentialInfo[] entryList = new CredentialInfo[keyCount];
                        for (int j = 0; j < keyCount; j++) {
                            if (((String) strList.get(i)).indexOf(microsoftAliasPrefix) != -1) {
                                entryList[j] = new CredentialInfo((String) arrayNames.get(j), (String) arrayNames.get(j), null);
                            } else {
                                // ask password if necessary
                                if (!passwordAsked) {
                                    // The prompt names the combo entry, not the individual store.
                                    password = PasswordDialog.showPasswordDialog(passwordPromptPrefix + selectedStore);
                                    passwordAsked = true;
                                }
                                entryList[j] = new CredentialInfo((String) arrayNames.get(j), (String) arrayNames.get(j), password);
                            }
                        }
                        WatermarkedBlock info = new WatermarkedBlock((String) strList.get(i), entryList);
                        storeHandlers[i] = new KeyStoreManager();
                        storeHandlers[i].setKeyStoreConfig(info);
                        // now try to get all the aliases

                        String[] certificateAliases = null;
                        try {
                            // Password errors are shown to the user and that store adds no
                            // certificates; other failures are dropped silently.
                            certificateAliases = storeHandlers[i].getPrivateKeyAliases();
                        } catch (IncorrectPasswordException e) {
                            JOptionPane.showMessageDialog(null, e.getMessage(), errorTitle, JOptionPane.ERROR_MESSAGE);
                        } catch (NullPasswordException e) {
                            JOptionPane.showMessageDialog(null, e.getMessage(), errorTitle, JOptionPane.ERROR_MESSAGE);
                        } catch (Exception e) {
                            // do nothing
                        }

                        if (certificateAliases != null) {
                            for (int j = 0; j < certificateAliases.length; j++) {
                                Certificate certificate = storeHandlers[i].getCertificateFromAlias(certificateAliases[j]);
                                // Certificates refused by isCertificateAllowed never reach the
                                // list, and each kept alias records its store name at the same
                                // index.
                                if (isCertificateAllowed(certificate)) {
                                    certAliases.add(certificateAliases[j]);
                                    certStoreNames.add((String) strList.get(i));
                                }
                            }
                        }
                    }
                    // collect the label
                    String label;
                    // Starting at the current label count labels only the aliases this store just
                    // added, keeping certLabels as long as certAliases; a label falls back to the
                    // alias when no common name can be read.
                    for (int j = certLabels.size(); j < certAliases.size(); j++) {
                        label = null;
                        try {
                            label = storeHandlers[i].getCommonName((String) certAliases.get(j));
                        } catch (Exception e) {
                        }
                        if (label == null) {
                            label = (String) certAliases.get(j);
                        }
                        certLabels.add(label);
                    }
                }
                // set the certificate list
                if (certLabels.size() > 0) {
                    String[] matchingCerts = new String[certLabels.size()];
                    for (int i = 0; i < certLabels.size(); i++) {
                        matchingCerts[i] = (String) certLabels.get(i);
                    }
                    certList.setListData(matchingCerts);
                    certScrollPane.getViewport().setView(certList);
                } else {
                    // Shown when no store under the entry yielded an allowed certificate,
                    // including after a password failure.
                    JOptionPane.showMessageDialog(null, noCertInStoreMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    private void onCancelClicked(java.awt.event.ActionEvent evt) {

        // Clearing the static result before hiding makes selectCertificate report cancellation.
        selectedResult = null;

        setVisible(false);
        dispose();
    }

    /**
     * Rebuilds the result for the selected row from its store handler and sets selected from a
     * trust check; the dialog closes unless the certificate or key could not be read.
     */
    private void confirmSelection() {
        String certAlias;
        WatermarkedBlock storeInfo = new WatermarkedBlock();
        CredentialInfo se = new CredentialInfo();
        String selectedStore = (String) storeComboBox.getSelectedItem();
        String selectedCertName = (String) certList.getSelectedValue();
        int selectedIndex = certList.getSelectedIndex();
        certAlias = null;
        if (selectedCertName != null) {

            selectedResult = new CertificateInfo();
            for (int i = 0; i < certAliases.size(); i++) {
                // Same label-and-index match as in onCertSelectionChanged.
                if (((String) certLabels.get(i)).compareTo(selectedCertName) == 0 && selectedIndex == i) {
                    certAlias = new String((String) certAliases.get(i));
                    selectedResult.alias = new String((String) certStoreNames.get(i));
                    break;
                }
            }
            if (certAlias != null) {
                for (int i = 0; i < storeHandlers.length; i++) {
                    WatermarkedBlock currentStore = storeHandlers[i].getKeyStoreConfig();
                    if (currentStore.name.compareTo(selectedResult.alias) == 0) {
                        // right store
                        try {
                            selectedResult.certificate = storeHandlers[i].getCertificateFromAlias(certAlias);
                            selectedResult.privateKey = storeHandlers[i].getPrivateKeyFromAlias(certAlias);
                            selectedResult.subject = storeHandlers[i].getKeyStoreNameForAlias(certAlias);
                            selectedResult.certificateChain = storeHandlers[i].getCertificateChainForAlias(certAlias);
                            KeyStoreManager tempStore = new KeyStoreManager();
                            String newEntryName = currentStore.entries[0].url;
                            // The trust check uses a one-entry copy of the store configuration,
                            // turning a Microsoft ":Keys" entry into its certificate entry:
                            // "TellusMS-My:Keys" gives indexOf 11, substring(0, 12)
                            // "TellusMS-My:", then "TellusMS-My:Certificates".
                            if (newEntryName.startsWith(microsoftAliasPrefix)) {
                                newEntryName = newEntryName.substring(0, newEntryName.indexOf(keysSuffix) + 1).concat("Certificates");
                            }
                            CredentialInfo[] listOfStoreEntries = new CredentialInfo[1];
                            // The copy keeps the password and options of the first entry of the
                            // current store.
                            listOfStoreEntries[0] = new CredentialInfo(newEntryName, newEntryName, currentStore.entries[0].userPassword, currentStore.entries[0].options);
                            tempStore.setKeyStoreConfig(new WatermarkedBlock(currentStore.name, listOfStoreEntries));
                            // An exception after the certificate and key are read is swallowed.
                            // The fields already assigned stay set, and valid keeps whatever
                            // CredentialResult gives it by default.
                            selectedResult.selected = tempStore.isSignerCertTrusted(selectedResult.certificate, null, true);
                        } catch (Exception e) {
                            // A failed trust check alone still accepts the selection, while a
                            // missing certificate or key keeps the dialog open after the error
                            // message.
                            if (selectedResult.certificate == null || selectedResult.privateKey == null) {
                                JOptionPane.showMessageDialog(null, e.getMessage(), errorTitle, JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }
                    }
                }
            }

            // Hiding the modal dialog unblocks show in selectCertificate, which then returns
            // selectedResult.
            setVisible(false);
            dispose();
        } else {
            // With no row selected, OK only shows a prompt and the dialog stays open.
            JOptionPane.showMessageDialog(null, selectCertMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onOkClicked(java.awt.event.ActionEvent evt) {

        confirmSelection();
    }

    private void onDialogOpened(java.awt.event.WindowEvent evt) {
        try {
            // The combo model is filled only after the window opens, which is also when the
            // provider is created; a license exception appears in a message box here instead of
            // reaching selectCertificate.
            storeNames = loadStoreNames();
            if (storeNames != null) {
                storeComboBox.setModel(new javax.swing.DefaultComboBoxModel(storeNames));
            } else {
                JOptionPane.showMessageDialog(null, selectCertMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), errorTitle, JOptionPane.ERROR_MESSAGE);
        }

    }

    private void onDialogClosing(java.awt.event.WindowEvent evt) {
        selectedResult = null;
        setVisible(false);
        dispose();
    }

    /**
     * Builds the combo entries: the prompt first, then each provider name without the Microsoft or
     * Netscape prefix, then one grouped Microsoft and one Netscape entry when any such name
     * exists. Names "TellusMS-My", "TellusMS-Root" and "X" give "Select certificate store...", "X"
     * and "Microsoft".
     */
    private String[] loadStoreNames() throws ValidateLicenseException {
        TellusProvider providerInstance = null;
        ValidateLicenseException vE = null;
        String[] returnValue = null;
        try {
            providerInstance = new TellusProvider();
        } catch (ValidateLicenseException e) {
            throw e;
        }
        // The provider is registered before names are read so that the store types it supplies are
        // listed; Security.addProvider leaves the list unchanged if a provider of the same name is
        // already installed.
        Security.addProvider(providerInstance);

        String[] storeNames = KeyStoreManager.getProviderNames();
        if (storeNames != null) {
            // add string to the combo box
            ArrayList strList = new ArrayList();
            boolean microsoftStorePresent = false;
            boolean netscapeStorePresent = false;
            strList.add(selectStorePrompt);
            for (int i = 0; i < storeNames.length; i++) {
                if ((storeNames[i].indexOf(microsoftAliasPrefix) == -1) && (storeNames[i].indexOf(netscapeAliasPrefix) == -1)) {
                    strList.add(storeNames[i]);
                }

                if (storeNames[i].indexOf(microsoftAliasPrefix) != -1) {
                    microsoftStorePresent = true;
                }

                if (storeNames[i].indexOf(netscapeAliasPrefix) != -1) {
                    netscapeStorePresent = true;
                }
            }
            if (microsoftStorePresent == true) {
                strList.add(microsoftStoreName);
            }
            if (netscapeStorePresent == true) {
                strList.add(netscapeStoreName);
            }
            //create the object array
            returnValue = new String[strList.size()];
            for (int i = 0; i < returnValue.length; i++) {
                returnValue[i] = new String((String) strList.get(i));
            }
        }

        // Callers get an empty array rather than null when no names are found.
        if (returnValue == null) {
            returnValue = new String[0];
        }
        return returnValue;
    }

    /**
     * Sets the library's license status with a fixed serial; selectCertificate and main call it
     * before the provider is created.
     */
    public static void registerLicense() {
        String serialNumber = "LICENSE-SERIAL-PLACEHOLDER";

        AuthKey.setJcaAuthStatus(129L, serialNumber);
    }
    /**
     * Set by selectCertificate and read by isCertificateAllowed; on a reused instance they keep
     * the values of the previous call.
     */
    private boolean requireSigningUse = false;
    private boolean skipValidityCheck = false;

    /**
     * Allows a certificate only if it is non-null, within its validity dates unless
     * skipValidityCheck is set, and, when requireSigningUse is set, reported by
     * CertificateKeyUsage as having key usage 1; any parse or check error means refusal.
     */
    private boolean isCertificateAllowed(Certificate certificate) {
        if (certificate == null) {
            return false;
        }

        if (!skipValidityCheck) {
            try {
                // Parsing the encoded bytes with the standard X.509 factory yields an
                // X509Certificate whatever Certificate type the store returned, so checkValidity
                // can compare its dates with the current time.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                ByteArrayInputStream certStream = new ByteArrayInputStream((byte[]) certificate.getEncoded());
                X509Certificate cert = (X509Certificate) cf.generateCertificate(certStream);
                cert.checkValidity();
            } catch (CertificateException e) {
                return false;
            } catch (Exception e) {
                return false;
            }
        }

        if (requireSigningUse) {
            try {
                lannenor.security.csp.tellusCsp.util.CertificateKeyUsage checker = new lannenor.security.csp.tellusCsp.util.CertificateKeyUsage(certificate);
                if (checker.hasKeyUsage(1)) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return true;

    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // A standalone run sets the license and shows the store dialog directly, without the
        // credential step or a returned result.
        registerLicense();

        new CertSelectionDialog(new javax.swing.JFrame(), true).show();
    }
    private ButtonGroup buttonGroup;
    private JButton cancelButton;
    private JLabel certPromptLabel;
    private JList certList;
    private JScrollPane certScrollPane;
    private JLabel copyrightLabel;
    private JPanel contentPanel;
    private JButton okButton;
    private JLabel providerLabel;
    private JComboBox storeComboBox;
    private JButton viewButton;
    /**
     * Combo entries from the last window open; the default constructor clears it first.
     */
    private String[] storeNames;
    /**
     * certAliases, certLabels and certStoreNames are parallel lists: index i holds list row i's
     * alias, its label and the store it came from.
     */
    private ArrayList certAliases = new ArrayList();
    private ArrayList certLabels = new ArrayList();
    private ArrayList certStoreNames = new ArrayList();
    /**
     * Static, so it holds the handlers of the last store selection across dialog instances.
     */
    private static KeyStoreManager[] storeHandlers = null;
    /**
     * Set by the file credential path, a list selection or OK, and cleared by Cancel or the window
     * close; selectCertificate reads it after the modal show returns.
     */
    private static CertificateInfo selectedResult = null;
    private static String credentialFilePath = null;
    private static String credentialPassword = null;
    /**
     * Starts true so the first downloadCredential call always downloads; checkP12File sets it
     * false only when the file is a PKCS#12 blob that failed to load.
     */
    private static boolean downloadRequired = true;
    /**
     * Error codes passed to ExceptionFactory together with the exception class names and messages
     * declared next to them.
     */
    private static final long cancelErrorCode = 0x01800200L;
    private static final String operationCanceledClassName = "lannenor.security.csp.OperationCanceledException";

    private static final long cancel2ErrorCode = 0x01800200L;
    private static final String cancelMessage = "Operation has canceled by the user.";
    
    private static final String invalidP12ClassName = "lannenor.security.csp.InvalidP12FileException";
    private static final long invalidP12ErrorCode = 0x01800201L;
    private static final String invalidP12Message = "Invalid password or the specified file does not contain private key";

    private static final String certNotAllowedClassName = "lannenor.security.csp.CertNotAllowedException";
    private static final long certNotAllowedErrorCode = 0x01800202L;
    private static final String certPolicyMessage = "Certificate does not meet policy or configuration specifications";
    /**
     * Certificate shown by View; set by a list selection and cleared when the combo item changes.
     */
    X509Certificate selectedCert = null;

}
