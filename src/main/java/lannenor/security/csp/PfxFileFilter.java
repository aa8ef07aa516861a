/*
 * File chooser filter used by CertificateSelectionDialog's Browse button. It lists directories and
 * files whose names end in .p12 or .pfx in any letter case.
 */
package lannenor.security.csp;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class PfxFileFilter extends FileFilter {
  private final CertificateSelectionDialog dialog;

  PfxFileFilter(CertificateSelectionDialog c) {
    this.dialog = c;
  }

  public boolean accept(File f) {
    String pFname = f.getName();
    // Directories pass the filter so the user can still move through folders.
    return pFname.toLowerCase().endsWith(".p12") || pFname.toLowerCase().endsWith(".pfx") || f.isDirectory();
  }

  public String getDescription() {
    return "*.p12; *.pfx";
  }
}
