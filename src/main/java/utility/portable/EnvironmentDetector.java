/*
 * Answers questions about the operating system from the os.name system property, read as empty
 * when unset, so every check is then false.
 */
package utility.portable;

public class EnvironmentDetector
{

    private static String osName()
    {
        return System.getProperty("os.name", "");
    }

    public static boolean isWindows()
    {
        return osName().startsWith("Windows");
    }

    public static boolean isWindows7()
    {
        return osName().equals("Windows 7");
    }

    public static boolean isWindows8()
    {
        return osName().startsWith("Windows 8");
    }
}
