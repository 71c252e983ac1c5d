/*
 * Starts MonitorOnOff2.exe from the WindowsTools folder without arguments; an error starting it is
 * ignored.
 */
package utility.windows;

import java.io.IOException;

public class WindowsTurnOnMonitor
{

    public static final String exeName = "MonitorOnOff2.exe";
    
    public static void turnOn()
    {
        try
        {
            new ProcessBuilder(Utility.findRootFolder() + "WindowsTools/" + exeName).start();
        } catch (IOException ex)
        {
        }
    }
}
