/*
 * Modal Swing dialog that shows a host or proxy name with a realm or domain and collects a
 * username and password. The prompt methods fill the fields and call show(), which blocks until OK
 * or the window's close button hides and disposes the dialog. They then read the text fields.
 * promptDomainCredentials relabels the realm row as Domain and makes it editable, and those
 * changes stay on the same instance.
 */
package lannenor.util.transport;

/** Dialog for asking for network passwords, for hosts and proxies.
 */
public class PasswordDialog extends javax.swing.JDialog
	{
	/**
	 * Standalone launch that shows the empty dialog, owned by a new frame that is never made
	 * visible.
	 */
	public static void main(String args[])
		{
		PasswordDialog dialog = new PasswordDialog(new javax.swing.JFrame(), true);
		dialog.show();
		}

	private javax.swing.JPasswordField passwordField;
	private javax.swing.JTextField usernameField;
	private javax.swing.JTextField domainField;
	private javax.swing.JTextField hostField;
	private javax.swing.JButton okButton;
	private javax.swing.JLabel passwordLabel;
	private javax.swing.JLabel usernameLabel;
	private javax.swing.JLabel realmLabel;
	private javax.swing.JLabel hostLabel;
	private javax.swing.JPanel contentPanel;

	public PasswordDialog(java.awt.Frame parent, boolean modal)
		{
		super(parent, modal);
		initComponents();
		}
	/**
	 * Without a parent, a new invisible frame becomes the owner, and setLocationRelativeTo(null)
	 * centres the dialog on screen.
	 */
	public PasswordDialog()
		{
		super(new javax.swing.JFrame(), true);
		initComponents();
		setLocationRelativeTo(null);
		}

	private void initComponents()
		{
		contentPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		realmLabel = new javax.swing.JLabel();
		usernameLabel = new javax.swing.JLabel();
		hostField = new javax.swing.JTextField();
		domainField = new javax.swing.JTextField();
		usernameField = new javax.swing.JTextField();
		hostLabel = new javax.swing.JLabel();
		passwordLabel = new javax.swing.JLabel();
		passwordField = new javax.swing.JPasswordField();
		// The content pane's GridBagLayout with default constraints only centres the fixed-size
		// panel. Inside it, the null layout places each component by the setBounds calls below.
		getContentPane().setLayout(new java.awt.GridBagLayout());
		setTitle("Enter Network Password");
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		// Modality is forced on here, overriding the modal argument of the two-argument
		// constructor, so show() in the prompt methods blocks until the dialog is dismissed.
		setModal(true);
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter()
			{
			public void windowClosing(java.awt.event.WindowEvent evt)
				{onWindowClosing(evt);}
			});
		contentPanel.setLayout(null);
		contentPanel.setPreferredSize(new java.awt.Dimension(250, 200));
		okButton.setText("OK");
		okButton.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(java.awt.event.ActionEvent evt)
				{onOkAction(evt);}
			});
		contentPanel.add(okButton);
		okButton.setBounds(100, 160, 60, 27);
		realmLabel.setText("Realm :");
		// 11 is SwingConstants.TRAILING, which right-aligns the label text in a left-to-right
		// layout.
		realmLabel.setHorizontalAlignment(11);
		contentPanel.add(realmLabel);
		realmLabel.setBounds(2, 50, 70, 17);
		usernameLabel.setText("Username :");
		contentPanel.add(usernameLabel);
		usernameLabel.setBounds(10, 80, 65, 17);
		// The host is display-only, and its action listener does nothing.
		hostField.setEditable(false);
		hostField.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(java.awt.event.ActionEvent evt)
				{onHostAction(evt);}
			});
		contentPanel.add(hostField);
		hostField.setBounds(80, 20, 160, 21);
		domainField.setEditable(false);
		contentPanel.add(domainField);
		domainField.setBounds(80, 50, 160, 21);
		contentPanel.add(usernameField);
		usernameField.setBounds(80, 80, 160, 21);
		hostLabel.setText("Host :");
		hostLabel.setHorizontalAlignment(4);
		contentPanel.add(hostLabel);
		hostLabel.setBounds(22, 20, 50, 17);
		passwordLabel.setText("Password :");
		contentPanel.add(passwordLabel);
		passwordLabel.setBounds(10, 110, 64, 17);
		contentPanel.add(passwordField);
		passwordField.setBounds(80, 110, 160, 21);
		getContentPane().add(contentPanel, new java.awt.GridBagConstraints());
		pack();
		}

	private void onOkAction(java.awt.event.ActionEvent evt)
		{
		// Hiding the modal dialog releases the blocked show() call in the prompt methods, which
		// then read the field contents.
		setVisible(false);
		dispose();
		}


	private void onHostAction(java.awt.event.ActionEvent evt)
		{}

	private void onWindowClosing(java.awt.event.WindowEvent evt)
		{
		setVisible(false);
		dispose();
		}

	/**
	 * Request a username and password.
	@param host server or proxy info
	@param realm		note, some authentications have no realm
	@param isProxy      indicates, that the password is requested for a proxy
	 * @return (username, password)
	 */
	public String[] promptCredentials(String host, String realm, boolean isProxy)
		{
		if (isProxy)
			hostLabel.setText("Proxy :");
		else
			hostLabel.setText("Host :");

		hostField.setText(host);
		// A null realm leaves the domain field empty, since setText(null) clears the text.
		domainField.setText(realm);
		this.show();
		// Empty fields yield empty strings, not null. The password char array is copied into a
		// String.
		return new String[]
			{usernameField.getText(),
				new String(passwordField.getPassword())};
		}

	/**
	 * Request a username, password and domain.
	 * @return (username, password, domain)
	 */
	public String[] promptDomainCredentials(String host)
		{
		hostLabel.setText("Host :");
		hostField.setText(host);
		// These label and editability changes are not undone, so a later promptCredentials on the
		// same dialog still shows Domain and an editable field.
		realmLabel.setText("Domain :");
		domainField.setEditable(true);
		show();
		return new String[]
			{
			usernameField.getText(),
			new String(passwordField.getPassword()),
			domainField.getText() }
			;
		}
	}
