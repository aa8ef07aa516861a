/*
 * A thread whose run method calls ManagedFile.cleanAll once and then ends.
 */
package lannenor.util;

class Cleaner extends Thread {

  Cleaner() {
  }

  public void run() {
    ManagedFile.cleanAll();
  }

}
// EOC
