package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Swing installer for the DeskSeal server. It copies the required jars, the
 * JCE files and the lannenor resources into the web server library folder
 * and the JDK folder, and configures the selected security framework
 * (Internet Explorer on Windows, Netscape).
 */

public class ServerInstallerFrame extends JFrame
{	
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	private JPanel serverPanel;
	private JPanel libraryPanel;
	private JLabel libraryLabel;
	private JTextField libraryPathField;
	private JButton librarySelectButton;
	private JPanel jdkPanel;
	private JLabel jdkLabel;
	private JTextField jdkPathField;
	private JButton jdkSelectButton;
	private JPanel securityPanel;
	private JPanel netscapePanel;
	private JLabel profileLabel;
	private JTextField netscapeProfileField;
	private JButton netscapeSelectButton;
	private JPanel browserPanel;
	private JLabel selectLabel;
	private JCheckBox ieCheckBox;
	private JCheckBox netscapeCheckBox;
	private JPanel passwordPanel;
	private JLabel passwordLabel;
	private JTextField netscapePasswordField;
	private JPanel copyrightPanel;
	private JLabel copyrightLabel;

	private boolean netscapeSelected;
	private boolean ieSelected;
	private String osName;
	private String userHome;
	private String fileSeparator;
	private String spareText;
	private FileOps fileCopier;
	private Uninstaller uninstaller;
    
    /**
     * Class constructor, it initialises all the swing components & their variables.
     */
	public ServerInstallerFrame()
	{
		initComponents();
	}
						
	/**
	 * Constructs the Swing GUI frame.
	 */
	private void initComponents()
	{
				
		buttonPanel = new JPanel();
		
		okButton = new JButton();
		
		cancelButton = new JButton();
		
		getContentPane().setLayout(new GridBagLayout());
		
		// Set the title for the frame
		setTitle("DeskSeal Server Installation Manager");
		setName("DeskSeal");
		
		// Fix the size of the frame
		setResizable(false);
		// Set the window closing listener for the frame
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				exitApplication(evt);
			}
		});
		
		// Add ok button to button panel of the frame
		okButton.setText("  Ok  ");
		buttonPanel.add(okButton);
		
		// Add cancel button to button panel of the frame
		cancelButton.setText("Cancel");
		buttonPanel.add(cancelButton);
				
		// Specify the button panel's location on the frame
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.ipadx = 10;
		gridBagConstraints1.ipady = 10;
		getContentPane().add(buttonPanel, gridBagConstraints1);
	
		
		serverPanel = new JPanel();
		serverPanel.setLayout(new GridBagLayout());		
		// Set the title for the web-server panel
		serverPanel.setBorder(new TitledBorder("Web Server Details"));		
		
		libraryPanel = new JPanel();
		libraryPanel.setLayout(new BorderLayout());						   
		
		// Prepare the web-server panel components
		libraryLabel = new JLabel();
		// The trailing spaces widen the label. That sets the panel width, and so the width of the
		// path field placed below it.
		libraryLabel.setText("Provide library path (lib) :                        ");
		
		libraryPathField = new JTextField();
		
		librarySelectButton = new JButton();
		// Style 0 is Font.PLAIN.
		librarySelectButton.setFont(new Font("Dialog", 0, 10));
		librarySelectButton.setText("Select Folder");
		librarySelectButton.setPreferredSize(new Dimension(102, 15));
		librarySelectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				chooseLibraryFolder(evt);
			}
		});
		
		// Add the web server lib panel details to the lib panel
		libraryPanel.add(libraryLabel, BorderLayout.WEST);
		libraryPanel.add(libraryPathField, BorderLayout.SOUTH);
		libraryPanel.add(librarySelectButton, BorderLayout.EAST);
		
		// Specify the web server lib panel location on the web-server panel		
		GridBagConstraints grid1 = new GridBagConstraints();
		grid1.gridx = 0;
		grid1.gridy = 0;
		grid1.ipadx = 10;
		grid1.ipady = 10;		
		serverPanel.add(libraryPanel, grid1);

		
		jdkPanel = new JPanel();
		jdkPanel.setLayout(new BorderLayout());
		
		// Prepare the jdk panel components
		jdkLabel = new JLabel();
		jdkLabel.setText("Provide JDK path (JAVA_HOME):         ");
		
		jdkPathField = new JTextField();
		
		jdkSelectButton = new JButton();
		jdkSelectButton.setFont(new Font("Dialog", 0, 10));
		jdkSelectButton.setText("Select Folder");
		jdkSelectButton.setPreferredSize(new Dimension(102, 15));
		jdkSelectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				chooseJdkFolder(evt);
			}
		});
		
		// Add the jdk label and select button to the jdkpanel
		jdkPanel.add(jdkLabel, BorderLayout.CENTER);		
		jdkPanel.add(jdkPathField, BorderLayout.SOUTH);
		jdkPanel.add(jdkSelectButton, BorderLayout.EAST);
		
		// Specify the jdk panel location on the web-server panel						
		GridBagConstraints grid2 = new GridBagConstraints();
		grid2.gridx = 0;
		grid2.gridy = 1;		
		grid2.ipadx = 10;
		grid2.ipady = 10;
		serverPanel.add(jdkPanel, grid2);
		
		// Set the web-server panel's location on the frame
		GridBagConstraints grid3 = new GridBagConstraints();
		grid3.gridx = 0;
		grid3.gridy = 1;
		getContentPane().add(serverPanel, grid3);		
		
		securityPanel = new JPanel();
		securityPanel.setLayout(new GridBagLayout());
		// Set the title for the security panel
		securityPanel.setBorder(new TitledBorder("Security Framework Details"));		
		
		netscapePanel = new JPanel();
		netscapePanel.setLayout(new BorderLayout());
		
		// Prepare the netscape panel components
		profileLabel = new JLabel();
		profileLabel.setText("Provide netscape user profile path :   ");
		
		netscapeProfileField = new JTextField();
		
		netscapeSelectButton = new JButton();
		netscapeSelectButton.setFont(new Font("Dialog", 0, 10));
		netscapeSelectButton.setText("Select Folder");
		netscapeSelectButton.setPreferredSize(new Dimension(105, 15));
		netscapeSelectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{				
				chooseNetscapeFolder(evt);
			}
		});
		
		// Add the netscape label and select button to netscape panel
		netscapePanel.add(profileLabel, BorderLayout.CENTER);	
		netscapePanel.add(netscapeProfileField,BorderLayout.SOUTH);
		netscapePanel.add(netscapeSelectButton, BorderLayout.EAST);
				
		// Specify the netscape panel location on the security panel
		GridBagConstraints grid4 = new GridBagConstraints();
		grid4.gridx = 0;
		grid4.gridy = 1;
		grid4.ipadx = 10;
		grid4.ipady = 10;
		securityPanel.add(netscapePanel, grid4);
				
		browserPanel = new JPanel();
		browserPanel.setLayout(new GridBagLayout());
			
		// Prepare the browser panel components
		selectLabel = new JLabel();
		selectLabel.setText("Select : ");			
		
		// Add the select label to the browser panel
		browserPanel.add(selectLabel, new GridBagConstraints());
			
		ieCheckBox = new JCheckBox();
		ieCheckBox.setText("Internet Explorer");
		
		// Add the IE check box to the browser panel
		browserPanel.add(ieCheckBox, new GridBagConstraints());
		
		netscapeCheckBox = new JCheckBox();
		netscapeCheckBox.setText("Netscape              ");										
		
		// Add check box item listener
		CheckBoxItemListener itemListener = new CheckBoxItemListener();
		ieCheckBox.addItemListener(itemListener);
		netscapeCheckBox.addItemListener(itemListener);			
		
		// Add the netscape check box to the browser panel
		GridBagConstraints grid5 = new GridBagConstraints();
		// The label and IE box use default relative placement on row 0. gridx 1, gridy 1 puts the
		// Netscape box on its own row, under the IE box.
		grid5.gridx = 1;
		grid5.gridy = 1;
		browserPanel.add(netscapeCheckBox, grid5);
		
		// Specify the browser panel location on the security panel
		GridBagConstraints grid6 = new GridBagConstraints();
		grid6.gridx = 0;
		grid6.gridy = 0;
		grid6.ipadx = 10;
		grid6.ipady = 10;
		securityPanel.add(browserPanel, grid6);
		
		passwordPanel = new JPanel();
		passwordPanel.setLayout(new BorderLayout());
															   
		// Prepare the password panel components
		passwordLabel = new JLabel();
		passwordLabel.setText("Provide netscape user profile password :                           ");
		passwordLabel.setHorizontalAlignment(SwingConstants.CENTER);
				
		netscapePasswordField = new JTextField();
		
		// Add the password label and text field to the password panel
		passwordPanel.add(passwordLabel, BorderLayout.CENTER);
		passwordPanel.add(netscapePasswordField, BorderLayout.SOUTH);
		
		// Specify the password panel location on the security panel
		GridBagConstraints grid7 = new GridBagConstraints();
		grid7.gridx = 0;
		// Rows 2 to 4 of the security panel are empty and take no space, so the password panel
		// sits right under the Netscape panel.
		grid7.gridy = 5;
		grid7.ipadx = 10;
		grid7.ipady = 10;
		securityPanel.add(passwordPanel, grid7);
		
		// Set the security panel's location on the frame	
		GridBagConstraints grid8 = new GridBagConstraints();
		grid8.gridx = 0;
		grid8.gridy = 3;
		getContentPane().add(securityPanel, grid8);
		
		copyrightPanel = new JPanel();
		
		// Prepare the copy-right panel components
		copyrightLabel = new JLabel();
		copyrightLabel.setText("Copyright 2003 Acme Works Inc., USA ");
		copyrightLabel.setFont(new Font("Arial", 0, 9));
		
		// Add copy-right label to the copy-right panel
		copyrightPanel.add(copyrightLabel);
		
		// Specify the copy-right panel location on the frame		
		GridBagConstraints grid9 = new GridBagConstraints();
		grid9.gridx = 0;
		grid9.gridy = 5;
		getContentPane().add(copyrightPanel, grid9);
										
		// Prepare the frame from the above constructed elements
		pack();
		
		// Register the action listeners with the swing components
		registerButtonListeners();
		
		// Initialise the installer state
		netscapeSelected = false;
		// The IE box starts unselected, and so does this flag. On Windows the box is selected
		// below, and its SELECTED event sets the flag.
		ieSelected = false;
        
		osName = null;
		userHome = null;
		fileCopier = new FileOps();
		uninstaller = new Uninstaller();
		
		// Decide on the browser security framwork, installer is based on current OS
		osName = System.getProperty("os.name").toLowerCase();
												
		// os.name was lowercased, so any name starting with "Windows" matches. Here the Netscape
		// box is disabled, so the user cannot turn Netscape on.
		if (osName.startsWith("windows"))
		{
			ieCheckBox.setSelected(true);
			netscapeProfileField.disable();
			netscapePasswordField.disable();
			netscapeCheckBox.disable();
			netscapeSelectButton.setEnabled(false);
		}
		else
		{
			// The item listener is already registered above, so this setSelected fires a SELECTED
			// event. That event sets netscapeSelected and enables the Netscape fields. Moving the
			// registration below these calls would leave netscapeSelected false.
			netscapeCheckBox.setSelected(true);
			ieCheckBox.setSelected(false);
			ieCheckBox.setEnabled(false);
		}
	} 
    
	/**
	 * Handles the code recorded with Lib Select button event
	 * Pops up the java JFileChooser dialog to retrieve the 
	 * folder name from the user
	 */	
	private void chooseLibraryFolder(ActionEvent evt)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		int returnVal = chooser.showOpenDialog(this);
		// The field changes only on APPROVE_OPTION; cancelling keeps the earlier path.
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{			
			File libDir = chooser.getSelectedFile();
			System.out.println("Lib Directory is" + libDir);
			libraryPathField.setText(libDir.getPath());
			libraryPathField.repaint();
		}
		else
		{
			System.out.println("failed/Cancelled by the user");
		}
	}
	
	/**
	 * Handles the code recorded with Netscape Select button event
	 * Pops up the java JFileChooser dialog to retrieve the 
	 * folder name from the user
	 */		
	private void chooseNetscapeFolder(ActionEvent evt)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		int returnVal = chooser.showOpenDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			File nsDir = chooser.getSelectedFile();
			netscapeProfileField.setText(nsDir.getPath());
			netscapeProfileField.repaint();
			System.out.println("NSDBFile direcotry is " + nsDir);
		}
		else
		{
			System.out.println("failed/Cancelled by the user");
		}	
	}
    
	/**
	 * Handles the code recorded with JDK Select button event
	 * Pops up the java JFileChooser dialog to retrieve the 
	 * folder name from the user
	 */	
	private void chooseJdkFolder(ActionEvent evt)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		int returnVal = chooser.showOpenDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			File jdkDir = chooser.getSelectedFile();
			jdkPathField.setText(jdkDir.getPath());
			jdkPathField.repaint();
			System.out.println("JDK directory is " + jdkDir);
		}
		else
		{
			System.out.println("failed/Cancelled by the user");
		}	
	}	
    
	/**
	 * Exits the application
	 */
	private void exitApplication(WindowEvent evt)
	{
		System.exit(0);
	}
	
	/**
	 * Main method for the class
	 */
	public static void main(String args[])
	{
		try
		{
			// A failure here is only logged, and the frame still opens with the default look and
			// feel.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (Exception e)
		{
			System.out.println("UIManager Exception - " + e.getMessage());
		}
		
		ServerInstallerFrame fr = new ServerInstallerFrame();
		fr.show();
	}
    
	/**
	 * Associate action listeners to the buttons
	 */
	private void registerButtonListeners()
	{
		ButtonActionListener btnListener = new ButtonActionListener();
		okButton.addActionListener(btnListener);
		cancelButton.addActionListener(btnListener);
	}
	
    /** 
     * Check user's input 
     * Throws an exception describing the first missing or invalid entry
     */
	private void validateInput() throws Exception
	{
        // throws exception
		if(this.libraryPathField.getText().compareTo("") == 0)
			throw new Exception("Please provide web server library path.");
		
		// Only existence is checked, so an existing plain file passes here as well as a folder.
		File libraryFile = new File(libraryPathField.getText());
		if(!libraryFile.exists())
			throw new Exception(libraryFile.getPath() + " folder name does not exists.");
		
        // throws exception
		if(this.jdkPathField.getText().compareTo("") == 0)
			throw new Exception("Please provide JAVA_HOME path.");
				
		File jdkFile =  null;
		
		jdkFile = new File(jdkPathField.getText());
		if( !jdkFile.exists())
			throw new Exception(jdkFile.getPath() + " folder name does not exists.");
    
		// The Netscape fields are checked only when Netscape is selected. Otherwise their content
		// is ignored.
		if(netscapeSelected)
		{
			if(this.netscapeProfileField.getText().compareTo("") == 0)
				throw new Exception("Please provide netscape user profile path.");
			
			File nsDatabasePath = null;
			nsDatabasePath = new File(netscapeProfileField.getText());
			if(!nsDatabasePath.exists())
				throw new Exception(nsDatabasePath.getPath() + " folder name does not exists.");
		
			if(this.netscapePasswordField.getText().compareTo("") == 0)
				throw new Exception("Please provide netscape user profile password.");
		}		
	}
	
    /**
     * Prepares the installation
     * This method takes care of appropriate installation
     * based on the Operating system 
     * In case of any installation failures it throws 
     * an exception describing the failure
     */
	private void install() throws Exception
	{ 
		try
		{
            // throws exception
			validateInput();
		}
		catch(Exception e)
		{
			// The exception is rethrown unchanged, so the message of the first failed check
			// reaches the error dialog.
			throw e;
		}
		
        //if both are not selected
		if (!netscapeSelected && !ieSelected)
			throw new Exception("No security framework is selected, please select atleast one.");
                
		System.out.println("Checking the input from the user- it is ok");
		userHome = System.getProperty("user.home").toLowerCase();
		fileSeparator = System.getProperty("file.separator");
		String srcDirName = null;
		String destDirName = null;
		
        // Source folders are relative to the working directory. The installer must be started from
        // a folder whose parent holds jars, jce, win_server and linux_server. Started in
        // /opt/ds/bin, it reads /opt/ds/jars.
        String jarDir = new StringBuffer().append("..").append( fileSeparator ).append( "jars" ).toString();
		
		srcDirName = jarDir;
        destDirName = libraryPathField.getText();
		
		// throws exception
		fileCopier.copyFile(jarDir ,destDirName, "cos.jar");
		
        	fileCopier.copyFile(jarDir ,destDirName, "ttswfs.jar");
			
		//if the following files are present copy them.
		
		String src = new StringBuffer().append( jarDir ).append( fileSeparator ).append( "xml-writer.jar" ).toString();
		if ((new File(src)).exists())
			fileCopier.copyFile(jarDir ,destDirName, "xml-writer.jar");
		
		src = new StringBuffer().append( jarDir ).append( fileSeparator ).append( "sax2.jar" ).toString();
		if ((new File(src)).exists())
			fileCopier.copyFile(jarDir ,destDirName, "sax2.jar");
		
		src = new StringBuffer().append( jarDir ).append( fileSeparator ).append( "bcprov-jdk13-124.jar" ).toString();
		if ((new File(src)).exists())
			fileCopier.copyFile(jarDir ,destDirName, "bcprov-jdk13-124.jar");
		
		src = new StringBuffer().append( jarDir ).append( fileSeparator ).append( "commons-logging-api.jar" ).toString();
		if ((new File(src)).exists())
			fileCopier.copyFile(jarDir ,destDirName, "commons-logging-api.jar");
		
		src = new StringBuffer().append( jarDir ).append( fileSeparator ).append( "commons-httpclient-2.0.1.jar" ).toString();
		if ((new File(src)).exists())
			fileCopier.copyFile(jarDir ,destDirName, "commons-httpclient-2.0.1.jar");
		
			
        System.out.println("Copying *.jar from" + srcDirName + " to " + destDirName);
        
		if(true)
		{
			
            String jceDir = new StringBuffer().append( ".." ).append( fileSeparator ).append( "jce" ).toString();
			String targetJreDir = null;
			String targetDir = jdkPathField.getText();
			if (targetDir.endsWith( "\\")  || targetDir.endsWith( "//" ))
                targetJreDir = new StringBuffer().append( targetDir ).append( fileSeparator ).append( "jre" ).append( fileSeparator ).append( "lib" ).append( fileSeparator ).append( "ext" ).toString();
            else
                targetJreDir = new StringBuffer().append( targetDir ).append( fileSeparator ).append( "jre" ).append( fileSeparator ).append( "lib" ).append( fileSeparator ).append( "ext" ).toString();
			// also the fallback destination of telluscsp.dll when no system folder is found
			destDirName = targetJreDir;
           
			// An absent folder is created with its parents. If mkdirs fails, the install stops
			// with an exception, after the web server jars have already been copied.
			if (!(new File(targetJreDir)).exists())
            // does not exists
				if ((new File(targetJreDir)).mkdirs())
                {
					// directory created
                    if (!(new File(targetJreDir + fileSeparator + "Jce1_2_1.jar")).exists())
                    {
					    fileCopier.copyFile(jceDir, targetJreDir, "Jce1_2_1.jar");
					    fileCopier.copyFile(jceDir, targetJreDir, "local_policy.jar");
					    fileCopier.copyFile(jceDir, targetJreDir, "sunjce_provider.jar");
					    fileCopier.copyFile(jceDir, targetJreDir, "US_export_policy.jar");
					    System.out.println("Copying *.jar from" + jceDir + " to " + targetJreDir);
                    }
                    else
                        System.out.println("files already present " + targetJreDir);
                }
                else
                    throw new Exception("Unable to create directory(" + targetJreDir + ")");
			else
            {
                // directory already exists
                if (!(new File(targetJreDir + fileSeparator + "Jce1_2_1.jar")).exists())
                {
			        fileCopier.copyFile(jceDir, targetJreDir, "Jce1_2_1.jar");
			        fileCopier.copyFile(jceDir, targetJreDir, "local_policy.jar");
			        fileCopier.copyFile(jceDir, targetJreDir, "sunjce_provider.jar");
			        fileCopier.copyFile(jceDir, targetJreDir, "US_export_policy.jar");
			        System.out.println("Copying *.jar from" + jceDir + " to " + targetJreDir);
                }
                else
                    System.out.println("files already present " + targetJreDir);
            }
		} 
			
		
		if(osName.startsWith("windows"))
		{
			if(ieSelected)
			{
				String winCspDir = new StringBuffer().append( ".." ).append( fileSeparator ).append( "win_server" ).append( fileSeparator ).append( "bin" ).toString();
				String winDestDir = destDirName;
				String systemPath = System.getProperty("java.library.path").toLowerCase();
				int winIndex;
				// The library path was lowercased above, so the search ignores case. It looks for
				// "system32", else "system", and takes the library path entry from its start up to
				// the end of that folder name. If neither search matches, winDestDir keeps the
				// fallback set above.
				String pathSeparator = System.getProperty("path.separator");
				String sysFolder = "system32";
				winIndex = systemPath.indexOf(sysFolder);
				if(winIndex == -1)
				{
					sysFolder = "system";
					winIndex = systemPath.indexOf(sysFolder);
				}
				if(winIndex != -1)
					winDestDir = systemPath.substring(systemPath.lastIndexOf(pathSeparator, winIndex) + 1, winIndex + sysFolder.length());
				
				fileCopier.copyFile(winCspDir, winDestDir, "telluscsp.dll");
				System.out.println("Copying telluscsp.dll from" + winCspDir + " to " + winDestDir);
				srcDirName = new StringBuffer().append( ".." ).append( fileSeparator ).append( "win_server" ).toString();
				
				String targetDir = jdkPathField.getText();
                String jreDestDir = new StringBuffer().append( targetDir ).append( fileSeparator ).append( "jre" ).toString();
				fileCopier.copyDirectory(srcDirName, jreDestDir, "lannenor");
				System.out.println("Copying lannenor(under win_server) dir from" + srcDirName + " to " + jreDestDir);
				if(netscapeSelected)
				{
					// This is the properties folder inside the lannenor tree copied just above,
					// so that copy must come first.
					String tdataDestDir = new StringBuffer().append( jdkPathField.getText() ).append( fileSeparator ).append( "jre" ).append( fileSeparator ).append( "lannenor" ).append( fileSeparator ).append( "properties" ).toString();
					TellusConfigEditor tellusConfigEditor = new TellusConfigEditor();
					Object tmpConfig = tellusConfigEditor.openConfig(tdataDestDir, "tellus.provider");
					// With both IE and Netscape on Windows, Netscape is provider number 2. Both
					// counts are 2, and the property keys use index 2.
					tellusConfigEditor.setVariant(tmpConfig, 2);
					tellusConfigEditor.putProperty(tmpConfig, "tellus.provider.2.parameter.1", this.netscapeProfileField.getText());
					tellusConfigEditor.putProperty(tmpConfig, "tellus.provider.count", "2");
					tellusConfigEditor.saveConfig(tmpConfig);
					
					tmpConfig = tellusConfigEditor.openConfig(tdataDestDir, "tellus.servercfg");
					tellusConfigEditor.setVariant(tmpConfig, 2);
					tellusConfigEditor.putProperty(tmpConfig, "tellus.server.validation.provider.count","2");
					tellusConfigEditor.putProperty(tmpConfig, "tellus.server.validation.provider.2.keystore.1.password",this.netscapePasswordField.getText());
					tellusConfigEditor.saveConfig(tmpConfig);
				}
			}
			else // if only netscape is selected
			{
				srcDirName = new StringBuffer().append( ".." ).append( fileSeparator ).append( "win_server" ).toString();
				String targetDir = jdkPathField.getText();
                String jreDestDir = new StringBuffer().append( targetDir ).append( fileSeparator ).append( "jre" ).toString();
				fileCopier.copyDirectory(srcDirName, jreDestDir, "lannenor");
				
				// The linux_server versions of tellus.provider and tellus.servercfg are copied
				// into the properties folder just filled from win_server. They are then edited
				// with Netscape as provider 1.
				srcDirName = new StringBuffer().append( ".." ).append( fileSeparator ).append( "linux_server" ).append( fileSeparator ).append( "lannenor" ).append( fileSeparator ).append( "properties" ).toString();
				destDirName = new StringBuffer().append( jreDestDir ).append( fileSeparator ).append( "lannenor" ).append( fileSeparator ).append( "properties" ).toString();
				fileCopier.copyFile(srcDirName, destDirName, "tellus.provider");
				fileCopier.copyFile(srcDirName, destDirName, "tellus.servercfg");				
				
				String tdataDestDir = new StringBuffer().append( jdkPathField.getText() ).append( fileSeparator ).append( "jre" ).append( fileSeparator ).append( "lannenor" ).append( fileSeparator ).append( "properties" ).toString();
                
				TellusConfigEditor tellusConfigEditor = new TellusConfigEditor();
				Object tmpConfig = tellusConfigEditor.openConfig(tdataDestDir, "tellus.provider");
				tellusConfigEditor.setVariant(tmpConfig, 1);
				tellusConfigEditor.putProperty(tmpConfig, "tellus.provider.1.parameter.1", this.netscapeProfileField.getText());
				tellusConfigEditor.putProperty(tmpConfig, "tellus.provider.count", "1");
				tellusConfigEditor.saveConfig(tmpConfig);
				
				tmpConfig = tellusConfigEditor.openConfig(tdataDestDir, "tellus.servercfg");
				tellusConfigEditor.setVariant(tmpConfig, 1);
				tellusConfigEditor.putProperty(tmpConfig, "tellus.server.validation.provider.count","1");
				tellusConfigEditor.putProperty(tmpConfig, "tellus.server.validation.provider.1.keystore.1.password",this.netscapePasswordField.getText());
				tellusConfigEditor.putProperty(tmpConfig, "SignCeremony", "c:\\sg.txt");
				tellusConfigEditor.saveConfig(tmpConfig);
			}		
		}
		else // The OS is other than windows
		{		
			srcDirName = new StringBuffer().append( ".." ).append( fileSeparator ).append( "linux_server" ).toString();
			destDirName = new StringBuffer().append( jdkPathField.getText() ).append( fileSeparator ).append( "jre" ).toString();
			
			// throws exception
			fileCopier.copyDirectory(srcDirName, destDirName, "lannenor");
			System.out.println("Copying lannenor dir from" + srcDirName + " to " + destDirName);			
			// Without Netscape nothing is edited, and the copied lannenor configuration stays as
			// shipped.
			if(netscapeSelected)
			{				
				
				String tdataDestDir = new StringBuffer().append( jdkPathField.getText() ).append( fileSeparator ).append( "jre" ).append( fileSeparator ).append( "lannenor" ).append( fileSeparator ).append( "properties" ).toString();
				
				TellusConfigEditor tellusConfigEditor = new TellusConfigEditor();
				Object tmpConfig = tellusConfigEditor.openConfig(tdataDestDir, "tellus.provider");
				// Netscape is the only provider here, so the key index and both counts are 1.
				tellusConfigEditor.setVariant(tmpConfig, 1);
                tellusConfigEditor.putProperty(tmpConfig, "tellus.provider.1.parameter.1", netscapeProfileField.getText());
                tellusConfigEditor.putProperty(tmpConfig, "tellus.provider.count", "1");
				tellusConfigEditor.saveConfig(tmpConfig);
				
				tmpConfig = tellusConfigEditor.openConfig(tdataDestDir, "tellus.servercfg");
				tellusConfigEditor.setVariant(tmpConfig, 1);
                tellusConfigEditor.putProperty(tmpConfig, "tellus.server.validation.provider.count","1");
                tellusConfigEditor.putProperty(tmpConfig, "tellus.server.validation.provider.1.keystore.1.password",netscapePasswordField.getText());
				tellusConfigEditor.saveConfig(tmpConfig);
                }
		}		
		System.out.println("returning");
	}
		
	/**
	 * In the case of partial installation an Invocation of uninstaller hepls
	 * to rollback the installation. This method prepares that.
	 */
	private void rollbackInstallation()
	{		
		// Errors during rollback are only logged, so the message of the original failure is still
		// the one shown to the user.
		try
		{
			uninstaller.cleanInstall();
		}
		catch(Exception e)
		{
			System.out.println("Exception in the uninstallation is the rollback" + e.getMessage());
		}
	}
    
	/**
	 * Writes the server installation configuration file (svrinstl.cfg)
     * holding the information needed to uninstall
     */
	private void writeInstallConfig() throws Exception
	{
								
		try		
		{
			String cfgFile = "svrinstl"+".cfg";					
			fileSeparator = System.getProperty("file.separator");
			File newCfgFile = new File("."+ fileSeparator + cfgFile);
			
			// createNewFile returns false when the file already exists. The old file is then
			// deleted and recreated, so the edits below start from an empty file.
			if (!newCfgFile.createNewFile())
            {
				// already exists
				//delete the old file and create the new one
				if(!newCfgFile.delete())
					throw new Exception("Unable to delete srvinstl.cfg file");
				if(!newCfgFile.createNewFile())
					throw new Exception("Could not create server installation configuration file.");
			}			
		}
		catch(IOException e)
		{
			throw e;			
		}		
		
		try
		{
			TellusConfigEditor tellusConfigEditor = new TellusConfigEditor();			
	        // This is the same folder and name as the file created above; it is opened only after
	        // that file exists.
	        Object tmpConfig = tellusConfigEditor.openConfig(".", "svrinstl" + ".cfg");            
			tellusConfigEditor.setVariant(tmpConfig, 1);
			tellusConfigEditor.putProperty(tmpConfig, "tellus.webserver.instldir",libraryPathField.getText());
			tellusConfigEditor.putProperty(tmpConfig, "tellus.webserver.jdkinstldir",jdkPathField.getText());			
			
			tellusConfigEditor.saveConfig(tmpConfig);

		}
		catch(Exception e)
		{
			throw e;
		}
	}	
    	
	/**
	 * One listener serves both buttons and tells them apart by the event source.
	 */
	private class ButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{					
			// Cancel exits at once with status 0 and runs no rollback.
			if(evt.getSource() == cancelButton)
            {
                JOptionPane.showMessageDialog( null , "User has cancelled the installation.", "DeskSeal Server Installer Manager" , JOptionPane.PLAIN_MESSAGE );
                
                System.exit( 0 );
            }
			if (evt.getSource() == okButton)
			{
				try
				{
					System.out.println("Entered after OK button");
                                        
					try
					{
						// A failure here is only logged and the install still runs, so the
						// uninstall record may be absent.
						writeInstallConfig();
						System.out.println("Dumped information needed to uninstall");
					}
					catch(Exception e)
					{
						System.out.println("DumpAllCfgSetting exception - " + e.getMessage());
					}
					
                    // installation code
					install();					
					// This is reached only after every step of install has returned, and the
					// program exits right after.
					JOptionPane.showMessageDialog( null , "Your server may require setting CLASSPATH for \ncos.jar and ttswfs.jar under \n" + libraryPathField.getText() + "\nPlease restart your web server." , "DeskSeal Server Installer Manager" , JOptionPane.INFORMATION_MESSAGE );
               
					System.exit(0);
				}
				catch(NumberFormatException e)
				{
					// Both handlers roll back through the uninstaller and leave the frame open so
					// the user can try again. Only success or Cancel ends the program.
					rollbackInstallation();
					JOptionPane.showMessageDialog( null , fileCopier.replaceAll(e.toString(), "java.lang.Exception:", "Error: "), "DeskSeal Server Installer Manager" , JOptionPane.ERROR_MESSAGE );
				}
				catch(Exception e)
				{
					rollbackInstallation();
					JOptionPane.showMessageDialog( null , fileCopier.replaceAll(e.toString(), "java.lang.Exception:", "Error: "), "DeskSeal Server Installer Manager" , JOptionPane.ERROR_MESSAGE );
				}				
			}
		}
	}
	
	
	/**
	 * Shared by both check boxes. It keeps netscapeSelected and ieSelected in step with the boxes,
	 * so install reads the flags rather than the components.
	 */
	class CheckBoxItemListener implements ItemListener
	{
		/**
		 * Set the state of the netscape and IE selection based on the
		 * user input
		 */
		public void itemStateChanged(ItemEvent evt)
		{
			ItemSelectable item = evt.getItemSelectable();
			if(netscapeCheckBox == item)
			{
				// Selecting Netscape enables its profile field, password field and folder button;
				// deselecting disables all three again.
				if(evt.getStateChange() == ItemEvent.SELECTED)
				{
					netscapeProfileField.enable();
					netscapePasswordField.enable();
					netscapeSelectButton.setEnabled(true);
					netscapeSelectButton.repaint();
					netscapeProfileField.repaint();
					netscapePasswordField.repaint();
					netscapeSelected = true;					
				}
				else if(evt.getStateChange() == ItemEvent.DESELECTED)
				{
					netscapeProfileField.disable();
					netscapePasswordField.disable();
					netscapeSelectButton.setEnabled(false);
					netscapeSelectButton.repaint();
					netscapeProfileField.repaint();
					netscapePasswordField.repaint();
					netscapeSelected = false;					
				}
			}
			if(ieCheckBox == item)
			{
				if(evt.getStateChange() == ItemEvent.SELECTED)
				{		
					ieSelected = true;
				}
				else if(evt.getStateChange() == ItemEvent.DESELECTED)
				{
					ieSelected = false;
				}
			}
		}
	}
};
