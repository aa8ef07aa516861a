package lannenor.licensing;

public interface ILicenseManager {
  public void setApplicationType(int applicationType);

  public boolean installServerKey(String key);

  public boolean installClientKey(String key);

  public boolean isLicenseValid(int minListInstances, int minClients);

  public boolean isEvalKeyChecked();

  public String getLastKeyChecked();
  /*
      @desc <br>Method returns if any key is installed.
      @return boolean if any key installed
   */
  public boolean isAnyLicenseInstalled();

  public boolean isPDFAllowed(String str) ;
}
