package oracle.upgrade.commons.helpers;

/**
 * Helpers shared by the upgrade tools.
 */
public class BasicUtilities
{
  private BasicUtilities()
  {

  }

  /**
   * Return the path of the Windows command interpreter.
   * 
   * @return the ComSpec path, or cmd.exe where it is not set
   */
  public static String getWindowsCmd()
  {
    String comSpec = System.getenv("ComSpec");
    return comSpec == null ? "cmd.exe" : comSpec;
  }
}
