package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
* this class edits the parameters in the tellus.provider
* and tellus.servercfg configuration files and writes
* them back to their paths
*/
public class TellusConfigEditor {

    /**
     * Selects the template saveConfig writes. VARIANT_ONE lays out one provider and VARIANT_TWO
     * lays out two, for both tellus.provider and tellus.servercfg.
     */
    static final int VARIANT_ONE = 1;
    static final int VARIANT_TWO = 2;

    /**
     * Handle returned as Object by openConfig. The other methods cast it back, so passing anything
     * else fails with ClassCastException. A variant of 0 means no template is applied on save.
     */
    public class ConfigFile {
        public String filePath = null;
        public Properties properties = null;
        public int variant = 0;
        public String kind;
    }

    /**
     * Set only in setVariant and used by saveConfig, so setVariant must run before any save.
     */
    private String lineSeparator;

    public static void main ( String[] args ) {
        TellusConfigEditor editor = new TellusConfigEditor();
        try {
            Object file1 = editor.openConfig ( "c:\\temp\\1\\l", "tellus.provider" );
            
            // Needed before saveConfig, both to pick the template and to set the line separator.
            editor.setVariant ( file1, VARIANT_ONE );
            
            editor.putProperty ( file1, "tellus.provider.count", "1" );
            editor.putProperty ( file1, "tellus.provider.1", "NS" );
            editor.putProperty ( file1, "tellus.provider.1.count", "1" );
            editor.putProperty ( file1, "tellus.provider.1.parameter.1", "/home/username" );
            // A key outside the template is kept and written after the templated lines.
            editor.putProperty ( file1, "jordan" , "miller" );
            
            Object file2 = editor.openConfig ( "c:\\temp\\1\\w", "tellus.provider" );
            
            editor.setVariant ( file2, VARIANT_TWO );
            
            editor.putProperty ( file2, "tellus.provider.count", "2" );
            editor.putProperty ( file2, "tellus.provider.1", "IE" );
            editor.putProperty ( file2, "tellus.provider.2", "NS" );
            editor.putProperty ( file2, "tellus.provider.1.count", "0" );
            editor.putProperty ( file2, "tellus.provider.2.count", "1" );
            editor.putProperty ( file2, "tellus.provider.2.parameter.1", "D:\\TEMP\\JORDAN" );
            
            // Both edits go to separate handles, so the two saves write separate files.
            editor.saveConfig ( file1 );
            editor.saveConfig ( file2 );
            
            
            // Same directory as file1 but a different file name, so this is a separate file with
            // its own template.
            Object file3 = editor.openConfig ( "c:\\temp\\1\\l", "tellus.servercfg" );
            
            editor.setVariant ( file3, VARIANT_ONE );
            
            editor.putProperty ( file3, "tellus.server.validation.provider.count", "1" );
            editor.putProperty ( file3, "tellus.server.validation.provider.1", "jordan" );
            
            editor.saveConfig ( file3 );
        }
        catch ( Exception e ) {
            // Only the message is shown; the remaining saves are skipped after the first failure.
            System.out.println ( "Error-" + e.getMessage() );
        }
    }

    public TellusConfigEditor () {
    }

    /**
     * Also captures the platform line separator used when writing, so a handle saved without this
     * call has nothing to end its lines with.
     */
    public void setVariant ( Object file, int variant ) {
        ConfigFile temp = ( ConfigFile ) file;
        temp.variant = variant;
        lineSeparator = System.getProperty ( "line.separator" );
    }

    /**
     * Loads directory + separator + filename. The filename is kept as the kind, which saveConfig
     * matches exactly against tellus.provider or tellus.servercfg. Null arguments are rejected, so
     * kind is never null later.
     */
    public Object openConfig ( String directory, String filename ) throws Exception {
        String fileseparator = System.getProperty ( "file.separator" );
        if ( ( directory == null ) || ( filename == null ) ) {
            throw new Exception ( "Invalid Input from caller" );
        }

        ConfigFile file = new ConfigFile();
        file.filePath = directory + fileseparator + filename;
        file.kind = filename;
        Properties properties = new Properties();
        try {
            // A missing or unreadable file is reported and rethrown, and no handle is returned.
            FileInputStream in = new FileInputStream ( directory + fileseparator + filename );
            try {
                properties.load ( in );
            } finally {
                in.close();
            }
        }
        catch ( IOException e ) {
            System.out.println ( "error - " + e.getMessage() );
            throw e;
        }
        file.properties = properties;

        return file;
    }

    /**
     * Stores or replaces the value in memory only; nothing reaches disk until saveConfig. Null key
     * or value is refused.
     */
    public void putProperty ( Object file, String key, String value ) throws Exception {
        ConfigFile temp = ( ConfigFile ) file;
        if ( ( key == null ) || ( value == null ) ) {
            throw new Exception ( "Invalid Input from caller" );
        }
        if ( temp.properties.getProperty ( key ) == null ) {
            temp.properties.put ( key, value );
        }
        else {
            temp.properties.setProperty ( key, value );
        }
    }

    /**
     * Writes the known keys in the fixed commented layout of the variant, then every other key in
     * enumeration order. The file at filePath is overwritten. Afterwards the handle is cleared and
     * must be reopened before further use.
     */
    public void saveConfig ( Object file ) throws Exception {
        ConfigFile config = ( ConfigFile ) file;
        try {
            config.properties.propertyNames();
            Vector collectionOfLines = new Vector ( 50 );
            // Each template reads its keys before removing them, so they are not written a second
            // time in the trailing loop. Keeping read-before-remove order is required.
            if ( config.variant == VARIANT_ONE && config.kind.compareTo ( "tellus.provider" ) == 0 ) {
                collectionOfLines.add ( "#count of providers supported by tellus." );
                // A lineSeparator entry is written followed by another separator, which yields a
                // blank line.
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#User Modification" );
                collectionOfLines.add ( "#-------------------------------------------------------------" );
                collectionOfLines.add ( "#change this count" );
                // A missing key gives "key=null" here, and the writer skips it.
                collectionOfLines.add ( "tellus.provider.count=" + config.properties.getProperty ( "tellus.provider.count" ) );
                collectionOfLines.add ( "#-------------------------------------------------------------" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#names of providers" );
                collectionOfLines.add ( "tellus.provider.1=" + config.properties.getProperty ( "tellus.provider.1" ) );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#count of parameters needed for loading the keystore wrt tellus.provider.1." );
                collectionOfLines.add ( "#in case of Netscape the folder where the cert7.db key3.db are present needs to be specified" );
                collectionOfLines.add ( "tellus.provider.1.count=" + config.properties.getProperty ( "tellus.provider.1.count" ) );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#name of the folder where cert7.db key3.db files are present" );
                collectionOfLines.add ( "#User Modification" );
                collectionOfLines.add ( "#-------------------------------------------------------------" );
                collectionOfLines.add ( "#Change this cert7.db key3.db path" );
                collectionOfLines.add ( "tellus.provider.1.parameter.1=" + config.properties.getProperty ( "tellus.provider.1.parameter.1" ) );
                collectionOfLines.add ( "#-------------------------------------------------------------" );
                config.properties.remove ( "tellus.provider.count" );
                config.properties.remove ( "tellus.provider.1" );
                config.properties.remove ( "tellus.provider.1.count" );
                config.properties.remove ( "tellus.provider.1.parameter.1" );

            }
            if ( config.variant == VARIANT_ONE && config.kind.compareTo ( "tellus.servercfg" ) == 0 ) {
                collectionOfLines.add ( "#count of providers supported by tellus." );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#User Modification" );
                collectionOfLines.add ( "#-------------------------------------------------------------" );
                collectionOfLines.add ( "# change this count" );
                collectionOfLines.add ( "tellus.server.validation.provider.count=" + config.properties.getProperty ( "tellus.server.validation.provider.count" ) );
                config.properties.remove ( "tellus.server.validation.provider.count" );
                collectionOfLines.add ( "#-------------------------------------------------------------" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#names of providers" );
                collectionOfLines.add ( "tellus.server.validation.provider.1=" + config.properties.getProperty ( "tellus.server.validation.provider.1" ) );
                config.properties.remove ( "tellus.server.validation.provider.1" );
                collectionOfLines.add ( "tellus.server.validation.provider.1.keystore.count=" + config.properties.getProperty ( "tellus.server.validation.provider.1.keystore.count" ) );
                config.properties.remove ( "tellus.server.validation.provider.1.keystore.count" );
                collectionOfLines.add ( "tellus.server.validation.provider.1.keystore.1.name=" + config.properties.getProperty ( "tellus.server.validation.provider.1.keystore.1.name" ) );
                config.properties.remove ( "tellus.server.validation.provider.1.keystore.1.name" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#User Modification" );
                collectionOfLines.add ( "#-------------------------------------------------------------" );
                collectionOfLines.add ( "#Password to be added here" );
                collectionOfLines.add ( "tellus.server.validation.provider.1.keystore.1.password=" + config.properties.getProperty ( "tellus.server.validation.provider.1.keystore.1.password" ) );
                config.properties.remove ( "tellus.server.validation.provider.1.keystore.1.password" );
                collectionOfLines.add ( "#-------------------------------------------------------------" );
                collectionOfLines.add ( "tellus.server.validation.provider.1.keystore.1.trustedAlias.Count=" + config.properties.getProperty ( "tellus.server.validation.provider.1.keystore.1.trustedAlias.Count" ) );
                config.properties.remove ( "tellus.server.validation.provider.1.keystore.1.trustedAlias.Count" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#Trusted Certificates Alias Name List." );
                // Alias lines are written as comments, so a later load does not see them as
                // properties.
                collectionOfLines.add ( "#tellus.server.validation.provider.1.keystore.1.trustedAlias.1=ET90" );
                collectionOfLines.add ( "#tellus.server.validation.provider.1.keystore.1.trustedAlias.2=Verisign Class 3 Public Primary Certification Authority - G2" );
                collectionOfLines.add ( "#tellus.server.validation.provider.1.keystore.1.trustedAlias.3=Verisign Class 4 Public Primary Certification Authority - G2" );
                collectionOfLines.add ( "#tellus.server.validation.provider.1.keystore.1.trustedAlias.4=Verisign Class 1 Public Primary Certification Authority - G2" );
                collectionOfLines.add ( "#tellus.server.validation.provider.1.keystore.1.trustedAlias.5=Verisign Class 3 Public Primary Certification Authority - G2" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#The contents of this file will be displayed to the user as signing ceremony" );
                collectionOfLines.add ( "SignCeremony=" + config.properties.getProperty ( "SignCeremony" ) );
                config.properties.remove ( "SignCeremony" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#Time in milliseconds" );
                collectionOfLines.add ( "tellus.server.ThreshHoldTime=" + config.properties.getProperty ( "tellus.server.ThreshHoldTime" ) );
                config.properties.remove ( "tellus.server.ThreshHoldTime" );
            }
            if ( config.variant == VARIANT_TWO && config.kind.compareTo ( "tellus.provider" ) == 0 ) {
                collectionOfLines.add ( "#count of providers supported by tellus." );
                collectionOfLines.add ( "tellus.provider.count=" + config.properties.getProperty ( "tellus.provider.count" ) );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#names of providers" );
                collectionOfLines.add ( "tellus.provider.1=" + config.properties.getProperty ( "tellus.provider.1" ) );
                collectionOfLines.add ( "tellus.provider.2=" + config.properties.getProperty ( "tellus.provider.2" ) );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#count of parameters needed for loading the keystore wrt tellus.provider.1." );
                collectionOfLines.add ( "#in case of IE no additonal parameter is needed" );
                collectionOfLines.add ( "tellus.provider.1.count=" + config.properties.getProperty ( "tellus.provider.1.count" ) );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#count of parameters needed for loading the keystore wrt tellus.provider.2." );
                collectionOfLines.add ( "#in case of Netscape the folder where the cert7.db key3.db are present needs to be specified" );
                collectionOfLines.add ( "tellus.provider.2.count=" + config.properties.getProperty ( "tellus.provider.2.count" ) );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#name of the folder where cert7.db key3.db files are present" );
                collectionOfLines.add ( "tellus.provider.2.parameter.1=" + config.properties.getProperty ( "tellus.provider.2.parameter.1" ) );
                config.properties.remove ( "tellus.provider.count" );
                config.properties.remove ( "tellus.provider.1" );
                config.properties.remove ( "tellus.provider.2" );
                config.properties.remove ( "tellus.provider.1.count" );
                config.properties.remove ( "tellus.provider.2.count" );
                config.properties.remove ( "tellus.provider.2.parameter.1" );
            }
            if ( config.variant == VARIANT_TWO && config.kind.compareTo ( "tellus.servercfg" ) == 0 ) {
                collectionOfLines.add ( "#count of providers supported by tellus." );
                collectionOfLines.add ( "tellus.server.validation.provider.count=" + config.properties.getProperty ( "tellus.server.validation.provider.count" ) );
                config.properties.remove ( "tellus.server.validation.provider.count" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#names of providers" );
                collectionOfLines.add ( "tellus.server.validation.provider.1=" + config.properties.getProperty ( "tellus.server.validation.provider.1" ) );
                config.properties.remove ( "tellus.server.validation.provider.1" );
                collectionOfLines.add ( "tellus.server.validation.provider.2=" + config.properties.getProperty ( "tellus.server.validation.provider.2" ) );
                config.properties.remove ( "tellus.server.validation.provider.2" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#CONFIGURATION FOR VALIDATION PROVIDER 1" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#key store " );
                collectionOfLines.add ( "tellus.server.validation.provider.1.keystore.count=" + config.properties.getProperty ( "tellus.server.validation.provider.1.keystore.count" ) );
                config.properties.remove ( "tellus.server.validation.provider.1.keystore.count" );
                collectionOfLines.add ( "tellus.server.validation.provider.1.keystore.1.name=" + config.properties.getProperty ( "tellus.server.validation.provider.1.keystore.1.name" ) );
                config.properties.remove ( "tellus.server.validation.provider.1.keystore.1.name" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#Password for the Provider database - Not required if the provider is IE" );
                collectionOfLines.add ( "tellus.server.validation.provider.1.keystore.1.password=" + config.properties.getProperty ( "tellus.server.validation.provider.1.keystore.1.password" ) );
                config.properties.remove ( "tellus.server.validation.provider.1.keystore.1.password" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#Count Of Trusted Certificates SubSet." );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "tellus.server.validation.provider.1.keystore.1.trustedAlias.Count=" + config.properties.getProperty ( "tellus.server.validation.provider.1.keystore.1.trustedAlias.Count" ) );
                config.properties.remove ( "tellus.server.validation.provider.1.keystore.1.trustedAlias.Count" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#Trusted Certificates Alias Name List." );
                // Written as a literal comment line; the backslash and colon escaping below still
                // applies to it.
                collectionOfLines.add ( "#tellus.server.validation.provider.1.keystore.1.trustedAlias.1=5c4bYr6P0E2+fBrBFfYV17YgScw=" );
                collectionOfLines.add ( "#tellus.server.validation.provider.1.keystore.1.trustedAlias.2=l+LpljalR1VPg4+6OLgudPiagwo=" );
                collectionOfLines.add ( "#tellus.server.validation.provider.1.keystore.1.trustedAlias.3=BJgRBWr+n9D1vgFoWqzmpdHERUw=" );
                collectionOfLines.add ( "#tellus.server.validation.provider.1.keystore.1.trustedAlias.4=Jz7hJFf9xPkMVegrVhZ/YvUy5Uc=" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#CONFIGURATION FOR VALIDATION PROVIDER 2" );
                collectionOfLines.add ( "tellus.server.validation.provider.2.keystore.count=" + config.properties.getProperty ( "tellus.server.validation.provider.2.keystore.count" ) );
                config.properties.remove ( "tellus.server.validation.provider.2.keystore.count" );
                collectionOfLines.add ( "tellus.server.validation.provider.2.keystore.1.name=" + config.properties.getProperty ( "tellus.server.validation.provider.2.keystore.1.name" ) );
                config.properties.remove ( "tellus.server.validation.provider.2.keystore.1.name" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#Password for the Provider database - Not required if the provider is IE" );
                collectionOfLines.add ( "tellus.server.validation.provider.2.keystore.1.password=" + config.properties.getProperty ( "tellus.server.validation.provider.2.keystore.1.password" ) );
                config.properties.remove ( "tellus.server.validation.provider.2.keystore.1.password" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#Count Of Trusted Certificates SubSet." );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "tellus.server.validation.provider.2.keystore.1.trustedAlias.Count=" + config.properties.getProperty ( "tellus.server.validation.provider.2.keystore.1.trustedAlias.Count" ) );
                config.properties.remove ( "tellus.server.validation.provider.2.keystore.1.trustedAlias.Count" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#Trusted Certificates Alias Name List." );
                collectionOfLines.add ( "#tellus.server.validation.provider.2.keystore.1.trustedAlias.1=ET90" );
                collectionOfLines.add ( "#tellus.server.validation.provider.2.keystore.1.trustedAlias.2=Verisign Class 3 Public Primary Certification Authority - G2" );
                collectionOfLines.add ( "#tellus.server.validation.provider.2.keystore.1.trustedAlias.3=Verisign Class 4 Public Primary Certification Authority - G2" );
                collectionOfLines.add ( "#tellus.server.validation.provider.2.keystore.1.trustedAlias.4=Verisign Class 1 Public Primary Certification Authority - G2" );
                collectionOfLines.add ( "#tellus.server.validation.provider.2.keystore.1.trustedAlias.5=Verisign Class 3 Public Primary Certification Authority - G2" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#The contents of this file will be displayed to the user as signing ceremony" );
                collectionOfLines.add ( "SignCeremony=" + config.properties.getProperty ( "SignCeremony" ) );
                config.properties.remove ( "SignCeremony" );
                collectionOfLines.add ( lineSeparator );
                collectionOfLines.add ( "#Time in milliseconds" );
                collectionOfLines.add ( "tellus.server.ThreshHoldTime=" + config.properties.getProperty ( "tellus.server.ThreshHoldTime" ) );
                config.properties.remove ( "tellus.server.ThreshHoldTime" );

            }
            System.out.println ( "the property file is " + config.filePath );
            try {
                // Opening truncates the existing file, so a failure while writing leaves it partly
                // written.
                FileOutputStream stream = new FileOutputStream ( config.filePath );
                FileOps fileOps = new FileOps();
                for ( int j=0; j<collectionOfLines.size(); j++ ) {

                    // Backslashes are doubled before colons are escaped. Reversing the order would
                    // double the backslash added for each colon. Example: D:\TEMP becomes
                    // D\:\\TEMP, which Properties.load reads back as D:\TEMP.
                    String temp = fileOps.replaceAll ( ( String ) collectionOfLines.elementAt ( j ), "\\", "\\\\" );
                    temp = fileOps.replaceAll ( temp, ":", "\\:" );
                    // Skips any line whose text ends in null, which covers absent template keys
                    // and any value ending in those letters.
                    if ( !( temp.endsWith ( "null" ) ) ) {
                        stream.write ( toLatin1 ( temp ) );
                        stream.write ( lineSeparator.getBytes() );
                    }
                }
                // Only keys not consumed by the template remain here. Their order follows the
                // Properties table, not the original file.
                Enumeration props = config.properties.propertyNames();
                while ( props.hasMoreElements() == true ) {
                    String key = ( String ) props.nextElement();
                    String value = config.properties.getProperty ( key );
                    // Same escaping as the template lines, applied to the whole key=value text.
                    String temp = fileOps.replaceAll ( key + "=" + value , "\\", "\\\\" );
                    temp = fileOps.replaceAll ( temp, ":", "\\:" );
                    if ( !( temp.endsWith ( "null" ) ) ) {
                        stream.write ( toLatin1 ( temp ) );
                        stream.write ( lineSeparator.getBytes() );
                    }
                }
                stream.close();
            } catch ( Exception e ) {
                throw e;
            }
        } catch ( Exception e ) {
            // On failure the path is kept, but keys already consumed by the template have been
            // removed from the in-memory properties.
            System.out.println ( "error - " + e.getMessage() );
            throw e;
        }
        // After a successful save the handle is unusable; putProperty or getRequiredProperty on it
        // would fail.
        config.properties = null;
        // Clearing the loaded properties and the path of this handle
        config.filePath = null;
    }

    /**
     * Encodes a line as ISO-8859-1, the charset Properties.load reads, writing characters above
     * 0xFF as unicode escapes.
     */
    private static byte[] toLatin1 ( String text ) throws IOException {
        StringBuffer buffer = new StringBuffer();
        for ( int i=0; i<text.length(); i++ ) {
            char c = text.charAt ( i );
            if ( c > 0xff ) {
                String hex = Integer.toHexString ( c );
                buffer.append ( "\\u0000".substring ( 0, 6 - hex.length() ) ).append ( hex );
            } else {
                buffer.append ( c );
            }
        }
        return buffer.toString().getBytes ( "ISO-8859-1" );
    }

    /**
     * Unlike getProperty, an absent key raises an exception rather than returning null. Valid only
     * before saveConfig clears the properties.
     */
    public String getRequiredProperty ( Object file, String key ) throws Exception {

        ConfigFile config = ( ConfigFile ) file;
        String value = config.properties.getProperty ( key );
        if ( value == null ) {
            throw new Exception ( "The asked property " + key + " is not present" );
        }
        return value;
    }
}
